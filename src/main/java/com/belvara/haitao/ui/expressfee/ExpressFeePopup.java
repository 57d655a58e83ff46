/*
 * Popup window that shows the mall fee and the transfer fee of one ExpressFeeEntity, each passed
 * to TextViewHelper.setTextOrHide with its own TextView. Outside touches are enabled. A null
 * entity makes the constructor dismiss and return before any content view is set.
 */
package com.belvara.haitao.ui.expressfee;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvara.haitao.R;
import com.belvara.haitao.data.models.ExpressFeeEntity;
import com.belvara.haitao.utils.TextViewHelper;

/**
 * 快递费用
 */

public class ExpressFeePopup extends PopupWindow {

    public ExpressFeePopup(Context context, ExpressFeeEntity expressFeeEntity) {
        super(context, null, 0, R.style.hh_Theme_UserDialog);
        setOutsideTouchable(true);
        if(expressFeeEntity == null){
            dismiss();
            return;
        }

        View view = LayoutInflater.from(context).inflate(R.layout.hh_popup_fee, null);
        setContentView(view);

        TextView tvMallFee = view.findViewById(R.id.tv_mall_fee);
        TextViewHelper.setTextOrHide(tvMallFee, expressFeeEntity.mall_fee);

        TextView tvTranferFee = view.findViewById(R.id.tv_tranfer_fee);
        TextViewHelper.setTextOrHide(tvTranferFee, expressFeeEntity.transfer_fee);
    }
}
