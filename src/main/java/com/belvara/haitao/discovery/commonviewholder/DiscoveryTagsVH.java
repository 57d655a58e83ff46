/*
 * Binds a list of discovery tags into linear_tags, with one TextView per tag that carries its
 * entity as the view tag. onBind rebuilds the children, except when the same list instance is
 * bound again after the first build. setCurrentTagId stores the selected id and restyles the
 * existing children in place, so a change of selection needs no rebuild. checkTextView holds the
 * styling rule that both paths share. A click reads the entity back from the view tag, passes it
 * to the adapter's listener if one is set, and logs an event.
 */
package com.belvara.haitao.discovery.commonviewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.R;
import com.belvara.haitao.base.BaseVH;
import com.belvara.haitao.base.ParentVH;
import com.belvara.haitao.data.models.discovery.entities.DiscoveryTagEntity;
import com.belvara.haitao.discovery.discovery.DiscoveryAdapter;
import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.haitao.utils.EventLogger;
import com.belvara.taofen8.sdk.util.ScreenUtil;

import java.util.List;

public class DiscoveryTagsVH extends BaseVH<List<DiscoveryTagEntity>> implements View.OnClickListener {

    final LinearLayout linear_tags;
    /**
     * Set to true after the first full build and never reset, so it stays true even after an empty
     * bind has hidden the row.
     */
    private boolean mIsAdded = false;
    /**
     * A null or empty value means no tag is highlighted.
     */
    private String mCurrentTagId;
    private DiscoveryAdapter.OnTagClickListener mTagClickCallbackListener;
    /**
     * The list that was last rendered. onBind compares it by reference, not by content.
     */
    List<DiscoveryTagEntity> mTagsList;

    public DiscoveryTagsVH(View view) {
        super(view);
        linear_tags = (LinearLayout) itemView.findViewById(R.id.linear_tags);
    }

    public static RecyclerView.ViewHolder create(Context context, ViewGroup parent) {
        return new DiscoveryTagsVH(ParentVH.inflate(context, R.layout.hh_discovery_item_discovery_tags, parent));
    }

    /**
     * True only when both lists are non-empty and have the same number of elements. The elements
     * themselves are not compared.
     */
    private boolean isSameSize(List<DiscoveryTagEntity> list) {
        if (CollectionUtils.isNotEmpty(list) && CollectionUtils.isNotEmpty(mTagsList) && list.size() == mTagsList.size()) {
            return true;
        }
        return false;
    }

    @Override
    public void onBind(List<DiscoveryTagEntity> tags) {
        if (CollectionUtils.isNotEmpty(tags)) {
            // Once the row is built, a rebind with the same list instance keeps the existing
            // views and mTagsList.
            if (mIsAdded && tags == mTagsList && isSameSize(tags)) {
                return;
            }
            mTagsList = tags;
            // Clearing first keeps a rebind with a different list from appending its tags after
            // the old children.
            linear_tags.removeAllViews();
            linear_tags.setVisibility(View.VISIBLE);
            for (DiscoveryTagEntity tag : tags) {
                TextView textView = new TextView(mContext);
                textView.setTextSize(14.0f);
                checkTextView(textView, tag);
                // onClick and setCurrentTagId read the entity back from here. setCurrentTagId
                // casts every child to TextView and its tag to DiscoveryTagEntity, so any child
                // added to linear_tags must keep this shape.
                textView.setTag(tag);
                textView.setOnClickListener(this);
                final int horizontalSpace = ScreenUtil.dpToPx(mContext, 8.0f);
                final int verticalSpace = ScreenUtil.dpToPx(mContext, 4.0f);
                textView.setPadding(horizontalSpace, verticalSpace, horizontalSpace, verticalSpace);
                textView.setText(tag.tag_name);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.rightMargin = ScreenUtil.dpToPx(mContext, 10.0f);
                textView.setLayoutParams(params);
                linear_tags.addView(textView);
            }
            mIsAdded = true;
        } else {
            // A null or empty list only hides the row. The old children and mTagsList stay as they
            // were, so a later bind of that same list instance skips the rebuild.
            linear_tags.setVisibility(View.GONE);
        }

    }

    private void checkTextView(TextView textView, DiscoveryTagEntity tag) {
        // A tag is highlighted only when mCurrentTagId is non-empty and equals tag_id. equals is
        // called on mCurrentTagId, so a null tag_id simply compares false.
        if (TextUtils.isEmpty(mCurrentTagId) || !mCurrentTagId.equals(tag.tag_id)) {
            textView.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            textView.setBackgroundResource(R.drawable.hh_order_navigator_gray);
        } else {
            textView.setTextColor(mContext.getResources().getColor(R.color.color_f81948));
            textView.setBackgroundResource(R.drawable.hh_order_navigator_red);
        }
    }

    @Override
    public void onClick(View v) {
        Object object = v.getTag();
        // instanceof also filters out views whose tag is null.
        if (object instanceof DiscoveryTagEntity) {
            if (mTagClickCallbackListener != null) {
                mTagClickCallbackListener.onTagClick((DiscoveryTagEntity) object);
            }
            // The event is logged even when no listener is set.
            EventLogger.sendLog(30014, "tag_id=" + ((DiscoveryTagEntity) object).tag_id);
        }
    }

    public void setCurrentTagId(String mCurrentTagId) {
        this.mCurrentTagId = mCurrentTagId;
        // Restyles the views that already exist instead of rebinding. Tags added later pick up the
        // stored id through onBind.
        for (int i = 0; i < linear_tags.getChildCount(); i++) {
            TextView textView = (TextView) linear_tags.getChildAt(i);
            checkTextView(textView, (DiscoveryTagEntity) textView.getTag());
        }
    }

    public void setTagClickCallbackListener(DiscoveryAdapter.OnTagClickListener tagClickCallbackListener) {
        this.mTagClickCallbackListener = tagClickCallbackListener;
    }
}
