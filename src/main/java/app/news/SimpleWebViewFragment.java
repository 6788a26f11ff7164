/*
 * Reads the link once in onCreate, then builds a configured WebView in onCreateView and loads the
 * link there. Load errors set reloadPending, and page progress drives the host activity's progress
 * indicator.
 */
package app.news;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.news.SimpleWebViewFragmentActivity;

/**
 * Shows the page of one link (argument INTENT_EXTRA_LINK), hosted by
 * SimpleWebViewFragmentActivity. A page that failed to load is marked for reload, which the
 * activity does once the Internet is back.
 */
public class SimpleWebViewFragment extends Fragment {
    public String link;
    public WebView webView;
    /**
     * Volatile, so a read from another thread sees the value the error callback writes. Nothing in
     * this class clears it.
     */
    public volatile boolean reloadPending = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, or this line throws NullPointerException.
        link = getArguments().getString("INTENT_EXTRA_LINK");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root must be a WebView, or the cast throws ClassCastException.
        webView = (WebView) inflater.inflate(R.layout.nested_web_view, container, false);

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
                // Returning false keeps every navigation inside this WebView instead of handing it
                // to another app.
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                reloadPending = true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // The cast assumes the host is SimpleWebViewFragmentActivity, and the null check
                // covers a fragment that is already detached.
                final SimpleWebViewFragmentActivity activity = (SimpleWebViewFragmentActivity) getActivity();
                if (activity != null) {
                    // Below 100 the indicator shows, and at 100 it hides.
                    activity.setProgressVisible(progress < 100);
                }
            }
        });

        // With no link, the WebView stays blank.
        if (link != null) {
            webView.loadUrl(link);
        }
        return webView;
    }
}
