/*
 * Shows a full-width tip asking for a real name and real ID details for customs-checked goods,
 * with two ranges of the text coloured, and records a preference flag once it is closed. Touching
 * outside closes it, and so does its button.
 */
package com.belvara.haitao.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvara.haitao.R;
import com.belvara.haitao.prefs.PrefsWriter;
import com.belvara.haitao.utils.TextDrawUtil;

/**
 * <b>desc: </b>
 * 地址提示弹窗<br/>
 */
public class AddressTipsDialog extends Dialog {

    private final Context context;

    public AddressTipsDialog(Context context) {
        super(context, R.style.hh_Theme_UserDialog);
        setCanceledOnTouchOutside(true);

        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        RelativeLayout tipsDialog = (RelativeLayout) inflater.inflate(R.layout.hh_dialog_address_tips, null);
        setContentView(tipsDialog);

        //调整dialog背景大小
        Display d = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = d.getWidth();
        getWindow().setAttributes(p);

        bindViews();
    }

    private void bindViews() {
        findViewById(R.id.btn_address_tips).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The span ranges below are character offsets into this exact string, so changing the
        // wording means recomputing 18 to 23 and 24 to 31.
        String text = "海关商品都需要海关审核，一定要填写您真实的姓名和真实身份证信息哦~\n不然商品无法发货！";
        TextView tvDesc = findViewById(R.id.tv_address_tips_desc);
        TextDrawUtil.setForegroundSpans(tvDesc, text, new TextDrawUtil.SpanStyle(context.getResources().getColor(R.color.color_f81948),
                18, 23), new TextDrawUtil.SpanStyle(context.getResources().getColor(R.color.color_f81948),
                24, 31));
    }

    /**
     * Every close path ends here, whether the button, an outside touch or the back key, so
     * new_address_tips is saved as true after any dismissal.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        PrefsWriter.getInstance().saveBoolean("new_address_tips", true);
    }
}
