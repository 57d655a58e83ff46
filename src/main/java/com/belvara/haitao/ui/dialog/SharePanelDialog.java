/*
 * Shows a full-width share panel with WeChat friend and moments targets, optionally overlaid with
 * a mask message that makes closing harder. The constructor inflates and wires the views.
 * setShareData must be called afterwards: it stores the ShareEntity, turns on the mask when
 * mask_content is non-empty and creates the SharePresenter that does the sending. Until then,
 * onClick ignores button clicks. Dismissing the panel unregisters the presenter's WeChat intent
 * receivers.
 */
package com.belvara.haitao.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.belvara.haitao.R;
import com.belvara.haitao.data.models.ShareEntity;
import com.belvara.haitao.config.AppConfig;
import com.belvara.haitao.tools.bus.SharePresenter;
import com.belvara.haitao.utils.BitmapUtils;
import com.belvara.haitao.utils.TextDrawUtil;

public class SharePanelDialog extends Dialog implements View.OnClickListener {

    private SharePresenter presenter;

    private ShareEntity share;

    private Context context;

    private RelativeLayout maskLayout;

    private TextView maskText;

    /**
     * Set only by setShareData and never cleared; it controls the mask overlay, what a background
     * tap does and the cancel confirmation.
     */
    private boolean hasMask = false;

    @SuppressLint("InflateParams")
    public SharePanelDialog(Context context) {
        super(context, R.style.hh_Theme_UserDialog);
        getWindow().setWindowAnimations(R.style.hh_DialogEnterStyle);  //设置窗口弹出动画
        setCanceledOnTouchOutside(true);
        this.context = context;
        // Sets the global AppConfig.mode to 1 each time a panel is constructed.
        AppConfig.mode = 1;

        // dialog中的布局
        LayoutInflater inflater = LayoutInflater.from(context);
        RelativeLayout messageDialog = (RelativeLayout) inflater.inflate(R.layout.hh_dialog_social_share, null);
        setContentView(messageDialog);

        //调整dialog背景大小
        Display d = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = d.getWidth();
        getWindow().setAttributes(p);

        bindViews();
    }

    /**
     * Shows the mask and colours color_content red inside mask_content, with the rest white. For
     * example, mask "ABCDEF" with colour "CD" gives index 2 and before "AB", so the spans are
     * white 0 to 2, red 2 to 4 and white 4 to 6. An empty color_content, or one not found in the
     * text, sets the plain text instead.
     */
    private void refreshMask() {
        if (hasMask) {
            maskLayout.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(share.color_content)) {
                maskText.setText(share.mask_content);
                return;
            }
            int index = share.mask_content.indexOf(share.color_content);
            if (index != -1) {
                String before = share.mask_content.substring(0, index);
                String after = share.mask_content.substring(before.length() + share.color_content.length(), share.mask_content.length());
                int whiteColor = getContext().getResources().getColor(R.color.color_white_d90);
                int redColor = getContext().getResources().getColor(R.color.color_f81948);

                TextDrawUtil.setForegroundSpans(maskText, share.mask_content,
                        new TextDrawUtil.SpanStyle(whiteColor, 0, before.length()),
                        new TextDrawUtil.SpanStyle(redColor, before.length(), before.length() + share.color_content.length()),
                        new TextDrawUtil.SpanStyle(whiteColor, before.length() + share.color_content.length(), share.mask_content.length()));
            } else {
                maskText.setText(share.mask_content);
            }
        } else {
            maskLayout.setVisibility(View.GONE);
        }
    }

    private void bindViews() {
        ((Button) findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.rootlayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the mask is shown, taps on the background do not close the panel.
                if (hasMask) return;
                dismiss();
            }
        });
        // A listener that does nothing still makes the panel clickable, so taps on it are consumed
        // there and do not reach the root layout's dismiss.
        findViewById(R.id.panel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        findViewById(R.id.wechat_friend).setOnClickListener(this);
        findViewById(R.id.wechat_monents).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);

        maskText = findViewById(R.id.tv_mask_content);
        maskLayout = findViewById(R.id.relative_mask);
    }

    public SharePanelDialog setShareData(Activity activity, ShareEntity share, SharePresenter.ShareCallBack shareCallBack) {
        // A null entity returns without touching the stored data or the presenter.
        if (null == share) return this;
        this.share = share;

        if (!TextUtils.isEmpty(share.mask_content)) {
            hasMask = true;
        }
        refreshMask();

        // Falls back to the dialog's own context, which must then be an Activity or the cast
        // throws ClassCastException.
        if (activity == null) {
            activity = (Activity) context;
        }

        // A new presenter is created on each call; the callback is optional.
        presenter = new SharePresenter(activity, share);
        if (shareCallBack != null) {
            presenter.addShareCallBack(shareCallBack);
        }
        return this;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (presenter != null) {
            presenter.unregisterWechatIntentReceivers();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before setShareData has created a presenter do nothing.
        if (presenter == null) return;

        int id = v.getId();
        // The boolean selects the target: false for the friend button, true for the moments
        // button.
        if (id == R.id.wechat_friend) {
            presenter.sendWechat(false);

        } else if (id == R.id.wechat_monents) {
            presenter.sendWechat(true);

        } else if (id == R.id.cancel) {
            // With a mask, cancel asks for confirmation: the positive button closes only the
            // alert, and the negative one closes the alert and then this panel. Without a mask,
            // cancel dismisses the panel at once.
            if (hasMask) {
                new AlertDialog.Builder(getContext()).setMessage("小主, 真的不分享了吗?不邀请一起参团您也不能将宝贝带回家哦~")
                        .setPositiveButton("继续分享", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .setNegativeButton("暂不分享", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                dismiss();
                            }
                        }).create().show();
            } else {
                dismiss();
            }
            // Runs on every cancel click, immediately and regardless of the answer the alert later
            // gets.
            BitmapUtils.clearCache();
        }
    }
}
