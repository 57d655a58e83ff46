/*
 * Detail module holding a title block and a TableView. A null entity hides the table's parent
 * container. Otherwise the title is set up and the entity's table is passed to the TableView on
 * every bind.
 */
package com.belvara.haitao.module.goodsdetail.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.R;
import com.belvara.haitao.base.ParentVH;
import com.belvara.haitao.data.models.ModuleEntity;
import com.belvara.haitao.ui.views.TableView;

public class TableVH extends TitleVH<ModuleEntity> {
    private final TableView table_view;
    /**
     * Set after the first bind. Table data is pushed to the TableView on every bind, since a
     * recycled holder may show a different module.
     */
    private boolean mAlreadInit;

    public TableVH(View itemView) {
        super(itemView);
        table_view = itemView.findViewById(R.id.table_view);
    }

    public static RecyclerView.ViewHolder create(Context context, ViewGroup parent) {
        View itemView = ParentVH.inflate(context, R.layout.hh_item_detail_table, parent);
        return new TableVH(itemView);
    }

    @Override
    public void onBind(ModuleEntity entity) {
        // Hiding the parent collapses the whole module rather than only the table.
        if (null == entity) {
            ((View)table_view.getParent()).setVisibility(View.GONE);
        } else {
            ((View)table_view.getParent()).setVisibility(View.VISIBLE);
            // setupTitle hides the title row by itself when both title and subtitle are empty.
            setupTitle(entity.title, entity.subtitle);
            // Called on every bind, so a recycled holder always shows the table of its current
            // entity.
            table_view.setTableData(entity.table);
            if (!mAlreadInit) {
                mAlreadInit = true;
            }
        }
    }
}
