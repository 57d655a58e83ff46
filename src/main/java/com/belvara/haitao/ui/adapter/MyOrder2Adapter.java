/*
 * Flattens a list of orders into RecyclerView rows and binds each row to the matching part of its
 * order. Every order has one mall row, then the rows of each package (optional title row, one row
 * per goods, optional navigator row), then a subtotal row. calculateAllSize stores row counts and
 * running totals on the order and package entities, and every position lookup (getItemCount,
 * getItemViewType and the deal* binders) reads those stored counters back. So setList or append
 * must recompute them before the list is notified. Tapping any row opens OrderDetailActivity for
 * its order, and navigator buttons run their actions through NavigatorManager and refresh the list
 * when an action completes.
 */
package com.belvara.haitao.ui.adapter;

import app.parse.NumberUtils;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvara.android.roundedtextview.RoundedTextView;
import com.belvara.haitao.R;
import com.belvara.haitao.appconfig.NavigatorManager;
import com.belvara.haitao.data.models.NavigatorEntity;
import com.belvara.haitao.data.models.OrderListEntity;
import com.belvara.haitao.data.models.OrderNewGoodsEntity;
import com.belvara.haitao.data.models.OrderPackageEntity;
import com.belvara.haitao.data.models.TagEntity;
import com.belvara.haitao.ui.activity.OrderDetailActivity;
import com.belvara.haitao.ui.listener.NavigatorListener;
import com.belvara.haitao.ui.views.Navigator;
import com.belvara.haitao.ui.views.OrderDetailNavigator;
import com.belvara.haitao.utils.CollectionUtils;
import app.image.ImageLoader;
import com.belvara.haitao.utils.StringUtils;
import com.belvara.haitao.utils.TextDrawUtil;
import com.belvara.haitao.utils.TextViewHelper;
import com.belvara.taofen8.sdk.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class MyOrder2Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used to inflate navigator buttons, read resources and start OrderDetailActivity, so it has
     * to be able to start activities.
     */
    public Context mContext;
    private final LayoutInflater mLayoutInflater;
    /**
     * Orders whose entities carry the row counters written by calculateAllSize. setList keeps the
     * caller's list object itself, so changing that list without calling setList or append again
     * leaves the counters stale.
     */
    public List<OrderListEntity> mList;
    /**
     * View types returned by getItemViewType. TYPE_NULL marks a package position that matches no
     * title, goods or navigator row.
     */
    private static final int TYPE_MALL = 0;
    private static final int TYPE_PACKAGE = 1;
    private static final int TYPE_GOODS = 2;
    private static final int TYPE_NAVIGATOR = 3;
    private static final int TYPE_SUBTOTAL = 4;
    private static final int TYPE_NULL = 5;

    /**
     * Starts with an empty list, so getItemCount is 0 until setList or append supplies orders.
     */
    public MyOrder2Adapter(Context context) {
        mContext = context;
        mList = new ArrayList<>();
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * The list must not be null because addAll is called on it. The counters are recomputed over
     * every order, since running totals continue across the appended orders.
     */
    public void append(List<OrderListEntity> list) {
        mList.addAll(list);
        calculateAllSize();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The last order's running total is the number of rows in the whole list. For example,
        // orders of 7 and 3 rows give 10.
        if (mList.size() > 0) {
            return mList.get(mList.size() - 1).local_item_last_size;
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Maps the absolute position to its order, then to the position inside that order. The
        // same steps run again in onBindViewHolder and in each binder.
        OrderListEntity orderEntity = calculateOrderEntity(position);
        int orderInnerPos = calculateOrderInnerPos(orderEntity, position);//当前order的每行position
        return getCurrentType(position, orderEntity, orderInnerPos);
    }

    /**
     * Inner position 0 is the mall row and local_item_size - 1 is the subtotal row. Anything
     * between is a package row. With a 7-row order, 0 is mall, 1 to 5 are package rows and 6 is
     * subtotal.
     */
    private int getCurrentType(int position, OrderListEntity orderEntity, int orderInnerPos) {
        if (orderInnerPos == 0) {
            return TYPE_MALL;
        } else if (orderInnerPos < orderEntity.local_item_size - 1) {
            OrderPackageEntity packageEntity = calculatePackageEntity(orderEntity.package_list, orderInnerPos);
            int packageInnerPos = calculatePackageInnerPos(packageEntity, orderInnerPos);
            // If no package covers the inner position, the row falls back to the subtotal type.
            if (packageEntity != null) {
                return getPackageType(packageEntity, packageInnerPos);
            } else {
                return TYPE_SUBTOTAL;
            }
        } else {
            return TYPE_SUBTOTAL;
        }
    }

    /**
     * With a package title, packageInnerPos 0 is the title, 1..n the goods and n+1 the navigator
     * row. Without a title the goods are 0..n-1 and the navigator n. A package with no goods
     * has only its title row and its navigator row, the navigator coming right after the title.
     */
    private int getPackageType(OrderPackageEntity packageEntity, int packageInnerPos) {
        // Guards direct calls. getCurrentType already routes a null package to TYPE_SUBTOTAL
        // before calling this.
        if (packageEntity == null) {
            return TYPE_NULL;
        }
        if (!TextUtils.isEmpty(packageEntity.package_title)) {
            if (packageInnerPos == 0) {
                return TYPE_PACKAGE;
            } else {
                if (CollectionUtils.isEmpty(packageEntity.order_newgoods_list)) {
                    return CollectionUtils.isNotEmpty(packageEntity.navigator_list) && packageInnerPos == 1 ? TYPE_NAVIGATOR : TYPE_NULL;
                }
                // Titled goods sit at 1..n. With two goods they take 1 and 2, and the navigator
                // row is 3.
                if (packageInnerPos <= packageEntity.order_newgoods_list.size()) {
                    return TYPE_GOODS;
                } else if (CollectionUtils.isNotEmpty(packageEntity.navigator_list) && packageInnerPos == (1 + packageEntity
                        .order_newgoods_list.size())) {
                    return TYPE_NAVIGATOR;
                } else {
                    return TYPE_NULL;
                }
            }
        } else {
            if (CollectionUtils.isEmpty(packageEntity.order_newgoods_list)) {
                return CollectionUtils.isNotEmpty(packageEntity.navigator_list) && packageInnerPos == 0 ? TYPE_NAVIGATOR : TYPE_NULL;
            }
            // Untitled goods sit at 0..n-1. With two goods the navigator row is 2.
            if (packageInnerPos < packageEntity.order_newgoods_list.size()) {
                return TYPE_GOODS;
            } else if (CollectionUtils.isNotEmpty(packageEntity.navigator_list) && packageInnerPos == packageEntity
                    .order_newgoods_list.size()) {
                return TYPE_NAVIGATOR;
            }
            return TYPE_NULL;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is derived from the position again, not read from the holder, so it always
        // matches the cast made in the switch below.
        int type = getItemViewType(position);
        OrderListEntity orderEntity = calculateOrderEntity(position);
        // orderEntity is null only for a position past the last order's running total. Such a row
        // gets no click handler.
        if (orderEntity != null) {
            goToOrderDetail(holder.itemView, orderEntity);
        }
        switch (type) {
            case TYPE_MALL:
                dealMall((MallHolder) holder, orderEntity);
                break;
            case TYPE_PACKAGE:
                dealPackage((PackageHolder) holder, position, orderEntity);
                break;
            case TYPE_GOODS:
                dealGoods((GoodsHolder) holder, position, orderEntity);
                break;
            case TYPE_NAVIGATOR:
                dealNavigator((NavigatorHolder) holder, position, orderEntity);
                break;
            case TYPE_SUBTOTAL:
                dealSubtotal((SubtotalHolder) holder, orderEntity);
                break;
            default:
                break;
        }
    }

    /**
     * The listener is replaced on every bind, so a recycled row view always opens the order it
     * currently shows, not one from an earlier bind.
     */
    private void goToOrderDetail(View view, final OrderListEntity orderEntity) {
        view.setOnClickListener(v -> {
            openOrderDetail(orderEntity, v);
        });
    }

    /**
     * OrderDetailActivity receives the order number and the order type as the "order_no" and
     * "type" extras.
     */
    private void openOrderDetail(OrderListEntity orderEntity, View v) {
        Intent intent = new Intent(mContext, OrderDetailActivity.class);
        intent.putExtra("order_no", orderEntity.order_no);
        intent.putExtra("type", orderEntity.type);
        mContext.startActivity(intent);
    }

    /**
     * 店铺-列表
     */
    private void dealMall(MallHolder holder, OrderListEntity orderEntity) {
        if (orderEntity == null) {
            return;
        }
        // The mall row shows the order's mall title and order-level status. Package and goods rows
        // show their own statuses.
        holder.mallTitle.setText(orderEntity.mall_title);
        TextViewHelper.setOrderStatus(holder.status, orderEntity.order_new_status);
    }

    /**
     * 包裹-列表
     */
    private void dealPackage(PackageHolder holder, int orderPos, OrderListEntity orderEntity) {
        if (orderEntity == null) {
            return;
        }
        // The package is found again from the absolute position using the same lookup chain as
        // getItemViewType.
        int orderInnerPos = calculateOrderInnerPos(orderEntity, orderPos);//当前order的每行position
        OrderPackageEntity packageEntity = null;
        if (orderInnerPos < orderEntity.local_item_last_size - 1) {
            packageEntity = calculatePackageEntity(orderEntity.package_list, orderInnerPos);
        }
        // Only a titled package has a title row. If the title is empty, the holder keeps whatever
        // text it showed before.
        if (packageEntity != null && !TextUtils.isEmpty(packageEntity.package_title)) {
            holder.packageTitle.setText(packageEntity.package_title);
            TextViewHelper.setOrderStatus(holder.status, packageEntity.order_new_status);
        }
    }

    /**
     * 商品-列表
     */
    private void dealGoods(GoodsHolder holder, int orderPos, OrderListEntity orderEntity) {
        if (orderEntity == null) {
            return;
        }
        int orderInnerPos = calculateOrderInnerPos(orderEntity, orderPos);//当前order的每行position
        OrderNewGoodsEntity goodsEntity = null;
        boolean isLast = false;
        // The package and goods are resolved from the position only here. If this branch is
        // skipped, goodsEntity stays null and nothing is bound.
        if (orderInnerPos < orderEntity.local_item_last_size - 1) {
            OrderPackageEntity packageEntity = calculatePackageEntity(orderEntity.package_list, orderInnerPos);
            // A package with no goods produces no goods rows, so the row is left unbound.
            if (packageEntity == null || CollectionUtils.isEmpty(packageEntity.order_newgoods_list)) {
                return;
            }
            int packageInnerPos = calculatePackageInnerPos(packageEntity, orderInnerPos);
            int count = packageEntity.order_newgoods_list.size();
            // Finds the goods whose index equals packageInnerPos minus the title row, if there is
            // one. For example, in a titled package with two goods, packageInnerPos 2 selects
            // index 1, which is also the last goods, so isLast becomes true.
            for (int i = 0; i < count; i++) {
                if (!TextUtils.isEmpty(packageEntity.package_title)) {
                    if (i == packageInnerPos - 1) {
                        goodsEntity = packageEntity.order_newgoods_list.get(i);
                        if (i == count - 1)
                            isLast = true;
                        break;
                    }
                } else {
                    if (i == packageInnerPos) {
                        goodsEntity = packageEntity.order_newgoods_list.get(i);
                        if (i == count - 1)
                            isLast = true;
                        break;
                    }
                }
            }
            // The tip is taken from the package's last navigator, the one dealNavigator aligns to
            // the right. It is shown only on the last goods row, which sits directly above that
            // package's navigator row.
            if (CollectionUtils.isNotEmpty(packageEntity.navigator_list)) {
                List<NavigatorEntity> navigator_list = packageEntity.navigator_list;
                NavigatorEntity navigatorEntity = navigator_list.get(navigator_list.size() - 1);
                if (navigatorEntity != null && holder.tipsOfButton != null) {
                    if (isLast && navigatorEntity.action_before != null && !TextUtils.isEmpty(navigatorEntity.action_before.button_tips)) {
                        holder.tipsOfButton.setVisibility(View.VISIBLE);
                        holder.tipsOfButton.setText(navigatorEntity.action_before.button_tips);
                    } else {
                        holder.tipsOfButton.setVisibility(View.GONE);
                    }
                } else {
                    // When the last navigator is null, the tip view is hidden and the method
                    // returns before any goods fields are bound.
                    if (holder.tipsOfButton != null) {
                        holder.tipsOfButton.setVisibility(View.GONE);
                    }
                    return;
                }
            } else {
                holder.tipsOfButton.setVisibility(View.GONE);
            }

        }
        // No goods matched the computed index, so the row's views are left as they were.
        if (goodsEntity == null) {
            return;
        }
        ImageLoader.loadImage(mContext, goodsEntity.image, holder.image, ImageLoader.PicSize.SMALL);
        TextViewHelper.setTextSafe(holder.title, goodsEntity.title);
        // sale_price is formatted by StringUtils.formatYuan, and seq is shown in the sku view.
        TextViewHelper.setTextSafe(holder.price, StringUtils.formatYuan(goodsEntity.sale_price));
        TextViewHelper.setTextSafe(holder.sku, goodsEntity.seq);
        TagEntity goods_status = goodsEntity.goods_status;
        // The status tag is shown only when its title, background colour and text colour are all
        // non-empty. The colour strings are turned into colour ints by NumberUtils.parseColor.
        if (goods_status != null &&
                !TextUtils.isEmpty(goods_status.title)
                && !TextUtils.isEmpty(goodsEntity.goods_status.bg_color)
                && !TextUtils.isEmpty(goodsEntity.goods_status.title_color)) {
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setTextColor(NumberUtils.parseColor(goodsEntity.goods_status.title_color));
            holder.status.setSolidColor(ColorStateList.valueOf(NumberUtils.parseColor(goodsEntity.goods_status
                    .bg_color)));
            TextViewHelper.setTextSafe(holder.status, goodsEntity.goods_status.title);
        } else {
            holder.status.setVisibility(View.GONE);
        }
        // The quantity is shown as "x" joined with goods number, and the goods' own order status
        // is set below it.
        TextViewHelper.setJoinedText(holder.number, true, "x", goodsEntity.number);
        TextViewHelper.setOrderStatus(holder.goodsStatus, goodsEntity.order_new_status);


        // Holders are recycled, so the container is cleared first. Without this, a goods navigator
        // from an earlier bind would stay or stack up.
        holder.navigatorContainer.removeAllViews();
        // A per-goods button is built only when the goods has a navigator with an action_before,
        // and the container is hidden otherwise.
        if (goodsEntity.navigator != null && goodsEntity.navigator.action_before != null) {
            holder.navigatorContainer.setVisibility(View.VISIBLE);
            RelativeLayout navigatorView = (RelativeLayout) View.inflate(mContext, R.layout.hh_order_navigator_goods,
                    null);
            Navigator navigator1 = new OrderDetailNavigator(navigatorView);
            RelativeLayout.LayoutParams navigatorParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                    .WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            navigator1.layout.setLayoutParams(navigatorParams);

            // The button looks enabled only when touch_enable equals "yes" ignoring case. An empty
            // or any other value gives the disabled drawable and grey text.
            if (TextUtils.isEmpty(goodsEntity.navigator.action_before.touch_enable)
                    || !goodsEntity.navigator.action_before.touch_enable.equalsIgnoreCase("yes")) {
                // 不可点击
                navigator1.getNavigatorButton().setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable
                        .hh_order_navigator_disable));
                ((TextView) navigator1.getNavigatorButton()).setTextColor(mContext.getResources()
                        .getColor(R.color.hh_c_a6a6a6));
            } else {
                // Either of the two listed action_color strings selects the red drawable. Any
                // other colour, or none, selects the grey one. Both enabled styles use the same
                // text colour.
                if (!TextUtils.isEmpty(goodsEntity.navigator.action_before.action_color)) {
                    if ("#fff81948".equals(goodsEntity.navigator.action_before.action_color) || "#f81948".equals
                            (goodsEntity.navigator.action_before.action_color)) {
                        navigator1.getNavigatorButton().setBackgroundDrawable(mContext.getResources().getDrawable
                                (R.drawable.hh_order_navigator_red));
                        ((TextView) navigator1.getNavigatorButton()).setTextColor(mContext.getResources().getColor(R
                                .color.font_normal_color));
                    } else {
                        navigator1.getNavigatorButton().setBackgroundDrawable(mContext.getResources().getDrawable
                                (R.drawable.hh_order_navigator_gray));
                        ((TextView) navigator1.getNavigatorButton()).setTextColor(mContext.getResources().getColor(R
                                .color.font_normal_color));
                    }
                } else {
                    navigator1.getNavigatorButton().setBackgroundDrawable(mContext.getResources().getDrawable(R
                            .drawable.hh_order_navigator_gray));
                    ((TextView) navigator1.getNavigatorButton()).setTextColor(mContext.getResources().getColor(R.color
                            .font_normal_color));
                }
            }

            navigator1.setNavigatorEntity(goodsEntity.navigator);
            // A click runs the navigator's action_before through NavigatorManager. When the action
            // reports completion, the whole list is rebound so the row reflects updated entity
            // data.
            navigator1.setListener(new NavigatorListener() {
                @Override
                public void onClick(Navigator navigator) {
                    NavigatorManager.runActionBefore(mContext, navigator);
                }

                @Override
                public void actionDidComplete(Navigator navigator) {
                    notifyDataSetChanged();
                }
            });

            ((TextView) navigator1.getNavigatorButton()).setText(goodsEntity.navigator.action_before.action_name);
            // Every per-goods button gets the same fixed id, unlike the package navigator buttons,
            // which get numbered ids.
            navigator1.getNavigatorButton().setId(R.id.hh_order_goods_navigator);
            holder.navigatorContainer.addView(navigator1.layout);
        } else {
            holder.navigatorContainer.setVisibility(View.GONE);
        }

        //闪电发货
        if (goodsEntity.storage_goods != null && !TextUtils.isEmpty(goodsEntity.storage_goods.stroge_show_desc)) {
            holder.flashDeliver.setText(goodsEntity.storage_goods.stroge_show_desc);
            holder.flashDeliver.setVisibility(View.VISIBLE);
        } else {
            holder.flashDeliver.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 导航-列表
     */
    private void dealNavigator(NavigatorHolder holder, int orderPos, OrderListEntity orderEntity) {
        if (orderEntity == null) {
            return;
        }
        int orderInnerPos = calculateOrderInnerPos(orderEntity, orderPos);//当前order的每行position
        OrderPackageEntity packageEntity = null;
        // Resolves the package the navigator row belongs to. The row is left empty when there is
        // none or it has no navigators.
        if (orderInnerPos < orderEntity.local_item_last_size - 1) {
            packageEntity = calculatePackageEntity(orderEntity.package_list, orderInnerPos);
        }
        if (packageEntity == null || CollectionUtils.isEmpty(packageEntity.navigator_list)) {
            return;
        }

        // Cleared because the container may still hold buttons from a previous bind of this
        // recycled holder.
        holder.navigatorContainer.removeAllViews();
        // Buttons are built from last to first, so each one can anchor to the button after it,
        // which already exists. For example, with three navigators, index 2 gets id 3 and aligns
        // right, index 1 gets id 2 and sits left of id 3, and index 0 gets id 1 and sits left of
        // id 2. The buttons therefore read left to right in list order.
        for (int i = packageEntity.navigator_list.size() - 1; i >= 0; i--) {
            NavigatorEntity navigatorEntity = packageEntity.navigator_list.get(i);
            // Entries without an action_before produce no button.
            if (navigatorEntity.action_before != null) {
                RelativeLayout navigatorView = (RelativeLayout) View.inflate(mContext, R.layout.hh_order_navigator,
                        null);
                Navigator navigator = new OrderDetailNavigator(navigatorView);
                RelativeLayout.LayoutParams navigatorParams = new RelativeLayout.LayoutParams(RelativeLayout
                        .LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                if (i == packageEntity.navigator_list.size() - 1) {
                    navigatorParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                } else {
                    navigatorParams.addRule(RelativeLayout.LEFT_OF, i + 2);
                    // Every button except the rightmost one keeps a 10dp gap to its right
                    // neighbour.
                    navigatorParams.setMargins(0, 0, ScreenUtil.dpToPx(mContext, 10.0F), 0);
                }
                navigator.layout.setLayoutParams(navigatorParams);
                if (TextUtils.isEmpty(navigatorEntity.action_before.touch_enable)
                        || !navigatorEntity.action_before.touch_enable.equalsIgnoreCase("yes")) {
                    // 不可点击
                    navigator.getNavigatorButton().setBackgroundDrawable(mContext.getResources().getDrawable(R
                            .drawable.hh_order_navigator_disable));
                    ((TextView) navigator.getNavigatorButton()).setTextColor(mContext.getResources().getColor(R.color
                            .hh_c_a6a6a6));
                } else {
                    if (!TextUtils.isEmpty(navigatorEntity.action_before.action_color)) {
                        if ("#fff81948".equals(navigatorEntity.action_before.action_color) || "#f81948".equals
                                (navigatorEntity.action_before.action_color)) {
                            navigator.getNavigatorButton().setBackgroundDrawable(mContext.getResources().getDrawable(R
                                    .drawable.hh_order_navigator_red));
                            ((TextView) navigator.getNavigatorButton()).setTextColor(mContext.getResources().getColor
                                    (R.color.font_normal_color));
                        } else {
                            navigator.getNavigatorButton().setBackgroundDrawable(mContext.getResources().getDrawable(R
                                    .drawable.hh_order_navigator_gray));
                            ((TextView) navigator.getNavigatorButton()).setTextColor(mContext.getResources().getColor
                                    (R.color.font_normal_color));
                        }
                    } else {
                        navigator.getNavigatorButton().setBackgroundDrawable(mContext.getResources().getDrawable(R
                                .drawable.hh_order_navigator_gray));
                        ((TextView) navigator.getNavigatorButton()).setTextColor(mContext.getResources().getColor(R
                                .color.font_normal_color));
                    }
                }

                navigator.setNavigatorEntity(navigatorEntity);
                navigator.setListener(new NavigatorListener() {
                    @Override
                    public void onClick(Navigator navigator) {
                        // The tip is cleared before the action runs, so the hint over the last
                        // goods row disappears when its button is pressed.
                        removeExpressTips(navigator);
                        // 运行 action before
                        NavigatorManager.runActionBefore(mContext, navigator);
                    }

                    @Override
                    public void actionDidComplete(Navigator navigator) {
                        notifyDataSetChanged();
                    }
                });


                ((TextView) navigator.getNavigatorButton()).setText(navigatorEntity.action_before.action_name);
                // The id is i + 1, which is the value the button at index i - 1 uses in its
                // LEFT_OF rule (i + 2 relative to its own index).
                navigator.layout.setId(i + 1);
                holder.navigatorContainer.addView(navigator.layout);
            }
        }
    }

    /**
     * Clears button_tips on the shared NavigatorEntity, which is the field dealGoods reads for the
     * tip. After the refresh the hint stays gone for this entity object until new data replaces
     * it.
     */
    private void removeExpressTips(Navigator navigator) {
        if (navigator == null) {
            return;
        }
        if (navigator.getNavigatorEntity() == null) {
            return;
        }
        NavigatorEntity entity = navigator.getNavigatorEntity();
        if (entity.action_before == null) {
            return;
        }

        //仅跨国物流和海淘拼团抹除提示文案
        if (!"globalExpress".equals(entity.action_before.action_target.key) && !"groupExpress".equals(entity.action_before.action_target.key)) {
            return;
        }

        if (TextUtils.isEmpty(entity.action_before.button_tips)) {
            return;
        }

        // The list is refreshed only when a non-empty tip was actually cleared, so repeated
        // presses do not cause repeated full rebinds.
        entity.action_before.button_tips = "";
        notifyDataSetChanged();

    }

    /**
     * 小计-列表
     */
    private void dealSubtotal(SubtotalHolder holder, OrderListEntity orderEntity) {
        if (orderEntity == null) {
            return;
        }

        String amountPreStr = "共计 ¥";
        String amountLastStr = String.valueOf(orderEntity.pay_price);
        String amountPreStr1 = " 红包抵扣 ";
        String amountRelief = "¥" + orderEntity.relief_amount;
        String amountStr = amountPreStr + amountLastStr + amountPreStr1 + amountRelief;
        // A relief of exactly "0" or "0.00" counts as none, and then only the total is shown. Any
        // other non-empty string, including "0.0", is shown as a deduction.
        if (!TextUtils.isEmpty(orderEntity.relief_amount) && !"0".equals(orderEntity.relief_amount) && !"0.00"
                .equals(orderEntity.relief_amount)) {
            TextDrawUtil.setForegroundSpans(holder.amount, amountStr,
                    new TextDrawUtil.SpanStyle(mContext.getResources().getColor(R.color.color_212121), 0,
                            amountPreStr.length() + amountLastStr.length() + amountPreStr1.length()),
                    new TextDrawUtil.SpanStyle(mContext.getResources().getColor(R.color.color_f81948), amountPreStr
                            .length
                                    () + amountLastStr.length() + amountPreStr1.length(), amountStr.length())
            );
        } else {
            holder.amount.setText(amountPreStr + amountLastStr);
            holder.amount.setTextColor(mContext.getResources().getColor(R.color.color_212121));
        }

        // The gift count is shown with a leading space only when it parses to a number above zero.
        if (!TextUtils.isEmpty(orderEntity.gift_count) && NumberUtils.parseInt(orderEntity.gift_count) > 0) {
            holder.giftCount.setVisibility(View.VISIBLE);
            holder.giftCount.setText(" " + orderEntity.gift_count);
        } else {
            holder.giftCount.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (type) {
            case TYPE_MALL: {
                View view = mLayoutInflater.inflate(R.layout.hh_item_myorder_mall, parent, false);
                viewHolder = new MallHolder(view);
                break;
            }
            case TYPE_PACKAGE: {
                View view = mLayoutInflater.inflate(R.layout.hh_item_myorder_package, parent, false);
                viewHolder = new PackageHolder(view);
                break;
            }
            case TYPE_GOODS: {
                View view = mLayoutInflater.inflate(R.layout.hh_item_myorder_goods, parent, false);
                viewHolder = new GoodsHolder(view);
                break;
            }
            case TYPE_NAVIGATOR: {
                View view = mLayoutInflater.inflate(R.layout.hh_item_myorder_navigator, parent, false);
                viewHolder = new NavigatorHolder(view);
                break;
            }
            case TYPE_SUBTOTAL: {
                View view = mLayoutInflater.inflate(R.layout.hh_item_myorder_subtotal, parent, false);
                viewHolder = new SubtotalHolder(view);
                break;
            }
        }

        return viewHolder;
    }

    public void setList(List<OrderListEntity> list) {
        // The passed list is kept as is, not copied. The counters are rebuilt before notifying,
        // because getItemCount and every position lookup read them.
        mList = list;
        calculateAllSize();
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the row index that every position lookup relies on, so it must run after each
     * change to mList and before notifying. An order gets one mall row, even with an empty
     * mall_title, the rows of its packages, and one subtotal row. A package gets one title row when
     * package_title is non-empty, one row per goods, and one navigator row when navigator_list is
     * non-empty. local_item_size counts an entity's own rows. local_item_last_size is a running
     * total: across all orders for orders, and within the order (excluding the mall row) for
     * packages. Example: a mall title, package A with a title, two goods and navigators (4 rows),
     * and package B without a title and with one goods (1 row) give 1 + 4 + 1 + 1 = 7 rows, with
     * A.local_item_last_size 4 and B.local_item_last_size 5.
     */
    private void calculateAllSize() {
        // The running total across orders, which ends up in each order's local_item_last_size.
        int local_item_last_size = 0;
        for (OrderListEntity orderListEntity : mList) {
            int local_items = 0;
            local_items++;//店铺名称
            if (CollectionUtils.isNotEmpty(orderListEntity.package_list)) {
                // Resets for each order and does not count the mall row. That is why
                // calculatePackageInnerPos subtracts an extra 1.
                int local_package_last_size = 0;
                for (OrderPackageEntity orderPackageEntity : orderListEntity.package_list) {
                    int local_package_items = 0;
                    if (!TextUtils.isEmpty(orderPackageEntity.package_title))
                        local_package_items++;
                    if (CollectionUtils.isNotEmpty(orderPackageEntity.order_newgoods_list))
                        local_package_items += orderPackageEntity.order_newgoods_list.size();
                    if (CollectionUtils.isNotEmpty(orderPackageEntity.navigator_list))
                        local_package_items++;
                    local_package_last_size += local_package_items;
                    orderPackageEntity.local_item_size = local_package_items;
                    orderPackageEntity.local_item_last_size = local_package_last_size;

                    local_items += local_package_items;
                }
            }
            // Every order gets a subtotal row, even when it has no packages. Such an order
            // therefore has 2 rows.
            local_items += 1;//小计
            local_item_last_size += local_items;
            orderListEntity.local_item_size = local_items;
            orderListEntity.local_item_last_size = local_item_last_size;
        }
    }

    /**
     * Linear scan for the first order whose running total exceeds the position. With totals 7 and
     * 10, position 6 maps to the first order, position 7 to the second, and position 10 to null.
     */
    private OrderListEntity calculateOrderEntity(int position) {
        for (OrderListEntity orderListEntity : mList) {
            if (orderListEntity.local_item_last_size > position) {
                return orderListEntity;
            }
        }
        return null;
    }

    private int calculateOrderInnerPos(OrderListEntity orderEntity, int position) {
        // Subtracts the order's starting position. For an order of size 3 with total 10, the start
        // is 7, so position 8 gives inner position 1.
        return position - (orderEntity.local_item_last_size - orderEntity.local_item_size);//当前订单的position
    }

    private OrderPackageEntity calculatePackageEntity(List<OrderPackageEntity> package_list, int pos) {
        for (OrderPackageEntity packageEntity : package_list) {
            // The check is >= because package totals are compared with order inner positions,
            // which start at 1 after the mall row. With package totals 4 and 5, inner position 4
            // maps to the first package and 5 to the second.
            if (packageEntity.local_item_last_size >= pos) {
                return packageEntity;
            }
        }
        return null;
    }

    private int calculatePackageInnerPos(OrderPackageEntity packageEntity, int orderInnerPos) {
        // For a package of size 1 with running total 5, inner position 5 gives 5 - 4 - 1 = 0, the
        // package's first row.
        return orderInnerPos - (packageEntity.local_item_last_size - packageEntity.local_item_size) - 1;//当前package的position
    }

    /**
     * Views of the mall row, filled by dealMall.
     */
    private class MallHolder extends RecyclerView.ViewHolder {
        final TextView mallTitle;
        final TextView status;

        public MallHolder(View itemView) {
            super(itemView);
            mallTitle = itemView.findViewById(R.id.tv_mall);
            status = itemView.findViewById(R.id.tv_status);
        }
    }

    /**
     * Views of the package title row, filled by dealPackage.
     */
    private class PackageHolder extends RecyclerView.ViewHolder {
        final TextView packageTitle;
        final TextView status;

        public PackageHolder(View itemView) {
            super(itemView);
            packageTitle = itemView.findViewById(R.id.tv_package);
            status = itemView.findViewById(R.id.tv_status);
        }
    }

    /**
     * Views of one goods row. navigatorContainer receives a single per-goods button, and
     * tipsOfButton shows the last package navigator's hint.
     */
    private class GoodsHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;
        final TextView sku;
        final RoundedTextView status;
        final TextView number;
        final TextView price;
        final RelativeLayout navigatorContainer;
        final TextView goodsStatus;
        final TextView flashDeliver;
        final TextView tipsOfButton;

        public GoodsHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_image);
            title = itemView.findViewById(R.id.tv_title);
            sku = itemView.findViewById(R.id.tv_sku);
            status = itemView.findViewById(R.id.tv_status);
            number = itemView.findViewById(R.id.tv_number);
            navigatorContainer = itemView.findViewById(R.id.relative_navigator);
            price = itemView.findViewById(R.id.tv_price);
            goodsStatus = itemView.findViewById(R.id.tv_goods_status);
            flashDeliver = itemView.findViewById(R.id.tv_flash_deliver);
            tipsOfButton = itemView.findViewById(R.id.item_tv_tips_of_btn);
        }
    }

    /**
     * Container that dealNavigator fills with buttons positioned by RelativeLayout rules.
     */
    private class NavigatorHolder extends RecyclerView.ViewHolder {
        final RelativeLayout navigatorContainer;

        public NavigatorHolder(View itemView) {
            super(itemView);
            navigatorContainer = itemView.findViewById(R.id.relative_navigator);
        }
    }

    /**
     * Views of the subtotal row. amount may carry two colour spans, and giftCount is hidden when
     * the count is zero or missing.
     */
    private class SubtotalHolder extends RecyclerView.ViewHolder {
        final TextView amount;
        final TextView giftCount;

        public SubtotalHolder(View itemView) {
            super(itemView);
            amount = itemView.findViewById(R.id.tv_mall_amount);
            giftCount = itemView.findViewById(R.id.tv_mall_gift_count);
        }
    }
}
