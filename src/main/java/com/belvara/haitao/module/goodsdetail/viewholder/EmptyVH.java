/*
 * Placeholder row for the detail list. create inflates a fixed empty layout, and binding changes
 * nothing, so the row shows only that static layout whatever module it receives.
 */
package com.belvara.haitao.module.goodsdetail.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.R;
import com.belvara.haitao.base.BaseVH;
import com.belvara.haitao.base.ParentVH;
import com.belvara.haitao.data.models.ModuleEntity;

public class EmptyVH extends BaseVH<ModuleEntity>{
    public EmptyVH(View itemView) {
        super(itemView);
    }

    public static RecyclerView.ViewHolder create(Context context, ViewGroup parent) {
        View itemView = ParentVH.inflate(context, R.layout.hh_item_detail_empty, parent);
        return new EmptyVH(itemView);
    }

    @Override
    public void onBind(ModuleEntity data) {
    }
}
