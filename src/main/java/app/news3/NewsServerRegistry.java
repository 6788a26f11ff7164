/*
 * Holds two static tables filled once when the class loads: the NewsServer classes that count as
 * serving each NewsSource, and the ordered list of NewsServer instances used for each Country.
 * sortServers reorders one country's list in place so that servers of a chosen source come first,
 * using NewsServerComparator. The lists are CopyOnWriteArrayList, so code iterating a list while
 * it is reordered works on a snapshot and gets no ConcurrentModificationException.
 */
package app.news3;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.news.NewsSource;

/**
 * Registry of NewsServer instances per country, and of NewsServer classes per
 * NewsSource.
 */
public final class NewsServerRegistry {

    /**
     * Mapping from NewsSource to NewsServer classes.
     */
    public static final EnumMap serverClassesBySource = new EnumMap(NewsSource.class);

    /**
     * Mapping from Country to NewsServer.
     */
    public static final EnumMap<Country, List<NewsServer>> serversByCountry = new EnumMap<>(Country.class);

    /**
     * Sort serversByCountry (inside places) inside country. Those NewsServer which can
     * provides better news will be sorted and placed in front. Such information
     * are stored inside serverClassesBySource.
     *
     * @param country Sort country's stock news servers by newsSource
     * @param newsSource those NewsServer which can provides better news about
     * newsSource will be sorted and placed in front
     */
    public static void sortServers(Country country, NewsSource newsSource) {
        // A source with no registered class set leaves every list as it is.
        final Set supportedClasses = (Set) serverClassesBySource.get(newsSource);
        if (supportedClasses == null) {
            return;
        }
        // Countries without a list, such as Czech, Hungary or Mexico, which NewsSourceRegistry
        // does give a default source, return here.
        final List servers = (List) serversByCountry.get(country);
        if (servers == null) {
            return;
        }
        // Sorting a copy leaves the shared list untouched until the write-back; Collections.sort
        // is stable, so servers the comparator ties keep their relative order.
        final ArrayList newServers = new ArrayList(servers);
        // Example: for Country.UnitedState and NewsSource.GoogleSearch, the list [Yahoo, Google]
        // with class set {GoogleNewsServer} sorts to [Google, Yahoo]; with NewsSource.Yahoo the
        // same list is already in order and nothing is written.
        Collections.sort(newServers, new NewsServerComparator(supportedClasses));
        final int ll = newServers.size();
        for (int i = 0; i < ll; i++) {
            final NewsServer newServer = (NewsServer)newServers.get(i);
            // Only changed slots are written, because each set on a CopyOnWriteArrayList copies
            // the whole backing array; the list keeps its size throughout the write-back.
            if (newServer == servers.get(i)) {
                continue;
            }
            servers.set(i, newServer);
        }
    }

    static {
        // Each class set holds exactly one NewsServer class and is paired with one NewsSource in
        // the puts below.
        final Set iex = new HashSet();
        final Set intrinio = new HashSet();
        final Set google = new HashSet();
        final Set yahoo = new HashSet();
        // One list per country; the order of the adds below is the order servers have before any
        // sortServers call.
        final List ar = new CopyOnWriteArrayList();
        final List au = new CopyOnWriteArrayList();
        final List at = new CopyOnWriteArrayList();
        final List be = new CopyOnWriteArrayList();
        final List br = new CopyOnWriteArrayList();
        final List ca = new CopyOnWriteArrayList();
        final List cn = new CopyOnWriteArrayList();
        final List dk = new CopyOnWriteArrayList();
        final List fi = new CopyOnWriteArrayList();
        final List fr = new CopyOnWriteArrayList();
        final List de = new CopyOnWriteArrayList();
        final List hk = new CopyOnWriteArrayList();
        final List in = new CopyOnWriteArrayList();
        final List id = new CopyOnWriteArrayList();
        final List il = new CopyOnWriteArrayList();
        final List it = new CopyOnWriteArrayList();
        final List jp = new CopyOnWriteArrayList();
        final List kr = new CopyOnWriteArrayList();
        final List my = new CopyOnWriteArrayList();
        final List nl = new CopyOnWriteArrayList();
        final List nz = new CopyOnWriteArrayList();
        final List no = new CopyOnWriteArrayList();
        final List pl = new CopyOnWriteArrayList();
        final List pt = new CopyOnWriteArrayList();
        final List ru = new CopyOnWriteArrayList();
        final List sa = new CopyOnWriteArrayList();
        final List sg = new CopyOnWriteArrayList();
        final List za = new CopyOnWriteArrayList();
        final List es = new CopyOnWriteArrayList();
        final List se = new CopyOnWriteArrayList();
        final List ch = new CopyOnWriteArrayList();
        final List tw = new CopyOnWriteArrayList();
        final List th = new CopyOnWriteArrayList();
        final List tr = new CopyOnWriteArrayList();
        final List uk = new CopyOnWriteArrayList();
        final List us = new CopyOnWriteArrayList();

        // No country list below holds an IexNewsServer or IntrinioNewsServer, so sorting any list
        // by NewsSource.IEX or NewsSource.Intrinio changes nothing: the comparator returns zero
        // for every pair.
        iex.add(IexNewsServer.class);
        intrinio.add(IntrinioNewsServer.class);
        google.add(GoogleNewsServer.class);
        yahoo.add(YahooNewsServer.class);
        // The first server in each list has the class that NewsSourceRegistry.sourceByServerClass
        // maps to the country's default in sourceByCountry: Yahoo for most countries, Google for
        // Finland and Russia.
        ar.add(new YahooNewsServer());
        ar.add(new GoogleNewsServer());
        au.add(new YahooNewsServer());
        au.add(new GoogleNewsServer());
        at.add(new YahooNewsServer());
        at.add(new GoogleNewsServer());
        be.add(new YahooNewsServer());
        be.add(new GoogleNewsServer());
        br.add(new YahooNewsServer());
        br.add(new GoogleNewsServer());
        ca.add(new YahooNewsServer());
        ca.add(new GoogleNewsServer());
        cn.add(new YahooNewsServer());
        cn.add(new GoogleNewsServer());
        dk.add(new YahooNewsServer());
        dk.add(new GoogleNewsServer());
        fi.add(new GoogleNewsServer());
        fi.add(new YahooNewsServer());
        fr.add(new YahooNewsServer());
        fr.add(new GoogleNewsServer());
        de.add(new YahooNewsServer());
        de.add(new GoogleNewsServer());
        hk.add(new YahooNewsServer());
        hk.add(new GoogleNewsServer());
        in.add(new YahooNewsServer());
        in.add(new GoogleNewsServer());
        id.add(new YahooNewsServer());
        id.add(new GoogleNewsServer());
        il.add(new YahooNewsServer());
        il.add(new GoogleNewsServer());
        it.add(new YahooNewsServer());
        it.add(new GoogleNewsServer());
        // Japan, Poland, Saudi Arabia, South Africa, Spain, Thailand and Turkey get only a
        // GoogleNewsServer, so sorting their one-element lists never changes them.
        jp.add(new GoogleNewsServer());
        kr.add(new YahooNewsServer());
        kr.add(new GoogleNewsServer());
        my.add(new YahooNewsServer());
        my.add(new GoogleNewsServer());
        nl.add(new YahooNewsServer());
        nl.add(new GoogleNewsServer());
        nz.add(new YahooNewsServer());
        nz.add(new GoogleNewsServer());
        no.add(new YahooNewsServer());
        no.add(new GoogleNewsServer());
        pl.add(new GoogleNewsServer());
        pt.add(new YahooNewsServer());
        pt.add(new GoogleNewsServer());
        ru.add(new GoogleNewsServer());
        ru.add(new YahooNewsServer());
        sa.add(new GoogleNewsServer());
        sg.add(new YahooNewsServer());
        sg.add(new GoogleNewsServer());
        za.add(new GoogleNewsServer());
        es.add(new GoogleNewsServer());
        se.add(new YahooNewsServer());
        se.add(new GoogleNewsServer());
        ch.add(new YahooNewsServer());
        ch.add(new GoogleNewsServer());
        tw.add(new YahooNewsServer());
        tw.add(new GoogleNewsServer());
        th.add(new GoogleNewsServer());
        tr.add(new GoogleNewsServer());
        uk.add(new YahooNewsServer());
        uk.add(new GoogleNewsServer());
        us.add(new YahooNewsServer());
        us.add(new GoogleNewsServer());

        serverClassesBySource.put(NewsSource.IEX, iex);
        serverClassesBySource.put(NewsSource.Intrinio, intrinio);
        serverClassesBySource.put(NewsSource.GoogleSearch, google);
        serverClassesBySource.put(NewsSource.Yahoo, yahoo);

        // Each country gets its own list and its own server instances, so reordering one country's
        // list never affects another's.
        serversByCountry.put(Country.Argentina, ar);
        serversByCountry.put(Country.Australia, au);
        serversByCountry.put(Country.Austria, at);
        serversByCountry.put(Country.Belgium, be);
        serversByCountry.put(Country.Brazil, br);
        serversByCountry.put(Country.Canada, ca);
        serversByCountry.put(Country.China, cn);
        serversByCountry.put(Country.Denmark, dk);
        serversByCountry.put(Country.Finland, fi);
        serversByCountry.put(Country.France, fr);
        serversByCountry.put(Country.Germany, de);
        serversByCountry.put(Country.HongKong, hk);
        serversByCountry.put(Country.India, in);
        serversByCountry.put(Country.Indonesia, id);
        serversByCountry.put(Country.Israel, il);
        serversByCountry.put(Country.Italy, it);
        serversByCountry.put(Country.Japan, jp);
        serversByCountry.put(Country.Korea, kr);
        serversByCountry.put(Country.Malaysia, my);
        serversByCountry.put(Country.Netherlands, nl);
        serversByCountry.put(Country.NewZealand, nz);
        serversByCountry.put(Country.Norway, no);
        serversByCountry.put(Country.Poland, pl);
        serversByCountry.put(Country.Portugal, pt);
        serversByCountry.put(Country.Russia, ru);
        serversByCountry.put(Country.SaudiArabia, sa);
        serversByCountry.put(Country.Singapore, sg);
        serversByCountry.put(Country.SouthAfrica, za);
        serversByCountry.put(Country.Spain, es);
        serversByCountry.put(Country.Sweden, se);
        serversByCountry.put(Country.Switzerland, ch);
        serversByCountry.put(Country.Taiwan, tw);
        serversByCountry.put(Country.Thailand, th);
        serversByCountry.put(Country.Turkey, tr);
        serversByCountry.put(Country.UnitedKingdom, uk);
        serversByCountry.put(Country.UnitedState, us);
    }
}
