/*
 * Hosts a web page in a WebView and connects it to native code through JsBridge. onCreate reads
 * the allowed domain list from prefs, installs the WebView and Chrome clients, creates the bridge
 * and then loads the URL read in initIntent. shouldOverrideUrlLoading sorts navigation:
 * "native-server" URLs go to the bridge when allowed, "ht-bridge" URLs go to ActionUtils, and
 * other non-http schemes go to an outside app. Bridge results and the share action reach the page
 * through javascript: URLs, and file picking runs from onShowFileChooser through an image chooser
 * to onActivityResult.
 */
package com.belvara.haitao.ui.activity;

import app.bridge.EventCenter;
import app.bridge.JsBridge;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.belvara.haitao.R;
import com.belvara.haitao.router.ActionUtils;
import com.belvara.haitao.config.AppConfig;
import com.belvara.haitao.prefs.PrefsWriter;
import com.belvara.haitao.ui.BaseActivity;
import com.belvara.haitao.ui.views.IxlaVikWebView;
import com.belvara.haitao.utils.GsonUtil;
import com.belvara.haitao.utils.TextViewHelper;
import com.belvara.haitao.utils.LogUtils;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkActivity extends BaseActivity {
    public static final String KEY_URL = "url";
    public static final String KEY_SHOW_SHARE = "showShare";
    /**
     * Request code that ties the chooser started in openImageChooserActivity to the result handled
     * in onActivityResult.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 10000;
    /**
     * Stays true unless the intent passes false under KEY_SHOW_SHARE.
     */
    private boolean mShowShare = true;
    protected RelativeLayout rootView;
    protected IxlaVikWebView webView;
    protected ProgressBar progressBar;
    protected ImageView iv_toolbar_link_back;
    protected ImageView iv_toolbar_link_close;
    protected ImageView mRefreshIv;
    protected TextView tv_toolbar_link_text;
    protected JsBridge jsBridge;
    protected String mUrl;
    protected String mLastLoadUrl;
    private String mTf8Res;
    /**
     * Pending file chooser callbacks; each is cleared after one delivery so a value is never sent
     * twice, and uploadMessageAboveL is the one set in onShowFileChooser.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;
    private ImageView iv_link_to_share;
    /**
     * Null when prefs hold no "domain_list", in which case isDomainInList always returns false.
     */
    private List<String> mDomainList;

    /**
     * Defaults to showing the share button.
     */
    public static Intent createIntent(Context context, String url) {
        return createIntent(context, url, true);
    }

    public static Intent createIntent(Context context, String url, boolean showShare) {
        Intent intent = new Intent(context, LinkActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_SHOW_SHARE, showShare);
        return intent;
    }

    @Override
    protected void initIntent() {
        mUrl = getIntent().getStringExtra(KEY_URL);
        mShowShare = getIntent().getBooleanExtra(KEY_SHOW_SHARE, true);
        LogUtils.info(mUrl);
        mTf8Res = getIntent().getStringExtra("tf8_res");
    }

    @Override
    protected void initViews() {
        rootView = (RelativeLayout) findViewById(R.id.rootView);
        webView = (IxlaVikWebView) findViewById(R.id.webview);
        // The extra is added to the user agent only when it is present and non-empty.
        if (!TextUtils.isEmpty(mTf8Res)) {
            webView.addTf8ResUserAgent(mTf8Res);
        }
        progressBar = (ProgressBar) findViewById(R.id.progress_link);
        iv_toolbar_link_back = (ImageView) findViewById(R.id.iv_toolbar_link_back);
        iv_toolbar_link_close = (ImageView) findViewById(R.id.iv_toolbar_link_close);
        tv_toolbar_link_text = (TextView) findViewById(R.id.tv_toolbar_link_text);
        mRefreshIv = (ImageView) findViewById(R.id.tv_toolbar_link_right);
        iv_link_to_share = (ImageView) find(R.id.iv_link_to_share);
        // INVISIBLE rather than GONE keeps the button's space in the toolbar layout.
        iv_link_to_share.setVisibility(mShowShare ? View.VISIBLE : View.INVISIBLE);
        iv_link_to_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends {"key":"nativeShare"} to the page, which decides how to carry out the
                // share.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("key", "nativeShare");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                nativeToH5(jsonObject);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hh_activity_link);
        // The domain list is parsed before any page loads, since shouldOverrideUrlLoading consults
        // it.
        String domainListJson = PrefsWriter.getInstance().getString("domain_list");
        if (!TextUtils.isEmpty(domainListJson)) {
            Type type = new TypeToken<List<String>>() {
            }.getType();
            mDomainList = GsonUtil.fromJson(domainListJson, type);
        }
        // Clients and bridge are set before loadUrl so that the first page's events and bridge
        // calls are handled; these steps rely on webView from initViews and on mUrl from
        // initIntent.
        dealWebViewLogic();
        dealNativeLogic();
        loadUrl(mUrl);
    }

    /**
     * Null or empty URLs do nothing; in debug mode the argument is ignored and
     * JsBridge.getIndexUrl() is loaded instead.
     */
    public void loadUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (this.webView != null) {
                if (AppConfig.debugMode) {
                    this.webView.loadUrl(JsBridge.getIndexUrl());
                } else {
                    this.webView.loadUrl(url);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            // Without a pending callback the result is dropped.
            if (null == uploadMessage && null == uploadMessageAboveL) return;
            // Cancelled or empty results become null, which is still passed on so that the page's
            // chooser is released.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            // The array callback takes priority when both are set.
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null)
            return;
        // Stays null on cancel or missing data; the null is still delivered so the WebView can
        // start another chooser.
        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // Multiple picks come back as ClipData, one URI per item; for two images and no
                // data string, the page gets a two-element array.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // A data string, when present, replaces any ClipData array with that single URI.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

    /**
     * Empty hooks called from the WebViewClient below; subclasses override them to add behaviour
     * without replacing the client.
     */
    protected void customOnPageFinished(WebView view, String url) {

    }

    protected void customOnPageStarted(WebView view, String url, Bitmap favicon) {

    }

    protected void customShouldOverrideUrlLoading(WebView view, String url) {

    }

    @SuppressWarnings("deprecation")
    private void dealWebViewLogic() {
        this.webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype,
                                        long contentLength) {
                // Downloads are handed to whatever app handles ACTION_VIEW for the URL; if none
                // can start, the exception is caught and a toast is shown instead.
                try {
                    Intent intent;
                    Uri uri = Uri.parse(url);
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(LinkActivity.this, "啊喔,出了一点点错误", Toast.LENGTH_SHORT).show();
                }
            }
        });

        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                // Turns image loading back on if the settings had it off during the load.
                if (!view.getSettings().getLoadsImagesAutomatically()) {
                    view.getSettings().setLoadsImagesAutomatically(true);
                }
                // The close button appears only when there is history to go back through, because
                // back then navigates the WebView rather than finishing.
                iv_toolbar_link_close.setVisibility(view.canGoBack() ? View.VISIBLE : View.INVISIBLE);
                customOnPageFinished(view, url);
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
                // Remembers the URL of the page that is currently loading.
                mLastLoadUrl = url;
                customOnPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.info(url);
                try {
                    // These URLs are always consumed, returning true even when ignored, so the
                    // WebView never tries to open them; the check uses view.getUrl(), the page
                    // making the call, not the target URL.
                    if (url.startsWith("native-server")) {
                        if (AppConfig.debugMode || isDomainInList(view.getUrl())) {
                            Uri rawUri = Uri.parse(url);
                            jsBridge.handleUri(rawUri, 1);
                        } else {
                            LogUtils.info("native-server call ignored for " + view.getUrl());
                        }
                        return true;
                    }
                    if (url.startsWith("ht-bridge")) {
                        // If ActionUtils declines the URL, it falls through to the non-http branch
                        // below.
                        if (ActionUtils.handleBridgeUrl(LinkActivity.this, view, url)) {
                            return true;
                        }
                    }

                    // Also lets https through, since only the prefix is checked; anything else,
                    // such as "tel:123", goes to an outside app and loading stops here.
                    if(!url.startsWith("http")){
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        view.stopLoading();
                        return true;
                    }
                } catch (Exception e) {
                    // If starting the outside app throws, the URL falls through to the default
                    // handling below.
                    e.printStackTrace();
                }
                customShouldOverrideUrlLoading(view, url);
                // The default returns false, letting the WebView load http and https URLs itself.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        LinkChromeClient webChromeClient = new LinkChromeClient();

        this.webView.setWebChromeClient(webChromeClient);
    }

    /**
     * Matches the host of pageUrl against mDomainList without regard to case: an entry
     * ".Example.com " is trimmed, lowercased and stripped to "example.com", then matches
     * "example.com" and "m.example.com" but not "badexample.com", because a subdomain must end
     * with a dot plus the entry. A null list, an empty URL or a URL without a host gives false,
     * and entries left empty after trimming and stripping are skipped.
     */
    private boolean isDomainInList(String pageUrl) {
        if (mDomainList == null || TextUtils.isEmpty(pageUrl)) {
            return false;
        }
        String host = Uri.parse(pageUrl).getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        host = host.toLowerCase();
        for (String domain : mDomainList) {
            if (TextUtils.isEmpty(domain)) {
                continue;
            }
            String d = domain.trim().toLowerCase();
            if (d.startsWith(".")) {
                d = d.substring(1);
            }
            if (d.length() > 0 && (host.equals(d) || host.endsWith("." + d))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The same mode 1 given to loadApiMap is passed to handleUri in shouldOverrideUrlLoading. Each
     * result is sent back by calling window.BelvaraJSBridge.callback with the result's "cbId"
     * inserted as written and the whole result as JSON.
     */
    private void dealNativeLogic() {
        this.jsBridge = new JsBridge();
        this.jsBridge.setContext(LinkActivity.this);
        jsBridge.setCallback(new JsBridge.Callback() {

            @Override
            public void onResult(JSONObject result) {
                if (webView != null) {
                    webView.loadUrl(String.format("javascript:window.BelvaraJSBridge.callback(%s,%s)",
                            result.optString("cbId"), result.toString()));
                } else {
                    Toast.makeText(LinkActivity.this, "啊喔,出了一点点错误", Toast.LENGTH_SHORT).show();
                }
            }

        });
        this.jsBridge.loadApiMap(1);

    }

    /**
     * Delivers a JSON message to the page's window.BelvaraJSBridge.nativeToH5; without a WebView,
     * only a toast is shown.
     */
    private void nativeToH5(JSONObject jsonObject) {
        if (webView != null) {
            webView.loadUrl(String.format("javascript:window.BelvaraJSBridge.nativeToH5(%s)",
                    jsonObject.toString()));
        } else {
            Toast.makeText(LinkActivity.this, "啊喔,出了一点点错误!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the bridge from EventCenter's observers before the field is dropped below.
        EventCenter.getInstance().deleteObserver(jsBridge);
        if (this.webView != null) {
            // Detaches the WebView from the layout before destroying it, then nulls the field so
            // later null checks, as in onRightClick, skip it.
            rootView.removeView(webView);
            this.webView.removeAllViews();
            this.webView.destroy();
            this.webView = null;
        }
        if (this.jsBridge != null) {
            this.jsBridge = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView history first and finishes only when none is left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onBackClick(View v) {
        onBackPressed();
    }

    /**
     * Unlike back, closes the screen regardless of WebView history.
     */
    public void onLinkCloseClick(View v) {
        finish();
    }

    @Override
    public void onRightClick(View v) {
        if (webView != null) {
            webView.reload();
        }
    }

    public void setTv_toolbar_link_text(String text) {
        TextViewHelper.setTextSafe(tv_toolbar_link_text, text);
    }

    /**
     * Asks for one openable image through a system chooser; the result arrives in onActivityResult
     * under FILE_CHOOSER_RESULT_CODE.
     */
    private void openImageChooserActivity() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
    }

    public class LinkChromeClient extends WebChromeClient {

        /**
         * Overwrites any pending callback and returns true, which commits this activity to call it
         * later, as onActivityResultAboveL does even on cancel.
         */
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            uploadMessageAboveL = filePathCallback;
            openImageChooserActivity();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // The page title becomes the toolbar text, overwriting any text set through
            // setTv_toolbar_link_text.
            super.onReceivedTitle(view, title);
            tv_toolbar_link_text.setText(title);
        }
    }
}
