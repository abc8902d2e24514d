package com.elvezo.worldfmradio;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The drawer's terms dialog web view: links open in the same view.
 */
public class TermsWebViewClient extends WebViewClient {
    public TermsWebViewClient(MainActivity activity) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
