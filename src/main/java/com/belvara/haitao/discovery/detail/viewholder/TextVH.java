/*
 * Row view holder for a plain text paragraph in a discovery detail list: create inflates the text
 * item layout, the constructor caches its TextView, and onBind passes the entity's text to
 * TextViewHelper.setTextOrHide.
 */
package com.belvara.haitao.discovery.detail.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.R;
import com.belvara.haitao.base.BaseVH;
import com.belvara.haitao.base.ParentVH;
import com.belvara.haitao.data.models.discovery.entities.LocalTextImageEntity;
import com.belvara.haitao.utils.TextViewHelper;

public class TextVH extends BaseVH<LocalTextImageEntity> {

    private final TextView tv_detail_text;

    public TextVH(View itemView) {
        super(itemView);
        tv_detail_text = itemView.findViewById(R.id.tv_detail_text);
    }

    public static RecyclerView.ViewHolder create(Context context, ViewGroup parent) {
        return new TextVH(ParentVH.inflate(context, R.layout.hh_discovery_detail_item_text, parent));
    }

    @Override
    public void onBind(LocalTextImageEntity data) {
        // A null entity returns early and leaves the view showing whatever an earlier binding put
        // there, since recycled holders are not cleared here.
        if (data == null) {
            return;
        }
        //详情文章内容
        TextViewHelper.setTextOrHide(tv_detail_text, data.text);
    }

}
