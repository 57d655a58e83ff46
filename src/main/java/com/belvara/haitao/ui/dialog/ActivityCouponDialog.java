/*
 * Shows a full-width coupon popup built from an ActivityCouponEntity, all inside the constructor.
 * It inflates the layout, stretches the window to the display width and wires the close icon, then
 * fills the title, description and tips and sets up an optional action button. Touching outside
 * does not close it; only the close icon or the action button does.
 */
package com.belvara.haitao.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvara.haitao.R;
import com.belvara.haitao.appconfig.NavigatorManager;
import com.belvara.haitao.data.models.ActivityCouponEntity;
import com.belvara.haitao.utils.TextViewHelper;

public class ActivityCouponDialog extends Dialog {

    /**
     * Kept so that the action button's click handler can pass it to NavigatorManager.
     */
    private Context context;

    @SuppressLint("InflateParams")
    public ActivityCouponDialog(Context context, final ActivityCouponEntity coupon) {
        super(context, R.style.hh_Theme_UserDialog);
        setCanceledOnTouchOutside(false);

        this.context = context;

        // dialog中的布局
        LayoutInflater inflater = LayoutInflater.from(context);
        RelativeLayout couponDialog = (RelativeLayout) inflater.inflate(R.layout.hh_dialog_activity_coupon, null);
        setContentView(couponDialog);

        //调整dialog背景大小
        Display d = getWindow().getWindowManager().getDefaultDisplay();
        // p.width is set to the display's pixel width, so on a screen 1080 pixels wide the window
        // becomes 1080 pixels wide.
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = d.getWidth();
        getWindow().setAttributes(p);

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // With no coupon the dialog dismisses and returns before any text or button is bound.
        if (null == coupon) {
            dismiss();
            return;
        }

        TextViewHelper.setTextOrHide((TextView) findViewById(R.id.tv_title), coupon.title);

        TextViewHelper.setTextOrHide((TextView) findViewById(R.id.tv_desc), coupon.desc);

        TextViewHelper.setTextOrHide((TextView) findViewById(R.id.tv_tips), coupon.tips);

        Button navigator = (Button) findViewById(R.id.btn_navigator);
        // The button is hidden unless both the navigator and its action_target exist; an empty
        // action_name leaves the label from the layout unchanged.
        if (null == coupon.navigator || null == coupon.navigator.action_target) {
            navigator.setVisibility(View.GONE);
        } else {
            navigator.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(coupon.navigator.action_name)) {
                navigator.setText(coupon.navigator.action_name);
            }
            navigator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dispatches the target first and then closes the dialog.
                    NavigatorManager.dispatch2(ActivityCouponDialog.this.context, coupon.navigator.action_target);
                    dismiss();
                }
            });
        }
    }
}
