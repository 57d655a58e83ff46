/*
 * Renders fee supplement rows into this LinearLayout, one inflated row per entity. Each row shows
 * a fee description, tips and an action label that can open an explanation dialog. setDatas is the
 * entry point, and each call with a non-empty list replaces every row.
 */
package com.belvara.haitao.ui.views.business;

import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.belvara.haitao.R;
import com.belvara.haitao.data.models.SupplementEntity;
import com.belvara.haitao.ui.dialog.ExplainDialog;
import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.taofen8.sdk.util.ScreenUtil;

import java.util.List;

public class FeesView extends LinearLayout {
    public FeesView(Context context) {
        super(context);
    }

    public FeesView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FeesView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FeesView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    public void setDatas(List<SupplementEntity> supplement_list) {
        // When CollectionUtils rejects the list, the method returns before removeAllViews, so rows
        // from an earlier call stay on screen.
        if (!CollectionUtils.isNotEmpty(supplement_list)) {
            return;
        }
        removeAllViews();
        int index = 0;

        for (SupplementEntity entity : supplement_list) {
            // Inflating with this view as parent, but not attached, gives the row LinearLayout
            // params; the cast below relies on that, and addView attaches the row later.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.hh_item_trolley_subtotal_sub_item, this, false);
            TextView tv_left_action_name = view.findViewById(R.id.tv_left_action_name);
            TextView tv_fee_desc = view.findViewById(R.id.tv_fee_desc);
            TextView tv_fee_tips = view.findViewById(R.id.tv_fee_tips);
            if (entity.fee != null) {
                tv_fee_desc.setText(entity.fee.desc);
                tv_fee_tips.setText(entity.fee.tips);
                tv_fee_tips.setTextColor(entity.fee.getTipsColor());
                // Fee type "0" strikes through the description and type "2" strikes through the
                // tips. setFlags replaces the paint's flags, so anti-aliasing is set again along
                // with strike-through.
                if ("0".equals(entity.fee.type)) {
                    tv_fee_desc.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                } else if ("2".equals(entity.fee.type)) {
                    tv_fee_tips.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                }
            }
            if (entity.action != null) {
                tv_left_action_name.setText(entity.action.action_name);
                // With an alert, a tap on the label opens the explanation dialog; without one, the
                // label's compound drawables are cleared.
                if (entity.action.alert != null) {
                    tv_left_action_name.setOnClickListener(v -> showAlertDialog(entity, v));
                } else {
                    tv_left_action_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            }

            LinearLayout.LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
            // The pre-increment makes index count the rows handled so far, so only the last row
            // gets the 15 dp bottom margin.
            if (++index == supplement_list.size()) {
                layoutParams.bottomMargin = ScreenUtil.dpToPx(getContext(), 15.0F);
            }
            addView(view);
        }
    }

    /**
     * Exceptions from building or showing the dialog are printed here and not passed on to the
     * click listener.
     */
    private void showAlertDialog(SupplementEntity item, View v) {
        try {
            new ExplainDialog(getContext(), item.action.alert.explain).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
