/*
 * Builds the goods section of an order detail screen inside a supplied LinearLayout. A header in
 * the mall summary block shows a title and express status, then one inflated row per goods item is
 * appended below it. A bonded order adds a single row from its group goods data. A global order
 * walks its packages and adds a row for each goods item, numbering the packages in Chinese when
 * there is more than one. The inner GoodsViewLayout binds each row's texts, image, click target
 * and optional action button. Rows are appended with addView and nothing here clears the layout,
 * so a second fill call adds a second set.
 */
package com.belvara.haitao.ui.views;

import app.parse.NumberUtils;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvara.haitao.R;
import com.belvara.haitao.config.WebConfig;
import com.belvara.haitao.data.models.BonedOrderEntity;
import com.belvara.haitao.models.ExpressStatusEntity;
import com.belvara.haitao.data.models.NavigatorEntity;
import com.belvara.haitao.data.models.PackageEntity;
import com.belvara.haitao.data.models.ShoppingGoodsEntity;
import com.belvara.haitao.data.models.SourceEntity;
import com.belvara.haitao.module.goodsdetail.GoodsDetailActivity;
import com.belvara.haitao.router.ActionUtils;
import com.belvara.haitao.appconfig.NavigatorManager;
import com.belvara.haitao.ui.activity.LinkActivity;
import com.belvara.haitao.ui.listener.NavigatorListener;
import app.image.ImageLoader;
import com.belvara.haitao.utils.TextViewHelper;
import com.belvara.taofen8.sdk.util.ScreenUtil;

import java.util.List;

public class OrderDetailGoodsListView {

    private Context mContext;
    public LinearLayout layout;

    public RelativeLayout mMallSummary;

    /**
     * The layout must contain the rl_mall_summary view, because the header method looks up its
     * text views inside it on every call.
     */
    public OrderDetailGoodsListView(Context context, LinearLayout layout) {
        mContext = context;
        this.layout = layout;
        mMallSummary = (RelativeLayout) layout.findViewById(R.id.rl_mall_summary);
    }

    /**
     * Builds the string from the lowest digit up, putting each mapped digit in front: 12 gives 二,
     * then 一二. Zero or negative input skips the loop and returns an empty string.
     */
    public static String covert2CNNum(int number) {
        String res = "";
        while (number > 0) {
            int digit = number % 10;
            res = cnNum(digit) + res;
            number /= 10;
        }

        return res;
    }

    /**
     * Only 1 to 9 have a mapping; 0 and any other value give an empty string, so a zero digit adds
     * nothing to covert2CNNum's result.
     */
    public static String cnNum(int digit) {
        switch (digit) {
            case 1:
                return "一";
            case 2:
                return "二";
            case 3:
                return "三";
            case 4:
                return "四";
            case 5:
                return "五";
            case 6:
                return "六";
            case 7:
                return "七";
            case 8:
                return "八";
            case 9:
                return "九";
            default:
                return "";
        }
    }

    /**
     * Null input leaves the view untouched. Otherwise the header gets a fixed bonded-area title
     * and the order's express status, then a single goods row is added.
     */
    public void fillBoned(BonedOrderEntity boned_order_object) {
        if (boned_order_object == null) {
            return;
        }
        setupGoodsListHeader("保税区发货", boned_order_object.express_status);
        setupBonedGoodsView(boned_order_object);
    }

    /**
     * A null or empty package list adds nothing, not even the header.
     */
    public void fillGlobal(List<PackageEntity> packages, String mall_name, ExpressStatusEntity express_status) {
        if (packages == null) {
            return;
        }
        if (packages.size() == 0) {
            return;
        }

        // 订单状态为null时，显示操作按钮
        boolean showNavigator = (express_status == null);
        // 订单状态为null时，显示商品状态
        boolean showPackageTitle = (express_status == null);

        setupGoodsListHeader(mall_name, express_status);
        setupGlobalGoodsView(packages, showPackageTitle, showNavigator);
    }

    /**
     * Inflates a fresh row with no parent and appends it, so each call adds one more row at the
     * end of the layout.
     */
    public void setupBonedGoodsView(BonedOrderEntity boned_entity) {
        RelativeLayout rl_goods = (RelativeLayout) View.inflate(mContext, R.layout.hh_item_order_detail_goods, null);
        GoodsViewLayout gvl = new GoodsViewLayout(mContext, rl_goods);
        gvl.fillBoned(boned_entity);
        layout.addView(gvl.layout);
    }

    public void setupGlobalGoodsView(List<PackageEntity> packages, boolean showPackageTitle, boolean showNavigator) {
        // Package numbering uses the list position, so a skipped package still uses up a number:
        // with three packages where the second has no goods, the rows read 包裹一 and 包裹三. With a
        // single package the title stays null, and GoodsViewLayout hides the package label.
        boolean showPackage = packages.size() > 1;
        for (int i = 0; i < packages.size(); i++) {
            PackageEntity packageEntity = packages.get(i);
            // A package with a null or empty goods list produces no row.
            if (packageEntity.shopping_goods_list == null || packageEntity.shopping_goods_list.size() == 0) {
                continue;
            }
            String title = null;
            if (showPackage) {
                title = "包裹" + covert2CNNum(i + 1);
            }
            for (int j = 0; j < packageEntity.shopping_goods_list.size(); j++) {
                ShoppingGoodsEntity goods_entity = packageEntity.shopping_goods_list.get(j);
                RelativeLayout rl_goods = (RelativeLayout) View.inflate(mContext, R.layout.hh_item_order_detail_goods, null);
                GoodsViewLayout gvl = new GoodsViewLayout(mContext, rl_goods);
                // The customs flag is true only when express_type is exactly "1"; putting the
                // constant first also gives false for a null type.
                gvl.fillGlobal(goods_entity, title, showPackageTitle, showNavigator, "1".equals(packageEntity.express_type));
                layout.addView(gvl.layout);
            }
        }
    }

    /**
     * Always sets the title. The subtitle, state text and colors change only when a status is
     * given, and the subtitle only when it is non-empty; otherwise they keep their earlier values.
     */
    public void setupGoodsListHeader(String title, ExpressStatusEntity express_status_element) {
        TextView tv_package_info = (TextView) mMallSummary.findViewById(R.id.tv_order_detail_mall_name);
        TextView tv_order_state_description = (TextView) mMallSummary.findViewById(R.id.tv_order_detail_subtitle);
        TextView tv_order_state = (TextView) mMallSummary.findViewById(R.id.tv_order_detail_state);

        TextViewHelper.setJoinedText(tv_package_info, false, title);

        if (null != express_status_element) {
            if (!TextUtils.isEmpty(express_status_element.subtitle))
                TextViewHelper.setJoinedText(tv_order_state_description, false, "（" + express_status_element.subtitle + "）");

            TextViewHelper.setJoinedText(tv_order_state, false, express_status_element.display);
            // A negative numeric code turns both status texts red; an empty code, or one that
            // parses to zero or more, uses the normal font color.
            if (!TextUtils.isEmpty(express_status_element.code) && NumberUtils.parseInt(express_status_element.code) < 0) {
                tv_order_state_description.setTextColor(mContext.getResources().getColor(R.color.hh_red));
                tv_order_state.setTextColor(mContext.getResources().getColor(R.color.hh_red));
            } else {
                tv_order_state.setTextColor(mContext.getResources().getColor(R.color.font_normal_color));
                tv_order_state_description.setTextColor(mContext.getResources().getColor(R.color.font_normal_color));
            }
        }
    }

    /**
     * Holds the child views of one inflated goods row, looked up once in the constructor so the
     * fill methods can bind them directly.
     */
    private class GoodsViewLayout {

        private Context mContext;
        private RelativeLayout layout;
        private RelativeLayout relative_status;
        private TextView tv_order_detail_package_info;
        private TextView tv_order_detail_goods_status;
        private TextView tv_order_detail_type_info;
        private ImageView iv_order_detail_goods_icon;
        private TextView tv_order_detail_goods_name;
        private TextView tv_order_detail_goods_sku;
        private TextView tv_order_detail_goods_count;
        private TextView tv_order_detail_goods_price;
        private TextView tv_order_detail_goods_tips;
        private RelativeLayout rl_order_detail_goods_navigator;

        public GoodsViewLayout(Context context, RelativeLayout rl_item) {
            mContext = context;
            layout = rl_item;
            relative_status = (RelativeLayout) rl_item.findViewById(R.id.relative_status);
            tv_order_detail_package_info = (TextView) rl_item.findViewById(R.id.tv_order_detail_package_info);
            tv_order_detail_goods_status = (TextView) rl_item.findViewById(R.id.tv_order_detail_goods_status);
            tv_order_detail_type_info = (TextView) rl_item.findViewById(R.id.tv_order_detail_type_info);
            iv_order_detail_goods_icon = (ImageView) rl_item.findViewById(R.id.iv_order_detail_goods_icon);
            tv_order_detail_goods_name = (TextView) rl_item.findViewById(R.id.tv_order_detail_goods_name);
            tv_order_detail_goods_sku = (TextView) rl_item.findViewById(R.id.tv_order_detail_goods_sku);
            tv_order_detail_goods_count = (TextView) rl_item.findViewById(R.id.tv_order_detail_goods_count);
            tv_order_detail_goods_price = (TextView) rl_item.findViewById(R.id.tv_order_detail_goods_price);
            tv_order_detail_goods_tips = (TextView) rl_item.findViewById(R.id.tv_order_detail_goods_tips);
            rl_order_detail_goods_navigator = (RelativeLayout) rl_item.findViewById(R.id.rl_order_detail_goods_navigator);
        }

        /**
         * Hides the whole status strip, since bonded rows show no package label or per-item
         * status, and points the row click at a web page for the group package.
         */
        public void fillBoned(final BonedOrderEntity boned_entity) {

            tv_order_detail_goods_status.setVisibility(View.GONE);
            relative_status.setVisibility(View.GONE);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(mContext, LinkActivity.class);
                    // The URL is the mobile host plus the group detail path with package_id,
                    // passed through ActionUtils.buildCookieAuthUrl before LinkActivity receives
                    // it as the "url" extra.
                    intent.putExtra("url", ActionUtils.buildCookieAuthUrl(WebConfig.mobileHost + "/groupDetail.html?package_id=" + boned_entity.group_goods_cashier.package_id));
                    mContext.startActivity(intent);
                }
            });
            // Gives the icon 10 dp left, top and right margins and a zero bottom margin, the same
            // spacing global rows get when their status line is hidden.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_order_detail_goods_icon.getLayoutParams();
            params.setMargins(ScreenUtil.dpToPx(mContext, 10), ScreenUtil.dpToPx(mContext, 10), ScreenUtil.dpToPx(mContext, 10), 0);
            iv_order_detail_goods_icon.setLayoutParams(params);
            ImageLoader.loadImage(mContext, boned_entity.group_goods_cashier.default_square_image_250, iv_order_detail_goods_icon, ImageLoader.PicSize.SMALL);
            // The sku line is cleared and the count is fixed at x1.
            TextViewHelper.setTextSafe(tv_order_detail_goods_sku, "");
            TextViewHelper.setTextSafe(tv_order_detail_goods_count, "x1");
            TextViewHelper.setTextSafe(tv_order_detail_goods_name, boned_entity.group_goods_cashier.title);
            TextViewHelper.setTextSafe(tv_order_detail_goods_price, boned_entity.group_goods_cashier.explict_price);
        }


        /**
         * Binds one goods item in this order: package label, per-item status, status strip
         * visibility, type info, image, name, sku, count, price, tips, click target, and an
         * optional action button.
         */
        public void fillGlobal(final ShoppingGoodsEntity entity, String package_info, boolean showPackageTitle, boolean showNavigator, boolean isCustoms) {

            if (!TextUtils.isEmpty(package_info)) {
                TextViewHelper.setJoinedText(tv_order_detail_package_info, false, package_info);
            } else {
                tv_order_detail_package_info.setVisibility(View.GONE);
            }

            if (showPackageTitle) {
                // A customs row shows a status only when the code parses to 77. Any other code, a
                // missing code or a missing status hides the line and clears its text.
                if (isCustoms) {
                    if (entity.goods_express_status != null && !TextUtils.isEmpty(entity.goods_express_status.code) && NumberUtils.parseInt(entity.goods_express_status.code) == 77) {
                        tv_order_detail_goods_status.setVisibility(View.VISIBLE);
                        tv_order_detail_goods_status.setTextColor(mContext.getResources().getColor(R.color.hh_c_212121));
                        TextViewHelper.setJoinedText(tv_order_detail_goods_status, false, entity.goods_express_status.display);
                        tv_order_detail_goods_status.setVisibility(View.VISIBLE);
                    } else {
                        tv_order_detail_goods_status.setText("");
                        tv_order_detail_goods_status.setVisibility(View.GONE);
                    }
                } else {
                    // A subtitle, when present, is wrapped in full-width parentheses and placed
                    // before display, so subtitle A and display B give （A）B. A code of zero or
                    // more gives dark text; an empty or negative code gives red.
                    if (entity.goods_express_status != null) {
                        String subtitle = "";
                        if (entity.goods_express_status.subtitle != null) {
                            subtitle = "（" + entity.goods_express_status.subtitle + "）";
                        }
                        TextViewHelper.setJoinedText(tv_order_detail_goods_status, false, subtitle + entity.goods_express_status.display);
                        if (!TextUtils.isEmpty(entity.goods_express_status.code) && NumberUtils.parseInt(entity.goods_express_status.code) >= 0) {
                            tv_order_detail_goods_status.setTextColor(mContext.getResources().getColor(R.color.hh_c_212121));
                        } else {
                            tv_order_detail_goods_status.setTextColor(mContext.getResources().getColor(R.color.hh_red));
                        }
                        tv_order_detail_goods_status.setVisibility(View.VISIBLE);
                    } else {
                        tv_order_detail_goods_status.setText("");
                        tv_order_detail_goods_status.setVisibility(View.GONE);
                    }
                }
            } else {
                // Without per-item status, the icon gets 10 dp margins on the left, top and right,
                // as in bonded rows.
                tv_order_detail_goods_status.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_order_detail_goods_icon.getLayoutParams();
                params.setMargins(ScreenUtil.dpToPx(mContext, 10), ScreenUtil.dpToPx(mContext, 10), ScreenUtil.dpToPx(mContext, 10), 0);
                iv_order_detail_goods_icon.setLayoutParams(params);
            }

            // The strip stays visible if either the package label or the status line is shown, so
            // this check must run after both are decided.
            if (tv_order_detail_package_info.getVisibility() != View.GONE || tv_order_detail_goods_status.getVisibility() != View.GONE) {
                relative_status.setVisibility(View.VISIBLE);
            } else {
                relative_status.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(entity.goods_type_info)) {
                tv_order_detail_type_info.setVisibility(View.GONE);
            } else {
                tv_order_detail_type_info.setVisibility(View.VISIBLE);
                tv_order_detail_type_info.setText(entity.goods_type_info);
            }

            // Image, sku text and price depend on selected_sku. Without it, the image and price
            // keep their inflated state and the sku line is emptied.
            if (entity.selected_sku != null)
                ImageLoader.loadImage(mContext, entity.selected_sku.image_url, iv_order_detail_goods_icon, ImageLoader.PicSize.SMALL);
            TextViewHelper.setJoinedText(tv_order_detail_goods_name, false, entity.title);

            if (entity.selected_sku != null) {
                TextViewHelper.setJoinedText(tv_order_detail_goods_sku, false, entity.selected_sku.dimension_desc);
            } else {

                TextViewHelper.setJoinedText(tv_order_detail_goods_sku, false, "");
            }
            TextViewHelper.setJoinedText(tv_order_detail_goods_count, false, "x", entity.buy_count);
            if (entity.selected_sku != null)
                TextViewHelper.setTextSafe(tv_order_detail_goods_price, "¥" + entity.selected_sku.sale_price);
            TextViewHelper.setTextSafe(tv_order_detail_goods_tips, entity.goods_desc);

            // Tapping the row opens the goods detail screen for this item, with a source built
            // from SourceEntity.Page.ORDER_DETAIL.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SourceEntity source = new SourceEntity.Builder(SourceEntity.Page.ORDER_DETAIL.getName()).build();
                    GoodsDetailActivity.startOverrideActivity(mContext, entity, source);
                }
            });

            // 如果显示状态为空，显示操作按钮
            if (showNavigator && entity.navigator_list != null && entity.navigator_list.size() > 0) {
                // Only the first entry of navigator_list becomes a button.
                final NavigatorEntity top_navigater = entity.navigator_list.get(0);
                final RelativeLayout rl_order_detail_navigator = (RelativeLayout) View.inflate(mContext, R.layout.hh_order_detail_navigator, null);
                RelativeLayout btn_nav = (RelativeLayout) rl_order_detail_navigator.findViewById(R.id.container_navigator);

                // The button container is wrapped in an OrderExpNavigator, which holds the entity
                // and listener set below.
                Navigator navigator = new OrderExpNavigator(btn_nav);

                navigator.setNavigatorEntity(top_navigater);
                ((TextView) navigator.getNavigatorButton()).setText(top_navigater.action_before.action_name);
                ((TextView) navigator.getNavigatorTips()).setText(Html.fromHtml(top_navigater.action_before.action_tips));

                // A touch_enable of "no", in any letter case, greys the button with the disabled
                // drawable and text color.
                if (top_navigater.action_before.touch_enable.equalsIgnoreCase("no")) {
                    navigator.getNavigatorButton().setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.hh_order_detail_navigator_disable));
                    ((TextView) navigator.getNavigatorButton()).setTextColor(mContext.getResources().getColor(R.color.hh_c_a6a6a6));
                }
                // A click hands the navigator to NavigatorManager.runActionBefore. When
                // actionDidComplete is called, it returns early on a null action_after. Otherwise
                // a null or "no" touch_enable greys the button, and a non-empty action_name
                // replaces its label.
                navigator.setListener(new NavigatorListener() {
                    @Override
                    public void actionDidComplete(Navigator navigator) {
                        // This local entity is the navigator's own NavigatorEntity and shadows the
                        // goods entity of the enclosing method.
                        NavigatorEntity entity = navigator.getNavigatorEntity();
                        if (entity.action_after == null) {
                            return;
                        }
                        if (entity.action_after.touch_enable == null || entity.action_after.touch_enable.equalsIgnoreCase("no")) {
                            navigator.getNavigatorButton().setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.hh_order_detail_navigator_disable));
                            ((TextView) navigator.getNavigatorButton()).setTextColor(mContext.getResources().getColor(R.color.hh_c_a6a6a6));
                        }
                        if (!TextUtils.isEmpty(entity.action_after.action_name)) {
                            ((TextView) navigator.getNavigatorButton()).setText(entity.action_after.action_name);
                        }
                    }

                    @Override
                    public void onClick(Navigator navigator) {
                        NavigatorManager.runActionBefore(mContext, navigator);
                    }
                });
                // The button goes into this row's navigator container, so each row gets at most
                // one.
                rl_order_detail_goods_navigator.addView(rl_order_detail_navigator);
            }
        }
    }

}
