package com.elvezo.worldfmradio;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The Facebook page's web view: links open in the same view.
 */
public class FacebookWebViewClient extends WebViewClient {
    public FacebookWebViewClient(MainActivity activity) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
