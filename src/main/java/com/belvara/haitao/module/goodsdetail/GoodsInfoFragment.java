/*
 * Renders the upper, product-information half of a goods detail screen from a GoodsDetail3Model
 * and routes taps on it to dialogs, search screens and host listeners. The host inflates the
 * fragment, waits for onFragmentCreated, then calls dealDataToDisplayGoodsDetail2. That method
 * stores the model in mModel and runs the binders in a fixed order: header, extra rows, two
 * banners, comments, gallery with color swatches, title and price, mall card, then vouchers and
 * same-mall goods. Several helpers read mModel.goods directly, so the model must be stored before
 * any of them runs. Tapping a color swatch re-runs the price binder, swaps the gallery images for
 * that sku and notifies the SkuChangeListener.
 */
package com.belvara.haitao.module.goodsdetail;

import app.image.ImageLoader;
import app.parse.NumberUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belvara.android.roundedtextview.RoundedTextView;
import com.belvara.common.views.loopviewpager.LoopViewPager;
import com.belvara.haitao.R;
import com.belvara.haitao.data.models.AlertEntity;
import com.belvara.haitao.data.models.GoodsAbridgedEntity;
import com.belvara.haitao.data.models.GoodsDetail3Model;
import com.belvara.haitao.data.models.GoodsEntity;
import com.belvara.haitao.data.models.MallEntity;
import com.belvara.haitao.data.models.NavigatorActionEntity;
import com.belvara.haitao.data.models.SkuMapEntity;
import com.belvara.haitao.data.models.SupportEntity;
import com.belvara.haitao.data.models.VoucherEntity;
import com.belvara.haitao.module.comment.CommentDetailActivity;
import com.belvara.haitao.module.comment.CommentDetailAdapter;
import com.belvara.haitao.module.searchresult.BaseSearchActivity;
import com.belvara.haitao.module.searchresult.MallSearchActivity;
import com.belvara.haitao.module.searchresult.NewSearchActivity;
import com.belvara.haitao.ui.adapter.BannerAdapter;
import com.belvara.haitao.ui.adapter.VoucherAdapter;
import com.belvara.haitao.ui.dialog.ExplainDialog;
import com.belvara.haitao.ui.dialog.GoodsInfoDialog;
import com.belvara.haitao.ui.views.Indicator;
import com.belvara.haitao.ui.views.slide.SlideScrollViewTop;
import com.belvara.haitao.utils.BitmapUtils;
import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.haitao.utils.CountdownTimer;
import com.belvara.haitao.utils.UIUtil;
import com.belvara.haitao.utils.EventLogger;
import com.belvara.haitao.utils.LogUtils;
import com.belvara.haitao.utils.TextViewHelper;
import com.belvara.taofen8.sdk.util.ScreenUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements View.OnClickListener so the fixed entries wired in initView share one dispatch
 * method, onClick.
 */
public class GoodsInfoFragment extends Fragment implements View.OnClickListener {
    /**
     * 界面元素空间
     */
    SlideScrollViewTop scroll_view_slide;
    private RelativeLayout relative_head;
    /**
     * Image pager for the selected sku; its adapter is built with the dot container in points.
     */
    ViewPager gallery;
    LinearLayout points;
    /**
     * Holds the color swatch row built by dealGallery, which clears and rebuilds it on every bind
     * that shows it.
     */
    LinearLayout linear_sku_color;
    TextView tv_goods_detail;
    TextView tv_goods_name;
    RelativeLayout relative_mall;
    ImageView iv_mall_avatar;
    TextView tv_mall_title;
    private TextView tv_country;
    TextView tv_mall_desc;
    TextView tv_mall_desc2;
    TextView tv_scroll_scan;
    private ImageView iv_scroll_scan;
    private LinearLayout linear_scroll_scan;
    private RelativeLayout hh_real_sale;
    private TextView hh_gd_text1;
    private TextView hh_gd_text2;
    private TextView hh_gd_text2_2;
    private TextView hh_gd_text4;
    private TextView hh_gd_text_Countdown;
    private LinearLayout hh_gd_linear4;
    private ImageView hh_gd_iv1;
    private TextView hh_gd_text5;
    private TextView hh_gd_text6;
    private LinearLayout hh_gd_linar2;
    private TextView hh_gd_text_tag;
    private LinearLayout hh_gd_linear3;
    private LinearLayout hh_gd_linear1;
    private LinearLayout hh_gd_linear5;
    private View line_gd_banner;
    private TextView tv_yh;
    /**
     * The activity banner and the introduction banner each keep the adapter from their first
     * non-empty bind.
     */
    private LoopViewPager mActBanner, mIntBanner;
    private Indicator mActPoints, mIntPoints;
    private BannerAdapter mBannerAdapter, mIntBannerAdapter;
    private FrameLayout hh_gd_banner, hh_gd_banner2;
    private View gd_comment;
    private TextView tv_goods_comment_title, tv_goods_comment_more;
    private RecyclerView rv_goods_comment;
    private LinearLayout hh_gd_other_linear, hh_gd_other_linear1, hh_gd_other_linear2, hh_gd_other_linear3, hh_gd_other_linear4;
    private TextView hh_gd_other_text, hh_gd_other_text1, hh_gd_other_text2, hh_gd_other_text3, hh_gd_other_text4, hh_gd_other_text_rounded;
    private RelativeLayout hh_gd_banner_rv;
    private ViewPager hh_gd_banner_viewPager;
    private Indicator hh_gd_banner_point;
    private RecyclerView rv_goods_voucher;
    private View rv_goods_voucher_line;
    private View hh_gd_other_linear_line;
    private TextView hh_gd_text7, hh_gd_text8_1, hh_gd_text8, hh_gd_text8_2, hh_gd_text10, hh_gd_text11, hh_gd_text12;


    /**
     * 数据部分
     */
    private int mCurrentPos;//当前点击过的子view的 position

    /**
     * Created once in dealGallery and reused; dealSetAdapterData assumes it already exists, so a
     * swatch tap needs a prior bind.
     */
    private GoodsDetailAdapter mGoodsDetailAdapter;
    /**
     * Swatch views in the same order as mSkuColorList, so index i in one list matches index i in
     * the other.
     */
    private List<ImageView> mImageViews = new ArrayList<>();
    private List<SkuMapEntity> mSkuColorList = new ArrayList();


    /**
     * Host activity captured in onCreateView; used for every dialog, intent, created view and
     * screen measurement.
     */
    private Activity mActivity;
    private String mGoodsName;
    /**
     * Rebuilt by dealSkuMapGoodsPrice from restorePrice on every price bind.
     */
    private String mRestorePriceDesc;//恢复价格描述
    private FragmentCreateDoneListener mFragmentCreateDoneListener;
    private ScrollViewListener goodsInfoScrollViewListener = null;
    private SkuChangeListener mSkuChangeLinstener;
    SwitchToBottomListener mSwitchToBottomListener;
    private GoodsBrandAdapter mGoodsBrandAdapter;

    /**
     * Last model passed to dealDataToDisplayGoodsDetail2; click handlers and price helpers read it
     * after binding.
     */
    GoodsDetail3Model mModel;
    /**
     * At most one live timer: dealHeader cancels the previous one before starting another, and
     * onDestroyView cancels it.
     */
    private CountdownTextTimer mCountdownTimer;

    /**
     * 有预约倒计时时，倒计时定时刷新
     */
    private class CountdownTextTimer extends CountdownTimer {
        /**
         * Held weakly so a running timer does not keep a detached TextView alive; once the
         * reference is cleared, the next callback cancels the timer.
         */
        WeakReference<TextView> textRef;
        int days, hours, minutes;
        long seconds;

        CountdownTextTimer(long millisInFuture, long countDownInterval, TextView text) {
            super(millisInFuture, countDownInterval);
            textRef = new WeakReference<>(text);
        }

        /**
         * Left-pads with one zero below 10, e.g. 7 gives 07 and 12 stays 12; values of 100 or more
         * keep all their digits.
         */
        private String padTwoDigits(long value) {
            return value < 10 ? "0" + value : String.valueOf(value);
        }

        @Override
        public void onFinish() {
            // When the time runs out the view's text is reset rather than left at the last minute.
            TextView text = textRef.get();
            if (text != null) {
                text.setText("");
            } else {
                LogUtils.info("TextView is null");
                cancel();
            }
        }

        @Override
        @SuppressLint("")
        public void onTick(long millisUntilFinished) {
            TextView text = textRef.get();
            if (text != null) {
                // Splits the remaining time into whole days, hours and minutes by repeated
                // division and remainder; seconds are worked out but not shown. For 90,061,000 ms:
                // 90,061 s gives 1 day, the 3,661 s left give 1 hour, the 61 s left give 1 minute,
                // so each part is padded to 01.
                seconds = millisUntilFinished / 1000;
                days =  (int) (seconds / (24 * 60 * 60));
                seconds = seconds % (24 * 60 * 60);
                hours = (int) (seconds / (60 * 60));
                seconds = seconds % (60 * 60);
                minutes = (int) (seconds / 60);
                seconds = seconds % 60;
                text.setText("" + padTwoDigits(days) + ""
                        + padTwoDigits(hours) + ""
                        + padTwoDigits(minutes) + "");
            } else {
                LogUtils.info("TextView is null");
                cancel();
            }
        }
    }

    /**
     * 查看商品评价
     */
    private void openCommentDetail(GoodsDetail3Model mb3Model, View view) {
        // Does nothing without goods data; otherwise opens the full comment list for this goods
        // id.
        if (mb3Model != null && mb3Model.goods != null) {
            CommentDetailActivity.start(mActivity, mb3Model.goods.goods_id);
        }
    }

    /**
     * 注意事项发送日志，点击事件
     */
    private void showTaxTipsDialog(GoodsDetail3Model mb3Model, View view) {
        // Returns before logging when the model has no tax alert, so event 30124 is sent only
        // after the dialog has been shown.
        if (mb3Model.taxTipsAlert == null) {
            return;
        }
        ExplainDialog dialog = new ExplainDialog(mActivity, mb3Model.taxTipsAlert.explain);
        dialog.show();
        if (mModel != null && mModel.goods != null) {
            EventLogger.sendLog(30124, "product_id=" + mModel.goods.goods_id);
        }
    }


    /**
     * 图文详情点击事件
     */
    public void tvGoodsDetail(View view) {
        // Shows the picture-and-text detail dialog for the current goods; ignored until a model
        // has been bound.
        if (mModel != null) {
            GoodsInfoDialog dialog = new GoodsInfoDialog(mActivity, mModel.goods);
            dialog.show();
        }
    }

    public void relativeBrand(View view) {
        // Needs a non-empty brand_id; the brand search screen gets the brand title, category
        // description and search argument, then event 13100 logs the brand id.
        if (mModel != null && mModel.goods != null && mModel.goods.brand != null && !TextUtils.isEmpty(mModel.goods.brand.brand_id)) {
            Intent intent = NewSearchActivity.createBrandWithCategoryIntent(mActivity, mModel.goods.brand.title, mModel.goods.brand.category_desc, mModel.goods.brand.search_arg);
            mActivity.startActivity(intent);
            EventLogger.sendLog(13100, "brand=" + mModel.goods.brand.brand_id);
        }

    }

    /**
     * 点击事件
     */
    public void relativeMall(View view) {
        // Opens the mall search screen only when the bound model has a mall with a non-empty id;
        // the title fills both title arguments, and event 13090 logs the mall id.
        if (mModel != null && mModel.mall != null && !TextUtils.isEmpty(mModel.mall.mall_id)) {
            Intent intent = MallSearchActivity.createIntent(mActivity, mModel.mall.title, mModel.mall.title, mModel.mall.search_arg, BaseSearchActivity.FROM_GOODS_DETAIL);
            mActivity.startActivity(intent);
            EventLogger.sendLog(13090, "mall=" + mModel.mall.mall_id);
        }
    }

    /**
     * 顶部活动banner
     */
    private void dealActBanner(GoodsDetail3Model mb3Model) {
        // The banner frame spans the full screen width with a height of one fifth of it, e.g. 1080
        // px wide gives 216 px tall.
        int width = ScreenUtil.getScreenWidth(mActivity);
        hh_gd_banner.setLayoutParams(new LinearLayout.LayoutParams(width, (int) (width * 0.2F)));
        //设置为自动循环
        mActBanner.needAutoLooper(true);
        // Looping, scroller and indicator setup run on every call, before it is known whether
        // there are images.
        mActBanner.fixedSpeedScroller();
        //设置绑定
        mActPoints.attach2ViewPager(mActBanner);

        if (mb3Model != null && !CollectionUtils.isEmpty(mb3Model.action_image_list)) {
            line_gd_banner.setVisibility(View.VISIBLE);
            // The adapter is built only once; a later bind with another image list leaves the
            // first adapter and its images in place.
            if (mBannerAdapter == null) {
                int count = mb3Model.action_image_list.size();
                // A single image gets no indicator reset and, below, no auto looping.
                if (count > 1) {
                    mActPoints.resetIndicator(count);
                }
                mBannerAdapter = new BannerAdapter(mActivity, mb3Model.action_image_list, 0.2F, "",(url, navggatorActionEntity) -> {
                    // Clicks that carry a url and an action log event 14010 with both; any other
                    // click logs 30126 with the goods id from the model captured at bind time.
                    if(!TextUtils.isEmpty(url)&&navggatorActionEntity!=null){
                        EventLogger.sendLog(14010, "category_id=" + url + "&theme_id=" + navggatorActionEntity.arg);
                    }else{
                        if (!TextUtils.isEmpty(mb3Model.goods.goods_id)) {
                            EventLogger.sendLog(30126, "product_id=" + mb3Model.goods.goods_id);
                        }
                    }
                });
                mBannerAdapter.needWriteCookie(true);
                mActBanner.setAdapter(mBannerAdapter);
                //预留轮播缓存页面数量
                mActBanner.setOffscreenPageLimit(count);
                //设置起始位置
                mActBanner.setCurrentItem(0);
                // Auto looping starts only with two or more images; the offscreen limit set to the
                // image count keeps every page alive.
                if (count > 1) mActBanner.openAutoLooper(true);
            }

        } else {
            ((View) mActBanner.getParent()).setVisibility(View.GONE);
            // With no images both the banner's parent and the divider line are hidden.
            line_gd_banner.setVisibility(View.GONE);
        }
    }


    /**
     * 更多评价
     */
    private void dealComment(GoodsDetail3Model mb3Model) {
        // Shown only when the model has at least one comment; the title shows the total count, and
        // a new adapter is set on every bind.
        if (mb3Model != null && mb3Model.comment != null && !CollectionUtils.isEmpty(mb3Model.comment.comment_list)) {
            gd_comment.setVisibility(View.VISIBLE);
            tv_goods_comment_title.setText("" + mb3Model.comment.total + "");
            tv_goods_comment_more.setOnClickListener(view -> {
                openCommentDetail(mb3Model, view);
            });
            CommentDetailAdapter mCommentAdapter = new CommentDetailAdapter(mActivity, false);
            mCommentAdapter.setData(mb3Model.comment.comment_list, true);
            rv_goods_comment.setAdapter(mCommentAdapter);

        } else {
            gd_comment.setVisibility(View.GONE);
        }
    }

    /**
     * 图片轮播处理
     */
    private void dealGallery(final boolean isRefresh, SkuMapEntity selectedSkuEntity, List<SkuMapEntity> skuColorList) {
        // The adapter is created with the dot container once and afterwards only receives new
        // image lists.
        if (mGoodsDetailAdapter == null) {
            mGoodsDetailAdapter = new GoodsDetailAdapter(mActivity, points);
        }
        // Without a selected sku the gallery keeps whatever images it already had.
        if (selectedSkuEntity != null) {
            mGoodsDetailAdapter.setList(selectedSkuEntity.image_list);
        }
        gallery.setAdapter(mGoodsDetailAdapter);
        gallery.addOnPageChangeListener(mGoodsDetailAdapter);

        //秒杀 & 闪购
        String status = mModel.goods.status;
        // The seckill status resource is a comma-separated list; a goods status found in it hides
        // the color row, as does a null, empty or one-item color list.
        String gone_status = getString(R.string.seckill_status);
        List<String> list = Arrays.asList(gone_status.split(","));

        if (!CollectionUtils.isNotEmpty(skuColorList) || skuColorList.size() == 1 ||
                list.contains(status)
                ) {
            //没有颜色，或者只有一个颜色的 就隐藏
            linear_sku_color.setVisibility(View.GONE);
        } else {
            linear_sku_color.setVisibility(View.VISIBLE);
            // Old swatches are removed so each bind starts from an empty row; mImageViews is
            // cleared below for the same reason.
            linear_sku_color.removeAllViews();

            LinearLayout linearLayout = new LinearLayout(mActivity);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            param.gravity = Gravity.CENTER;
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setLayoutParams(param);
            linearLayout.setGravity(Gravity.CENTER);
            int padding = 0;

            int margin = getResources().getDimensionPixelOffset(R.dimen.dp5);//间隔
            int padding_5 = getResources().getDimensionPixelOffset(R.dimen.dp7);//内边距
            // w tracks the total row width: a fixed part of two dp10 offsets plus, per swatch, its
            // edge and both margins.
            int w_selected = getResources().getDimensionPixelOffset(R.dimen.dp10) + getResources().getDimensionPixelOffset(R.dimen.dp10);//两边为宽
            int edge = getResources().getDimensionPixelOffset(R.dimen.dp50);
            int w = padding + w_selected;
            // The color list is kept by reference so dealSetAdapterData can match taps against it.
            mSkuColorList = skuColorList;
            mImageViews.clear();
            for (SkuMapEntity entity : mSkuColorList) {
                ImageView iv = new ImageView(mActivity);
                // The entity is stored on the view under image_tag so onColorSkuClick can tell
                // which sku was tapped.
                iv.setTag(R.id.image_tag, entity);
                iv.setBackgroundResource(R.drawable.hh_retagle_g);
                iv.setPadding(padding_5, padding_5, padding_5, padding_5);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(edge, edge);
                params.rightMargin = margin;
                params.leftMargin = margin;
                // E.g. with a 60 px fixed part and 180 px per swatch, six swatches give 60 + 6 ×
                // 180 = 1140 px.
                w = w + (margin + margin + edge);
                params.gravity = Gravity.CENTER_VERTICAL;
                iv.setLayoutParams(params);
                // Each swatch image is loaded at the swatch edge size in both directions, and all
                // swatches share the onColorSkuClick handler.
                ImageLoader.displaySized(iv, entity.image_url, edge, edge);
                iv.setOnClickListener(onColorSkuClick);
                linearLayout.addView(iv);
                mImageViews.add(iv);
            }

            int screenWidth = UIUtil.getScreenWidth(mActivity);
            // A row wider than the screen, like 1140 px on a 1080 px screen, is wrapped in a
            // centred horizontal scroll view without scroll bars; a narrower row is added
            // directly.
            if (w > screenWidth) {
                HorizontalScrollView horizontalScrollView = new HorizontalScrollView(mActivity);

                FrameLayout.LayoutParams scrollViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                scrollViewParams.gravity = Gravity.CENTER;
                horizontalScrollView.setVerticalScrollBarEnabled(false);
                horizontalScrollView.setHorizontalScrollBarEnabled(false);
                horizontalScrollView.setLayoutParams(scrollViewParams);

                horizontalScrollView.addView(linearLayout);
                linear_sku_color.addView(horizontalScrollView);
            } else {
                linear_sku_color.addView(linearLayout);
            }

            // The rebuilt row fades in from transparent to opaque over 700 ms.
            AlphaAnimation animation = new AlphaAnimation(0, 1);
            animation.setDuration(700);
            linear_sku_color.startAnimation(animation);

        }
    }

    /**
     * 处理好物情报
     */
    private void dealGoodsInfo(final boolean isRefresh, @NonNull GoodsEntity goodsEntity) {
        // The picture-and-text entry shows when there is a description or a goods info list;
        // otherwise it is hidden only on a first load, so a reload never hides it.
        if (!TextUtils.isEmpty(goodsEntity.desc)
                || CollectionUtils.isNotEmpty(goodsEntity.goods_info_list)) {
            tv_goods_detail.setVisibility(View.VISIBLE);
        } else {
            if (!isRefresh) {
                tv_goods_detail.setVisibility(View.GONE);
            }
        }
        //商品标题
        mGoodsName = goodsEntity.title;
        // An empty title leaves the previous name on screen.
        if (!TextUtils.isEmpty(mGoodsName)) {
            TextViewHelper.setEllipsizedText(tv_goods_name, mGoodsName);
        }

        String discount = goodsEntity.goods_discount;//优惠标语

        // Assumes selected_sku is present; its prices are bound as the default sku, with isRefresh
        // passed as showLimitedPrice and hasMaxRestore false.
        SkuMapEntity selectedSkuEntity = goodsEntity.selected_sku;

        dealSkuMapGoodsPrice(isRefresh, true, discount, selectedSkuEntity.price_rmb, selectedSkuEntity.unit, selectedSkuEntity.price_yuan, selectedSkuEntity.tag_price, selectedSkuEntity.restore_price, false,selectedSkuEntity.install_price,selectedSkuEntity.install_num);

    }


    /**
     * 头部的信息处理，原售价、优惠、倒计时（有的话显示）
     */
    private void dealHeader(@NonNull GoodsDetail3Model mb3Model) {
        // Pixel sizes for the price tag chips: a 2 dp corner radius and 5 dp padding.
        int radius = ScreenUtil.dpToPx(mActivity, 2);
        int padding = ScreenUtil.dpToPx(mActivity, 5);
        // Clearing the tag row first keeps tags from piling up across binds.
        hh_gd_linear3.removeAllViews();
        // A non-empty activityName switches to the activity strip and hides the plain price row;
        // otherwise the plain row shows activityPriceName in hh_gd_text7.
        if (!TextUtils.isEmpty(mb3Model.activityName)) {
            hh_real_sale.setVisibility(View.VISIBLE);
            hh_gd_linear1.setVisibility(View.GONE);
            hh_real_sale.setBackgroundColor(
                NumberUtils.parseColorOr(mb3Model.activityBgColor, NumberUtils.parseColor("")));
            TextViewHelper.setTextSafe(hh_gd_text1, mb3Model.activityName);
            // activityTime is read as a millisecond count for the countdown; the timer ticks once
            // a minute, matching the minute resolution of its text.
            if (!TextUtils.isEmpty(mb3Model.activityTime)) {
                hh_gd_linar2.setVisibility(View.VISIBLE);
                if (mCountdownTimer != null) {
                    mCountdownTimer.cancel();
                }
                mCountdownTimer = new CountdownTextTimer(NumberUtils.parseLong(mb3Model.activityTime), 60 * 1000L, hh_gd_text_Countdown);
                mCountdownTimer.start();
            } else {
                hh_gd_linar2.setVisibility(View.GONE);
            }
            if (mb3Model.priceTag != null) {
                // Each tag becomes a 13sp rounded chip with a right margin of twice the padding,
                // 10 dp.
                for (String str : mb3Model.priceTag) {
                    RoundedTextView roundedTextView = new RoundedTextView(mActivity);
                    roundedTextView.setText(str);
                    roundedTextView.setRadius(radius);
                    roundedTextView.setTextSize(13);
                    roundedTextView.setSolidColor(NumberUtils.parseColor(""));
                    roundedTextView.setTextColor(NumberUtils.parseColor(""));
                    roundedTextView.setPadding(padding, 1, padding, 1);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, 0, padding + padding, 0);
                    hh_gd_linear3.addView(roundedTextView, params);
                }
            }
            TextViewHelper.setTextSafe(hh_gd_text_tag, mb3Model.activityPriceName);
        } else {
            hh_real_sale.setVisibility(View.GONE);
            hh_gd_linear1.setVisibility(View.VISIBLE);
            TextViewHelper.setTextSafe(hh_gd_text7, mb3Model.activityPriceName);
            if (mb3Model.priceTag != null) {
                for (String str : mb3Model.priceTag) {
                    RoundedTextView roundedTextView = new RoundedTextView(mActivity);
                    roundedTextView.setText(str);
                    roundedTextView.setRadius(radius);
                    roundedTextView.setTextSize(13);
                    roundedTextView.setSolidColor(NumberUtils.parseColor(""));
                    roundedTextView.setTextColor(NumberUtils.parseColor(""));
                    roundedTextView.setPadding(padding, 1, padding, 1);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, 0, padding + padding, 0);
                    hh_gd_linear3.addView(roundedTextView, params);
                }
            }
        }


        // The origin mall text, tax tip, origin logo and tax-tip click are set in both branches.
        TextViewHelper.setTextSafe(hh_gd_text5, mb3Model.fromMall);
        //是否征税
        TextViewHelper.setTextSafe(hh_gd_text6, mb3Model.taxTips);
        getResources().getDimensionPixelOffset(R.dimen.dp12);
        ImageLoader.display(hh_gd_iv1, mb3Model.fromLogo);
        /**
         * 点击  注意事项发送日志
         */
        hh_gd_linear4.setOnClickListener(view -> showTaxTipsDialog(mb3Model, view));
        //红包数据处理
        if (mb3Model.redPacketList != null && mb3Model.redPacketList.size() > 0) {
            // Only the first four red packet entries are joined, since the loop stops after index
            // 3, each followed by two spaces; with none, the row and its divider are hidden.
            StringBuilder str = new StringBuilder();
            for (int i = 0; i < mb3Model.redPacketList.size() && i <= 3; i++) {
                str.append(mb3Model.redPacketList.get(i)).append("  ");
            }
            hh_gd_other_text.setText(str.toString());
            hh_gd_other_linear.setVisibility(View.VISIBLE);
            hh_gd_other_linear_line.setVisibility(View.VISIBLE);
        } else {
            hh_gd_other_linear.setVisibility(View.GONE);
            hh_gd_other_linear_line.setVisibility(View.GONE);
        }

    }


    /**
     * Each of the four extra rows for installment, service, logistics and product id is shown with
     * its text when the model value is non-empty and hidden otherwise.
     */
    private void dealOther(GoodsDetail3Model mb3Model) {
        //分期
        if (!TextUtils.isEmpty(mb3Model.installment)) {
            hh_gd_other_linear1.setVisibility(View.VISIBLE);
            hh_gd_other_text1.setText(mb3Model.installment);
        } else {
            hh_gd_other_linear1.setVisibility(View.GONE);
        }
        //服务
        if (!TextUtils.isEmpty(mb3Model.service)) {
            // Only a visible service row gets the click that opens the service explanation dialog.
            hh_gd_other_linear2.setVisibility(View.VISIBLE);
            hh_gd_other_text2.setText(mb3Model.service);
            /**
             * 点击  服务发送日志
             */
            hh_gd_other_linear2.setOnClickListener(view -> showServiceTipsDialog(mb3Model, view));
        } else {
            hh_gd_other_linear2.setVisibility(View.GONE);
        }
        //物流
        if (!TextUtils.isEmpty(mb3Model.logistics)) {
            hh_gd_other_linear3.setVisibility(View.VISIBLE);
            hh_gd_other_text3.setText(mb3Model.logistics);
        } else {
            hh_gd_other_linear3.setVisibility(View.GONE);
        }
        //商品编号
        if (!TextUtils.isEmpty(mb3Model.productId)) {
            // The copy action is wired only when a product id exists.
            hh_gd_other_linear4.setVisibility(View.VISIBLE);
            hh_gd_other_text4.setText(mb3Model.productId);
            /**
             * 复制商品编号
             */
            hh_gd_other_text_rounded.setOnClickListener(view -> copyProductId(view));
        } else {
            hh_gd_other_linear4.setVisibility(View.GONE);
        }
    }

    /**
     * 服务发送日志
     */
    private void showServiceTipsDialog(GoodsDetail3Model mb3Model, View view) {
        // Needs both service_tips and its explanation; event 30125 logs the goods id from mModel
        // after the dialog opens.
        if (mb3Model.service_tips != null && mb3Model.service_tips.explain != null) {
            ExplainDialog dialog = new ExplainDialog(mActivity, mb3Model.service_tips.explain);
            dialog.show();
            EventLogger.sendLog(30125, "product_id=" + mModel.goods.goods_id);
        }
    }


    private void copyProductId(View view) {
        // Puts the bound model's product id on the system clipboard as plain text with no label,
        // then shows a short toast when a clip is present.
        ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        cm.setPrimaryClip(ClipData.newPlainText(null, mModel.productId));
        if (cm.hasPrimaryClip()) {
            Toast.makeText(mActivity, "", Toast.LENGTH_SHORT).show();
            cm.getPrimaryClip().getItemAt(0).getText();
        }
    }

    private void dealIntBanner(GoodsDetail3Model mb3Model) {
        int width = ScreenUtil.getScreenWidth(mActivity);
        // Same setup as the activity banner with a height of 0.18666667 of the width, e.g. 1080 px
        // gives 201 px after the cast drops the fraction.
        hh_gd_banner2.setLayoutParams(new LinearLayout.LayoutParams(width, (int) (width * 0.18666667F)));
        //设置为自动循环
        mIntBanner.needAutoLooper(true);
        mIntBanner.fixedSpeedScroller();
        //设置绑定
        mIntPoints.attach2ViewPager(mIntBanner);

        if (mb3Model != null && !CollectionUtils.isEmpty(mb3Model.introduction_image_list)) {
            hh_gd_banner2.setVisibility(View.VISIBLE);
            // As with the activity banner, the adapter is built once and later binds keep its
            // images.
            if (mIntBannerAdapter == null) {
                int count = mb3Model.introduction_image_list.size();
                if (count > 1) {
                    mIntPoints.resetIndicator(count);
                }
                mIntBannerAdapter = new BannerAdapter(mActivity, mb3Model.introduction_image_list, 0.18666667F, "",(url,navggatorActionEntity) -> {
                    if(!TextUtils.isEmpty(url)&&navggatorActionEntity!=null){
                        EventLogger.sendLog(14010, "category_id=" + url + "&theme_id=" + navggatorActionEntity.arg);
                    }else{
                        if (!TextUtils.isEmpty(mb3Model.goods.goods_id)) {
                            EventLogger.sendLog(30126, "product_id=" + mb3Model.goods.goods_id);
                        }
                    }
                });
                mIntBannerAdapter.needWriteCookie(true);
                mIntBanner.setAdapter(mIntBannerAdapter);
                //预留轮播缓存页面数量
                mIntBanner.setOffscreenPageLimit(count);
                //设置起始位置
                mIntBanner.setCurrentItem(0);
                if (count > 1) mIntBanner.openAutoLooper(true);
            }

        } else {
            ((View) mIntBanner.getParent()).setVisibility(View.GONE);
            // An empty list hides both the pager's parent and the banner frame.
            hh_gd_banner2.setVisibility(View.GONE);
        }
    }

    /**
     * 商家信息
     */
    private void dealMallInfo(@NonNull MallEntity mallEntity, AlertEntity service_tips, NavigatorActionEntity express_tips, String country) {
        // The avatar is fetched as a bitmap and set through setMallAvatar once loaded; without an
        // avatar url the previous image stays.
        if (!TextUtils.isEmpty(mallEntity.avatar)) {
            //logo 图片
            ImageLoader.fetchBitmap(mActivity, mallEntity.avatar,
                    bitmap -> setMallAvatar(bitmap));
        }

        //商家名称
        TextViewHelper.setTextOrHide(tv_mall_title, mallEntity.title);

        //国家的名称
        TextViewHelper.setTextOrHide(tv_country, country);

        // Tags are concatenated in list order into the description; with no tags the view keeps
        // its earlier text.
        if (CollectionUtils.isNotEmpty(mallEntity.tag_list)) {
            StringBuilder sb = new StringBuilder();
            for (String s : mallEntity.tag_list) {
                sb.append(s);
                sb.append(s.equals(mallEntity.tag_list.get(mallEntity.tag_list.size() - 1)) ? "" : "");
            }
            TextViewHelper.setTextOrHide(tv_mall_desc, sb.toString());
        }

        TextViewHelper.setTextOrHide(tv_mall_desc2, mallEntity.mall_express_desc);

        // Each support entry gets a new 10sp TextView with weight 1 carrying its title, and an
        // ImageView whose icon from img_url is fetched when the mall has an avatar and scaled by
        // setRoundedBitmap.
        if (service_tips != null && service_tips.explain != null
                && CollectionUtils.isNotEmpty(service_tips.explain.explain_list)) {
            List<SupportEntity> temp = service_tips.explain.explain_list;
            //logo
            for (SupportEntity supportEntity : temp) {
                TextView tv = new TextView(mActivity);
                tv.setTextSize(10);
                tv.setTextColor(NumberUtils.parseColor(""));
                ImageView iv = new ImageView(mActivity);
                if (!TextUtils.isEmpty(mallEntity.avatar)) {
                    ImageLoader.fetchBitmap(mActivity, supportEntity.img_url,
                            bitmap -> setRoundedBitmap(iv, bitmap));
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                params.gravity = Gravity.CENTER;
                tv.setLayoutParams(params);
                //desc
                TextViewHelper.setTextSafe(tv, supportEntity.title);
            }
        }

    }

    /**
     * 初始化
     */
    private void initView(View rootView) {

        // Scroll changes go through onScrollChanged, which moves the header before forwarding to
        // the host listener.
        scroll_view_slide = rootView.findViewById(R.id.scroll_view_slide);
        scroll_view_slide.setScrollViewListener((scrollView, x, y, oldx, oldy) -> {
            onScrollChanged(scrollView, x, y, oldx, oldy);
        });

        relative_head = rootView.findViewById(R.id.relative_head);
        gallery = rootView.findViewById(R.id.gallery);
        // On API 21 and above the gallery gets the shared transition name sGoodsList.
        if (UIUtil.gtAPI21()) {
            gallery.setTransitionName("sGoodsList");
        }
        points = rootView.findViewById(R.id.points);
        rv_goods_voucher_line = rootView.findViewById(R.id.rv_goods_voucher_line);
        //颜色选择
        linear_sku_color = rootView.findViewById(R.id.linear_sku_color);

        tv_goods_detail = rootView.findViewById(R.id.tv_goods_detail);
        // tv_goods_detail, relative_mall, relative_brand and linear_scroll_scan all send their
        // clicks to onClick in this class.
        tv_goods_detail.setOnClickListener(this);

        tv_goods_name = rootView.findViewById(R.id.tv_goods_name);

        tv_yh = rootView.findViewById(R.id.tv_yh);
        hh_gd_text2 = rootView.findViewById(R.id.hh_gd_text2);

        //点击事件
        relative_mall = rootView.findViewById(R.id.relative_mall);
        relative_mall.setOnClickListener(this);
        rootView.findViewById(R.id.relative_brand).setOnClickListener(this);

        iv_mall_avatar = rootView.findViewById(R.id.iv_mall_avatar);
        tv_mall_title = rootView.findViewById(R.id.tv_mall_title);
        tv_country = rootView.findViewById(R.id.tv_country);
        tv_mall_desc = rootView.findViewById(R.id.tv_mall_desc);
        tv_mall_desc2 = rootView.findViewById(R.id.tv_mall_desc2);

        tv_scroll_scan = rootView.findViewById(R.id.tv_scroll_scan);
        iv_scroll_scan = rootView.findViewById(R.id.iv_scroll_scan);
        linear_scroll_scan = rootView.findViewById(R.id.linear_scroll_scan);

        linear_scroll_scan.setOnClickListener(this);

        hh_real_sale = rootView.findViewById(R.id.hh_real_sale);
        hh_gd_text1 = rootView.findViewById(R.id.hh_gd_text1);
        hh_gd_text2 = rootView.findViewById(R.id.hh_gd_text2);
        hh_gd_text2_2 = rootView.findViewById(R.id.hh_gd_text2_2);
        hh_gd_text4 = rootView.findViewById(R.id.hh_gd_text4);
        hh_gd_text_Countdown = rootView.findViewById(R.id.hh_gd_text_Countdown);
        hh_gd_linear4 = rootView.findViewById(R.id.hh_gd_linear4);
        hh_gd_iv1 = rootView.findViewById(R.id.hh_gd_iv1);
        hh_gd_text5 = rootView.findViewById(R.id.hh_gd_text5);
        hh_gd_text6 = rootView.findViewById(R.id.hh_gd_text6);
        hh_gd_linar2 = rootView.findViewById(R.id.hh_gd_linar2);
        hh_gd_text_tag = rootView.findViewById(R.id.hh_gd_text_tag);
        hh_gd_linear3 = rootView.findViewById(R.id.hh_gd_linear3);
        hh_gd_linear1 = rootView.findViewById(R.id.hh_gd_linear1);
        hh_gd_linear5 = rootView.findViewById(R.id.hh_gd_linear5);
        mActBanner = rootView.findViewById(R.id.home_head_banner);
        mActPoints = rootView.findViewById(R.id.home_head_point);
        mIntBanner = rootView.findViewById(R.id.home_head_banner2);
        mIntPoints = rootView.findViewById(R.id.home_head_point2);

        hh_gd_banner = rootView.findViewById(R.id.hh_gd_banner);
        hh_gd_banner2 = rootView.findViewById(R.id.hh_gd_banner2);

        gd_comment = rootView.findViewById(R.id.goods_info_comment);
        tv_goods_comment_title = rootView.findViewById(R.id.tv_goods_comment_title);
        tv_goods_comment_more = rootView.findViewById(R.id.tv_goods_comment_more);
        rv_goods_comment = rootView.findViewById(R.id.rv_goods_comment);

        hh_gd_other_linear1 = rootView.findViewById(R.id.hh_gd_other_linear1);
        hh_gd_other_linear = rootView.findViewById(R.id.hh_gd_other_linear);
        hh_gd_other_linear2 = rootView.findViewById(R.id.hh_gd_other_linear2);
        hh_gd_other_linear3 = rootView.findViewById(R.id.hh_gd_other_linear3);
        hh_gd_other_linear4 = rootView.findViewById(R.id.hh_gd_other_linear4);
        hh_gd_other_text = rootView.findViewById(R.id.hh_gd_other_text);
        hh_gd_other_text1 = rootView.findViewById(R.id.hh_gd_other_text1);
        hh_gd_other_text2 = rootView.findViewById(R.id.hh_gd_other_text2);
        hh_gd_other_text3 = rootView.findViewById(R.id.hh_gd_other_text3);
        hh_gd_other_text4 = rootView.findViewById(R.id.hh_gd_other_text4);
        hh_gd_other_text_rounded = rootView.findViewById(R.id.hh_gd_other_text_rounded);

        line_gd_banner = rootView.findViewById(R.id.line_gd_banner);

        hh_gd_banner_rv = rootView.findViewById(R.id.hh_gd_banner_rv);
        hh_gd_banner_viewPager = rootView.findViewById(R.id.hh_gd_banner_viewPager);
        hh_gd_banner_point = rootView.findViewById(R.id.hh_gd_banner_point);
        hh_gd_text7 = rootView.findViewById(R.id.hh_gd_text7);
        hh_gd_text8_1 = rootView.findViewById(R.id.hh_gd_text8_1);
        hh_gd_text8 = rootView.findViewById(R.id.hh_gd_text8);
        hh_gd_text8_2 = rootView.findViewById(R.id.hh_gd_text8_2);
        hh_gd_text10 = rootView.findViewById(R.id.hh_gd_text10);
        hh_gd_text11 = rootView.findViewById(R.id.hh_gd_text11);
        hh_gd_text12 = rootView.findViewById(R.id.hh_gd_text12);
        rv_goods_voucher = rootView.findViewById(R.id.rv_goods_voucher);
        hh_gd_other_linear_line = rootView.findViewById(R.id.hh_gd_other_linear_line);

        gallery.setFocusable(true);
        gallery.setFocusableInTouchMode(true);
        gallery.requestFocus();
        // Screens 480 px wide or less get smaller text for the main price and the struck-through
        // tag price.
        int screenWidth = ScreenUtil.getScreenWidth(mActivity);
        if (screenWidth <= 480) {
            hh_gd_text2.setTextSize(18);
            hh_gd_text4.setTextSize(9);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mActivity is set before initView because initView measures the screen through it; the
        // create listener fires only after all views are found.
        View view = inflater.inflate(R.layout.hh_fragment_goods_info, container, false);
        mActivity = getActivity();
        initView(view);
        if (mFragmentCreateDoneListener != null) {
            mFragmentCreateDoneListener.onFragmentCreated(true);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Stops countdown ticks once the views are gone.
        if (mCountdownTimer != null) {
            mCountdownTimer.cancel();
        }
        super.onDestroyView();
    }


    /**
     * A null bitmap leaves the avatar unchanged; otherwise it is scaled with size argument 49.
     */
    private void setMallAvatar(Bitmap bitmap) {
        if (bitmap != null) {
            iv_mall_avatar.setImageBitmap(BitmapUtils.scaleBitmap(mActivity, bitmap, 49));
        }
    }


    /**
     * 颜色块 sku 点击
     */
    private final View.OnClickListener onColorSkuClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The sku comes from the tag set in dealGallery. Its own price, tag price, restore
            // price and installment values are used, while unit and price_yuan come from the
            // goods' selected sku.
            SkuMapEntity mapEntity = (SkuMapEntity) v.getTag(R.id.image_tag);
            String discount = mModel.goods.goods_discount;//优惠标语

            // Bound as a non-default sku with showLimitedPrice and hasMaxRestore false; the
            // gallery then shows the sku's images from the first one, and the host is told before
            // event 14170 logs the sku's seq.
            dealSkuMapGoodsPrice(false, false, discount, mapEntity.price_rmb, mModel.goods.selected_sku.unit, mModel.goods.selected_sku.price_yuan, mapEntity.tag_price, mapEntity.restore_price, false,mapEntity.install_price,mapEntity.install_num);

            dealSetAdapterData(mapEntity, false);
            if (mSkuChangeLinstener != null) {
                mSkuChangeLinstener.onSkuChanged(mapEntity);
            }

            if (mModel != null && mModel.goods != null) {
                EventLogger.sendLog(14170, "product_id=" + mModel.goods.goods_id + "&seq=" + mapEntity.seq);
            }
        }
    };

    /**
     * 切换 sku 颜色块处理
     */
    private void dealSetAdapterData(SkuMapEntity mapEntity, boolean scrollToLast) {
        // Replaces the gallery images with the sku's list and jumps without animation to the last
        // or first image.
        mGoodsDetailAdapter.setList(mapEntity.image_list);
        if (scrollToLast) {
            gallery.setCurrentItem(mapEntity.image_list.size() - 1, false);
        } else {
            gallery.setCurrentItem(0, false);
        }

        //下面是处理颜色sku的样式
        int margin = getResources().getDimensionPixelOffset(R.dimen.dp5);//间隔
        int padding_5 = getResources().getDimensionPixelOffset(R.dimen.dp7);//内边距
        getResources().getDimensionPixelOffset(R.dimen.dp50);
        // Selection is by equals against mSkuColorList: the match gets the selected frame and its
        // index goes to mCurrentPos, every other swatch gets the plain frame. Padding and margins
        // are reapplied to every swatch.
        if (CollectionUtils.isNotEmpty(mSkuColorList)) {
            for (int i = 0; i < mSkuColorList.size(); i++) {
                if (mapEntity.equals(mSkuColorList.get(i))) {
                    mCurrentPos = i;
                    mImageViews.get(i).setBackgroundResource(R.drawable.hh_retagle);
                } else {
                    mImageViews.get(i).setBackgroundResource(R.drawable.hh_retagle_g);
                }
                mImageViews.get(i).setPadding(padding_5, padding_5, padding_5, padding_5);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mImageViews.get(i).getLayoutParams();
                params.rightMargin = margin;
                params.leftMargin = margin;
                params.gravity = Gravity.CENTER_VERTICAL;
                mImageViews.get(i).setLayoutParams(params);
            }
        }

    }

    /**
     * @param showLimitedPrice 表示是否需要显示限时价
     * @param discount         优惠标签
     * @param priceRmb         人民币价格
     * @param unit             币种
     * @param tagPrice         划线的价格
     * @param restorePrice     恢复价格
     * @param hasMaxRestore    是否最高恢复价格
     */

    private void dealSkuMapGoodsPrice(boolean showLimitedPrice, boolean isDefaultSku,
                                      String discount, String priceRmb,
                                      String unit, String priceYuan, String tagPrice, String restorePrice, boolean hasMaxRestore
                                        ,String installPrice, String installNum
                                      ) {
        // A non-empty restorePrice builds the description from one of two prefixes chosen by
        // hasMaxRestore; otherwise a fixed sentence is used.
        if (!TextUtils.isEmpty(restorePrice)) {
            mRestorePriceDesc = String.format(
                    "",
                    hasMaxRestore ? "\u540e\u5546\u54c1\u4f18\u60e0\u7ed3\u675f, \u6700\u9ad8\u6062\u590d\u5230"
                            : "\u540e\u5546\u54c1\u4f18\u60e0\u7ed3\u675f, \u6062\u590d\u5230",
                    restorePrice);
        } else {
            mRestorePriceDesc = " \u540e\u5546\u54c1\u4f18\u60e0\u7ed3\u675f";
        }

        // A non-empty installPrice selects the installment layout: price and count in both price
        // rows, the tag price views hidden and hh_gd_linear5 shown. Otherwise a non-empty priceRmb
        // puts the fixed price in both rows; with neither, the price views keep their state.
        if (!TextUtils.isEmpty(installPrice)) {
            hh_gd_text2.setText(installPrice);
            hh_gd_text2_2.setText(installNum);
            hh_gd_text2_2.setVisibility(View.VISIBLE);
            hh_gd_text4.setVisibility(View.GONE);

            hh_gd_text8.setText(installPrice);
            hh_gd_text8_2.setText(installNum);
            hh_gd_text8_2.setVisibility(View.VISIBLE);
            hh_gd_text10.setVisibility(View.GONE);

            hh_gd_linear5.setVisibility(View.VISIBLE);


            //可用宽度 = hh_gd_linear1 宽度 - 24dp - hh_gd_text7 - hh_gd_text8_1 - hh_gd_text8 - hh_gd_text8_2 - 11dp - 20dp
            int hh_gd_linear1_w = hh_gd_linear1.getMeasuredWidth();
            int canUseWidth = hh_gd_linear1_w - ScreenUtil.dpToPx(mActivity, 24) - hh_gd_text7.getMeasuredWidth() - hh_gd_text8_1.getMeasuredWidth() - hh_gd_text8.getMeasuredWidth() - hh_gd_text8_2.getMeasuredWidth() - ScreenUtil.dpToPx(mActivity, 11) - ScreenUtil.dpToPx(mActivity, 20);
            if (canUseWidth < ScreenUtil.dpToPx(mActivity, 56)) {
                hh_gd_text11.setVisibility(View.GONE);
                hh_gd_text12.setVisibility(View.GONE);
            } else if (canUseWidth < ScreenUtil.dpToPx(mActivity, 112)) {
                hh_gd_text11.setVisibility(View.VISIBLE);
                hh_gd_text12.setVisibility(View.GONE);
            } else {
                hh_gd_text11.setVisibility(View.VISIBLE);
                hh_gd_text12.setVisibility(View.VISIBLE);
            }

            String fixPrice = getFixPrice(isDefaultSku, showLimitedPrice, priceRmb);
            hh_gd_text11.setText(String.format("",fixPrice));
            // The tag price in the installment row is always struck through.
            hh_gd_text12.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            hh_gd_text12.setText(String.format("",tagPrice));

        } else if (!TextUtils.isEmpty(priceRmb)) {

            hh_gd_linear5.setVisibility(View.GONE);
            hh_gd_text2_2.setVisibility(View.GONE);
            hh_gd_text4.setVisibility(View.VISIBLE);

            hh_gd_text8_2.setVisibility(View.GONE);
            hh_gd_text10.setVisibility(View.VISIBLE);

            String fixPrice = getFixPrice(isDefaultSku, showLimitedPrice, priceRmb);
            hh_gd_text2.setText(fixPrice);
            hh_gd_text8.setText(fixPrice);
        }

        // The discount slogan is shown or hidden on every call, whichever price branch ran.
        TextViewHelper.setTextOrHide(tv_yh, discount);

        // A non-empty tag price is struck through in both rows unless needGoneTagPrice reports a
        // limited-time offer; then both tag views are hidden.
        if (!TextUtils.isEmpty(tagPrice) && !needGoneTagPrice()) {
            hh_gd_text4.setText(String.format("", tagPrice));
            hh_gd_text10.setText(String.format("", tagPrice));
            hh_gd_text4.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            hh_gd_text10.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        } else {
            hh_gd_text4.setVisibility(View.GONE);
            hh_gd_text10.setVisibility(View.GONE);
        }
    }

    /**
     * The result depends only on the goods status: a status in the comma-separated seckill list
     * returns the selected sku's fixed_price, and any other status returns priceRmb, whatever the
     * two flags hold.
     */
    private String getFixPrice(boolean isDefaultSku, boolean showLimitedPrice, String priceRmb) {
        //秒杀状态时使用固定价格
        String status = mModel.goods.status;
        String gone_status = getString(R.string.seckill_status);
        List<String> list = Arrays.asList(gone_status.split(","));

        if (!isDefaultSku || showLimitedPrice ||
                list.contains(status)) {
            if(list.contains(status)){
                return mModel.goods.selected_sku.fixed_price;
            }
            return priceRmb;
        } else {
            return priceRmb;
        }
    }

    /**
     * 是否需要隐藏 市场价，展示有限时优惠的时候，就会隐藏
     */
    private boolean needGoneTagPrice() {
        // True when the goods has a limit discount or any goods or mall voucher has type
        // mall_limit_time; false without goods data.
        if (mModel != null && mModel.goods != null) {

            /**
             * 有秒杀优惠
             */
            if (mModel.goods.goods_limit_discount != null) {
                return true;
            }

            /**
             * 需要判断是否有优惠券
             */
            List<VoucherEntity> mVoucherItemEntities = new ArrayList<>();//优惠券
            if (CollectionUtils.isNotEmpty(mModel.goods.voucher_list)) {
                mVoucherItemEntities.addAll(mModel.goods.voucher_list);
            }

            if (mModel.mall != null && CollectionUtils.isNotEmpty(mModel.mall.voucher_list)) {
                mVoucherItemEntities.addAll(mModel.mall.voucher_list);
            }


            if (CollectionUtils.isNotEmpty(mVoucherItemEntities)) {
                for (VoucherEntity item : mVoucherItemEntities) {
                    if("mall_limit_time".equals(item.type)){
                        return true;
                    }
                }
            }
        }

        return false;
    }


    /**
     * Must be set before onCreateView to receive the callback, since it fires only there.
     */
    public void setFragmentCreateDoneListener(FragmentCreateDoneListener fragmentCreateDoneListener) {
        this.mFragmentCreateDoneListener = fragmentCreateDoneListener;
    }

    /**
     * Called with true from onCreateView after initView has found all views.
     */
    public interface FragmentCreateDoneListener {
        void onFragmentCreated(boolean success);
    }


    /**
     * ScrollView滚动监听的接口
     */
    public interface ScrollViewListener {
        /**
         * Receives every scroll change of the top scroll view, after the header has been moved.
         */
        void onScrollChanged(SlideScrollViewTop scrollView, int x, int y, int oldx, int oldy);
    }

    public void setGoodsInforScrollViewListener(ScrollViewListener sl) {
        goodsInfoScrollViewListener = sl;
    }


    /**
     * Header translation is half the scroll offset, cut by integer division, e.g. 301 px gives 150
     * px.
     */
    private void onScrollChanged(SlideScrollViewTop scrollView, int x, int y, int oldx, int oldy) {
        if (relative_head != null) {
            relative_head.setTranslationY(scrollView.getScrollY() / 2);
        }
        if (goodsInfoScrollViewListener != null) {
            goodsInfoScrollViewListener.onScrollChanged(scrollView, x, y, oldx, oldy);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; the picture-and-text tap also logs event 22809, and the bottom
        // switch acts only when a listener is set.
        int id = v.getId();
        if (id == R.id.tv_goods_detail) {
            tvGoodsDetail(v);
            EventLogger.logEvent(22809);
        } else if (id == R.id.relative_mall) {
            relativeMall(v);
        } else if (id == R.id.relative_brand) {
            relativeBrand(v);
        } else if (id == R.id.linear_scroll_scan) {
            if (mSwitchToBottomListener != null) {
                mSwitchToBottomListener.onSwitchToBottom();
            }
        }
    }


    /**
     * pullToStop true turns the arrow to 180 degrees with one of two fixed prompts; false turns it
     * back to 0 with the other.
     */
    public void changePullStatus(boolean pullToStop) {
        if (pullToStop) {
            tv_scroll_scan.setText("\u677e\u5f00\u67e5\u770b\u56fe\u6587\u8be6\u60c5");
            iv_scroll_scan.animate().rotation(180f);
        } else {
            tv_scroll_scan.setText("\u4e0a\u62c9\u67e5\u770b\u56fe\u6587\u8be6\u60c5");
            iv_scroll_scan.animate().rotation(0f);
        }

    }

    /**
     * Fired when linear_scroll_scan is tapped.
     */
    public interface SwitchToBottomListener {
        void onSwitchToBottom();
    }

    public void setSwitchToBttomListener(SwitchToBottomListener listener) {
        mSwitchToBottomListener = listener;
    }

    /**
     * Scales with size argument 20 into the given view; a null bitmap is ignored.
     */
    private void setRoundedBitmap(ImageView iv, Bitmap bitmap) {
        if (bitmap != null) {
            iv.setImageBitmap(BitmapUtils.scaleBitmap(mActivity, bitmap, 20));
        }
    }

    /**
     * Entry point for binding. mModel is stored before the null check, so a model without goods
     * still replaces the old one while nothing is redrawn.
     */
    public void dealDataToDisplayGoodsDetail2(final boolean reload, @NonNull GoodsDetail3Model b3Model) {
        mModel = b3Model;

        if (mModel.goods == null) {
            return;
        }
        /**
         * 好物情报区域
         */
        dealHeader(mModel);
        // dealHeader and dealOther read the model without null checks, relying on the non-null
        // contract. dealGallery must run before any swatch tap, since it creates the gallery
        // adapter and the swatch views the tap handler uses.
        dealOther(mModel);
        /**
         * 活动 banner 处理
         */
        dealActBanner(mModel);
        /**
         * 介绍图片
         */
        dealIntBanner(mModel);//顶部banner下方的直达banner
        /**
         * 评论数据
         */
        dealComment(mModel);
        /**
         * 商品轮播、sku选择图片、好物情报
         */
        dealGallery(reload, mModel.goods.selected_sku, mModel.sku_color_list);

        /**
         * 默认数据
         */
        dealGoodsInfo(reload, mModel.goods);

        /**
         * 店铺信息
         */
        if (mModel.mall != null) {
            // With a mall the card is shown and filled; without one it is hidden only on a first
            // load.
            relative_mall.setVisibility(View.VISIBLE);
            dealMallInfo(mModel.mall, b3Model.service_tips, b3Model.express_tips, mModel.goods.country);
        }else{
            if (!reload) {
                relative_mall.setVisibility(View.GONE);
            }
        }

        // Vouchers and same-mall goods are bound last, after mModel is set, since their adapters
        // read its goods id.
        dealVoucherList(mModel.goods,mModel.mall);
    }

    @SuppressLint("")
    private void dealVoucherList(GoodsEntity goods, MallEntity mall) {
        // Keeps only vouchers whose dimension equals subject, ignoring case, goods vouchers before
        // mall vouchers; null items are skipped.
        List<VoucherEntity> list = new ArrayList<>();
        // Number of pager pages, raised to 2 below when the mall has more than six goods.
        int count = 1;//几行的  初始值是  1行
        if (goods != null && goods.voucher_list != null && !goods.voucher_list.isEmpty()) {
            for (VoucherEntity item : goods.voucher_list) {//列表  商品优惠券
                if(item != null){
                    if (!TextUtils.isEmpty(item.dimension) && "subject".equalsIgnoreCase(item.dimension)) {
                        list.add(item);
                    }
                }
            }
        }
        if(mall != null && CollectionUtils.isNotEmpty(mall.voucher_list)){
            for (VoucherEntity item : mall.voucher_list) {//列表  店铺优惠券
                if(item != null){
                    if (!TextUtils.isEmpty(item.dimension) && "subject".equalsIgnoreCase(item.dimension)) {
                        list.add(item);
                    }
                }
            }
        }
        // A new adapter and vertical layout manager are set on each bind, with nested scrolling
        // turned off for the list.
        if(CollectionUtils.isNotEmpty(list)){
            VoucherAdapter adapter = new VoucherAdapter(getContext());
            if (mModel != null && mModel.goods != null) {
                // The adapter gets the goods id only when the model has goods.
                adapter.setProduct_id(mModel.goods.goods_id);
            }
            adapter.setData(list);
            LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            rv_goods_voucher.setNestedScrollingEnabled(false);
            rv_goods_voucher.setHasFixedSize(false);
            rv_goods_voucher.setLayoutManager(manager);
            rv_goods_voucher.setAdapter(adapter);
            rv_goods_voucher.setVisibility(View.VISIBLE);
           rv_goods_voucher_line.setVisibility(View.VISIBLE);
        }else{
            rv_goods_voucher.setVisibility(View.GONE);
            rv_goods_voucher_line.setVisibility(View.GONE);
        }
        // With no same-mall goods the recommendation pager is hidden and the bind ends here.
        if(mall == null || CollectionUtils.isEmpty(mall.goods_list)){
            hh_gd_banner_rv.setVisibility(View.GONE);
            return;
        }
        hh_gd_banner_rv.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams lp = hh_gd_banner_rv.getLayoutParams();
        int count_mall = mall.goods_list.size();//商品数量
        // Row height is a third of the screen width less 10 dp, plus 80 dp: at 1080 px and 3 px
        // per dp, 1050 / 3 + 240 = 590 px. More than three goods use two rows; more than six also
        // get two pages and a two-dot indicator.
        int item_height = (ScreenUtil.getScreenWidth(mActivity) - ScreenUtil.dpToPx(mActivity, 10)) / 3+ScreenUtil.dpToPx(mActivity, 80);
        if(count_mall>6){
            count = 2;
            hh_gd_banner_point.resetIndicator(2);
            lp.height = item_height * 2;
        }else if(count_mall > 3){
            lp.height = item_height*2;
        }else{
            lp.height = item_height;
        }
        List<View> views = new ArrayList<>();
        for(int i = 0; i<count; i++){
            GridView gridView = (GridView) View.inflate(mActivity, R.layout.hh_good_detail_grid, null);
            List<GoodsAbridgedEntity> temp = null;
            // Each page is a grid of up to six goods. With six or more, page 0 holds items 0 to 5
            // and page 1 items 6 up to at most 11; e.g. 8 goods give pages of 6 and 2, and 15
            // goods still show only 12. Below six, the single page holds the whole list.
            if(count_mall>=6){//不少于6件
                temp = mall.goods_list.subList(i==0?0:6, i==0?6:count_mall>12?12:count_mall);
            }else{
                temp = mall.goods_list.subList(i, count_mall);
            }
            // Each page adapter also receives the current goods id.
            SameBrandAdapter mAdapter = new SameBrandAdapter(mActivity, mModel.goods.goods_id,temp, 0, 6);
            gridView.setAdapter(mAdapter);
            views.add(gridView);
        }
        // The grids become the pager's pages, and the indicator is attached after the adapter is
        // set.
        GoodsDetailRecViewPagerAdapter adapter = new GoodsDetailRecViewPagerAdapter(mActivity,views);
        hh_gd_banner_viewPager.setAdapter(adapter);
        hh_gd_banner_point.attach2ViewPager(hh_gd_banner_viewPager);
    }

    /**
     * The listener receives each tapped swatch's sku after the gallery and prices have been
     * updated.
     */
    public void setSkuChangeLinstener(SkuChangeListener listener) {
        mSkuChangeLinstener = listener;
    }

    public interface SkuChangeListener {
        void onSkuChanged(SkuMapEntity sku);
    }


}
