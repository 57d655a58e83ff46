/*
 * Lays out article tags as clickable chips, wrapped into horizontal rows stacked in this vertical
 * layout. It measures each tag's text to decide when a row is full. Only the first non-empty list
 * passed to setData is built; later calls change nothing. Tapping a chip opens TagActivity for
 * that tag with type "label" and logs the tag id with the id given to setArticleId.
 */
package com.belvara.haitao.discovery.view;

import android.content.Context;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvara.haitao.R;
import com.belvara.haitao.data.models.discovery.entities.DiscoveryTagEntity;
import com.belvara.haitao.discovery.tag.TagActivity;
import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.haitao.utils.UIUtil;
import com.belvara.haitao.utils.EventLogger;
import com.belvara.taofen8.sdk.util.ScreenUtil;

import java.util.List;

public class ArticleTagsView extends LinearLayout implements View.OnClickListener {

    private final int tagHorizontalPadding;
    private final int tagVerticalPadding;
    private String articleId;

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public ArticleTagsView(Context context) {
        this(context, null);
    }

    private Context context;
    /**
     * Set after the first non-empty build and never reset.
     */
    private boolean dataLoaded;

    public ArticleTagsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArticleTagsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        tagHorizontalPadding = ScreenUtil.dpToPx(this.context, 8);
        tagVerticalPadding = ScreenUtil.dpToPx(this.context, 4);
    }


    public void setData(List<DiscoveryTagEntity> entities) {
        if (!CollectionUtils.isEmpty(entities) && !dataLoaded) {
            removeAllViews();

            LinearLayout tempLayout = new LinearLayout(this.context);
            tempLayout.setOrientation(LinearLayout.HORIZONTAL);
            // Row budget is the screen width less 24 dp.
            int availableWidth = UIUtil.getScreenWidth(context) - ScreenUtil.dpToPx(context, 24);//一行可用的宽度，如果超过只能换行
            int lineWidth = 0;
            boolean isFirstLine = true;


            for (DiscoveryTagEntity entity : entities) {
                // The 26 dp covers the chip's 8 dp left and right padding plus its 10 dp right
                // margin (8 + 8 + 10), which text measurement alone leaves out.
                int proxyWidth = ScreenUtil.dpToPx(context, 26);//分页是根据TextView计算出来的宽度，真实的TextView要把外边距考虑进去。做个代理。
                TextView tagView = createTagView(entity);
                TextPaint paint = tagView.getPaint();
                // Example on a 360 dp screen: the budget is 336 dp, and a tag whose text measures
                // 60 dp costs 86 dp. Three such tags reach 258, and the fourth brings 344, which
                // starts a new row with lineWidth 86.
                int lineDelta
                        = (int) (proxyWidth + Layout.getDesiredWidth(entity.tag_name, 0, entity.tag_name.length(), paint));
                // A tag too wide for any row is capped to the row width and ellipsized at its end.
                if (lineDelta >= availableWidth) {
                    tagView.setMaxWidth(availableWidth);
                }
                lineWidth += lineDelta;
                // An empty row takes the tag regardless, so no row is ever left empty.
                if (lineWidth < availableWidth || tempLayout.getChildCount() == 0) {
                    tempLayout.addView(tagView, getTagLayoutParams());
                } else {
                    addRow(this, tempLayout, isFirstLine);

                    // A plain LinearLayout is horizontal by default, matching the first row's
                    // explicit setting.
                    tempLayout = new LinearLayout(context);
                    tempLayout.addView(tagView, getTagLayoutParams());
                    lineWidth = lineDelta;
                    isFirstLine = false;
                }
            }
            // Flushes the last open row, which the loop never adds itself.
            if (lineWidth > 0) {
                addRow(this, tempLayout, isFirstLine);
            }
            dataLoaded = true;
        }
    }

    /**
     * Rows after the first get a 4 dp top gap.
     */
    private void addRow(ViewGroup parent, ViewGroup row, boolean isFirstRow) {
        if (isFirstRow) {
            parent.addView(row);
        } else {
            LayoutParams rowParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rowParams.topMargin = ScreenUtil.dpToPx(context, 4);
            parent.addView(row, rowParams);
        }
    }

    private TextView createTagView(DiscoveryTagEntity entity) {
        TextView tagView = new TextView(context);
        tagView.setTextColor(getResources().getColor(R.color.color_333333));
        tagView.setBackgroundResource(R.drawable.hh_order_navigator_gray);
        tagView.setPadding(tagHorizontalPadding, tagVerticalPadding, tagHorizontalPadding, tagVerticalPadding);
        if (entity != null) {
            tagView.setText(entity.tag_name);
            // The entity is stored as the view tag so onClick can recover it.
            tagView.setTag(entity);
            tagView.setOnClickListener(this);
        }
        tagView.setSingleLine();
        tagView.setEllipsize(TextUtils.TruncateAt.END);
        tagView.setTextSize(13);
        tagView.setLayoutParams(getTagLayoutParams());
        return tagView;
    }


    private LayoutParams getTagLayoutParams() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = ScreenUtil.dpToPx(context, 10);
        layoutParams.bottomMargin = ScreenUtil.dpToPx(context, 2);
        return layoutParams;
    }

    @Override
    public void onClick(View v) {
        // Views whose tag is not a DiscoveryTagEntity are ignored.
        Object tagObject = v.getTag();
        if (tagObject instanceof DiscoveryTagEntity) {
            DiscoveryTagEntity entity = (DiscoveryTagEntity) tagObject;
            context.startActivity(TagActivity.createIntent(context, entity.tag_id, entity.tag_name,"label"));
            EventLogger.sendLog(30031, "tag_id=" + entity.tag_id + "&article_id=" + articleId);
        }
    }
}
