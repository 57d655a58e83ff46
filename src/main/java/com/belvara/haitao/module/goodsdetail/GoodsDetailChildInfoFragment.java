/*
 * Renders the goods detail tab of a product page from a GoodsDetail3Model: a top image strip, a
 * tips block, Chinese and English info rows, a description with product number, a bottom image
 * strip, and a module list fed separately through DetailModuleAdapter. dealDataToDisplay keeps the
 * model and, once initView has bound the views, hands the goods entity to one private builder per
 * section. initView ends by calling it, so data that arrived earlier is shown then. Two translate
 * buttons call requestTranslation with type "0" or "1"; the result replaces the description or the
 * English info rows, and a second tap restores the original from the kept goods entity.
 */
package com.belvara.haitao.module.goodsdetail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import com.belvara.haitao.R;
import com.belvara.haitao.api.ApiClient;
import com.belvara.haitao.data.models.GoodsDetail3Model;
import com.belvara.haitao.models.GoodsDetailTranslateModel;
import com.belvara.haitao.data.models.GoodsEntity;
import com.belvara.haitao.data.models.GoodsImageEntity;
import com.belvara.haitao.data.models.ModuleEntity;
import com.belvara.haitao.data.models.PddInfoEntity;
import com.belvara.haitao.data.models.SupportEntity;
import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.haitao.utils.UIUtil;
import com.belvara.haitao.utils.EventLogger;
import app.image.ImageLoader;
import com.belvara.haitao.utils.TextViewHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsDetailChildInfoFragment extends BottomBaseFragment {
    /**
     * Latest translation request. It is also added to the base class's container of the same name,
     * which this field hides.
     */
    Disposable mSubscription;
    /**
     * True while the English info rows show translated text. It decides whether a tap on
     * tv_info_translate requests a translation or restores goods_info_list_en.
     */
    boolean mIsInfoTranslated = false;
    /**
     * The same switch for the description and tv_translate.
     */
    boolean mIsTranslated = false;
    private DetailModuleAdapter mDetailModuleAdapter;
    /**
     * Last model passed in, kept even before the views exist so that initView can render it.
     */
    private GoodsDetail3Model mModel;
    /**
     * Goods part of mModel. The click listeners read desc and goods_info_list_en from it to undo a
     * translation, and requestTranslation reads goods_id from it.
     */
    private GoodsEntity mGoodsEntity;

    TextView tv_product_no;

    LinearLayout linear_goods_info;
    LinearLayout linear_goods_info_en;
    TextView tv_info_translate;
    private LinearLayout iv_top_goods_image;//顶部大图切图
    private LinearLayout linear_goods_images;//底部大图切图

    TextView tv_goods_desc;
    TextView tv_translate;

    private View linear_wxts;// 顶部提示模块 layout
    private ScrollView scroll_view;
    private RecyclerView rv_detail_module;//商品详情下面配置

    /**
     * A null model or null goods returns early and leaves every view as the layout or an earlier
     * call left it. The model field is still replaced, even with null. Before initView the model is
     * only kept; initView shows it.
     */
    public void dealDataToDisplay(GoodsDetail3Model model) {
        mModel = model;
        if (mModel == null || mView == null) {
            return;
        }

        //图文详情部分
        mGoodsEntity = model.goods;
        if (mGoodsEntity == null) {
            return;
        }

        // Each builder below writes only its own section's views, so the order of these calls has
        // no effect on the result.
        dealTopGoodsImage(mGoodsEntity.top_goods_image_list);
        dealTopMoudel(mGoodsEntity.top_module);
        dealGoodsInfo(mGoodsEntity.goods_info_list);
        dealGoodsInfoEn(mGoodsEntity.goods_info_list_en);
        dealGoodsIntro(mGoodsEntity);
        dealGoodsImage(mGoodsEntity.goods_image_list);
        // Translation text is only touched when the status string is non-empty, so with an empty
        // status tv_translate keeps whatever the layout or an earlier call gave it.
        if (!TextUtils.isEmpty(mGoodsEntity.translate_status)) {//check visible
            dealTranslation();
        }
    }

    public void dealModuleToDisplay(List<ModuleEntity> list) {
        // Before initView the adapter is null, so a list passed then is dropped rather than kept.
        // A null or empty list leaves the adapter's current rows.
        if (mDetailModuleAdapter != null && CollectionUtils.isNotEmpty(list)) {
            mDetailModuleAdapter.setList(list);
        }
    }

    /**
     * 显示顶部大图切图
     */
    private void dealTopGoodsImage(List<GoodsImageEntity> list) {
        //显示图片
        if (!CollectionUtils.isNotEmpty(list)) {
            iv_top_goods_image.setVisibility(View.GONE);
            return;
        }
        iv_top_goods_image.setVisibility(View.VISIBLE);
        for (GoodsImageEntity data : list) {
            // adjustViewBounds with full width and wrap height lets each image's height follow its
            // aspect ratio. For example, a 750x1500 image in a 375-pixel-wide strip is drawn 750
            // pixels tall.
            ImageView image = new ImageView(mActivity);
            image.setAdjustViewBounds(true);
            ImageLoader.loadImage(mActivity, data.image_url, image, ImageLoader.PicSize.LARGE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            iv_top_goods_image.addView(image, layoutParams);
        }

    }

    private void dealTopMoudel(ModuleEntity topModule) {
        // The block shows only for a module whose type equals "tips_list", ignoring case, and
        // whose title is non-empty. Any other module, or none, hides it.
        if (topModule == null || !"tips_list".equalsIgnoreCase(topModule.type) || TextUtils.isEmpty(topModule.title)) {
            linear_wxts.setVisibility(View.GONE);
            return;
        }
        linear_wxts.setVisibility(View.VISIBLE);
        linear_wxts.findViewById(R.id.linear_title).setVisibility(View.VISIBLE);
        TextView tv_title = (TextView) linear_wxts.findViewById(R.id.tv_title);
        TextView tv_subtitle = (TextView) linear_wxts.findViewById(R.id.tv_subtitle);
        LinearLayout linear_tips_list = (LinearLayout) linear_wxts.findViewById(R.id.linear_tips_list);

        TextViewHelper.setTextSafe(tv_title, topModule.title);
        // An empty subtitle is skipped, so tv_subtitle keeps its earlier text instead of being
        // cleared.
        if (!TextUtils.isEmpty(topModule.subtitle)) {
            TextViewHelper.setTextSafe(tv_subtitle, topModule.subtitle);
        }
        List<SupportEntity> tipsList = topModule.tips_list;
        // A null tips list shows the title alone. Each entry inflates one row with its title and
        // desc, appended to linear_tips_list.
        if (tipsList != null) {
            for (SupportEntity listEntity : tipsList) {
                View inflate = View.inflate(mActivity, R.layout.hh_item_detail_tipslist_child, null);
                TextView tvTitle = inflate.findViewById(R.id.tv_title);
                TextView tvDesc = inflate.findViewById(R.id.tv_desc);
                tvTitle.setText(listEntity.title);
                tvDesc.setText(listEntity.desc);
                linear_tips_list.addView(inflate);
            }
        }

    }

    private void dealGoodsInfo(List<PddInfoEntity> list) {
        // Returns before any view work when the container is absent from the layout.
        if (linear_goods_info == null) {
            return;
        }
        // A null or empty list hides the section; otherwise one hh_goods_info row per entry is
        // appended.
        if (CollectionUtils.isNotEmpty(list)) {
            linear_goods_info.setVisibility(View.VISIBLE);
            for (PddInfoEntity info : list) {
                View itemInfo = View.inflate(mActivity, R.layout.hh_goods_info, null);
                TextView tv_title = (TextView) itemInfo.findViewById(R.id.tv_info_title);
                TextView tv_desc = (TextView) itemInfo.findViewById(R.id.tv_info_desc);
                tv_title.setText(info.title);
                tv_desc.setText(info.desc);
                linear_goods_info.addView(itemInfo);
            }
        } else {
            linear_goods_info.setVisibility(View.GONE);
        }
    }

    private void dealGoodsInfoEn(List<PddInfoEntity> list) {
        if (linear_goods_info_en == null) {
            return;
        }
        if (CollectionUtils.isNotEmpty(list)) {
            linear_goods_info_en.setVisibility(View.VISIBLE);
            // Removes every child after index 0, so the child at index 0 stays while rows from an
            // earlier call are replaced, not stacked. This lets a translation result or a restore
            // overwrite the rows in place.
            linear_goods_info_en.removeViews(1, linear_goods_info_en.getChildCount() - 1);
            for (PddInfoEntity info : list) {
                View itemInfo = View.inflate(mActivity, R.layout.hh_goods_info, null);
                TextView tv_title = (TextView) itemInfo.findViewById(R.id.tv_info_title);
                TextView tv_desc = (TextView) itemInfo.findViewById(R.id.tv_info_desc);
                tv_title.setText(info.title);
                tv_desc.setText(info.desc);
                linear_goods_info_en.addView(itemInfo);
            }
        } else {
            linear_goods_info_en.setVisibility(View.GONE);
        }
    }

    private void dealGoodsIntro(@NonNull GoodsEntity entity) {
        // getContext is null once the fragment is detached, and the string lookup below needs it.
        if (getContext() == null) {
            return;
        }

        TextViewHelper.setTextSafe(tv_goods_desc, entity.desc);

        // String.format substitutes goods_id into the hh_product_no resource text.
        tv_product_no.setText(String.format(getContext().getString(R.string.hh_product_no), entity.goods_id));

    }

    private void dealGoodsImage(List<GoodsImageEntity> list) {
        //显示图片
        if (!CollectionUtils.isNotEmpty(list)) {
            linear_goods_images.setVisibility(View.GONE);
            return;
        }
        linear_goods_images.setVisibility(View.VISIBLE);
        for (GoodsImageEntity data : list) {
            ImageView image = new ImageView(mActivity);
            image.setAdjustViewBounds(true);
            ImageLoader.loadImage(mActivity, data.image_url, image, ImageLoader.PicSize.LARGE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            linear_goods_images.addView(image, layoutParams);
        }
    }

    /**
     * 显示根据翻译字段状态显示不同的文案
     */
    private void dealTranslation() {
        // The caller has already checked that translate_status is non-empty, so equals cannot hit
        // null here. Statuses "0" and "1" show the same help text; "2" and any other value hide
        // the button.
        if (mGoodsEntity.translate_status.equals("0")) {//未翻译
            tv_translate.setText(R.string.hh_translate_shelf_help);
        } else if (mGoodsEntity.translate_status.equals("1")) {//进行中
            tv_translate.setText(R.string.hh_translate_shelf_help);
        } else if (mGoodsEntity.translate_status.equals("2")) {
            tv_translate.setVisibility(View.GONE); //已经翻译过的情况隐藏
        } else {
            tv_translate.setVisibility(View.GONE);
        }
    }

    /**
     * @param type 0商品简介，1商品信息
     */
    private void requestTranslation(final String type) {
        // Returns without a request when no goods entity has arrived yet.
        if (mGoodsEntity == null) {
            return;
        }
        // The request carries the method name, the goods id, and the type that selects which text
        // is translated.
        Map<String, String> params = new HashMap<>();
        params.put("method", "ht.seattle.goodsDetailTranslate");
        params.put("goods_id", mGoodsEntity.goods_id);
        params.put("type", type);
        mSubscription = ApiClient.getInstance().getGoodsDetailTranslate(params).subscribe(new Consumer<GoodsDetailTranslateModel>() {
            @Override
            public void accept(GoodsDetailTranslateModel goodsDetailTranslateModel) throws Exception {
                // On success, type "0" puts the translated description in tv_goods_desc, and any
                // other type redraws the English info rows from info_list through dealGoodsInfoEn.
                // Either way the button label switches and the matching flag becomes true, so the
                // next tap restores the original.
                if (goodsDetailTranslateModel != null) {
                    if ("0".equals(type)) {
                        mIsTranslated = true;
                        TextViewHelper.setTextSafe(tv_goods_desc, goodsDetailTranslateModel.translation);
                        TextViewHelper.setTextSafe(tv_translate, "返回原文");
                    } else {
                        mIsInfoTranslated = true;
                        dealGoodsInfoEn(goodsDetailTranslateModel.info_list);
                        TextViewHelper.setTextSafe(tv_info_translate, "返回原文");
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // The button was disabled on tap, and both the error path and the completion path
                // enable it again, so a failed request can be retried.
                UIUtil.showError(getContext(), throwable);
                if ("0".equals(type))
                    tv_translate.setEnabled(true);
                else
                    tv_info_translate.setEnabled(true);
            }
        }, new Action() {
            @Override
            public void run() throws Exception {
                // Runs when the stream completes, enabling the button that was pressed for this
                // type.
                if ("0".equals(type))
                    tv_translate.setEnabled(true);
                else
                    tv_info_translate.setEnabled(true);
            }
        });
        // Also registers the request with the base class's container, whose field this class's own
        // mSubscription hides.
        super.mSubscription.add(mSubscription);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hh_fragment_detail_child_info;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        scroll_view = (ScrollView) mView.findViewById(R.id.scroll_view); // 滚动事件
        iv_top_goods_image = (LinearLayout) mView.findViewById(R.id.iv_top_goods_image); // 顶部大图切图
        linear_goods_info = (LinearLayout) mView.findViewById(R.id.linear_goods_info); // 商品信息
        linear_goods_info_en = (LinearLayout) mView.findViewById(R.id.linear_goods_info_en); // 英文商品信息
        tv_info_translate = (TextView) mView.findViewById(R.id.tv_info_translate); // 商品信息轻翻译
        linear_wxts = mView.findViewById(R.id.linear_wxts); // 顶部提示模块 layout
        tv_goods_desc = (TextView) mView.findViewById(R.id.tv_goods_desc); // 商品简介内容
        tv_translate = (TextView) mView.findViewById(R.id.tv_translate); //商品简介轻翻译
        tv_product_no = (TextView) mView.findViewById(R.id.tv_product_no); //商品编码
        linear_goods_images = (LinearLayout) mView.findViewById(R.id.linear_goods_images); //底部大图切图
        rv_detail_module = (RecyclerView) mView.findViewById(R.id.rv_detail_module); // 商品详情下面配置

        // The layout manager refuses vertical scrolling, so drags inside the list reach
        // scroll_view instead.
        rv_detail_module.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mDetailModuleAdapter = new DetailModuleAdapter(mActivity, false);
        rv_detail_module.setAdapter(mDetailModuleAdapter);
        tv_translate.setOnClickListener(new View.OnClickListener() { // 商品简介翻译
            @Override
            public void onClick(View v) {
                // The first tap disables the button so repeated taps cannot start a second request
                // before this one ends, then asks for type "0" and logs an event. A tap while
                // translated restores desc from the kept goods entity.
                if (!mIsTranslated) {
                    tv_translate.setEnabled(false);
                    requestTranslation("0");
                    EventLogger.logEvent(22811);
                } else {
                    tv_goods_desc.setText(mGoodsEntity.desc);
                    TextViewHelper.setTextSafe(tv_translate, "一键翻译");
                    mIsTranslated = false;
                }

            }
        });
        tv_info_translate.setOnClickListener(new View.OnClickListener() { // 商品信息翻译
            @Override
            public void onClick(View v) {
                // The same toggle for the info rows. Restoring redraws goods_info_list_en, and the
                // row rebuild in dealGoodsInfoEn replaces the translated rows.
                if (!mIsInfoTranslated) {
                    tv_info_translate.setEnabled(false);
                    requestTranslation("1");
                } else {
                    dealGoodsInfoEn(mGoodsEntity.goods_info_list_en);
                    TextViewHelper.setTextSafe(tv_info_translate, "一键翻译");
                    mIsInfoTranslated = false;
                }
            }
        });
        // Shows a model that arrived before the views were bound. If none has arrived yet,
        // dealDataToDisplay returns at its null check.
        dealDataToDisplay(mModel);
    }

    @Override
    public boolean isAtTop() {
        // True only when scroll_view sits at vertical offset 0.
        return scroll_view.getScrollY() == 0;
    }
}
