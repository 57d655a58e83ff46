/*
 * Binds a theme's daily-new-tips block, made of a rounded tag line built from the tips list and an
 * image that opens the block's action. The first tag supplies the line's background color. Every
 * tag with a non-empty title adds that title in its own text color, joined without separators. An
 * empty tips list hides the tag line.
 */
package com.belvara.haitao.module.home.viewholder;

import app.image.ImageLoader;
import app.parse.NumberUtils;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvara.haitao.R;
import com.belvara.haitao.appconfig.NavigatorManager;
import com.belvara.haitao.base.BaseVH;
import com.belvara.haitao.base.ParentVH;
import com.belvara.haitao.data.models.TagEntity;
import com.belvara.haitao.data.models.ThemeEntity;
import com.belvara.haitao.ui.views.imageview.AspectRateImageView;
import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.taofen8.sdk.util.ScreenUtil;

public class DailyNewTipsVH extends BaseVH<ThemeEntity> {
    /**
     * 8dp in pixels, used as the corner radius of the tag line's background.
     */
    private final int _8dp;
    private final TextView item_daily_tips_tags;
    private final AspectRateImageView item_daily_tips_iv;
    public DailyNewTipsVH(View itemView) {
        super(itemView);
        item_daily_tips_tags = (TextView) find(R.id.item_daily_tips_tags);
        item_daily_tips_iv = (AspectRateImageView) find(R.id.item_daily_tips_iv);
        _8dp = ScreenUtil.dpToPx(mContext, 8);
    }
    public static DailyNewTipsVH create(Context context, ViewGroup parent) {
        View itemView = ParentVH.inflate(context, R.layout.hh_item_daily_new_tips, parent);
        return new DailyNewTipsVH(itemView);
    }

    @Override
    public void onBind(final ThemeEntity theme) {

        if(CollectionUtils.isNotEmpty(theme.daily_new_tips.tips_list)){
            item_daily_tips_tags.setVisibility(View.VISIBLE);
            boolean fristIn = true;
            SpannableStringBuilder tipsBuilder = new SpannableStringBuilder();
            for(TagEntity tag:theme.daily_new_tips.tips_list){
                // Only the first tag sets the background, even when it has no title.
                if(fristIn){
                    fristIn = false;
                    // An exception while parsing the first tag's color or building the drawable is
                    // caught, and the current background stays.
                    try {
                        int bg = NumberUtils.parseColor(tag.bg_color);
                        GradientDrawable sd = new GradientDrawable();
                        // A new GradientDrawable is made on each bind, so rows never share one
                        // background instance.
                        sd.mutate();
                        sd.setShape(GradientDrawable.RECTANGLE);
                        sd.setCornerRadius(_8dp);
                        sd.setColor(bg);
                        item_daily_tips_tags.setBackgroundDrawable(sd);
                    }catch (Exception e){
                        // keep the default background when the color can't be applied
                    }
                }
                if(tag!=null&& !TextUtils.isEmpty(tag.title)){
                    SpannableString spannableString = new SpannableString(tag.title);
                    int color = NumberUtils.parseColor(tag.title_color);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
                    // The span covers the whole title, and INCLUSIVE_EXCLUSIVE keeps it from
                    // stretching over text appended after it, so the next tag keeps its own color.
                    spannableString.setSpan(colorSpan, 0, tag.title.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    tipsBuilder.append(spannableString);
                }
            }
            // Example: tags "New" in red and "Sale" in blue show as "NewSale", each word in its
            // own color.
            item_daily_tips_tags.setText(tipsBuilder);
        }else{
            item_daily_tips_tags.setVisibility(View.GONE);
        }
        // The image and its click handler are set whether or not there are any tips.
        ImageLoader.display(item_daily_tips_iv, theme.daily_new_tips.image_url);
        item_daily_tips_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag line is hidden on click, before the action is dispatched.
                item_daily_tips_tags.setVisibility(View.GONE);
                NavigatorManager.dispatch2(mContext , theme.daily_new_tips.action);
            }
        });
    }


}
