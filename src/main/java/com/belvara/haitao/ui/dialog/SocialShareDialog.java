/*
 * Presents a full-width share sheet with WeChat friend and Moments targets and a cancel button,
 * plus an optional highlighted notice for group-order shares. The constructor inflates the layout,
 * sets the global AppConfig.mode and wires clicks. A showShare overload must then be called with a
 * ShareEntity. That call decides group-order mode, styles the notice and creates the
 * SharePresenter that performs the sends. Button clicks go through onClick to that presenter, and
 * dismiss unregisters the presenter's WeChat intent receivers.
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
import com.belvara.haitao.utils.TextFormater;

public class SocialShareDialog extends Dialog implements View.OnClickListener {
    private TextView tv_mask_content;
    private RelativeLayout relative_mask;
    private Context mContext;
    /**
     * showShare sets this to true when mask_content is non-empty, and nothing in this class resets
     * it. While true, it blocks dismissal by tapping the background and adds a confirmation step
     * to cancel.
     */
    private boolean mIsGroupOrderShare = false;//是否是拼单
    private ShareEntity mShareEntity;
    private SharePresenter mSharePresenter;

    @SuppressLint("InflateParams")
    public SocialShareDialog(Context context) {
        super(context, R.style.hh_Theme_UserDialog);
        getWindow().setWindowAnimations(R.style.hh_DialogEnterStyle);
        setCanceledOnTouchOutside(true);
        mContext = context;
        // Writes shared static state: constructing any instance sets the mode to 1 for every other
        // reader of AppConfig.mode.
        AppConfig.mode = 1;//普通分享
        setContentView((RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.hh_dialog_social_share, null));
        Display d = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Width matches the default display width, so the sheet spans the screen.
        lp.width = d.getWidth();
        getWindow().setAttributes(lp);
        initEvents();
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The presenter exists only after showShare has been called with a non-null entity, hence
        // the null check.
        if (mSharePresenter != null) {
            mSharePresenter.unregisterWechatIntentReceivers();
        }
    }

    private void initEvents() {
        ((Button) findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SocialShareDialog.this.dismiss();
            }
        });
        findViewById(R.id.rootlayout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!mIsGroupOrderShare) {
                    SocialShareDialog.this.dismiss();
                }
            }
        });
        // An empty listener makes the panel clickable, so taps on it are consumed and do not reach
        // rootlayout's dismiss handler.
        findViewById(R.id.panel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        findViewById(R.id.wechat_friend).setOnClickListener(this);
        findViewById(R.id.wechat_monents).setOnClickListener(this);
        // This replaces the cancel listener set above, so cancel clicks are handled by onClick.
        findViewById(R.id.cancel).setOnClickListener(this);

        tv_mask_content = (TextView) findViewById(R.id.tv_mask_content);
        relative_mask = (RelativeLayout) findViewById(R.id.relative_mask);
    }

    @Override
    public void onClick(View v) {
        // Until showShare has created a presenter, every click routed here is ignored, cancel
        // included.
        if (mSharePresenter == null) {
            return;
        }

        int id = v.getId();
        if (id == R.id.wechat_friend) {//微信好友
            mSharePresenter.sendWechat(false);

        } else if (id == R.id.wechat_monents) {//朋友圈
            mSharePresenter.sendWechat(true);

        } else if (id == R.id.cancel) {
            // For group-order shares, cancel asks for confirmation: the positive button only
            // closes the alert, and the negative one closes both the alert and this sheet.
            if (mIsGroupOrderShare) {
                new AlertDialog.Builder(getContext()).setMessage("小主, 真的不分享了吗?不邀请一起参团您也不能将宝贝带回家哦~")
                        .setPositiveButton("继续分享", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setNegativeButton("暂不分享", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        SocialShareDialog.this.dismiss();
                    }
                }).create().show();

            } else {
                SocialShareDialog.this.dismiss();
            }

            // This runs as soon as the branch above has run, so the cached long bitmap is cleared
            // even when the user then chooses to keep sharing.
            BitmapUtils.clearCacheLongBitmapInMemory();
        }
    }

    public SocialShareDialog showShare(ShareEntity shareEntity) {
        return showShare(null, shareEntity);
    }

    public SocialShareDialog showShare(Activity activity, ShareEntity shareEntity) {
        return showShare(activity, shareEntity, null);
    }

    public SocialShareDialog showShare(ShareEntity shareEntity, SharePresenter.ShareCallBack callBack) {
        return showShare(null, shareEntity, callBack);
    }

    /**
     * 展示社交分享
     *
     * @param activity    Activity
     * @param shareEntity ShareEntity
     * @param callBack    ShareCallBack 分享回调
     * @return SocialShareDialog
     */
    public SocialShareDialog showShare(Activity activity, ShareEntity shareEntity, SharePresenter.ShareCallBack callBack) {
        // A null entity leaves the dialog unchanged and without a presenter.
        if (shareEntity == null) {
            return this;
        }

        mShareEntity = shareEntity;
        if (!TextUtils.isEmpty(mShareEntity.mask_content)) {
            mIsGroupOrderShare = true;
        }
        dealUI();//好友拼团 提示显隐判断等

        // Without an explicit activity, the constructor's context must be an Activity, or this
        // cast throws ClassCastException.
        if (activity == null) {
            activity = (Activity) mContext;
        }
        // Each call builds a new presenter, and the callback, if given, is added to it.
        mSharePresenter = new SharePresenter(activity, shareEntity);
        if (callBack != null) {
            mSharePresenter.addShareCallBack(callBack);
        }

        return this;
    }

    /**
     * 处理分享框UI
     */
    private void dealUI() {
        if (mIsGroupOrderShare) {
            relative_mask.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mShareEntity.color_content)) {
                // Only the first occurrence of color_content is coloured red; if it does not
                // occur, the whole text is shown plain.
                int index = mShareEntity.mask_content.indexOf(mShareEntity.color_content);
                if (index != -1) {
                    int color_white = getContext().getResources().getColor(R.color.color_white_d90);
                    int color_red = getContext().getResources().getColor(R.color.color_f81948);

                    String extra = null;
                    String sub = mShareEntity.mask_content.substring(0, index);
                    String color = mShareEntity.color_content;
                    extra = mShareEntity.mask_content.substring(sub.length() + color.length(), mShareEntity.mask_content.length());

                    String content = mShareEntity.mask_content;
                    // Example: mask_content "ABCDE" with color_content "CD" gives index 2, so the
                    // spans are white 0 to 2, red 2 to 4 and white 4 to 5.
                    TextFormater.setTextViewSpanColor(tv_mask_content, content,
                            new TextFormater.CustomSpan(color_white, 0, sub.length()),
                            new TextFormater.CustomSpan(color_red, sub.length(), sub.length() + color.length()),
                            new TextFormater.CustomSpan(color_white, sub.length() + color.length(), content.length())
                    );
                } else {
                    tv_mask_content.setText(mShareEntity.mask_content);
                }
            } else {
                tv_mask_content.setText(mShareEntity.mask_content);
            }
        } else {
            // Without group-order mode, the notice area is removed from the layout entirely.
            relative_mask.setVisibility(View.GONE);
        }
    }
}
