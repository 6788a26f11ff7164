/*
 * onCreate fills messages from the arguments and picks currentIndex, taking it from the arguments
 * on first creation and from saved state afterwards. onCreateView inflates the layout, adds a
 * configured WebView wrapped in a WebHolder, loads the current message's link and then calls
 * refreshAds. Load errors set the holder's reloadPending flag under reloadLock. Page progress
 * drives the host activity's progress bar, and the ad view is destroyed in onDestroy.
 */
package app.news;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import ads.AdManager;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.news.WebViewFragmentActivity;
import org.pribezo.android.Message;

/**
 * Shows one news message's page, hosted by WebViewFragmentActivity. The messages and the tapped
 * index come in the arguments (INTENT_EXTRA_LITE_MESSAGES, INTENT_EXTRA_LITE_MESSAGE_INDEX); the
 * index is kept across recreation. A page that failed to load is marked for reload, which the
 * activity does once the Internet is back.
 */
public class WebViewFragment extends Fragment {

    /**
     * Pairs the WebView with its reload flag. A new holder is made each time the view is created.
     */
    public static final class WebHolder {
        public final WebView webView;
        // Set when a load failed; cleared by whoever reloads, under reloadLock.
        public boolean reloadPending = false;

        public WebHolder(WebView webView) {
            this.webView = webView;
        }
    }

    public final ArrayList<Message> messages = new ArrayList<>();
    /**
     * Index into messages. It is saved in onSaveInstanceState and restored in onCreate.
     */
    public int currentIndex = 0;
    /**
     * Kept on the fragment rather than in the holder, so the lock stays the same when the holder
     * is replaced.
     */
    public final Object reloadLock = new Object();
    public WebHolder webHolder;
    /**
     * Null until an ad has loaded, and null again once that ad is destroyed.
     */
    public AdView adView = null;
    public LinearLayout adContainer = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle arguments = getArguments();
        // A missing list leaves messages empty, and then no URL is loaded.
        final ArrayList<Message> liteMessages = arguments.getParcelableArrayList("INTENT_EXTRA_LITE_MESSAGES");
        if (liteMessages != null) {
            messages.addAll(liteMessages);
        }
        // Saved state wins over the arguments, so the shown message survives recreation. Both
        // lookups default to 0.
        if (savedInstanceState == null) {
            currentIndex = arguments.getInt("INTENT_EXTRA_LITE_MESSAGE_INDEX", 0);
        } else {
            currentIndex = savedInstanceState.getInt("LITE_MESSAGE_INDEX_KEY", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.web_view_fragment, container, false);
        adContainer = rootView.findViewById(R.id.ad_linear_layout);
        final FrameLayout webContainer = rootView.findViewById(R.id.web_view_container);

        // Inflated with the container for its layout params but not attached, then added on the
        // next line.
        final WebView webView = (WebView) inflater.inflate(R.layout.nested_web_view, webContainer, false);
        webContainer.addView(webView);
        webHolder = new WebHolder(webView);

        final WebSettings settings = webView.getSettings();
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setDisplayZoomControls(false);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The flag is set on whichever holder webHolder refers to when the error arrives.
                synchronized (reloadLock) {
                    webHolder.reloadPending = true;
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                final WebViewFragmentActivity activity = (WebViewFragmentActivity) getActivity();
                if (activity == null) {
                    return;
                }
                // At 100 the bar is hidden. Below 100 it is shown and animated to the progress
                // value.
                if (progress >= 100) {
                    activity.setProgressVisible(false);
                } else {
                    activity.setProgressVisible(true);
                    activity.animateProgress(progress);
                }
            }
        });

        // An index outside messages loads nothing and logs no event.
        if (currentIndex >= 0 && currentIndex < messages.size()) {
            webView.loadUrl(messages.get(currentIndex).getLink());
            GuiUtils.logAnalyticsEvent("WebViewFragment", "loadUrl", null);
        }
        refreshAds();
        return rootView;
    }

    /**
     * With ads off, any ad view is removed and destroyed. With ads on, an ad is requested only
     * while none is held, so repeated calls don't stack ad views.
     */
    public final void refreshAds() {
        if (!AdManager.isAdEnabled()) {
            if (adView != null) {
                if (adContainer != null) {
                    adContainer.removeView(adView);
                }
                adView.destroy();
                adView = null;
            }
            if (adContainer != null) {
                // A minimum height of 0 lets the empty container collapse.
                adContainer.setMinimumHeight(0);
            }
            return;
        }
        // Ads are on but the view hierarchy is not built yet, so nothing is requested.
        if (adContainer == null) {
            return;
        }
        // The container reserves a minimum height equal to the theme's actionBarSize. getDimension
        // falls back to 0 if the attribute is not resolved.
        final TypedArray styledAttributes = requireContext().getTheme().obtainStyledAttributes(
                new int[] { android.R.attr.actionBarSize });
        adContainer.setMinimumHeight((int) styledAttributes.getDimension(0, 0));
        // A TypedArray must be recycled after use.
        styledAttributes.recycle();
        if (adView == null) {
            AdManager.loadAd(getActivity(), loadedAdView -> {
                // The ad arrives later on the main thread. If the fragment is destroyed by then,
                // the new view is destroyed at once instead of being kept.
                if (getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                    loadedAdView.destroy();
                    return;
                }
                adView = loadedAdView;
                if (adContainer != null) {
                    adContainer.addView(loadedAdView);
                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the key that onCreate reads back.
        outState.putInt("LITE_MESSAGE_INDEX_KEY", currentIndex);
    }

    @Override
    public void onDestroy() {
        // Runs before super.onDestroy. Once the lifecycle reports DESTROYED, an ad still loading
        // is destroyed by the check in refreshAds instead of being attached.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        super.onDestroy();
    }
}
