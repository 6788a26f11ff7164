/*
 * Shows a list of news alerts one at a time in a single WebView, with left and right bars to step
 * through the list and a banner ad below. onCreate copies the alert list and picks the starting
 * index, from saved state when there is any and otherwise from the arguments. onCreateView builds
 * the WebView, wires its clients and the two navigation listeners, then loads the current alert's
 * link. The WebViewHolder flags are shared by the click handlers, loadCurrentPage and the WebView
 * callbacks, and stateLock guards the check-and-set of the loaded and hasError flags. The host
 * activity must be a NotificationWebViewFragmentActivity, which receives title updates and the
 * load progress.
 */
package app.alert.ui;

import android.annotation.SuppressLint;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import ads.AdManager;
import org.ixraro.jstock.gui.notification.NotificationWebViewFragmentActivity;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.notification.NewsAlert;

public class NewsAlertWebFragment extends Fragment {

  public static final int ZERO_VALUE = 0;
  
  /**
   * Holds only the WebView added in onCreateView, shown as its last child.
   */
  public ViewAnimator viewAnimator;

  public LinearLayout left_linear_layout = null;
  public LinearLayout right_linear_layout = null;
  public TextView next_text_view = null;
  
  public LinearLayout ad_linear_layout;
  public AdView adView = null;
  
  /**
   * Raw list of NewsAlert entries copied from the arguments, so every read casts.
   */
  public final ArrayList newsAlerts = new ArrayList();

  /**
   * Stays -1 until onCreate sets it; the navigation handlers clamp it to 0..size-1 when the list
   * is not empty.
   */
  public int currentIndex = -1;

  // Guards the load state of the web view holder.
  public final Object stateLock = new Object();

  /**
   * Pairs the one WebView with the load state of the alert it shows; the fields are volatile so
   * values written by WebView callbacks and click handlers are seen by later reads.
   */
  public static final class WebViewHolder {
    public final WebView webView;
    // Whether the current alert's URL has been requested.
    public volatile boolean loaded = false;
    /**
     * Last value from onProgressChanged, 0 to 100; loadCurrentPage passes it back to the activity.
     */
    public volatile int progressInPercentage = 0;
    // Set when loading failed, so the next load attempt reloads instead.
    public volatile boolean hasError = false;
    // History is cleared once the next page finishes loading.
    public volatile boolean clearHistoryPending = false;

    public WebViewHolder(WebView webView) {
      this.webView = webView;
    }
  }
  
  public WebViewHolder webViewHolder;

  /**
   * With ads disabled, removes and destroys any ad and drops the ad area's minimum height to 0.
   * With ads enabled, it reserves one action-bar height and requests an ad only when none is held.
   */
  public final void updateAdView() {
    if (AdManager.isAdEnabled() == false) {
      if (adView != null) {
        // Remove adView.
        if (ad_linear_layout != null) {
          ad_linear_layout.removeView(adView);
        }
        adView.destroy();
        adView = null;
      }

      if(ad_linear_layout != null) {
        ad_linear_layout.setMinimumHeight(0);
      }
    } else {
      if (ad_linear_layout == null) {
        return;
      }

      // The action-bar height comes from the theme so the ad row has that height before an ad
      // arrives; recycle releases the TypedArray.
      final TypedArray styledAttributes = requireContext().getTheme().obtainStyledAttributes(
                new int[] { android.R.attr.actionBarSize });
      int mActionBarSize = (int)styledAttributes.getDimension(0, 0);
      styledAttributes.recycle();

      if (ad_linear_layout != null) {
        ad_linear_layout.setMinimumHeight(mActionBarSize);
      }

      if (adView == null) {
        AdManager.loadAd(getActivity(), loadedAdView -> {
          // The ad can arrive after the fragment is destroyed; it is destroyed at once then
          // instead of being attached.
          if (getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            loadedAdView.destroy();
            return;
          }
          adView = loadedAdView;
          if (ad_linear_layout != null) {
            ad_linear_layout.addView(loadedAdView);
          }
        });
      }
    }
    
  }
  
  /**
   * Throws IndexOutOfBoundsException when currentIndex is out of range, for example -1 before
   * onCreate or on an empty list.
   */
  public final NewsAlert currentAlert() {
    return (NewsAlert) newsAlerts.get(currentIndex);
  }
  
  /**
   * Example with 3 alerts: at index 0 the left bar is hidden and the right bar shows the title of
   * alert 1; at index 2 the left bar is visible and the right bar is hidden. track logs
   * navigation_end when the last alert is reached, and onCreateView passes false so the first
   * display is not logged.
   */
  public final void updateNavigation(boolean track) {
    // Update navigation
    if (currentIndex <= 0) {
      left_linear_layout.setVisibility(View.INVISIBLE);
    }
    else {
      left_linear_layout.setVisibility(View.VISIBLE);
    }
    
    if (currentIndex >= (newsAlerts.size() - 1)) {
      right_linear_layout.setVisibility(View.INVISIBLE);
      if (track) {
        GuiUtils.logAnalyticsEvent("NotificationWebViewFragment", "navigation_end", null);
      }
    }
    else {
      right_linear_layout.setVisibility(View.VISIBLE);

      String nextString = ((NewsAlert) newsAlerts.get(currentIndex + 1)).title;

      next_text_view.setText(nextString);
    }    
  }
  
  /**
   * Under stateLock it picks one outcome: if loaded is false it marks the page loaded and loads
   * the link; else if an error was recorded it clears the flag and reloads; otherwise the WebView
   * is left alone. Callers that already hold stateLock re-enter it, since Java locks are
   * reentrant.
   */
  public final void loadCurrentPage() {
    boolean needToLoadPage;
    boolean needReload;

    final WebView webView = webViewHolder.webView;

    synchronized (stateLock) {
      if (webViewHolder.loaded == false) {
        webViewHolder.loaded = true;
        needToLoadPage = true;
        needReload = false;
      } else if (webViewHolder.hasError) {
        webViewHolder.hasError = false;
        needToLoadPage = false;
        needReload = true;
      } else {
        needToLoadPage = false;
        needReload = false;
      }
    }

    if (needToLoadPage) {
      webView.loadUrl(currentAlert().link);      
      GuiUtils.logAnalyticsEvent("NotificationWebViewFragment", "loadUrl", null);
    }
    else if (needReload) {
        webView.reload();
    }

    // The activity may not be attached.
    final NotificationWebViewFragmentActivity activity = (NotificationWebViewFragmentActivity)getActivity();
    // Replays the stored progress so the activity's bar matches the page: 100 hides it, 40 shows
    // it at 40.
    if (activity != null) {
      final int progressInPercentage = webViewHolder.progressInPercentage;
      if (progressInPercentage >= 100) {
        activity.setProgressVisible(false);
      }
      else {
        activity.setProgressVisible(true);
        activity.animateProgress(progressInPercentage);
      }
    }
  }
  
  /**
   * Requires arguments that hold the alert list under INTENT_EXTRA_NEWS_ALERTS. The list is
   * cleared before copying so a second call does not duplicate entries, and a saved index takes
   * precedence over the argument index.
   */
  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    final Bundle arguments = getArguments();
    
    final ArrayList newsAlerts = arguments.getParcelableArrayList("INTENT_EXTRA_NEWS_ALERTS");
    this.newsAlerts.clear();
    this.newsAlerts.addAll(newsAlerts);
    
    if (savedInstanceState == null) {
      currentIndex = arguments.getInt("INTENT_EXTRA_NEWS_ALERT_INDEX");
    }
    else {
      currentIndex = savedInstanceState.getInt("NEWS_ALERT_INDEX_KEY");
    }
      
    ((NotificationWebViewFragmentActivity)getActivity()).updateTitle();
  }
  
  @Override
  @SuppressLint("NewApi")
  public final View onCreateView(
                  LayoutInflater layoutInflater,
                  ViewGroup container,
          android.os.Bundle savedInstanceState) {

    final LinearLayout rootView = (LinearLayout) layoutInflater.inflate(org.ixraro.jstock.gui.R.layout.notification_web_view_fragment, container, false);

    viewAnimator             = (ViewAnimator)rootView.findViewById(org.ixraro.jstock.gui.R.id.web_view_view_animator);
    right_linear_layout      = (LinearLayout)rootView.findViewById(org.ixraro.jstock.gui.R.id.right_linear_layout);
    left_linear_layout       = (LinearLayout)rootView.findViewById(org.ixraro.jstock.gui.R.id.left_linear_layout);
    next_text_view           = (TextView)rootView.findViewById(org.ixraro.jstock.gui.R.id.next_text_view);
    ad_linear_layout         =(LinearLayout)rootView.findViewById(org.ixraro.jstock.gui.R.id.ad_linear_layout);

    GuiUtils.setTypefaceRecursive(next_text_view, GuiUtils.robotoLight);

    getActivity();

    // Inflated with no parent, then added as the animator's only child after removeAllViews drops
    // whatever the layout put there.
    final WebView webView = (WebView)layoutInflater.inflate(org.ixraro.jstock.gui.R.layout.nested_web_view, null);

    webViewHolder = new WebViewHolder(webView);

    viewAnimator.setAnimateFirstView(false);
    viewAnimator.removeAllViews();
    viewAnimator.addView(webView);
    viewAnimator.setDisplayedChild(viewAnimator.getChildCount() - 1);

    webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setSupportZoom(true);
    webView.getSettings().setBuiltInZoomControls(true);
    webView.getSettings().setUseWideViewPort(true);
    webView.getSettings().setDisplayZoomControls(false);

    webView.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Let the WebView load every URL itself.
        return false;
      }

      // Records the failure so the next loadCurrentPage reloads instead of doing nothing.
      @Override
      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The next loadCurrentPage call reloads the page.
        webViewHolder.hasError = true;
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        // The navigation handlers set this flag, so the first page that finishes after a switch
        // clears history once more and the flag is reset.
        if (webViewHolder.clearHistoryPending) {
          webViewHolder.clearHistoryPending = false;
          webViewHolder.webView.clearHistory();
        }
      }

    });

    // Progress is stored only while an activity is attached; otherwise the callback returns before
    // updating the holder.
    webView.setWebChromeClient(new WebChromeClient() {
      @Override
      public void onProgressChanged(WebView view, int progress) {
        // The activity may not be attached.
        final NotificationWebViewFragmentActivity activity = (NotificationWebViewFragmentActivity)getActivity();
        if (activity == null) {
          return;
        }

        webViewHolder.progressInPercentage = progress;

        if (progress >= 100) {
          activity.setProgressVisible(false);
        }
        else {
          activity.setProgressVisible(true);
          activity.animateProgress(progress);
        }
      }
    });

    loadCurrentPage();
    
    updateNavigation(false);

    // Resets the holder so loadCurrentPage treats the next alert as not loaded, stops and blanks
    // the current page, then moves the index, updates the title, loads and refreshes navigation,
    // all under stateLock.
    right_linear_layout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        synchronized(stateLock) {
          webViewHolder.loaded = false;
          webViewHolder.hasError = false;
          webViewHolder.progressInPercentage = 0;
          webViewHolder.clearHistoryPending = true;
          webViewHolder.webView.stopLoading();
          webViewHolder.webView.clearView();
          webViewHolder.webView.clearHistory();

          // With 5 alerts at index 4, the increment gives 5 and the clamp sets it back to 4.
          currentIndex = Math.min(Math.max(0, ++currentIndex), newsAlerts.size() - 1);
          ((NotificationWebViewFragmentActivity)getActivity()).updateTitle();
          
          loadCurrentPage();
          updateNavigation(true);
        }

        GuiUtils.logAnalyticsEvent("NotificationWebViewFragment", "navigation", "next");
      }
    });
    
    left_linear_layout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        synchronized(stateLock) {
          webViewHolder.loaded = false;
          webViewHolder.hasError = false;
          webViewHolder.progressInPercentage = 0;
          webViewHolder.clearHistoryPending = true;
          webViewHolder.webView.stopLoading();
          webViewHolder.webView.clearView();
          webViewHolder.webView.clearHistory();

          // At index 0 the decrement gives -1 and Math.max raises it back to 0.
          currentIndex = Math.min(Math.max(0, --currentIndex), newsAlerts.size() - 1);
          ((NotificationWebViewFragmentActivity)getActivity()).updateTitle();
          
          loadCurrentPage();
          updateNavigation(true);
        }

        GuiUtils.logAnalyticsEvent("NotificationWebViewFragment", "navigation", "prev");
      }
    });

    updateAdView();
    
    return rootView;
  }
  
  /**
   * The ad is destroyed before super.onDestroy and the WebView after it. webViewHolder is set in
   * onCreateView, so this expects the view to have been created.
   */
  @Override
  public final void onDestroy() {
    if (adView != null) {
      adView.destroy();
      adView = null;
    }

    super.onDestroy();

    WebView currentWebView = webViewHolder.webView;
    currentWebView.removeAllViews();
    currentWebView.destroy();
  }

  /**
   * Pauses the ad before the fragment pauses; onResume resumes it after the fragment resumes.
   */
  @Override
  public final void onPause() {
    if (adView != null) {
      adView.pause();
    }

    super.onPause();
  }

  @Override
  public final void onResume() {
    super.onResume();

    if (adView != null) {
      adView.resume();
    }
  }

  /**
   * The index saved here is read back in onCreate under the same key.
   */
  @Override
  public final void onSaveInstanceState(Bundle outState) {
    outState.putInt("NEWS_ALERT_INDEX_KEY", currentIndex);
  }
}
