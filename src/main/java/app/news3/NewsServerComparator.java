package app.news3;

import java.util.Comparator;
import java.util.Set;

/**
 * Compare NewsServer. Servers whose classes are in the given set are placed
 * in front; an IexNewsServer is placed behind.
 */
public final class NewsServerComparator implements Comparator {

    /**
     * The NewsServer classes with such specification will be considered as
     * better.
     */
    public final Set supportedServers;

    /**
     * Instantiate NewsServerComparator.
     * 
     * @param supportedServers the NewsServer classes with such specification
     * will be considered as better.
     */
    public NewsServerComparator(Set supportedServers) {
        this.supportedServers = supportedServers;
    }

    /**
     * The IEX test comes before the supported-set test. An IexNewsServer therefore sorts last even
     * when its class is in supportedServers. Only the exact class matches, not subclasses.
     */
    @Override
    public int compare(Object o1, Object o2) {
        final NewsServer server1 = (NewsServer)o1;
        final NewsServer server2 = (NewsServer)o2;
        
        // An IexNewsServer always goes after the other server.
        final boolean server1IsIEXNewsServer = server1.getClass().equals(IexNewsServer.class);
        if (server1IsIEXNewsServer) {
            return 1;
        }
        final boolean server2IsIEXNewsServer = server2.getClass().equals(IexNewsServer.class);
        if (server2IsIEXNewsServer) {
            return -1;
        }
        
        // When both or neither are supported, 0 is returned; Collections.sort is stable, so the
        // registry order is kept.
        final boolean server1Supported = supportedServers.contains(server1.getClass());
        final boolean server2Supported = supportedServers.contains(server2.getClass());
        if (server1Supported && !server2Supported) {
            return -1;
        }
        if (!server1Supported && server2Supported) {
            return 1;
        }
        
        return 0;
    }

}
