/*
 * Builds search-screen views from data lists. It wraps keyword chips into rows that fit the screen
 * width, builds a numbered hot-word ranking list, and fills a horizontal strip of category tags.
 * Each fill method clears its container before adding children, so a repeat call replaces the
 * content. Keyword and tag views carry their text as the view tag and share the caller's click
 * listener, while hot-word rows log an event and dispatch navigation on their own.
 */
package com.belvara.haitao.utils;

import android.app.Activity;
import android.content.Context;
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
import com.belvara.haitao.appconfig.NavigatorManager;
import com.belvara.haitao.data.models.GetSearchKeyWordsEntity;
import com.belvara.haitao.data.models.HotWordsEntity;
import com.belvara.haitao.data.models.NavigatorTargetEntity;
import com.belvara.taofen8.sdk.util.ScreenUtil;

import java.util.List;

public class SearchWordViews {
    /**
     * The first row is added with default params; each later row gets a dp10 top margin to space
     * it from the row above.
     */
    private static void addRowView(ViewGroup content, ViewGroup rowView, boolean first) {
        if (first) {
            content.addView(rowView);
        } else {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = (int) content.getContext().getResources().getDimension(R.dimen.dp10);
            content.addView(rowView, layoutParams);
        }
    }

    /**
     * The context must be an Activity because of the cast for the screen width. A null or empty
     * list leaves the container untouched, neither cleared nor hidden.
     */
    public static void fillSearchKeywords(LinearLayout content, List<GetSearchKeyWordsEntity> keyWords, View.OnClickListener onKeyWordTextClick) {
        Context context = content.getContext();
        if (CollectionUtils.isNotEmpty(keyWords)) {
            content.setVisibility(View.VISIBLE);
            content.removeAllViews();
            LinearLayout rowView = new LinearLayout(context);
            // Each chip is charged dp20 as spacing and at least dp60 of width; a row may use the
            // screen width minus dp10.
            float margin = context.getResources().getDimension(R.dimen.dp20);
            float min = context.getResources().getDimension(R.dimen.dp60);
            float maxWidth = ScreenUtil.getScreenWidth((Activity) context) - context.getResources().getDimension(R.dimen.dp10);
            float curWidth = 0;
            boolean firstRow = true;
            for (GetSearchKeyWordsEntity keyWordsEntity : keyWords) {
                String keyWord = keyWordsEntity.key_word;
                if (TextUtils.isEmpty(keyWord)) {
                    continue;
                }
                View keyWordView = LayoutInflater.from(context).inflate(R.layout.hh_search_hotitem_v, null, false);
                TextView actv_keyword = keyWordView.findViewById(R.id.actv_keyword);

                actv_keyword.setText(keyWord);
                // The keyword is stored as the tag so the shared listener can read which chip was
                // tapped.
                actv_keyword.setTag(keyWord);
                actv_keyword.setOnClickListener(onKeyWordTextClick);

                if (keyWordsEntity.isHot()) {
                    actv_keyword.setSelected(true);
                    actv_keyword.setTextColor(ContextCompat.getColor(context, R.color.hh_c_f53e7b));
                }


                TextPaint paint = actv_keyword.getPaint();
                // The measured text width plus dp5 is the basis for deciding the row layout.
                float width = (Layout.getDesiredWidth(keyWord, 0, keyWord.length(), paint))
                        + context.getResources().getDimension(R.dimen.dp5);

                float realWidth;
                // Worked example at 2 px per dp, where min is 120 and margin is 40: a width of 80
                // gives 40+120=160; a width of 200 with paddingLeft 20 gives 200+40+40=280.
                if (width < min) {
                    realWidth = margin + min;
                } else {
                    realWidth = width + actv_keyword.getPaddingLeft() * 2 + margin;
                }

                // A chip that would fill a whole row is capped at the row width so its text cannot
                // exceed it.
                if (realWidth >= maxWidth) {
                    actv_keyword.setMaxWidth((int) maxWidth);
                }

                // Greedy wrapping: with maxWidth 700 and chips of 280, 280 and 160, the first two
                // make 560 and fit, while 720 does not, so the third starts row two with curWidth
                // 160. If the first chip alone reaches maxWidth, the still-empty first row is
                // committed before it.
                curWidth += realWidth;
                if (curWidth < maxWidth) {
                    rowView.addView(keyWordView);
                } else {
                    addRowView(content, rowView, firstRow);
                    firstRow = false;
                    rowView = new LinearLayout(context);
                    rowView.addView(keyWordView);
                    curWidth = realWidth;
                }
            }
            // The last, unfinished row is committed here; if every keyword was empty, nothing is
            // added, though the container has already been cleared and shown.
            if (curWidth > 0) {
                addRowView(content, rowView, firstRow);
            }
        }
    }

    /**
     * The first three entries get ranked backgrounds 1 to 3, white numbers and the hot icon. Later
     * entries get a transparent background, a dark number and no icon. Numbers run 1 to n in list
     * order.
     */
    public static void fillHotWords(Context context, LinearLayout hotWordsLayout, List<HotWordsEntity> hotWordsEntityList) {
        if (CollectionUtils.isNotEmpty(hotWordsEntityList)) {
            hotWordsLayout.setVisibility(View.VISIBLE);
            hotWordsLayout.removeAllViews();
            if (hotWordsEntityList.size() > 0) {
                HotWordsEntity hotWordsEntity = hotWordsEntityList.get(0);
                hotWordsLayout.addView(createHotWordItem(context, 1, hotWordsEntity.blackWord, hotWordsEntity.redWord, hotWordsEntity.action, R.drawable.hh_hot_words_1_bg, true));
                if (hotWordsEntityList.size() > 1) {
                    hotWordsEntity = hotWordsEntityList.get(1);
                    hotWordsLayout.addView(createHotWordItem(context, 2, hotWordsEntity.blackWord, hotWordsEntity.redWord, hotWordsEntity.action, R.drawable.hh_hot_words_2_bg, true));
                    if (hotWordsEntityList.size() > 2) {
                        hotWordsEntity = hotWordsEntityList.get(2);
                        hotWordsLayout.addView(createHotWordItem(context, 3, hotWordsEntity.blackWord, hotWordsEntity.redWord, hotWordsEntity.action, R.drawable.hh_hot_words_3_bg, true));
                        if (hotWordsEntityList.size() > 3) {
                            for (int i = 3; i < hotWordsEntityList.size(); i++) {
                                HotWordsEntity otherEntity = hotWordsEntityList.get(i);
                                hotWordsLayout.addView(createHotWordItem(context, i + 1, otherEntity.blackWord, otherEntity.redWord, otherEntity.action, R.drawable.hh_transparent, false));
                            }
                        }
                    }
                }

            }

        }
    }

    /**
     * index is shown as text in the number view. Clicking the row logs the event with both words
     * and then dispatches to the entry's navigation target.
     */
    private static View createHotWordItem(Context context, int index, String blackWord, String redWord, NavigatorTargetEntity navigatorTargetEntity, @DrawableRes int drawableId, boolean isTop) {
        View hotWordItem = LayoutInflater.from(context).inflate(R.layout.hh_layout_hot_word_item, null, false);
        TextView textView = hotWordItem.findViewById(R.id.tv_number);
        TextView tvBlackWord = hotWordItem.findViewById(R.id.tv_black);
        TextView tvRedWord = hotWordItem.findViewById(R.id.tv_red);
        ImageView ivHot = hotWordItem.findViewById(R.id.iv_hot);


        textView.setText(index + "");
        textView.setBackground(context.getResources().getDrawable(drawableId));
        tvBlackWord.setText(blackWord);
        tvRedWord.setText(redWord);
        if (isTop) {
            textView.setTextColor(context.getResources().getColor(R.color.white));
            ivHot.setVisibility(View.VISIBLE);
            ivHot.setImageDrawable(context.getResources().getDrawable(R.drawable.hh_search_hot_iv));
        } else {
            textView.setTextColor(context.getResources().getColor(R.color.hh_color_343434));
            ivHot.setVisibility(View.GONE);
        }

        hotWordItem.setOnClickListener((v) -> {
            // The payload is plain concatenation, for example "blackWord=a&redWord=b".
            EventLogger.sendLog(30136, "blackWord=" + blackWord + "&redWord=" + redWord);
            NavigatorManager.dispatch2(context, navigatorTargetEntity);
        });
        return hotWordItem;
    }


    /**
     * The scroll view is always cleared, even for an empty list; a null list throws in the loop.
     * One horizontal LinearLayout holds every tag.
     */
    public static void fillCategoryTags(HorizontalScrollView categoryViews, List<String> categoryNames, View.OnClickListener onTagClick) {
        categoryViews.removeAllViews();
        Context context = categoryViews.getContext();
        LinearLayout horLayout = new LinearLayout(context);
        horLayout.setGravity(Gravity.CENTER_VERTICAL);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.dp10);
        LinearLayout.LayoutParams childLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Worked example with dp10 = 20 px: each tag has a 10 px left margin, 20 px horizontal
        // padding and 6 px vertical padding (20/3 in integer division).
        childLayoutParams.setMargins(padding / 2, 0, 0, 0);

        for (String categoryName : categoryNames) {
            TextView textView = new TextView(context);
            textView.setText(categoryName);
            textView.setTag(categoryName);
            textView.setPadding(padding, padding / 3, padding, padding / 3);
            textView.setTextColor(ContextCompat.getColor(context, R.color.hh_category_textcolor));
            textView.setBackgroundResource(R.drawable.hh_shape_category_bg);
            textView.setOnClickListener(onTagClick);
            horLayout.addView(textView, childLayoutParams);
        }

        categoryViews.addView(horLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    }
}
