/*
 * Walks a 360 by 740 dp phone screen by touch, with native graphics so views get real sizes and
 * drawing. idle draws the window repeatedly while advancing main-looper time. topmostAt finds the
 * view that would take a touch at a point. assertShown uses it to check that a control is visible,
 * has a size, lies inside its window and is not covered at its centre. touch checks the control
 * the same way, then sends a down and an up at its centre through the root view. Robolectric
 * records started activities but does not run them, so forms and screens are built by hand from
 * the captured intents, and their results are handed back.
 */
package org.ixraro.jstock.gui;

import static org.ixraro.jstock.gui.TestSupport.waitUntil;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.time.Duration;

import jstock.server.StubServer;
import network.NetworkUtils;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.engine.StockInfoType;
import org.ixraro.jstock.engine.Symbol;
import org.ixraro.jstock.gui.portfolio.BuyPortfolioFragment;
import org.ixraro.jstock.gui.portfolio.NewBuyPortfolioFragmentActivity;
import org.ixraro.jstock.gui.portfolio.PortfolioFragment;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * On a phone of 360 by 740 dp, the ways in from the first screen are followed by touch: each
 * control that the code uses must have a size, lie on the screen and take the touch at its centre.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneScreenWalkTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The cached storage folder is cleared so each test gets its own empty one.
        GuiUtils.externalDirectory = null;
        server = StubServer.start(0);
        // The local server answers the app's requests during the walk.
        NetworkUtils.setBaseUrl(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Lets a second pass, frame by frame: a drawer or an animation moves on as it is drawn. */
    private static void idle(View root) {
        // The bitmap takes the root's size, so the root must already be laid out.
        // Bitmap.createBitmap throws on a zero width or height.
        final Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // 20 rounds of 50 ms give one second of main-looper time, with a draw between each step.
        for (int i = 0; i < 20; i++) {
            root.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** The topmost view at a window point that takes touches or draws a background. */
    private static View topmostAt(View view, int x, int y) {
        final int[] at = new int[2];
        view.getLocationInWindow(at);
        // Coordinates are window coordinates. The right and bottom edges are exclusive: a view at
        // x 0 with width 100 covers x 0 to 99.
        if (view.getVisibility() != View.VISIBLE || x < at[0] || y < at[1]
                || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
            return null;
        }
        // Children are checked from last to first because later children draw on top. A non-group
        // starts at -1 and skips the loop.
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            final View child = topmostAt(((ViewGroup) view).getChildAt(i), x, y);
            if (child != null) {
                return child;
            }
        }
        // A view that is neither clickable nor has a background counts as see-through, so a plain
        // layout container never covers a control.
        return view.isClickable() || view.getBackground() != null ? view : null;
    }

    /** Fails unless the view shows with a size, inside its window, uncovered at its centre. */
    private static void assertShown(View view) {
        assertNotNull(view);
        // Failure messages use the resource entry name when the view has an id, and the view's
        // toString otherwise.
        final String name = view.getId() == View.NO_ID ? view.toString() : view.getResources().getResourceEntryName(view.getId());
        final View root = view.getRootView();
        final int[] at = new int[2];
        view.getLocationInWindow(at);
        assertTrue(name + " is shown", view.isShown());
        assertTrue(name + " has a size", view.getWidth() > 0 && view.getHeight() > 0);
        // The whole rectangle must fit in the root. For example, a view at x 1000 with width 100
        // fails in a root 1080 wide, since 1100 is greater than 1080.
        assertTrue(name + " lies on the screen", at[0] >= 0 && at[1] >= 0
                && at[0] + view.getWidth() <= root.getWidth() && at[1] + view.getHeight() <= root.getHeight());
        // The centre uses integer division: a view at x 10 with width 5 is probed at x 12.
        final View top = topmostAt(root, at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2);
        View above = top;
        // Walks up the parents from the topmost view. It reaches the view only when the topmost
        // view is the view itself or lies inside it.
        while (above != null && above != view) {
            above = above.getParent() instanceof View ? (View) above.getParent() : null;
        }
        // Coverage only fails clickable views. A non-clickable view, such as a label, passes even
        // when something lies over its centre.
        assertTrue(name + " is covered by " + top, above == view || !view.isClickable());
    }

    /** A finger's tap on a shown control. */
    private static void touch(View view) {
        assertShown(view);
        final int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre is kept as a float for the motion events.
        final float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        final long now = SystemClock.uptimeMillis();
        // Sending through the root lets normal touch dispatch pick the target, so a covering view
        // would take the tap. The up event is 50 ms after the down event, at the same point.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Lets the tap's results, such as a drawer opening or a fragment change, finish before the
        // next step.
        idle(view.getRootView());
    }

    /**
     * The first ImageButton child of the toolbar is taken as the navigation button. If there is
     * none it returns null, and assertShown then fails.
     */
    private static View navigationButton(Activity activity) {
        final ViewGroup toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        return null;
    }

    private static StockInfoType stock(String code, String symbol) {
        // Builds the same kind of search pick that the tests pass to the portfolio and watchlist
        // fragments.
        return new StockInfoType(StockInfo.newInstance(Code.newInstance(code), Symbol.newInstance(symbol)), false);
    }

    @Test
    public void theWaysInFromTheFirstScreenAreShownAndTakeTouches() throws Exception {
        ServiceBinding.bindAutoCompleteService();
        final JStockFragmentActivity activity = Robolectric.buildActivity(JStockFragmentActivity.class).setup().get();
        // Waits for the home menu and the first WatchlistFragment, as the activity sets them up
        // after setup() returns.
        waitUntil(() -> activity.homeMenuFragment.rows != null && activity.getCurrentFragment() instanceof WatchlistFragment);
        final View screen = activity.getWindow().getDecorView();
        idle(screen);
        // The window is drawn first so that views have sizes before the first check.
        assertShown(activity.findViewById(R.id.primary_text_view));

        // The home menu: a new watchlist's dialog, the world indices, the portfolio's tabs.
        touch(navigationButton(activity));
        touch(activity.findViewById(R.id.add_watchlist_frame_layout));
        final DialogFragment newWatchlist = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("NEW_WATCHLIST_DIALOG_FRAGMENT");
        assertShown(newWatchlist.getDialog().findViewById(R.id.name_edit_text));
        assertShown(((AlertDialog) newWatchlist.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // Dismissed so the dialog does not cover the home menu controls touched next.
        newWatchlist.dismiss();
        touch(activity.findViewById(R.id.indices_frame_layout));
        assertShown(activity.findViewById(R.id.header));
        touch(navigationButton(activity));
        // The first row in the portfolio list opens a PortfolioFragment, which shows the Buy tab
        // once loaded.
        touch(((ViewGroup) activity.findViewById(R.id.portfolio_linear_layout)).getChildAt(0));
        final PortfolioFragment portfolio = (PortfolioFragment) activity.getCurrentFragment();
        waitUntil(() -> portfolio.getCurrentFragment() instanceof BuyPortfolioFragment);

        // A buy, as a pick from the search opens its form, then its row on the Buy tab.
        portfolio.startNewBuyPortfolioActivity(stock("MSFT", "Microsoft"), true);
        // The buy form was only recorded, so the next line builds it from the captured intent.
        final Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        final Activity form = Robolectric.buildActivity(NewBuyPortfolioFragmentActivity.class, started).setup().get();
        idle(form.getWindow().getDecorView());
        ((EditText) form.findViewById(R.id.unit_edit_text)).setText("10");
        ((EditText) form.findViewById(R.id.price_edit_text)).setText("100");
        // Saving sets the form's result code and intent, and the next line passes them back to the
        // main activity as the system would.
        touch(form.findViewById(R.id.toolbar_save));
        shadowOf(activity).receiveResult(started, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        // Waits until the profit view exists and shows text, which means the new buy's row has
        // been filled in.
        waitUntil(() -> activity.findViewById(R.id.profit_text_view) instanceof TextView
                && ((TextView) activity.findViewById(R.id.profit_text_view)).length() > 0);
        idle(screen);
        assertShown(activity.findViewById(R.id.profit_text_view));
        // The tab strip is the tab layout's first child. Its tabs are touched from last to first,
        // ending on the first tab.
        final ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tab_layout)).getChildAt(0);
        for (int i = tabs.getChildCount() - 1; i >= 0; i--) {
            touch(tabs.getChildAt(i));
        }
        touch(navigationButton(activity));
        // The first watchlist row brings the watchlist back as the current fragment.
        touch(((ViewGroup) activity.findViewById(R.id.watchlist_linear_layout)).getChildAt(0));

        // The search box, then a stock's row opens its detail, whose tabs take touches.
        touch(activity.findViewById(R.id.menu_search));
        assertShown(activity.findViewById(R.id.search_view));
        // Closes the search view so that the current fragment is the watchlist again.
        activity.onBackPressed();
        final WatchlistFragment watchlist = (WatchlistFragment) activity.getCurrentFragment();
        watchlist.onDropDownAction(stock("MSFT", "Microsoft"), true);
        // Waits until the first row's price from the local server is above 0 before tapping the
        // row.
        waitUntil(() -> watchlist.watchlistData.stocks.get(0).getLastPrice() > 0);
        idle(screen);
        touch(((ViewGroup) activity.findViewById(R.id.recycler_view)).getChildAt(0));
        // The tap recorded an intent for the detail screen, which is built from it here.
        final Activity detail = Robolectric.buildActivity(DetailedStockFragmentActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        idle(detail.getWindow().getDecorView());
        final ViewGroup detailTabs = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.tab_layout)).getChildAt(0);
        for (int i = detailTabs.getChildCount() - 1; i >= 0; i--) {
            touch(detailTabs.getChildAt(i));
        }

        // The menu's stock alert editor and settings.
        shadowOf(activity.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        // clickMenuItem returns true only when the menu item was found and handled.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_stock_alert));
        final Activity alerts = Robolectric.buildActivity(StockAlertFragmentActivity.class, shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
        idle(alerts.getWindow().getDecorView());
        assertShown(alerts.findViewById(R.id.close_button));
        assertShown(alerts.findViewById(R.id.save_button));
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_settings));
        final Activity settings = Robolectric.buildActivity(org.ixraro.jstock.gui.preference.JStockPreferenceActivity.class, shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
        idle(settings.getWindow().getDecorView());
        // The settings screen only has to show its content area.
        assertShown(settings.findViewById(R.id.content));
    }
}
