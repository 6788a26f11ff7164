/*
 * Shows one link in a SimpleWebViewFragment under a toolbar whose title is the link itself. The
 * intent extras are handed to the fragment when it is first created; after a restore, the fragment
 * already in R.id.content is looked up instead. Between onResume and onPause the activity is
 * registered on the event bus, so an InternetAvailableEvent can reload a page that the fragment
 * flagged with reloadPending. setProgressVisible shows the bar at once and hides it with a fade,
 * and the back key first steps back through the web history.
 */
package org.ixraro.jstock.gui.news;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.squareup.otto.Subscribe;

import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.R;

import app.news.SimpleWebViewFragment;

import events.EventBusHolder;
import events.InternetAvailableEvent;

/**
 * Activity which hosts SimpleWebViewFragment.
 */
public class SimpleWebViewFragmentActivity extends AppCompatActivity {
    
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        final Bundle extras = getIntent().getExtras();
        
        // The launching intent must carry extras; with none, getExtras returns null and this line
        // throws.
        link = extras.getString("INTENT_EXTRA_LINK");
        
        setContentView(R.layout.simple_web_view_fragment_activity);
        
        final Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        titleView = GuiUtils.findToolbarTitle(toolbar);
        // The toolbar's original text size is captured once and used as the base size for
        // autoSizeText.
        titleTextSize = titleView.getTextSize();
        
        setTitle(link);
        GuiUtils.autoSizeText(titleView, titleTextSize);
        
        progressBar = (ProgressBar)findViewById(R.id.progress_bar);
        
        // The state is null only on first creation. On recreation the FragmentManager restores the
        // fragment itself, so adding a new one would stack a second fragment.
        if (savedInstanceState == null) {
            // During initial setup, plug in the details fragment.
            webFragment = new SimpleWebViewFragment();
            webFragment.setArguments(extras);
            final FragmentManager fragmentManager = getSupportFragmentManager();
            final androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.content, webFragment);
            // Unlike commit, this does not throw if the activity's state has already been saved.
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            webFragment = (SimpleWebViewFragment)getSupportFragmentManager().findFragmentById(R.id.content);
        }
    }
    
    public void setProgressVisible(boolean isVisible) {
        if (isVisible) {
            // The bar is already shown and is not fading out. While a fade is running the bar
            // still reports VISIBLE, so that case falls through and the fade is cancelled.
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
            // The bar is already hidden. A second hide request during a fade restarts the fade.
            if (progressBar.getVisibility() == View.GONE) {
                return;
            }
            
            final Animation anim = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
            // Keeps the bar fully transparent after the last frame until onAnimationEnd clears the
            // animation and hides the bar.
            anim.setFillAfter(true);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    ;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Removing the retained fade lets the bar appear opaque the next time it is
                    // made visible.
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

    @Override
    public void onBackPressed() {
        // The fragment's webView may still be null, for example before its view is created, so the
        // check comes first.
        if (webFragment.webView != null && webFragment.webView.canGoBack()) {
            // Go back to the previous web page if user click the back button.
            webFragment.webView.goBack();
        }
        else {
            super.onBackPressed();
            // Applies the exit transition that matches the home button path below.
            overridePendingTransition(R.anim.zoom_in_very_fast, R.anim.slide_out_right_very_fast);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.simple_web_view_menu, menu);
        
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.zoom_in_very_fast, R.anim.slide_out_right_very_fast);
        } else if (itemId == R.id.menu_browser) {
            // When the fragment has no link, no browser is launched, but the analytics event is
            // still logged.
            if (webFragment.link != null) {
                webFragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webFragment.link)));
            }
            GuiUtils.logAnalyticsEvent("SimpleWebViewFragmentActivity", "menu", "browser");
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

        final WebView webView = webFragment.webView;
        final boolean shouldReload;
        // The flag is cleared before the reload, so one pending reload runs only once even if
        // several events arrive.
        if (webFragment.reloadPending) {
            webFragment.reloadPending = false;
            shouldReload = true;
        } else {
            shouldReload = false;
        }

        if (shouldReload) {
            webView.reload();
        }
    }

    
    @Override
    public void onResume()
    {
        super.onResume();
        // Registration is tied to the resumed state, so events are received only while the
        // activity is in the foreground.
        EventBusHolder.bus.register(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        try {
            // Otto throws IllegalArgumentException when unregistering an object that is not
            // registered; the exception is logged instead of crashing the pause.
            EventBusHolder.bus.unregister(this);
        } catch (IllegalArgumentException ex) {
            GuiUtils.logAnalyticsEvent("SimpleWebViewFragmentActivityFatal", "onPause", ex.getMessage());
            Log.e("SimpleWebViewFragmentActivity", "", ex);
        }
    }
    
    public TextView titleView;
    public float titleTextSize;
    public ProgressBar progressBar;
    public SimpleWebViewFragment webFragment;
    /**
     * This holds the value from the intent extras, while the browser menu item reads the
     * fragment's own link field.
     */
    public String link;
}
