/*
 * Static lookup tables filled once at class load: the default NewsSource for each Country, the
 * NewsSource each NewsServer class provides, and link substrings that GoogleNewsServer uses to
 * drop feed items. Passing a country and its default source here to NewsServerRegistry.sortServers
 * moves servers of that source to the front. The tables are plain, unsynchronized collections
 * written only in the static block below.
 */
package app.news3;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;

import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.news.NewsSource;

/**
 * Provide registry relate to NewsSource: the default NewsSource of each
 * country, the NewsSource of each NewsServer class, and URLs excluded from
 * news.
 */
public final class NewsSourceRegistry {

    /**
     * Mapping from Country to NewsSource.
     */
    public static final EnumMap sourceByCountry = new EnumMap(Country.class);

    /**
     * Mapping from NewsServer class to NewsSource.
     */
    public static final HashMap sourceByServerClass = new HashMap();

    /**
     * These URLs will be excluded from news.
     */
    public static final ArrayList excludedUrls = new ArrayList();

    static {
        // Each value is Yahoo or GoogleSearch; for every country that also has a server list, it
        // matches the class of that list's first server.
        sourceByCountry.put(Country.Argentina, NewsSource.Yahoo);
        sourceByCountry.put(Country.Australia, NewsSource.Yahoo);
        sourceByCountry.put(Country.Austria, NewsSource.Yahoo);
        sourceByCountry.put(Country.Belgium, NewsSource.Yahoo);
        sourceByCountry.put(Country.Brazil, NewsSource.Yahoo);
        sourceByCountry.put(Country.Canada, NewsSource.Yahoo);
        sourceByCountry.put(Country.China, NewsSource.Yahoo);
        // Czech, Hungary and Mexico get a default here although NewsServerRegistry registers no
        // servers for them, so sortServers returns early for them.
        sourceByCountry.put(Country.Czech, NewsSource.Yahoo);
        sourceByCountry.put(Country.Denmark, NewsSource.Yahoo);
        sourceByCountry.put(Country.Finland, NewsSource.GoogleSearch);
        sourceByCountry.put(Country.France, NewsSource.Yahoo);
        sourceByCountry.put(Country.Germany, NewsSource.Yahoo);
        sourceByCountry.put(Country.HongKong, NewsSource.Yahoo);
        sourceByCountry.put(Country.Hungary, NewsSource.Yahoo);
        sourceByCountry.put(Country.India, NewsSource.Yahoo);
        sourceByCountry.put(Country.Indonesia, NewsSource.Yahoo);
        sourceByCountry.put(Country.Israel, NewsSource.Yahoo);
        sourceByCountry.put(Country.Italy, NewsSource.Yahoo);
        sourceByCountry.put(Country.Japan, NewsSource.GoogleSearch);
        sourceByCountry.put(Country.Korea, NewsSource.Yahoo);
        sourceByCountry.put(Country.Malaysia, NewsSource.Yahoo);
        sourceByCountry.put(Country.Mexico, NewsSource.Yahoo);
        sourceByCountry.put(Country.Netherlands, NewsSource.Yahoo);
        sourceByCountry.put(Country.NewZealand, NewsSource.Yahoo);
        sourceByCountry.put(Country.Norway, NewsSource.Yahoo);
        sourceByCountry.put(Country.Poland, NewsSource.GoogleSearch);
        sourceByCountry.put(Country.Portugal, NewsSource.Yahoo);
        sourceByCountry.put(Country.Russia, NewsSource.GoogleSearch);
        sourceByCountry.put(Country.SaudiArabia, NewsSource.GoogleSearch);
        sourceByCountry.put(Country.Singapore, NewsSource.Yahoo);
        sourceByCountry.put(Country.SouthAfrica, NewsSource.GoogleSearch);
        sourceByCountry.put(Country.Spain, NewsSource.GoogleSearch);
        sourceByCountry.put(Country.Sweden, NewsSource.Yahoo);
        sourceByCountry.put(Country.Switzerland, NewsSource.Yahoo);
        sourceByCountry.put(Country.Taiwan, NewsSource.Yahoo);
        sourceByCountry.put(Country.Thailand, NewsSource.GoogleSearch);
        sourceByCountry.put(Country.Turkey, NewsSource.GoogleSearch);
        sourceByCountry.put(Country.UnitedKingdom, NewsSource.Yahoo);
        sourceByCountry.put(Country.UnitedState, NewsSource.Yahoo);

        // The inverse of NewsServerRegistry.serverClassesBySource: each of the four classes maps
        // to the one source whose class set contains it.
        sourceByServerClass.put(IexNewsServer.class, NewsSource.IEX);
        sourceByServerClass.put(IntrinioNewsServer.class, NewsSource.Intrinio);
        sourceByServerClass.put(GoogleNewsServer.class, NewsSource.GoogleSearch);
        sourceByServerClass.put(YahooNewsServer.class, NewsSource.Yahoo);

        // Entries are matched as plain substrings of a message link, not parsed as URLs; the
        // second entry drops any link that still contains the Google News feed address.
        excludedUrls.add("www.ft.com");
        excludedUrls.add("https://news.google.com/news");
    }
}
