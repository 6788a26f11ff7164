/*
 * Displays a news alert's web page in a fragment and runs the screen around it: the toolbar title,
 * a progress bar, ads rebuilt on configuration change, and share and open-in-browser menu actions.
 * A NewsAlertWebFragment is made from the intent extras on first creation, or recovered from the
 * fragment manager after recreation. This class reads and writes that fragment's state
 * (currentIndex, newsAlerts, webViewHolder, adView) directly. setProgressVisible and
 * animateProgress use the progressBar found in onCreate, so they must not run before it. The
 * activity is on the event bus only between onResume and onPause, so a returning connection can
 * reload a page that failed.
 */
package org.ixraro.jstock.gui.notification;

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
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdView;

import org.ixraro.jstock.gui.GuiUtils;

import app.alert.ui.NewsAlertWebFragment;
import org.ixraro.jstock.notification.NewsAlert;
import app.news.ShareNewsDialogFragment;

import events.EventBusHolder;
import events.InternetAvailableEvent;

public class NotificationWebViewFragmentActivity extends AppCompatActivity
{
    /**
     * Toolbar title view and the text size it had when the screen was built. updateTitle passes
     * that original size to GuiUtils.autoSizeText each time the title changes.
     */
    public TextView            titleView;
    public float               textSize;

    public ProgressBar         progressBar;

    public NewsAlertWebFragment webViewFragment = null;

    /**
     * Duration in milliseconds for animateProgress. It is zero until onCreate loads the platform
     * short animation time.
     */
    public int animationDuration = 0;
    
    /**
     * Sets the title to the code of the alert at the fragment's currentIndex. An index outside
     * 0..size-1 yields null and leaves the title unchanged; with three alerts, for example, index
     * 3 or -1 does nothing. When onCreate calls this, the fragment field is still null, so that
     * call returns at the guard.
     */
    public final void updateTitle()
    {
        if (webViewFragment == null) return;
        
        final String code = 
            (webViewFragment.currentIndex >= 0 && webViewFragment.currentIndex < webViewFragment.newsAlerts.size()) ?
            ((NewsAlert) webViewFragment.newsAlerts.get(webViewFragment.currentIndex)).code : null;
        
        if (code != null)
        {
            this.setTitle(code);
            GuiUtils.autoSizeText(titleView, textSize);
        }
    }
    
    /**
     * Set progress visible.
     *
     * @param visible whether to show progress bar
     */
    public final void setProgressVisible(boolean visible)
    {
        if (visible)
        {
            // A visible bar with no running animation is already in the wanted state. A bar that
            // is still fading out is also VISIBLE but has an animation, so it falls through and is
            // restored.
            if (progressBar.getVisibility() == View.VISIBLE && progressBar.getAnimation() == null)
            {
                return;
            }
            // Drops any running fade-out first. Its fill-after would otherwise keep the bar drawn
            // fully transparent. Clearing a started fade still reports its end, which would set it
            // GONE, so its listener is dropped before.
            if (progressBar.getAnimation() != null)
            {
                progressBar.getAnimation().setAnimationListener(null);
            }
            progressBar.clearAnimation();
            progressBar.setVisibility(View.VISIBLE);
        }
        else
        {
            // Once the bar is GONE there is nothing to fade. A bar mid-fade is still VISIBLE, so a
            // second hide call loads and starts a new fade that replaces the running one.
            if (progressBar.getVisibility() == View.GONE)
            {
                return;
            }

            Animation ani = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
            // Fill-after keeps the bar transparent after the last frame until the listener below
            // hides it.
            ani.setFillAfter(true);
            ani.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation) { }
                @Override
                public void onAnimationRepeat(Animation animation) { }
                @Override
                public void onAnimationEnd(Animation animation)
                {
                    // Clearing first removes the held fill-after state, so a later show starts
                    // from full opacity.
                    progressBar.clearAnimation();
                    progressBar.setVisibility(View.GONE);
                }
            });

            progressBar.startAnimation(ani);
        }
    }
    
    public final void animateProgress(int progress)
    {
        // The value is scaled by 100 before animating, so progress 45 moves the bar's progress
        // property to 4500. With a single target value, the animator starts from the bar's current
        // progress, so the bar moves smoothly from wherever it is.
        final int progressBy100 = progress * 100;

        ObjectAnimator animation = ObjectAnimator.ofInt (progressBar, "progress", progressBy100);
        animation.setDuration(this.animationDuration); //in milliseconds
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.start();
    }
    
    @Override
    public final void onBackPressed()
    {
        // Back walks the web view's history first and leaves the activity only when there is no
        // earlier page.
        if (webViewFragment.webViewHolder.webView.canGoBack())
        {
            webViewFragment.webViewHolder.webView.goBack();
        }
        else
        {
            super.onBackPressed();
            overridePendingTransition(org.ixraro.jstock.gui.R.anim.zoom_in_very_fast,
                                      org.ixraro.jstock.gui.R.anim.slide_out_right_very_fast);
            
        }
    }
    
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Runs when a configuration change is delivered to this activity rather than restarting
        // it, so the existing fragment has to rebuild its ad in place.
        if (webViewFragment != null) {
            // Throw away the current ad view and build a new one.
            AdView adView = webViewFragment.adView;
            // The view is detached from its container before destroy so the container never holds
            // a destroyed ad. Setting the field to null lets updateAdView build a fresh one.
            if (adView != null) {
                ViewGroup adContainer = webViewFragment.ad_linear_layout;
                if (adContainer != null) {
                    adContainer.removeView(adView);
                }
                webViewFragment.adView.destroy();
                webViewFragment.adView = null;
            }
            webViewFragment.updateAdView();
        }
    }
    
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The extras are read before the fragment is made so they can be passed on as its
        // arguments.
        final Bundle args = this.getIntent().getExtras();
        
        setContentView(org.ixraro.jstock.gui.R.layout.notification_web_view_fragment_activity);
        
        final Toolbar toolbar = (Toolbar) findViewById(org.ixraro.jstock.gui.R.id.toolbar);
        
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        titleView = GuiUtils.findToolbarTitle(toolbar);
        
        textSize = titleView.getTextSize();
        updateTitle();
        
        progressBar = (ProgressBar) findViewById(org.ixraro.jstock.gui.R.id.progress_bar);
        animationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
        
        {
            // Resolves the action bar icon attributes; the result is not used.
            TypedValue outValue = new TypedValue();
            Resources.Theme theme = getTheme();
            theme.resolveAttribute(org.ixraro.jstock.gui.R.attr.actionBarBrowserIcon, outValue, true);
            theme.resolveAttribute(org.ixraro.jstock.gui.R.attr.actionBarPhoneIcon, outValue, true);
        }
        
        // On first creation a fresh fragment is added. On recreation the fragment manager has
        // restored it into content, so it is only looked up, which keeps one fragment per screen.
        if (savedInstanceState == null)
        {
            webViewFragment = new NewsAlertWebFragment();            
            webViewFragment.setArguments(args);

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(org.ixraro.jstock.gui.R.id.content, this.webViewFragment);
            ft.commitAllowingStateLoss();
        }
        else
        {
            webViewFragment = (NewsAlertWebFragment)this.getSupportFragmentManager().findFragmentById(org.ixraro.jstock.gui.R.id.content);
        }
    }
    
    @Override
    public final boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(org.ixraro.jstock.gui.R.menu.web_view_menu, menu);
        return true;
    }

    /**
     * Notifies us that Internet is available. If we happen to display a yet-to-be-loaded web page
     * previously, we may want to consider reloading it now.
     *
     * @param event the event notifying us that Internet is available
     */
    @com.squareup.otto.Subscribe
    public void onInternetAvailable(InternetAvailableEvent event) {
        if (webViewFragment != null) {
            WebView webView = webViewFragment.webViewHolder.webView;
            boolean reload = false;
            // Testing and clearing hasError together under the fragment's stateLock means each
            // recorded error triggers at most one reload. The reload itself runs after the lock is
            // released.
            synchronized (webViewFragment.stateLock) {
                if (webViewFragment.webViewHolder.hasError) {
                    webViewFragment.webViewHolder.hasError = false;
                    reload = true;
                }
            }
            if (reload) {
                webView.reload();
            }
        }
    }
    
    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                overridePendingTransition(org.ixraro.jstock.gui.R.anim.zoom_in_very_fast,
                                          org.ixraro.jstock.gui.R.anim.slide_out_right_very_fast);

                return true;

            case org.ixraro.jstock.gui.R.id.menu_share:
            {
                // The share text is the alert title, plus a blank line and the description when
                // that is non-empty. It is filled into the share_news_message_template string
                // together with the alert link and a fixed share address. For example, an empty
                // description leaves just the title as the first argument.
                String title = webViewFragment.currentAlert().title;
                String link = webViewFragment.currentAlert().link;
                String alertTitle = webViewFragment.currentAlert().title;
                String description = webViewFragment.currentAlert().description;
                StringBuilder builder = new StringBuilder(alertTitle);
                if (description != null && description.isEmpty() == false) {
                    builder.append("\n\n");
                    builder.append(description);
                }
                String message = webViewFragment.getString(org.ixraro.jstock.gui.R.string.share_news_message_template,
                        builder.toString(), link, "https://app.example/share");

                Bundle args = new Bundle();
                args.putString("INTENT_EXTRA_SHARE_NEWS_TITLE", title);
                args.putString("INTENT_EXTRA_SHARE_NEWS_MESSAGE", message);
                ShareNewsDialogFragment dialogFragment = new ShareNewsDialogFragment();
                dialogFragment.setArguments(args);
                dialogFragment.show(getSupportFragmentManager(), "SHARE_NEWS_DIALOG_FRAGMENT");
                GuiUtils.setAnalyticsScreen(this, "ShareNewsDialogFragment");

                GuiUtils.logAnalyticsEvent("NotificationWebViewFragmentActivity", "menu", "share");
                return true;
            }

            case org.ixraro.jstock.gui.R.id.menu_browser:
            {
                // The alert link goes to whatever activity handles an ACTION_VIEW intent for that
                // URI.
                final String link = webViewFragment.currentAlert().link;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                webViewFragment.startActivity(intent);

                GuiUtils.logAnalyticsEvent("NotificationWebViewFragmentActivity", "menu", "browser");
                return true;
            }
                
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    
    @Override
    public final void onPause()
    {
        super.onPause();
        
        try
        {
            // Otto throws IllegalArgumentException when unregistering an object that is not
            // registered. The error is logged and reported instead of crashing the pause.
            EventBusHolder.bus.unregister(this);
        }
        catch (IllegalArgumentException ex)
        {
            GuiUtils.logAnalyticsEvent("NotificationWebViewFragmentActivityFatal", "onPause", ex.getMessage());
            Log.e("NotificationWebViewFragmentActivity", "", ex);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Registering in onResume and unregistering in onPause keeps onInternetAvailable from
        // running while the screen is not in front.
        EventBusHolder.bus.register(this);
    }
}
