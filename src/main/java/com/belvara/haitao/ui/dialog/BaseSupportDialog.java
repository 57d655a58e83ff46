/*
 * Base for full-width popups that open with an enter animation. It inflates a shared frame holding
 * a title and an empty vertical container, and leaves filling them to subclasses through the
 * protected titleView and contentLayout. Tapping the close icon, the root layout or the area
 * outside the window dismisses it.
 */
package com.belvara.haitao.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvara.haitao.R;

public class BaseSupportDialog extends Dialog {

    protected Context context;

    /**
     * Empty vertical container that subclasses add their own views to once super(context) has
     * returned.
     */
    protected final LinearLayout contentLayout;

    /**
     * Title view from the shared layout; subclasses set its text and visibility.
     */
    protected final TextView titleView;

    @SuppressLint("InflateParams")
    public BaseSupportDialog(Context context) {
        super(context, R.style.hh_SupportDialog);
        this.context = context;
        getWindow().setWindowAnimations(R.style.hh_DialogEnterStyle);  //设置窗口弹出动画
        setCanceledOnTouchOutside(true);

        // dialog中的布局
        LayoutInflater inflater = LayoutInflater.from(context);
        RelativeLayout supportDialog = (RelativeLayout) inflater.inflate(R.layout.hh_dialog_base, null);
        setContentView(supportDialog);

        //调整dialog背景大小
        Display d = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = d.getWidth();
        getWindow().setAttributes(p);

        supportDialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Clicks on the root layout dismiss the dialog, so tapping its background closes the
        // popup.
        supportDialog.findViewById(R.id.rootlayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        titleView = supportDialog.findViewById(R.id.tv_title);

        contentLayout = supportDialog.findViewById(R.id.linear_content);
    }
}
