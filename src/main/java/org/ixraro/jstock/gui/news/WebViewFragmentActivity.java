/*
 * Hosts a WebViewFragment that shows the news messages for one stock. onCreate reads a StockInfo
 * from the intent extras, sets the country from its code before inflating the layout, titles the
 * toolbar with the symbol, and adds the fragment or finds it again after a restore. The browser
 * and share menu items both read the message at webFragment.currentIndex in webFragment.messages.
 * While the activity is resumed it is registered on the event bus, so an InternetAvailableEvent
 * can reload a page flagged reloadPending; that flag is checked under the fragment's reloadLock. A
 * configuration change replaces the fragment's ad view without recreating the activity.
 */
package org.ixraro.jstock.gui.news;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import com.squareup.otto.Subscribe;

import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.R;

import app.news.ShareNewsDialogFragment;
import app.news.WebViewFragment;

import events.EventBusHolder;
import events.InternetAvailableEvent;

/**
 * Activity which hosts WebViewFragment.
 */
public class WebViewFragmentActivity extends AppCompatActivity {
    
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        final Bundle extras = getIntent().getExtras();
        
        // Extras must be present and hold this parcel, because stockInfo.code is dereferenced on
        // the next line without a null check.
        stockInfo = extras.getParcelable("INTENT_EXTRA_STOCK_INFO");
        
        // Switch to the stock's country before setContentView.
        CountryUtils.setCountry(stockInfo.code);
        
        setContentView(R.layout.web_view_fragment_activity);
        
        final Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        titleView = GuiUtils.findToolbarTitle(toolbar);
        // The toolbar's starting text size is kept as the base size for autoSizeText.
        titleTextSize = titleView.getTextSize();
        
        final CollapsingToolbarLayout collapsingToolbar =
                (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_layout);
        // The collapsing layout's own title is turned off, so only the toolbar title shows the
        // symbol.
        collapsingToolbar.setTitleEnabled(false);
        setTitle(stockInfo.symbol.toString());
        GuiUtils.autoSizeText(titleView, titleTextSize);

        progressBar = (ProgressBar)findViewById(R.id.progress_bar);
        
        // The platform's short animation time, later used as the duration of every animateProgress
        // call.
        animationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
        {
            final TypedValue tv = new TypedValue();
            final Resources.Theme theme = getTheme();
            theme.resolveAttribute(R.attr.actionBarBrowserIcon, tv, true);
            theme.resolveAttribute(R.attr.actionBarPhoneIcon, tv, true);
        }
        
        // On recreation the FragmentManager has already restored the fragment, so a new one is
        // built only on first creation.
        if (savedInstanceState == null) {
            // During initial setup, plug in the details fragment.
            webFragment = new WebViewFragment();
            webFragment.setArguments(extras);
            final FragmentManager fragmentManager = getSupportFragmentManager();
            final androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.content, webFragment);
            // Does not throw if this runs after the activity's state has been saved.
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            webFragment = (WebViewFragment)getSupportFragmentManager().findFragmentById(R.id.content);
        }
    }
    
    public void setProgressVisible(boolean isVisible) {
        if (isVisible) {
            // Nothing is done if the bar is visible with no fade; a bar that is still fading out
            // falls through so the fade can be cancelled.
            if (progressBar.getVisibility() == View.VISIBLE && progressBar.getAnimation() == null) {
                return;
            }
            // A started fade still reports its end when cleared, and that end sets the bar GONE,
            // so its listener is dropped first.
            if (progressBar.getAnimation() != null) {
                progressBar.getAnimation().setAnimationListener(null);
            }
            progressBar.clearAnimation();
            progressBar.setVisibility(View.VISIBLE);
        } else {
            if (progressBar.getVisibility() == View.GONE) {
                // The bar is already hidden; hiding again while a fade runs starts a new fade.
                return;
            }
            
            final Animation anim = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
            // The bar stays transparent after the fade until the end callback hides it and drops
            // the animation.
            anim.setFillAfter(true);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    ;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    progressBar.clearAnimation();
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    ;
                }
            });
            progressBar.startAnimation(anim);
        }
    }
    
    public void animateProgress(int progress) {
        // The input is scaled by 100 before animating; for example, 45 animates the progress
        // property from its current value to 4500. ObjectAnimator.ofInt with one value starts from
        // the current value.
        final ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", progress*100);
        animation.setDuration(animationDuration);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.start();
    }

    @Override
    public void onBackPressed() {
        // If the web history has a previous page, that page is shown. Otherwise the activity
        // finishes with the custom exit transition.
        if (webFragment.webHolder.webView.canGoBack() == true) {
            // Go back to the previous web page if user click the back button.
            webFragment.webHolder.webView.goBack();
        } else {  
            super.onBackPressed();
            overridePendingTransition(R.anim.zoom_in_very_fast, R.anim.slide_out_right_very_fast);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // This runs in place of recreation, for changes the activity handles itself. The old ad
        // view is detached if it has a container, then destroyed and dropped, so refreshAds can
        // build one for the new configuration.
        if (webFragment != null) {
            if (webFragment.adView != null) {
                if (webFragment.adContainer != null) {
                    webFragment.adContainer.removeView(webFragment.adView);
                }
                webFragment.adView.destroy();
                webFragment.adView = null;
            }
            // Called even when no ad view existed before.
            webFragment.refreshAds();
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.web_view_menu, menu);
        
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.zoom_in_very_fast, R.anim.slide_out_right_very_fast);
        } else if (itemId == R.id.menu_browser) {
            // Uses the link of the message currently shown; currentIndex must be a valid index
            // into messages.
            final String link = webFragment
                    .messages
                    .get(webFragment.currentIndex)
                    .getLink();
            webFragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            GuiUtils.logAnalyticsEvent("WebViewFragmentActivity", "menu", "browser");
        } else if (itemId == R.id.menu_share) {
            final String title;
            final String link;
            final String message;

            title = webFragment.messages.get(webFragment.currentIndex).getTitle();
            link = webFragment.messages.get(webFragment.currentIndex).getLink();
            final String newsTitle = webFragment.messages.get(webFragment.currentIndex).getTitle();
            final String newsDescription = webFragment.messages.get(webFragment.currentIndex).getDescription();
            // The share text is the title, followed by a blank line and the description when the
            // description is not empty. For example, title "A" and description "B" give "A\n\nB",
            // while an empty description gives "A".
            final StringBuilder stringBuilder = new StringBuilder(newsTitle);
            if (GuiUtils.isNullOrEmpty(newsDescription) == false) {
                stringBuilder.append("\n\n");
                stringBuilder.append(newsDescription);
            }
            // Template arguments: news text, news link, app link.
            message = webFragment.getString(R.string.share_news_message_template, new Object[]{
                    stringBuilder.toString(),
                    link,
                    "https://links.example/app"});

            // These keys carry the dialog title and the finished message to
            // ShareNewsDialogFragment.
            final Bundle bundle = new Bundle();
            bundle.putString("INTENT_EXTRA_SHARE_NEWS_TITLE", title);
            bundle.putString("INTENT_EXTRA_SHARE_NEWS_MESSAGE", message);
            final ShareNewsDialogFragment dialogFragment = new ShareNewsDialogFragment();
            dialogFragment.setArguments(bundle);
            dialogFragment.show(getSupportFragmentManager(), "SHARE_NEWS_DIALOG_FRAGMENT");
            GuiUtils.setAnalyticsScreen(this, "ShareNewsDialogFragment");
            GuiUtils.logAnalyticsEvent("WebViewFragmentActivity", "menu", "share");
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Subscribe
    public void onInternetAvailable(InternetAvailableEvent event) {
        if (webFragment == null) {
            return;
        }

        final WebView webView = webFragment.webHolder.webView;
        final boolean shouldReload;
        // The flag is checked and cleared under reloadLock, so code locking the same object cannot
        // change it between the read and the reset. The reload itself runs outside the lock.
        synchronized (webFragment.reloadLock) {
            if (webFragment.webHolder.reloadPending) {
                webFragment.webHolder.reloadPending = false;
                shouldReload = true;
            } else {
                shouldReload = false;
            }
        }

        if (shouldReload) {
            webView.reload();
        }
    }

    
    @Override
    public void onResume()
    {
        super.onResume();
        // Events arrive only between onResume and onPause.
        EventBusHolder.bus.register(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        try {
            // Otto throws IllegalArgumentException for an object that is not registered; here it
            // is logged rather than rethrown.
            EventBusHolder.bus.unregister(this);
        } catch (IllegalArgumentException ex) {
            GuiUtils.logAnalyticsEvent("WebViewFragmentActivityFatal", "onPause", ex.getMessage());
            Log.e("WebViewFragmentActivity", "", ex);
        }
    }
    
    public TextView titleView;
    public float titleTextSize;
    public ProgressBar progressBar;
    public WebViewFragment webFragment;
    public StockInfo stockInfo;
    /**
     * Duration in milliseconds for animateProgress, read once in onCreate.
     */
    public int animationDuration;
}
