/*
 * Shows a promise detail in a dialog: its title goes into the base dialog's title view, and each
 * non-null entry of its list is inflated from an item layout and appended to the base dialog's
 * content container in list order.
 */
package com.belvara.haitao.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belvara.haitao.R;
import com.belvara.haitao.data.models.PromiseDetailEntity;
import com.belvara.haitao.data.models.SupportEntity;
import com.belvara.haitao.utils.CollectionUtils;

public class PromiseDialog extends BaseDialog{


    /**
     * Reassigned for every item built, so after construction it holds the last item's title view,
     * not the dialog title.
     */
    private TextView tv_title;
    private TextView tv_desc;

    public PromiseDialog(Context context, PromiseDetailEntity promiseData) {
        super(context);

        if (promiseData == null) {
            dismiss();
            return;
        }

        // super. is needed because this class's own tv_title field hides the base dialog's field
        // of the same name.
        super.tv_title.setText(promiseData.title);

        if (CollectionUtils.isEmpty(promiseData.promise_list)) {
            return;
        }

        for (SupportEntity supportEntity : promiseData.promise_list) {
            if (supportEntity != null)
                linear_content.addView(createSingleItem(supportEntity));
        }

    }

    private View createSingleItem(SupportEntity promise) {
        if (promise == null)
            return null;
        View itemView = View.inflate(mContext, R.layout.hh_promise_item, null);
        tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        tv_desc = (TextView) itemView.findViewById(R.id.tv_desc);
        tv_title.setText(promise.title);
        tv_desc.setText(promise.desc);
        return itemView;
    }
}
