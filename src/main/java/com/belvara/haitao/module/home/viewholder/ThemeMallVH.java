/*
 * Renders a theme's mall block. The header shows the name, the description, an optional tag label,
 * the mall and country icons and a jump link, and below it a horizontal row of content cards is
 * rebuilt on each bind. onBind hides the block when the theme has no mall. Otherwise it fills the
 * header, sets the background from the theme's bgcolor and builds the cards from
 * mall.content_list. The jump link and each card dispatch their entity's action through
 * NavigatorManager and then log an event whose id depends on isMain, which is fixed when the
 * holder is created.
 */
package com.belvara.haitao.module.home.viewholder;

import app.image.ImageLoader;
import app.image.LoadOptions;
import app.parse.NumberUtils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.R;
import com.belvara.haitao.appconfig.NavigatorManager;
import com.belvara.haitao.base.BaseVH;
import com.belvara.haitao.base.ParentVH;
import com.belvara.haitao.data.models.ContentThemeEntity;
import com.belvara.haitao.data.models.MallEntity;
import com.belvara.haitao.data.models.ThemeEntity;
import com.belvara.haitao.utils.EventLogger;
import com.belvara.taofen8.sdk.util.ScreenUtil;

import java.util.List;

/**
 * 某某仓库商城
 */

public class ThemeMallVH extends BaseVH<ThemeEntity> {

    FrameLayout rootFl;
    RelativeLayout contentRl;
    TextView mallJump;
    TextView mallName;
    TextView mallDesc;
    ImageView mallIcon; // 商城图标
    TextView mallRed; // 标签
    ImageView countryIcon; // 国家图标

    LinearLayout itemLl;

    /**
     * Set by the caller of create. It picks which pair of event ids the two click handlers log.
     */
    private boolean isMain;

    private ThemeMallVH(View itemView,boolean isMain) {
        super(itemView);

        rootFl = itemView.findViewById(R.id.mall_root_frame);
        contentRl = itemView.findViewById(R.id.rl_content);

        mallJump = itemView.findViewById(R.id.tv_go_to_mall);
        mallName = itemView.findViewById(R.id.tv_mall_name);
        mallDesc = itemView.findViewById(R.id.tv_mall_desc);
        mallIcon = itemView.findViewById(R.id.iv_mall);
        mallRed = itemView.findViewById(R.id.tv_mall_red);
        countryIcon = itemView.findViewById(R.id.iv_country_icon);

        itemLl = itemView.findViewById(R.id.ll_item_list);
        this.isMain = isMain;
    }

    public static RecyclerView.ViewHolder create(Context context, ViewGroup parent,boolean isMain) {
        return new ThemeMallVH(ParentVH.inflate(context, R.layout.hh_item_mall, parent),isMain);
    }


    @Override
    public void onBind(ThemeEntity data) {
        if (data == null || data.mall == null) {
            ((View) contentRl.getParent()).setVisibility(View.GONE);
            return;
        }
        ((View) contentRl.getParent()).setVisibility(View.VISIBLE);

        MallEntity mall = data.mall; // 商城信息

        mallName.setText(mall.title);
        mallDesc.setText(mall.desc);
        // The tag label shows only when it is non-null and non-empty. Otherwise it is hidden, so a
        // recycled row shows no old label.
        if (mall.tagLabel != null && !mall.tagLabel.isEmpty()){
            mallRed.setVisibility(View.VISIBLE);
            mallRed.setText(mall.tagLabel);
        }else {
            mallRed.setVisibility(View.GONE);
        }

        ImageLoader.display(mallIcon,mall.avatar);

        ImageLoader.display(countryIcon, mall.country);
        // The country flag is drawn circle-cropped, using the same drawable as the placeholder and
        // the error image.
        LoadOptions.Builder builder = LoadOptions.Builder.create();
        int hh_usa = R.drawable.hh_usa;
        builder.placeholder(hh_usa);
        builder.error(hh_usa);
        builder.scaleType(2);
        builder.circleCrop(true);
        ImageLoader.displayWithOptions(countryIcon, mall.country, builder.build());

        // The lambda captures this bind's mall, so each rebind replaces the listener with one for
        // the new mall.
        mallJump.setOnClickListener(view -> onMallClick(mall, view));

        rootFl.setBackgroundColor(NumberUtils.parseColorOr(data.bgcolor, NumberUtils.parseColor("")));

        ContentThemeEntity contentThemeEntity;
        List<ContentThemeEntity> contentThemeEntities = mall.content_list;

        // A null or empty content_list gives zero cards, so the loop below adds nothing once the
        // row is cleared.
        int contentSize = 0;
        if(contentThemeEntities == null || contentThemeEntities.isEmpty()){
            contentSize = 0;
        }else {
            contentSize = mall.content_list.size();
        }
        // Cards are rebuilt from scratch on every bind. Clearing first stops a previous mall's
        // cards from staying in a recycled row.
        itemLl.removeAllViews();
        for (int i = 0 ; i < contentSize; i++){
                contentThemeEntity = mall.content_list.get(i);
                // getItem returns null for a null entry. That entry is skipped, but its index
                // still counts when the margins are chosen.
                View view = getItem(contentThemeEntity,mall.mall_id);
                if (view != null) {
                    itemLl.addView(view);
                    // Margins are set after addView because LinearLayout has by then given the
                    // view LinearLayout.LayoutParams, which the cast needs. With three cards:
                    // first 14dp left and 2dp right, middle 2dp and 2dp, last 2dp left and 9dp
                    // right. A single card takes this first branch.
                    if (i == 0){
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                        layoutParams.leftMargin = ScreenUtil.dpToPx(mContext, 14);
                        layoutParams.rightMargin = ScreenUtil.dpToPx(mContext, 2);
                        view.setLayoutParams(layoutParams);
                    }else if (i == (contentSize - 1)){
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                        layoutParams.leftMargin = ScreenUtil.dpToPx(mContext, 2);
                        layoutParams.rightMargin = ScreenUtil.dpToPx(mContext, 9);
                        view.setLayoutParams(layoutParams);
                    }else {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                        layoutParams.leftMargin = ScreenUtil.dpToPx(mContext, 2);
                        layoutParams.rightMargin = ScreenUtil.dpToPx(mContext, 2);
                        view.setLayoutParams(layoutParams);
                    }
                }
        }

    }


    /**
     * Inflates one card with no parent and fills its image, title and desc from the entry. It also
     * wires the card's click to onContentItemClick with the mall id. Returns null for a null
     * entry.
     */
    private View getItem(ContentThemeEntity entity,String mallId) {
        if (entity == null) {
            return null;
        }
        View view = ParentVH.inflate(mContext, R.layout.hh_item_inner_goods_mall,null);
        ImageView mGoodsAvatar = view.findViewById(R.id.iv_goods_avatar);
        TextView mGoodsName = view.findViewById(R.id.tv_goods_name);
        TextView mGoodsDiscount = view.findViewById(R.id.tv_goods_discount);

        ImageLoader.display(mGoodsAvatar, entity.image_url);
        mGoodsName.setText(entity.title);
        mGoodsDiscount.setText(entity.desc);
        view.setOnClickListener(clicked -> onContentItemClick(entity,mallId, clicked));
        return view;
    }

    /**
     * Navigation runs before logging. The log text has the form
     * mall_id=<mallId>&content_id=<content_id>, for example mall_id=12&content_id=7. It is sent
     * with 30131 when isMain is true and 30133 otherwise.
     */
    private void onContentItemClick(ContentThemeEntity entity,String mallId, View view) {
        // 動作跳轉
        NavigatorManager.dispatch2(mContext,entity.action);
        if (isMain){
            String content = "mall_id=" + mallId + "&content_id="+entity.content_id;
            EventLogger.sendLog(30131,content);
        }else {
            String content = "mall_id=" + mallId + "&content_id="+entity.content_id;
            EventLogger.sendLog(30133,content);
        }
    }

    /**
     * Works like onContentItemClick but logs only mall_id, with 30130 when isMain is true and
     * 30132 otherwise.
     */
    private void onMallClick(MallEntity mall, View view) {
        // 動作跳轉
        NavigatorManager.dispatch2(mContext,mall.action);
        if (isMain){// 埋點
            EventLogger.sendLog(30130,"mall_id=" + mall.mall_id);
        }else {// 埋點
            EventLogger.sendLog(30132,"mall_id=" + mall.mall_id);
        }

    }
}
