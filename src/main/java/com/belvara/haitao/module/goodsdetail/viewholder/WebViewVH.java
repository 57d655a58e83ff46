/*
 * Detail module that shows the goods description from a URL in a DetailCustWebView under the
 * shared title block. A null module or an empty web_url hides the web view's parent container.
 * Otherwise the title is set up and the URL is loaded again on every bind.
 */
package com.belvara.haitao.module.goodsdetail.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.R;
import com.belvara.haitao.base.ParentVH;
import com.belvara.haitao.data.models.ModuleEntity;
import com.belvara.haitao.ui.views.DetailCustWebView;

public class WebViewVH extends TitleVH<ModuleEntity> {
    private final DetailCustWebView mDetailCustWebView;//加载商品详情内容的WebView

    public WebViewVH(View itemView) {
        super(itemView);
        mDetailCustWebView = itemView.findViewById(R.id.detail_web_view);
    }

    public static RecyclerView.ViewHolder create(Context context, ViewGroup parent) {
        View itemView = ParentVH.inflate(context, R.layout.hh_item_detail_webview, parent);
        return new WebViewVH(itemView);
    }

    @Override
    public void onBind(ModuleEntity moduleEntity) {
        // Hiding the parent collapses the title and the web view together; the early return skips
        // setupTitle and loadUrl.
        if (moduleEntity == null || TextUtils.isEmpty(moduleEntity.web_url)) {
            ((View) mDetailCustWebView.getParent()).setVisibility(View.GONE);
            return;
        }
        ((View) mDetailCustWebView.getParent()).setVisibility(View.VISIBLE);
        // The title comes from the same module as the URL, so it always matches the page being
        // loaded.
        setupTitle(moduleEntity.title, moduleEntity.subtitle);

        if (!TextUtils.isEmpty(moduleEntity.web_url)) {
            // Loaded on every bind, so a recycled holder switches to its current module's page.
            mDetailCustWebView.loadUrl(moduleEntity.web_url);
            mDetailCustWebView.setVisibility(View.VISIBLE);
        } else {
            mDetailCustWebView.setVisibility(View.GONE);
        }

    }
}
