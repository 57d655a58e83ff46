package com.belvara.haitao.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.belvara.haitao.sdk.SdkConfig;

/**
 * WebView for the app's H5 pages: JavaScript and DOM storage on, and the app's user agent added to
 * the system one.
 */
public class IxlaVikWebView extends WebView {

    public IxlaVikWebView(Context context) {
        this(context, null);
    }

    public IxlaVikWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public IxlaVikWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUserAgentString(settings.getUserAgentString() + " " + SdkConfig.getUserAgent("h5"));
    }

    /**
     * Adds the tf8_res value handed to the page to the user agent, as "Tf8Res/value".
     */
    public void addTf8ResUserAgent(String tf8Res) {
        WebSettings settings = getSettings();
        settings.setUserAgentString(settings.getUserAgentString() + " Tf8Res/" + tf8Res);
    }
}
