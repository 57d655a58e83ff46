/*
 * Shows a cashier alert from CashierAlertInfo in one of two layouts, crying or smiling, chosen by
 * info.isCrying(); both layouts must provide the same view ids. In the smiling layout, the first
 * occurrence of messageIncreaseText inside the message is enlarged to 28sp, bolded and coloured.
 * Either button dismisses the dialog and then reports to the optional listener: the left one
 * passes info.tryAction, and the right one requests the alternative.
 */
package com.belvara.haitao.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvara.haitao.R;
import com.belvara.haitao.data.models.CashierAlertInfo;
import com.belvara.haitao.data.models.NavigatorTargetEntity;
import com.belvara.haitao.utils.TextDrawUtil;
import app.parse.NumberUtils;

public class SettleAccountsDialog extends Dialog {
    public SettleAccountsDialog(@NonNull Context context, CashierAlertInfo info, SettleAccountsListener listener) {
        super(context, R.style.hh_Theme_UserDialog);
        setCanceledOnTouchOutside(false);

        RelativeLayout view;
        if (info.isCrying()) {
            view = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.hh_dialog_settle_accounts_cry, null);
            setContentView(view);
        } else {
            view = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.hh_dialog_settle_accounts_smile, null);
            setContentView(view);
        }

        TextView titleView = (TextView) view.findViewById(R.id.tv_settle_accounts_title);
        titleView.setText(info.title);

        TextView messageView = (TextView) view.findViewById(R.id.tv_settle_accounts_content);
        // The crying layout always shows the message without styling.
        if (info.isCrying()) {
            messageView.setText(info.message);
        } else {
            // Falls back to the plain message when either text is empty, or, below, when the
            // highlight is not found in the message.
            if (TextUtils.isEmpty(info.messageIncreaseText) || TextUtils.isEmpty(info.message)) {
                messageView.setText(info.message);
            } else {
                int index = info.message.indexOf(info.messageIncreaseText);
                if (index == -1) {
                    messageView.setText(info.message);
                } else {
                    // The spans cover [index, endIndex). For example, message "You save 5 yuan"
                    // with highlight "5" gives index 9 and endIndex 10. EXCLUSIVE_EXCLUSIVE leaves
                    // text inserted at either edge unstyled.
                    int endIndex = index + info.messageIncreaseText.length();
                    SpannableString ss = new SpannableString(info.message);
                    ss.setSpan(new AbsoluteSizeSpan(TextDrawUtil.spToPx(context, 28.0F)), index, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new StyleSpan(Typeface.BOLD), index, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new ForegroundColorSpan(NumberUtils.parseColor("")), index, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    messageView.setText(ss);
                }
            }
        }

        TextView tryButton = (TextView) view.findViewById(R.id.tv_settle_accounts_button_left);
        TextView alternativeButton = (TextView) view.findViewById(R.id.tv_settle_accounts_button_right);

        tryButton.setOnClickListener(v -> onLeftClick(listener, info, v));
        alternativeButton.setOnClickListener(v -> onRightClick(listener, v));
    }

    private void onLeftClick(SettleAccountsListener listener, CashierAlertInfo info, View v) {
        // Dismisses before notifying, so the dialog is already closing when the listener runs;
        // with a null listener the tap only closes it.
        dismiss();
        if (listener != null) {
            listener.onTryAction(info.tryAction);
        }
    }

    private void onRightClick(SettleAccountsListener listener, View v) {
        dismiss();
        if (listener != null) {
            listener.onAlternativeAction();
        }
    }

    /**
     * Receives the user's choice: onTryAction with the alert's tryAction for the left button, and
     * onAlternativeAction for the right one.
     */
    public interface SettleAccountsListener {
        void onTryAction(NavigatorTargetEntity tryAction);

        void onAlternativeAction();
    }
}
