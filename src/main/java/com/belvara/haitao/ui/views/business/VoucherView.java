/*
 * Rebuilds its children from a voucher list on each setVoucherList call: one horizontal row per
 * non-null voucher, holding a weighted title and an optional action label at the end. The action
 * label is left out when only the status is wanted, on the settle page, or when the voucher has no
 * action with a title. The listener field is read when the action is tapped, not when rows are
 * built, so a listener set after setVoucherList still receives the tap. The two flags are also
 * written onto each voucher entity.
 */
package com.belvara.haitao.ui.views.business;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belvara.haitao.R;
import com.belvara.haitao.data.models.ActionImageEntity;
import com.belvara.haitao.data.models.VoucherEntity;
import com.belvara.haitao.router.ActionUtils;
import com.belvara.haitao.ui.dialog.GiftDialog;

import java.util.List;

/**
 * One row per voucher of a cart goods or mall: the voucher title, and on the right its action
 * (for example "add one more"). A tap on the action goes to the OnAddOneListener if one is set,
 * else to the voucher's action; a tap on a row with gifts shows them.
 */
public class VoucherView extends LinearLayout {

    public interface OnAddOneListener {
        void onAddOne(VoucherEntity voucherEntity);
    }

    /**
     * While this is null, action taps fall through to ActionUtils with the voucher's own action.
     */
    private OnAddOneListener mOnAddOneListener;

    public VoucherView(Context context) {
        this(context, null);
    }

    public VoucherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnAddOneListener(OnAddOneListener listener) {
        mOnAddOneListener = listener;
    }

    /**
     * @param onlyDisplaySatisfyStatus show the vouchers without their actions
     * @param isSettleAccount          on the settle page, where vouchers cannot be acted on
     */
    public void setVoucherList(List<VoucherEntity> vouchers, boolean onlyDisplaySatisfyStatus, boolean isSettleAccount) {
        // Old rows are removed first, so repeated calls replace the list rather than append to it;
        // a null list leaves the view empty.
        removeAllViews();
        if (vouchers == null) {
            return;
        }
        // The 5 dp value is used as each row's top and bottom padding and as the gap before the
        // action label, 15 px at density 3.
        int padding = (int) (5 * getResources().getDisplayMetrics().density);
        for (final VoucherEntity voucher : vouchers) {
            if (voucher == null) {
                continue;
            }
            // These writes change the caller's entity objects themselves.
            voucher.local_onlyDisplaySatisfyStatus = onlyDisplaySatisfyStatus;
            voucher.local_is_settle_account = isSettleAccount;

            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(0, padding, 0, padding);

            TextView title = new TextView(getContext());
            title.setTextSize(12);
            title.setTextColor(ContextCompat.getColor(getContext(), R.color.color_212121));
            // Example: title "Save 10" with desc "over 99" shows "Save 10 over 99". An empty or
            // null desc shows the title alone.
            title.setText(TextUtils.isEmpty(voucher.desc) ? voucher.title : voucher.title + " " + voucher.desc);
            // Zero width with weight 1 lets the title take all the width the action label leaves.
            row.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

            if (!onlyDisplaySatisfyStatus && !isSettleAccount && voucher.action != null && !TextUtils.isEmpty(voucher.action.title)) {
                TextView action = new TextView(getContext());
                action.setTextSize(12);
                action.setTextColor(ContextCompat.getColor(getContext(), R.color.color_f81948));
                action.setText(voucher.action.title);
                action.setPadding(padding, 0, 0, 0);
                action.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnAddOneListener != null) {
                            mOnAddOneListener.onAddOne(voucher);
                        } else {
                            // handleAction takes an ActionImageEntity, so the voucher's action is
                            // wrapped in a new one.
                            ActionImageEntity actionImageEntity = new ActionImageEntity();
                            actionImageEntity.action = voucher.action;
                            ActionUtils.handleAction(getContext(), actionImageEntity, true);
                        }
                    }
                });
                row.addView(action, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }

            // Rows without gifts get no click listener, so there only the action label reacts to
            // taps.
            if (voucher.giftList != null && !voucher.giftList.isEmpty()) {
                row.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new GiftDialog(getContext(), voucher.giftList).show();
                    }
                });
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
