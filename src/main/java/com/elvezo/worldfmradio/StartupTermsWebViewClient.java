package com.elvezo.worldfmradio;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The first-run terms dialog's web view: links open in the same view.
 */
public class StartupTermsWebViewClient extends WebViewClient {
    public StartupTermsWebViewClient(MainActivity activity) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
