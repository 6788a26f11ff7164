/*
 * Hosts the news list for one stock: it reads the home-menu row and stock info from the launching
 * intent, shows the stock symbol as a toolbar title of up to two lines, and places a
 * NewsListFragment in the content area. It also decides whether it owns the BillingManager
 * singleton; ownership is fixed at first creation, carried across recreation in the saved state,
 * and the singleton is released only when this activity finishes.
 */
package org.ixraro.jstock.gui.news;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;

import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.HomeMenuRowInfo;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.billing.BillingManager;

public class NewsListFragmentActivity extends android.support.v7.app.ag {
 
    private Toolbar toolbar;

    private TextView titleView;

    private NewsListFragment fragment;

    float scrollOffset = -1.0f;

    private boolean needToDestroyBilling = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh start owns billing only if no BillingManager existed before initInstance below
        // creates one, so an instance set up elsewhere is left alone.
        if (savedInstanceState == null) {
          this.needToDestroyBilling = BillingManager.INSTANCE == null;
        } else {
          // After recreation the instance already exists, so checking INSTANCE again would always
          // report no ownership; the stored flag is used instead.
          this.needToDestroyBilling = savedInstanceState.getBoolean("NEED_TO_DESTROY_BILLING_KEY");
        }
        BillingManager.initInstance();
        final Bundle bundle = this.getIntent().getExtras();
        final HomeMenuRowInfo homeMenuRowInfo = bundle.getParcelable("INTENT_EXTRA_HOME_MENU_ROW_INFO");

        if (null != homeMenuRowInfo) {
          JStockApplication.instance.options.setSelectedHomeMenuRowInfo(homeMenuRowInfo);
        }

        // Set the view before adding the fragment using the fragment ID
        setContentView(R.layout.news_list_fragment_activity);

        setupToolbar();

        // Only create a new fragment when there isn't one already there.
        if (savedInstanceState == null) {
            this.fragment = NewsListFragment.newInstance();
            // The fragment receives the same intent extras as its arguments.
            this.fragment.setArguments(bundle);

            g().a()
                    .a(R.id.content, this.fragment)
                    .b();
        } else {
            this.fragment = (NewsListFragment) g().a(R.id.content);
        }
    }

    public Toolbar getToolbar() {
      return this.toolbar;
    }

    private void setupToolbar() {
        this.toolbar = (Toolbar) this.findViewById(R.id.toolbar);

        final int statusbarHeight;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
          statusbarHeight = GuiUtils.getStatusBarHeight(this);
        } else {
          statusbarHeight = 0;
        }

        this.toolbar.setPadding(0, statusbarHeight, 0, 0);
        final int actionBarHeight = GuiUtils.getActionBarHeight(this);
        // The toolbar is padded down by the status-bar height and grown by the same amount, e.g.
        // 24 px padding plus a 56 px action bar gives 80 px, keeping the full action-bar area for
        // its content.
        this.toolbar.getLayoutParams().height = statusbarHeight + actionBarHeight;

        this.a(toolbar);

        this.h().a(true);

        // Allow the title to span two lines.
        for (int i = 0, treeCount = this.toolbar.getChildCount(); i < treeCount; i++) {
          // The first TextView child is taken as the title view; if none is found titleView stays
          // null and setupTitle skips its layout listener.
          final View child = this.toolbar.getChildAt(i);
          if (child instanceof TextView) {
            this.titleView = (TextView)child;
            this.titleView.setSingleLine(false);
            this.titleView.setMaxLines(2);
            this.titleView.setLineSpacing(GuiUtils.dpToPx(4.0f), 1.0f);
            break;
          }
        }
        // Must run after titleView is looked up, because setupTitle attaches its listener to that
        // view.
        setupTitle();
    }

    private void setupTitle() {
        final Bundle bundle = this.getIntent().getExtras();
        // The symbol of this extra is read directly, so the launching intent is expected to carry
        // the stock info.
        final StockInfo stockInfo = bundle.getParcelable("INTENT_EXTRA_STOCK_INFO");
        setTitle(stockInfo.symbol.toString());
        if (this.titleView != null) {
          this.titleView.getViewTreeObserver().addOnGlobalLayoutListener(new TitleLayoutListener(this, titleView));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.news_list_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Handled items return true; anything else goes to the superclass.
                onBackPressed();
                break;
            case R.id.menu_sort:
                sortNews();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void sortNews() {
        fragment.sort();
    }

    @Override
    public void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    public void onDestroy() {
      super.onDestroy();

      if (needToDestroyBilling) {
        // Only a real finish releases billing; a destroy for a configuration change keeps it for
        // the recreated activity.
        if (this.isFinishing()) {
          BillingManager.destroyInstance();
        }
      }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      outState.putBoolean("NEED_TO_DESTROY_BILLING_KEY", this.needToDestroyBilling);
    }

}
