/*
 * Presents a recommendation prompt with download, recommend and refuse buttons. The download
 * button and its divider are hidden when SdkConfig.isStandaloneApp() is true. A single onClick
 * handles all three: download opens a fixed web page through an ACTION_VIEW intent, recommend
 * opens the share dialog with a bundled share image, and every tap then dismisses the dialog.
 */
package com.belvara.haitao.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvara.haitao.R;
import com.belvara.haitao.data.models.ShareEntity;
import com.belvara.haitao.router.ActionUtils;
import com.belvara.haitao.sdk.SdkConfig;

public class RecommendDialog extends Dialog implements View.OnClickListener {
    private TextView downloadButton;
    private TextView recommendView;
    private TextView refuseView;
    private View dividerLine;
    private Context context;

    @SuppressLint("InflateParams")
    public RecommendDialog(Context context) {
        super(context, R.style.hh_Theme_UserDialog);
        setCanceledOnTouchOutside(false);
        this.context = context;
        RelativeLayout mSupportSdkDialog = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.hh_dialog_recommend, null);
        setContentView(mSupportSdkDialog);
        Display d = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = d.getWidth();

        // bindViews must run first, because updateVisibility uses the fields it assigns.
        bindViews();
        updateVisibility();
    }

    private void updateVisibility() {
        downloadButton.setVisibility(SdkConfig.isStandaloneApp() ? View.GONE : View.VISIBLE);
        dividerLine.setVisibility(SdkConfig.isStandaloneApp() ? View.GONE : View.VISIBLE);
    }

    private void bindViews() {
        downloadButton = (TextView) findViewById(R.id.tv_download_show_btn);
        dividerLine = findViewById(R.id.view_line);

        recommendView = (TextView) findViewById(R.id.tv_recommend);
        refuseView = (TextView) findViewById(R.id.tv_refuse);

        downloadButton.setOnClickListener(this);
        recommendView.setOnClickListener(this);
        refuseView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_download_show_btn) {
            String url = "http://download.example/html/notify/appnotify.html";
            getContext().startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
        } else if (id == R.id.tv_recommend) {
            // 分享
            ShareEntity shareEntity = new ShareEntity();
            shareEntity.share_type = 1;
            shareEntity.share_image_resource= "hh_share_download.png";
            ActionUtils.showShareDialog((Activity) context, shareEntity);
        }
        // Reached for every button, so the refuse button only closes the dialog.
        dismiss();
    }
}
