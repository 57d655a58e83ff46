/*
 * Builds search-screen views from lists of keywords, brands and hot-word entities. fillKeys and
 * fillBrands put a single scrollable row of TextViews into a horizontal scroll container. fillHot
 * measures inflated keyword items and wraps them into stacked rows that fit the screen width,
 * using addParamsView to space the rows. fillHotWords stacks ranked entries built by
 * createSingleHotWordView and styles the first three differently. Each tappable TextView carries
 * its own text as its tag, so one shared listener can tell which one was tapped.
 */
package com.belvara.haitao.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.belvara.haitao.R;
import com.belvara.haitao.business.manager.NavigatorManager;
import com.belvara.haitao.data.models.GetSearchKeyWordsEntity;
import com.belvara.haitao.data.models.HotWordsEntity;
import com.belvara.haitao.data.models.NavigatorTargetEntity;
import com.belvara.taofen8.sdk.util.ScreenUtil;

import java.util.List;

public class ViewHelper {

    /**
     * 填充TextView的点击事件
     */
    public static void fillKeys(HorizontalScrollView container, List<String> keys, View.OnClickListener clickListener) {
        // Clears old content so repeated calls replace it. A HorizontalScrollView takes one direct
        // child, so all keys go into a single LinearLayout.
        container.removeAllViews();

        Context context = container.getContext();
        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setGravity(Gravity.CENTER_VERTICAL);

        int pd = context.getResources().getDimensionPixelSize(R.dimen.dp10);
        // One params object is shared by every key: a left margin of half of dp10 and no other
        // margins.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int leftMargin = pd / 2;
        params.setMargins(leftMargin, 0, 0, 0);
        for (String key : keys) {
            TextView tvKey = new TextView(context);
            tvKey.setText(key);
            tvKey.setTag(key);
            // Horizontal padding is dp10 and vertical padding a third of it by integer division,
            // e.g. 30px gives 10px.
            tvKey.setPadding(pd, pd / 3, pd, pd / 3);
            tvKey.setTextColor(ContextCompat.getColor(context, R.color.hh_category_textcolor));
            tvKey.setBackgroundResource(R.drawable.hh_shape_category_bg);
            tvKey.setOnClickListener(clickListener);
            contentLayout.addView(tvKey, params);
        }
        FrameLayout.LayoutParams conParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        container.addView(contentLayout, conParams);
    }

    public static void fillHot(LinearLayout container, List<GetSearchKeyWordsEntity> keys, View.OnClickListener clickListener) {

        Context context = container.getContext();

        // Returns early when CollectionUtils.isNotEmpty rejects the list, leaving the container's
        // visibility and children unchanged.
        if (!CollectionUtils.isNotEmpty(keys)) return;
        container.setVisibility(View.VISIBLE);
        container.removeAllViews();
        LinearLayout ll_hot = new LinearLayout(context);
        float dp20 = context.getResources().getDimension(R.dimen.dp20);
        float minWidth = context.getResources().getDimension(R.dimen.dp60);
        float width = 0;
        // The container's context must be an Activity, or this cast throws ClassCastException.
        // maxWidth is the screen width less dp10.
        float maxWidth = ScreenUtil.getScreenWidth((Activity) context) - context.getResources().getDimension(R.dimen.dp10);//最大距离
        // True only for the first row; rows added later get a top margin in addParamsView.
        boolean direct = true;
        for (GetSearchKeyWordsEntity hotEntity : keys) {
            String keyWord = hotEntity.key_word;
            // Empty keywords are skipped and add nothing to the row width.
            if (TextUtils.isEmpty(keyWord)) continue;
            View item = LayoutInflater.from(context).inflate(R.layout.hh_search_hotitem_v, null, false);
            TextView actvKey = (TextView) item.findViewById(R.id.actv_keyword);
            actvKey.setText(keyWord);
            actvKey.setTag(keyWord);
            actvKey.setOnClickListener(clickListener);
            if (hotEntity.isHot()) {
                actvKey.setSelected(true);
                actvKey.setTextColor(ContextCompat.getColor(context, R.color.hh_c_f53e7b));
            }
            TextPaint paint = actvKey.getPaint();
            float itemWidth = Layout.getDesiredWidth(keyWord, 0, keyWord.length(), paint) + context.getResources().getDimension(R.dimen.dp5);//计算字体宽度
            // With dp5=5, dp20=20, dp60=60 and 8px left padding: text 40px gives 45, below 60, so
            // 80; text 100px gives 105+16+20=141. Narrow items take the minimum plus dp20 and
            // ignore padding.
            itemWidth = itemWidth < minWidth ? minWidth + dp20 : itemWidth + (actvKey.getPaddingLeft() * 2) + dp20;
            // Caps the text view so one long keyword cannot exceed the row.
            if (itemWidth >= maxWidth) {
                actvKey.setMaxWidth((int) maxWidth);//避免超过父控件的宽度
            }
            width += itemWidth;
            // With maxWidth 350 and items 141, 141, 80: the running total 282 fits, 362 does not,
            // so the first two go out as a row and a new row starts with width 80.
            if (width < maxWidth) {
                ll_hot.addView(item);
            } else {
                addParamsView(container, ll_hot, direct);
                ll_hot = new LinearLayout(context);
                ll_hot.addView(item);
                width = itemWidth;
                direct = false;
            }
        }
        // Adds the last, still-open row; width is positive once any non-empty keyword was
        // measured.
        if (width > 0) {
            addParamsView(container, ll_hot, direct);
        }
    }

    public static void fillHotWords(Context context, LinearLayout container, List<HotWordsEntity> hotWords) {

        if (!CollectionUtils.isNotEmpty(hotWords)) return;
        container.setVisibility(View.VISIBLE);

        container.removeAllViews();
        if (hotWords.size() > 0) {
            // The first three entries get numbered backgrounds 1 to 3 and the hot icon; entries
            // from the fourth on use a transparent background and darker number text. The number
            // shown is the list index plus one.
            HotWordsEntity words = hotWords.get(0);
            container.addView(createSingleHotWordView(context, 1, words.blackWord, words.redWord, words.action, R.drawable.hh_hot_words_1_bg, true));
            if (hotWords.size() > 1) {
                words = hotWords.get(1);
                container.addView(createSingleHotWordView(context, 2, words.blackWord, words.redWord, words.action, R.drawable.hh_hot_words_2_bg, true));
                if (hotWords.size() > 2) {
                    words = hotWords.get(2);
                    container.addView(createSingleHotWordView(context, 3, words.blackWord, words.redWord, words.action, R.drawable.hh_hot_words_3_bg, true));
                    if (hotWords.size() > 3) {
                        for (int i = 3; i < hotWords.size(); i++) {
                            words = hotWords.get(i);
                            container.addView(createSingleHotWordView(context, i + 1, words.blackWord, words.redWord, words.action, R.drawable.hh_transparent, false));
                        }
                    }
                }
            }
        }
    }

    /**
     * Inflates one ranked row with its number, black and red words and hot icon. A tap logs an
     * event whose payload carries both words in query-string form, then dispatches the entity's
     * action through NavigatorManager.
     */
    private static View createSingleHotWordView(Context context, int number, final String blackWord, final String redWord, NavigatorTargetEntity action, @DrawableRes int bgResId, boolean isHotWord) {
        View hotWord = LayoutInflater.from(context).inflate(R.layout.hh_layout_hot_word_item, null, false);

        TextView tvNumber = (TextView) hotWord.findViewById(R.id.tv_number);
        TextView tvBlackWord = (TextView) hotWord.findViewById(R.id.tv_black);
        TextView tvRedWord = (TextView) hotWord.findViewById(R.id.tv_red);
        ImageView hotIv = (ImageView) hotWord.findViewById(R.id.iv_hot);

        // Converted to a String because setText with an int would look up a string resource id.
        tvNumber.setText(number + "");
        tvNumber.setBackground(context.getResources().getDrawable(bgResId));
        tvBlackWord.setText(blackWord);
        tvRedWord.setText(redWord);
        if (isHotWord) {
            //热词,前三条字体为白色,后面的字体为深色,前三条显示hot图标
            tvNumber.setTextColor(context.getResources().getColor(R.color.white));
            hotIv.setVisibility(View.VISIBLE);
            hotIv.setImageDrawable(context.getResources().getDrawable(R.drawable.hh_search_hot_iv));
        } else {
            tvNumber.setTextColor(context.getResources().getColor(R.color.hh_color_343434));
            hotIv.setVisibility(View.GONE);
        }
        hotWord.setOnClickListener(v -> {
            EventLogger.sendLog(30136, "blackWord=" + blackWord + "&redWord=" + redWord);
            NavigatorManager.dispatch(context, action);
        });
        return hotWord;
    }

    /**
     * The first row uses default params; later rows get WRAP_CONTENT params with a dp10 top margin
     * so the rows are spaced apart.
     */
    private static void addParamsView(ViewGroup container, ViewGroup line, boolean direct) {
        if (direct) container.addView(line);
        else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = (int) container.getContext().getResources().getDimension(R.dimen.dp10);
            container.addView(line, params);
        }
    }

    /**
     * 填充TextView的点击事件
     */
    public static void fillBrands(HorizontalScrollView container, List<String> brands, View.OnClickListener clickListener) {
        container.removeAllViews();
        // Unlike fillKeys, this also makes the container visible.
        container.setVisibility(View.VISIBLE);
        Context context = container.getContext();
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.hh_brand_close);
        // Bounds are set once here because setCompoundDrawables draws at the drawable's existing
        // bounds; the same drawable goes on every brand.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setGravity(Gravity.CENTER_VERTICAL);

        int pd = context.getResources().getDimensionPixelSize(R.dimen.dp10);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(pd / 2, 0, 0, 0);
        for (String brand : brands) {
            TextView tvKey = new TextView(context);
            tvKey.setText(brand);
            tvKey.setTag(brand);
            tvKey.setCompoundDrawables(null, null, drawable, null);
            // This padding is 10 raw pixels, not a dp dimension.
            tvKey.setCompoundDrawablePadding(10);
            tvKey.setPadding(pd, pd / 2, pd, pd / 2);
            tvKey.setTextColor(ContextCompat.getColor(context, R.color.hh_brand_textcolor));
            tvKey.setBackgroundResource(R.drawable.hh_btnhot_selector);
            tvKey.setOnClickListener(clickListener);
            contentLayout.addView(tvKey, params);
        }
        FrameLayout.LayoutParams conParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        container.addView(contentLayout, conParams);
    }

}
