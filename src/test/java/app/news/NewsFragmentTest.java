/*
 * Opens the stock detail on its News tab against a StubServer and checks what NewsFragment shows:
 * the news section's messages and their order and count, the web view started by a tap, and the
 * row a like writes to the news_notification table. openNews stores News as the selected detail
 * type before building the activity. It then polls the news section's state while draining the
 * main looper, since the pages load off the main thread.
 */
package app.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import java.util.ArrayList;

import jstock.server.StubServer;
import network.NetworkUtils;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.engine.Symbol;
import org.ixraro.jstock.gui.DetailedStockData;
import org.ixraro.jstock.gui.DetailedStockFragmentActivity;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.JStockDatabaseHelper;
import org.ixraro.jstock.gui.news.WebViewFragmentActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pribezo.android.Message;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;

/**
 * The News tab of the stock detail: the stock's news from the stub server, newest first, capped at
 * 5 without the News feature; a tap opens the item; the like button subscribes to news alerts.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {
    private StubServer server;
    /**
     * Set by openNews; the tests read the intents this activity started.
     */
    private DetailedStockFragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        NetworkUtils.setBaseUrl(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens AAPL's detail on its News tab and waits for the loaders' pages. */
    private NewsFragment openNews() throws InterruptedException {
        // The tab choice is stored per country; setting it for Country.UnitedState is what lets
        // the current fragment below be cast to NewsFragment.
        JStockApplication.instance.options.setSelectedDetailedStockType(Country.UnitedState, DetailedStockFragmentActivity.Type.News);
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailedStockFragmentActivity.class);
        intent.putExtra("INTENT_EXTRA_STOCK_INFO", StockInfo.newInstance(Code.newInstance("AAPL"), Symbol.newInstance("Apple Inc.")));
        activity = Robolectric.buildActivity(DetailedStockFragmentActivity.class, intent).setup().get();
        final NewsFragment fragment = (NewsFragment) activity.getCurrentFragment();
        final long deadline = System.currentTimeMillis() + 20000;
        // Stops once the section leaves LOADING or after 20 seconds, without failing; the
        // assertions then report whatever state is left.
        while (fragment.newsItems.getState() == Section.State.LOADING && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    @Test
    public void listsTheStocksNewsNewestFirstCappedAtFiveAndOpensOne() throws Exception {
        final NewsFragment fragment = openNews();
        final ArrayList<Message> messages = fragment.newsItems.messages;

        assertEquals(Section.State.LOADED, fragment.newsItems.getState());
        assertEquals(5, messages.size());
        assertTrue(fragment.newsItems.showingMoreNews);
        assertEquals(DetailedStockData.FetchState.Done, fragment.loadState);
        assertEquals("Apple services revenue hits a record", messages.get(0).getTitle());
        // Each date is compared with the one before it, so equal dates pass and any later date
        // fails the order.
        for (int i = 1; i < messages.size(); i++) {
            assertFalse(messages.get(i).getDate().after(messages.get(i - 1).getDate()));
        }

        // Adapter position 1 maps to message index 1, as the index extra and the link check below
        // confirm.
        final NewsAdapter2.LikeViewHolder row = (NewsAdapter2.LikeViewHolder) fragment.recyclerView.findViewHolderForAdapterPosition(1);
        row.itemLayout.performClick();
        final Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewFragmentActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("INTENT_EXTRA_LITE_MESSAGE_INDEX", -1));
        // The whole list travels with the index, and its entry at that index must carry the tapped
        // item's link.
        final ArrayList<Message> sent = started.getParcelableArrayListExtra("INTENT_EXTRA_LITE_MESSAGES");
        assertEquals(messages.get(1).getLink(), sent.get(1).getLink());
    }

    @Test
    public void likeSubscribesToTheStocksNewsAlerts() throws Exception {
        // The notification permission is granted before the screen opens, so the like runs with
        // notifications allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        final NewsFragment fragment = openNews();

        final NewsAdapter2.LikeViewHolder row = (NewsAdapter2.LikeViewHolder) fragment.recyclerView.findViewHolderForAdapterPosition(0);
        row.likeButtonLayout.performClick();

        // The table is queried directly, so a count of 1 shows that exactly one row for AAPL was
        // written.
        try (Cursor cursor = JStockDatabaseHelper.getInstance().getReadableDatabase()
                .query("news_notification", new String[]{"code"}, "code = ?", new String[]{"AAPL"}, null, null, null)) {
            assertEquals(1, cursor.getCount());
        }
    }
}
