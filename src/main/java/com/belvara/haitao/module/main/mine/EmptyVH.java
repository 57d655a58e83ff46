/*
 * Placeholder row for the mine list: inflates the empty-item layout through ParentVH.inflate and
 * shows it as is, so a row whose type the adapter does not recognise still gets a view.
 */
package com.belvara.haitao.module.main.mine;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.R;
import com.belvara.haitao.base.BaseVH;
import com.belvara.haitao.base.ParentVH;
import com.belvara.haitao.data.models.MineModuleEntity;

public class EmptyVH extends BaseVH<MineModuleEntity> {
    public EmptyVH(View itemView) {
        super(itemView);
    }

    public static RecyclerView.ViewHolder create(Context context, ViewGroup parent) {
        return new EmptyVH(ParentVH.inflate(context, R.layout.hh_item_mine_empty, parent));
    }

    /**
     * Binding does nothing; the entity, which may be null here, is ignored.
     */
    @Override
    public void onBind(MineModuleEntity bean) {

    }
}
