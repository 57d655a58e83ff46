/*
 * Builds an order-detail block that shows delivery progress and the ordered goods, either for a
 * group order or for a list of packages. The constructor picks the path: a non-null group result
 * goes through groupView, and otherwise the package list goes through globalView, which adds one
 * tab per package when there are several. Each draw step removes the child it drew before and adds
 * a fresh one at the end. The vertical order of children therefore follows the order of calls:
 * tabs, key-node view, details toggle, then goods. Expanding the toggle appends node rows at the
 * bottom, so every toggle click redraws the goods afterwards to keep them below the rows.
 */
package com.belvara.haitao.ui.views;

import app.image.ImageLoader;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvara.haitao.R;
import com.belvara.haitao.data.models.BonedOrderEntity;
import com.belvara.haitao.models.ExpressKeyNodeEntity;
import com.belvara.haitao.models.ExpressNodeEntity;
import com.belvara.haitao.models.ExpressStatusEntity;
import com.belvara.haitao.data.models.PackageEntity;
import com.belvara.haitao.data.models.ShoppingGoodsEntity;
import com.belvara.haitao.data.models.SourceEntity;
import com.belvara.haitao.module.goodsdetail.GoodsDetailActivity;
import com.belvara.haitao.network.response.GetGroupOrderDetailResponse;
import com.belvara.haitao.ui.views.business.ExpressView;
import com.belvara.haitao.utils.TextViewHelper;
import com.belvara.haitao.utils.UIUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情物流信息View
 */
public class OrderDetailGoodsInfoView extends LinearLayout {
    private Context mContext;
    /**
     * The single key-node view on screen; both key-node draw methods remove it before adding a new
     * one, so at most one exists.
     */
    private ExpressView mExpressView;
    /**
     * True while the node rows are expanded; drawDisplay flips it, and a tab switch resets it to
     * false because drawGlobalExpress clears the rows and adds a fresh toggle.
     */
    private boolean mIsExpandExpressAll;
    /**
     * Node rows added by drawGroupExpress, kept so that removeExpress and a collapse can take them
     * out of this layout again.
     */
    private List<RelativeLayout> mExpressRelativeLayouts;
    /**
     * Goods rows added by drawGlobalGoods, kept so that the next call can remove them before
     * drawing the newly selected package.
     */
    private List<RelativeLayout> mGoodsRelativeLayouts;
    private LinearLayout order_detail_group_goods_info;
    private View express_title;
    private View goods_item_display_all;
    /**
     * Package tabs in creation order; each tab's id is set to its package index.
     */
    private List<TextView> mTextViews;
    List<PackageEntity> mPackageEntities;
    /**
     * Key nodes handed to every ExpressView; on the group path the constructor replaces them with
     * the result's own list.
     */
    private List<ExpressKeyNodeEntity> key_express_node_list;
    private int mDispalyIndex;//初始的时候必须显示第一个
    private RelativeLayout relative_goods_info_title;

    /**
     * The key-node argument is stored first but overwritten when result is non-null, and list is
     * only read when result is null. The context must be an Activity, since both key-node draw
     * methods cast it to read the screen width.
     */
    public OrderDetailGoodsInfoView(Context context, GetGroupOrderDetailResponse.GetGroupOrderDetail result, List<PackageEntity> list, List<ExpressKeyNodeEntity> key_express_node_list) {
        super(context);
        this.setOrientation(LinearLayout.VERTICAL);
        this.mContext = context;
        removeAllViews();
        mDispalyIndex = 0;
        mTextViews = new ArrayList<>();
        mGoodsRelativeLayouts = new ArrayList<>();
        mExpressRelativeLayouts = new ArrayList<>();
        this.key_express_node_list = key_express_node_list;
        if (result != null) {
            this.key_express_node_list = result.key_express_node_list;
            groupView(result);//拼团订单
        } else {
            mPackageEntities = list;
            globalView();
        }
    }

    /**
     * 全球购订单，多个包裹显示
     */

    View.OnClickListener textViewOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Walks every tab: the clicked one is matched by id, which equals its package index,
            // and every other tab turns grey. Clicking the tab that is already selected changes
            // nothing on screen.
            for (TextView textView : mTextViews) {
                if (view.getId() == textView.getId()) {//可以显示
                    if (mDispalyIndex != view.getId()) {//如果相同的话就不显示
                        // The three redraws run in this order so that each removed child is
                        // re-added at the end in layout order: key nodes, then toggle, then goods.
                        // The flag is reset because drawGlobalExpress drops any expanded rows.
                        mDispalyIndex = view.getId();
                        mIsExpandExpressAll = false;
                        textView.setTextColor(getResources().getColor(R.color.red_f53e7b));
                        drawGlobalKeyNodeExpress(mPackageEntities.get(mDispalyIndex).express_status);
                        drawGlobalExpress(mPackageEntities.get(mDispalyIndex).express_node_list);
                        drawGlobalGoods(mPackageEntities.get(mDispalyIndex).shopping_goods_list);
                    }
                } else {
                    textView.setTextColor(getResources().getColor(R.color.hh_c_5d5d5d));
                }
            }
        }
    };

    /**
     * function 全球购订单商品信息
     * 一个订单多个包裹，每个包裹中有完整物流信息和商品信息，多个包裹时用TAB切换
     */
    private void globalView() {
        // With a single package no tabs are drawn; the list needs at least one package either way,
        // since get(mDispalyIndex) with index 0 follows.
        if (mPackageEntities.size() > 1) {//大于一个包裹就显示TAB
            //多个包裹，添加TAB切换
            LinearLayout tabLinearLayout = (LinearLayout) View.inflate(mContext, R.layout.hh_express_indicator, null);
            for (int i = 0; i < mPackageEntities.size(); i++) {
                TextView textView = new TextView(mContext);
                // Zero width with weight 1 splits the row equally among the tabs.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                params.weight = 1;
                textView.setGravity(Gravity.CENTER);
                textView.setText("包裹" + (i + 1));
                textView.setTextColor(getResources().getColor(i == mDispalyIndex ? R.color.red_f53e7b : R.color.hh_c_5d5d5d));
                // The id doubles as the package index that the click listener reads back into
                // mDispalyIndex.
                textView.setId(i);
                textView.setTag(mPackageEntities.get(i));
                textView.setOnClickListener(textViewOnclick);
                textView.setLayoutParams(params);
                mTextViews.add(textView);
                tabLinearLayout.addView(textView);
            }
            addView(tabLinearLayout);
            addView(View.inflate(mContext, R.layout.hh_view_line05, null));
        }
        //将自己的index的包裹信息更新显示出来
        if (mPackageEntities.get(mDispalyIndex) != null) {
            ///================快递信息，需要快递的动态图==================================//
            drawGlobalKeyNodeExpress(mPackageEntities.get(mDispalyIndex).express_status);
            if (mPackageEntities.get(mDispalyIndex).express_node_list != null && mPackageEntities.get(mDispalyIndex).express_node_list.size() > 0) {
                drawGlobalExpress(mPackageEntities.get(mDispalyIndex).express_node_list);
            }
            //==================商品的信息========================================/////
            if (mPackageEntities.get(mDispalyIndex).shopping_goods_list != null && mPackageEntities.get(mDispalyIndex).shopping_goods_list.size() > 0) {
                drawGlobalGoods(mPackageEntities.get(mDispalyIndex).shopping_goods_list);
            }
        }
    }

    /**
     * 画关注的简单和详细的物流信息
     */
    private void drawGlobalKeyNodeExpress(ExpressStatusEntity express_status) {
        // Width for the key-node view is the screen width from UIUtil minus this view's horizontal
        // padding; for example, a 1080 px screen with 30 px padding on each side gives 1020.
        int screenWidth = UIUtil.getDeviceMetrics((Activity) mContext)[0];
        int width = screenWidth - (getPaddingLeft() + getPaddingRight());
        String date = "";
        //关键节点动画显示需要date时间，对date的X轴相应更新
        if (mPackageEntities != null && mPackageEntities.get(mDispalyIndex).express_node_list != null && mPackageEntities.get(mDispalyIndex).express_node_list.size() > 0) {
            // The date comes from the last node of the selected package, whatever status was
            // passed in. For a time shaped like "yyyy-MM-dd HH:mm" (16 chars), substring(5, 10)
            // keeps "MM-dd"; strings of 11 chars or fewer are used whole.
            date = (mPackageEntities.get(mDispalyIndex).express_node_list.get(mPackageEntities.get(mDispalyIndex).express_node_list.size() - 1).time);
            if (date.length() > 11) {
                date = date.substring(5, 10);
            }
        }
        if (mExpressView != null) {
            removeView(mExpressView);//只有一个
        }
        // When the key-node list is empty or the status is null, no new view is added, but the old
        // one has already been removed above.
        if (key_express_node_list != null && key_express_node_list.size() > 0 && express_status != null) {
            mExpressView = new ExpressView(mContext, width, false, key_express_node_list, express_status, date);
            addView(mExpressView);
        }
    }

    /**
     * 画全球购物流信息
     */
    private void drawGlobalExpress(final List<ExpressNodeEntity> expressNodeEntities) {//添加物流信息的时候使用全局的
        // Clearing the rows and the old toggle first means a package switch always starts
        // collapsed, with exactly one toggle.
        removeExpress();
        if (goods_item_display_all != null) {//只有一个
            removeView(goods_item_display_all);
        }
        // Returns after clearing when the selected package has no node list, whatever list is
        // passed in.
        if (mPackageEntities.get(mDispalyIndex).express_node_list == null) {
            return;
        }
        // The toggle captures this package's node list, so expanding draws the nodes of the
        // package that was selected when the toggle was built.
        if (expressNodeEntities != null && expressNodeEntities.size() > 0) {
            goods_item_display_all = View.inflate(mContext, R.layout.hh_goods_item_display_all, null);
            goods_item_display_all.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goods are redrawn after the toggle so that their title and rows move below
                    // any node rows just appended.
                    drawDisplay(expressNodeEntities);
                    drawGlobalGoods(mPackageEntities.get(mDispalyIndex).shopping_goods_list);
                }
            });
            addView(goods_item_display_all);
        }
    }

    /**
     * function 显示还是不显示‘物流详情’
     */
    private void drawDisplay(List<ExpressNodeEntity> expressNodeEntities) {
        ImageView need_display_icon = (ImageView) goods_item_display_all.findViewById(R.id.iv_need_display_img);
        TextView need_display_count = (TextView) goods_item_display_all.findViewById(R.id.need_display_count);
        // The flag alternates on each click: the first click expands and appends rows, and the
        // second removes them and restores the arrow and label.
        mIsExpandExpressAll = !mIsExpandExpressAll;
        if (mIsExpandExpressAll) {//展开详情
            need_display_icon.setImageResource(R.drawable.hh_arrow_unfold);
            need_display_count.setText("收起详情");
            drawGroupExpress(expressNodeEntities);//画物流信息
        } else {
            need_display_icon.setImageResource(R.drawable.hh_arrow_fold);
            need_display_count.setText("物流详情");
            // Only rows recorded in mExpressRelativeLayouts are removed; the toggle and the goods
            // stay in place.
            for (RelativeLayout express : mExpressRelativeLayouts) {
                removeView(express);
            }
        }
    }

    /**
     * function 显示全球购的商品信息，因为有嵌套显示关系，所以单独写一个
     */
    private void drawGlobalGoods(List<ShoppingGoodsEntity> goodsinfoList) {
        // The title shows the selected package's status text and is replaced on every call. Old
        // goods rows are removed next, so repeated calls leave one title and one set of rows.
        if (relative_goods_info_title != null) {
            removeView(relative_goods_info_title);
        }
        relative_goods_info_title = (RelativeLayout) View.inflate(mContext, R.layout.hh_order_detail_goods_info_title, null);
        TextView item_mine_order_state = (TextView) relative_goods_info_title.findViewById(R.id.item_mine_order_state);
        item_mine_order_state.setText(mPackageEntities.get(mDispalyIndex).express_status.display);
        addView(relative_goods_info_title);
        if (mGoodsRelativeLayouts != null && mGoodsRelativeLayouts.size() > 0) {
            for (RelativeLayout layout : mGoodsRelativeLayouts) {
                removeView(layout);
            }
        }
        if (goodsinfoList == null) {
            return;
        }
        // One row per goods item, each inflated fresh and recorded in mGoodsRelativeLayouts so
        // that the next redraw can remove it.
        for (final ShoppingGoodsEntity shoppingGoodsEntity : goodsinfoList) {
            //drawgoods
            ViewHolder holder = new ViewHolder();
            RelativeLayout relative = (RelativeLayout) View.inflate(mContext, R.layout.hh_goods_item, null);
            relative.setBackgroundColor(getResources().getColor(R.color.hh_c_ffffff));//背景色
            holder.goods_order_relat = relative.findViewById(R.id.goods_order_relat);
            holder.goods_order_icon = (ImageView) relative.findViewById(R.id.goods_order_icon);
            holder.goods_order_name = (TextView) relative.findViewById(R.id.goods_order_name);
            holder.goods_order_sku = (TextView) relative.findViewById(R.id.goods_order_sku);
            holder.goods_order_count = (TextView) relative.findViewById(R.id.goods_order_count);
            ImageLoader.display(holder.goods_order_icon, shoppingGoodsEntity.selected_sku.image_url);
            TextViewHelper.setTextSafe(holder.goods_order_name, shoppingGoodsEntity.title);
            TextViewHelper.setTextSafe(holder.goods_order_sku, shoppingGoodsEntity.getSelectSku());
            TextViewHelper.setTextSafe(holder.goods_order_realpay, shoppingGoodsEntity.selected_sku.fixed_price);
            // goods_order_pay and goods_order_realpay are never looked up in the layout
            if (holder.goods_order_pay != null) {
                holder.goods_order_pay.setVisibility(View.GONE);
            }
            if (holder.goods_order_realpay != null) {
                holder.goods_order_realpay.setTextColor(getResources().getColor(R.color.hh_c_5d5d5d));
                holder.goods_order_realpay.setTextSize(14);
            }
            TextViewHelper.setJoinedText(holder.goods_order_count, false, "x", shoppingGoodsEntity.buy_count);
            holder.goods_order_relat.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a row opens the goods detail page, tagged with the order-detail page
                    // as its source.
                    GoodsDetailActivity.startOverrideActivity(mContext, shoppingGoodsEntity, new SourceEntity.Builder(SourceEntity.Page.ORDER_DETAIL.getName()).build());
                }
            });
            mGoodsRelativeLayouts.add(relative);//添加到商品的列表里面
            addView(relative);
        }
    }

    /**
     * Per-row holder filled inside drawGlobalGoods and dropped once the row is built; it is not
     * stored as a view tag.
     */
    private class ViewHolder {//商品信息
        private ImageView goods_order_icon;
        private TextView goods_order_name;
        private TextView goods_order_sku;
        private TextView goods_order_pay;
        private TextView goods_order_count;
        public View goods_order_relat;
        private TextView goods_order_realpay;
    }

    /**
     * 拼团的订单
     * 1.画物流节点
     * 2.商品的信息
     */
    private void groupView(final GetGroupOrderDetailResponse.GetGroupOrderDetail result) {
        if (result == null) {
            return;
        }
        boolean isSending = false;
        // Only the exact code "13" sets isSending; a null or empty code leaves it false without
        // calling equals.
        if (result.group_order != null && !TextUtils.isEmpty(result.group_order.express_status.code)) {
            isSending = result.group_order.express_status.code.equals("13");
        }
        final List<ExpressNodeEntity> expressInfoList = result.express_node_list;//普通节点信息
        // While isSending is true, or when there are no nodes, neither the key-node view nor the
        // toggle is drawn and only the goods block is shown.
        if (expressInfoList != null && expressInfoList.size() > 0 && !isSending) {
            drawGroupKeyNodeExpress(expressInfoList, result.express_status);
            goods_item_display_all = View.inflate(mContext, R.layout.hh_goods_item_display_all, null);
            goods_item_display_all.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The goods block is redrawn after drawDisplay so that it is re-added below
                    // any node rows just appended.
                    drawDisplay(expressInfoList);
                    drawGroupGoodsInfo(result.group_order);//画出商品的信息
                }
            });
            //可以展示物流信息的需要特殊处理
            addView(goods_item_display_all);
        }
        drawGroupGoodsInfo(result.group_order);//画出商品的信息
    }

    /**
     * 商品信息
     * 1.order_detail_group_goods_info
     * 2.in_goods_items
     */
    private void drawGroupGoodsInfo(BonedOrderEntity bond_order) {
        // Removing the old block first lets the toggle call this repeatedly while keeping only one
        // goods block on screen.
        if (order_detail_group_goods_info != null) {
            removeView(order_detail_group_goods_info);
        }
        if (bond_order == null) {
            return;
        }
        order_detail_group_goods_info = (LinearLayout) View.inflate(mContext, R.layout.hh_order_detail_group_goods_info, null);
        View goods_order_relat = order_detail_group_goods_info.findViewById(R.id.in_goods_items).findViewById(R.id.goods_order_relat);
        TextView item_mine_order_state = (TextView) order_detail_group_goods_info.findViewById(R.id.item_mine_order_state);//物流状态
        ImageView goods_order_icon = (ImageView) order_detail_group_goods_info.findViewById(R.id.in_goods_items).findViewById(R.id.goods_order_icon);
        TextView goods_order_name = (TextView) order_detail_group_goods_info.findViewById(R.id.in_goods_items).findViewById(R.id.goods_order_name);
        TextView goods_order_sku = (TextView) order_detail_group_goods_info.findViewById(R.id.in_goods_items).findViewById(R.id.goods_order_sku);
        TextView goods_order_count = (TextView) order_detail_group_goods_info.findViewById(R.id.in_goods_items).findViewById(R.id.goods_order_count);
        TextViewHelper.setTextSafe(item_mine_order_state, bond_order.express_status.display);
        // String.replace swaps every "640w" in the URL for "250w" before the image is loaded.
        ImageLoader.display(goods_order_icon, bond_order.group_goods_cashier.image_url.replace("640w", "250w"));
        TextViewHelper.setTextSafe(goods_order_name, bond_order.group_goods_cashier.title);
        // The count is always shown as "x1" for a group order, whatever the order holds.
        TextViewHelper.setTextSafe(goods_order_count, "x" + 1);
        //不跳转到商品详情页面
        addView(order_detail_group_goods_info);
    }

    /**
     * 画拼团订单的物流图标
     */
    private void drawGroupKeyNodeExpress(List<ExpressNodeEntity> expressNodeEntities, ExpressStatusEntity expressStatus) {
        // Same width rule as the package path; the date here comes from the last node of the list
        // passed in, and null or empty times are kept as they are.
        int screenWidth = UIUtil.getDeviceMetrics((Activity) mContext)[0];
        int width = screenWidth - (getPaddingLeft() + getPaddingRight());
        String date = "";
        //关键节点动画显示需要date时间，对date的X轴相应更新
        if (expressNodeEntities != null && expressNodeEntities.size() > 0) {
            date = (expressNodeEntities.get(expressNodeEntities.size() - 1).time);
            if (!TextUtils.isEmpty(date) && date.length() > 11) {
                date = date.substring(5, 10);
            }
        }
        if (mExpressView != null) {
            removeView(mExpressView);//只有一个
        }
        if (key_express_node_list != null && key_express_node_list.size() > 0 && expressStatus != null) {
            // The third argument is true on this group path, while drawGlobalKeyNodeExpress passes
            // false.
            mExpressView = new ExpressView(mContext, width, true, key_express_node_list, expressStatus, date);
            addView(mExpressView);
        }
    }

    /**
     * 画出物流信息-展开操作
     */
    private void drawGroupExpress(List<ExpressNodeEntity> expressInfoList) {
        // Rows are cleared first so repeated expands do not stack. Each node then becomes one row
        // with its info and time, in list order, added at the end of this layout.
        removeExpress();
        for (int i = 0; i < expressInfoList.size(); i++) {
            RelativeLayout inflate = (RelativeLayout) View.inflate(mContext, R.layout.hh_order_detail_express, null);
            TextView item_tv_desc = (TextView) inflate.findViewById(R.id.item_tv_desc);
            TextView item_tv_time = (TextView) inflate.findViewById(R.id.item_tv_time);
            TextViewHelper.setTextSafe(item_tv_desc, expressInfoList.get(i).info);
            TextViewHelper.setTextSafe(item_tv_time, expressInfoList.get(i).time);
            mExpressRelativeLayouts.add(inflate);
            addView(inflate);
        }
    }

    private void removeExpress() {
        // Takes each recorded node row out of this layout; drawGroupExpress and drawGlobalExpress
        // call it before adding new rows or a new toggle.
        if (mExpressRelativeLayouts != null && mExpressRelativeLayouts.size() > 0) {
            for (RelativeLayout express : mExpressRelativeLayouts) {
                removeView(express);
            }
        }
    }
}
