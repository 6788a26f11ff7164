/*
 * Builds DetailedStockFragmentActivity through Robolectric with the intents that open it. It
 * checks the activity's tabs, the stock it takes from a VIEW link, its error layout, and the
 * result it returns after the watchlist toggle. rowIntent carries the stock info and the watchlist
 * flag under the same extra keys that the activity puts in its result intent. A StubServer is
 * started for each test and NetworkUtils is pointed at it.
 */
package org.ixraro.jstock.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.info.InfoFragment;
import jstock.server.StubServer;
import network.NetworkUtils;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.engine.Symbol;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

/**
 * The stock detail screen as the main screen's watchlist row opens it: Info first, a deep link's
 * stock, the watchlist toggle's result, and the error layout without a stock.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailedStockFragmentActivityTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        NetworkUtils.setBaseUrl(server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static Intent rowIntent(boolean inWatchlist) {
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailedStockFragmentActivity.class);
        intent.putExtra("INTENT_EXTRA_STOCK_INFO", StockInfo.newInstance(Code.newInstance("AAPL"), Symbol.newInstance("Apple Inc.")));
        // The toggle test starts with false, so its first toggle reports true.
        intent.putExtra("INTENT_EXTRA_ADD_REMOVE_FLAG", inWatchlist);
        return intent;
    }

    @Test
    public void opensOnInfoWithInfoNewsAndNoteTabs() {
        // The stored choice of opening tab lives in the shared application instance. It is set to
        // Info so the activity starts on page 0 whatever an earlier test stored.
        JStockApplication.instance.options.setSelectedDetailedStockType(null, DetailedStockFragmentActivity.Type.Info);
        final DetailedStockFragmentActivity activity = Robolectric.buildActivity(DetailedStockFragmentActivity.class, rowIntent(true)).setup().get();
        // Idling the main looper runs work already posted, such as fragment transactions, before
        // the current fragment is read.
        shadowOf(activity.getMainLooper()).idle();

        assertEquals(3, activity.tabLayout.getTabCount());
        assertEquals(0, activity.viewPager.getCurrentItem());
        final Fragment fragment = activity.getCurrentFragment();
        assertTrue(fragment instanceof InfoFragment);
        assertNotNull(((InfoFragment) fragment).chartSection);
        // The error layout stays hidden when a stock is given.
        assertEquals(View.GONE, activity.findViewById(R.id.error_linear_layout).getVisibility());
    }

    @Test
    public void deepLinkCodeAndSymbolPickTheStock() {
        // A VIEW intent carrying code and symbol query parameters; both values end up in
        // stockInfo.
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://links.example/detail?code=1155.KL&symbol=MAYBANK"));
        intent.setClass(RuntimeEnvironment.getApplication(), DetailedStockFragmentActivity.class);
        final DetailedStockFragmentActivity activity = Robolectric.buildActivity(DetailedStockFragmentActivity.class, intent).setup().get();

        assertEquals("1155.KL", activity.stockInfo.code.toString());
        assertEquals("MAYBANK", activity.stockInfo.symbol.toString());
    }

    @Test
    public void deepLinkWithOnlyACodeShowsTheErrorLayout() {
        // Without the symbol parameter no stockInfo is made, and the activity shows the error
        // layout in place of the pager.
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://links.example/detail?code=1155.KL"));
        intent.setClass(RuntimeEnvironment.getApplication(), DetailedStockFragmentActivity.class);
        final DetailedStockFragmentActivity activity = Robolectric.buildActivity(DetailedStockFragmentActivity.class, intent).setup().get();

        assertNull(activity.stockInfo);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.error_linear_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.view_pager).getVisibility());
    }

    @Test
    public void watchlistToggleAddsThenRemovesAndReturnsTheLastState() {
        final ActivityController<DetailedStockFragmentActivity> controller = Robolectric.buildActivity(DetailedStockFragmentActivity.class, rowIntent(false)).setup();
        final DetailedStockFragmentActivity activity = controller.get();

        // Each toggle sets the activity's result: RESULT_OK, the new flag and the stock info.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_toggle_add_to_watchlist));
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(result.getBooleanExtra("INTENT_EXTRA_ADD_REMOVE_FLAG", false));
        assertEquals("AAPL", ((StockInfo) result.getParcelableExtra("INTENT_EXTRA_STOCK_INFO")).code.toString());

        // A second toggle flips the flag back. The default of true in getBooleanExtra makes the
        // check fail if the extra is missing.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_toggle_add_to_watchlist));
        result = shadowOf(activity).getResultIntent();
        assertEquals(false, result.getBooleanExtra("INTENT_EXTRA_ADD_REMOVE_FLAG", true));
    }
}
