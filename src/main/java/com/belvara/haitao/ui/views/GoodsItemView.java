/*
 * Builds a vertical list of order goods rows from a ShoppingMallOrderEntity. Each row is inflated
 * from one layout and its views are bound into a ViewHolder. dealGlobalOrderData then fills in
 * image, title, SKU, count, price, delivery labels, an express status line and a row of action
 * buttons. The constructor draws either every item or, collapsed, at most two items plus a footer
 * when more exist. Tapping the footer either flags the order as expanded and hands off to a
 * DisplayAllViewListener or redraws all items in place. Status text, colors and button styles
 * differ for direct-mail orders and other orders, chosen by a constructor flag.
 */
package com.belvara.haitao.ui.views;

import app.parse.NumberUtils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvara.haitao.R;
import com.belvara.haitao.appconfig.NavigatorManager;
import com.belvara.haitao.data.models.NavigatorActionEntity;
import com.belvara.haitao.data.models.NavigatorEntity;
import com.belvara.haitao.data.models.ShoppingGoodsEntity;
import com.belvara.haitao.data.models.ShoppingMallOrderEntity;
import com.belvara.haitao.module.goodsdetail.GoodsDetailActivity;
import com.belvara.haitao.ui.listener.NavigatorListener;
import app.image.ImageLoader;
import com.belvara.haitao.utils.TextViewHelper;
import com.belvara.taofen8.sdk.util.ScreenUtil;

import java.util.List;

/**
 * 订单中各种状态状态中有goods_list对应的view
 */
public class GoodsItemView extends LinearLayout {

    /**
     * Taken as-is from the order; its size is cached in mCount at construction, and the collapsed
     * drawing works from that count.
     */
    private List<ShoppingGoodsEntity> mShopping_goods_list;
    private boolean mIsAppearAllView; //是否显示全部view
    private Context mContext;
    private int mCount;
    private boolean mActiveStatusAndNavigator;//显示活动状态和图标
    private boolean mIsOrderDetail = false;
    private boolean mIsDirectMailing; //是否是直邮商城

    /**
     * Kept so the footer click can set local_isDisplay on the order.
     */
    private ShoppingMallOrderEntity mShoppingMallOrderEntity;

    /**
     * item and its shopping_goods_list must be non-null. The footer listener is set only after
     * construction through setDisplayAllViewListener, which still works because the click reads
     * that field only when tapped.
     */
    public GoodsItemView(Context context, boolean isAppearAllView, ShoppingMallOrderEntity item, boolean activeStatusAndNavigator, boolean isDirectMailing) {
        super(context);
        this.setOrientation(LinearLayout.VERTICAL);
        mContext = context;
        mShoppingMallOrderEntity = item;
        mIsAppearAllView = isAppearAllView;
        mShopping_goods_list = item.shopping_goods_list;
        mCount = mShopping_goods_list.size();
        mActiveStatusAndNavigator = activeStatusAndNavigator;
        mIsDirectMailing = isDirectMailing;
        this.removeAllViews();
        if (isAppearAllView) {
            drawAllChildViews();
        } else {
            drawChildViews();
        }
    }

    /**
     * Shows button_tips from the action entity, or hides the view when there is no entity or no
     * text. It is called once per button while a row is built and the tips view is shared, so the
     * last entry processed decides. That is the lowest-index entry with an action_before.
     */
    private void dealBtnExpressTips(TextView button_tips,NavigatorActionEntity navigatorActionEntity) {
        if (null == button_tips) return;
        if (navigatorActionEntity != null && !TextUtils.isEmpty(navigatorActionEntity.button_tips)) {
            button_tips.setVisibility(View.VISIBLE);
            button_tips.setText(navigatorActionEntity.button_tips);
            return;
        }
        button_tips.setVisibility(View.GONE);
    }


    private void dealDataBottom(ViewHolderBottom viewHolder, int goodsListSize) {
        // Number of hidden items, since the collapsed view shows two, so 5 goods gives "3".
        String needDisplayNum = String.valueOf(goodsListSize - 2);
        TextViewHelper.setTextSafe(viewHolder.need_display_count, needDisplayNum + "");
        viewHolder.goods_display_all.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // With both an order and a listener, the order is marked expanded and the
                // listener's owner redraws; otherwise this view replaces its own children with all
                // items.
                if (mShoppingMallOrderEntity != null && null != mDisplayAllViewListener) {
                    mShoppingMallOrderEntity.local_isDisplay = true;
                    mDisplayAllViewListener.displayAllview(true);
                } else {
                    drawAllChildViews();
                }
            }
        });
    }

    /**
     * Fills one row. selected_sku may be null, and the image URL, SKU text and price then fall
     * back to null or empty text. The status line and button row are built only when
     * mActiveStatusAndNavigator is set; otherwise the icon margins are adjusted instead.
     */
    private void dealGlobalOrderData(final ViewHolder viewHolder, final ShoppingGoodsEntity entity) {
        ImageLoader.loadImage(mContext, entity.selected_sku != null ? entity.selected_sku.image_url : null, viewHolder.goods_order_icon, ImageLoader.PicSize.SMALL);
        TextViewHelper.setTextSafe(viewHolder.goods_order_name, entity.title);
        if (entity.selected_sku != null) {
            TextViewHelper.setTextSafe(viewHolder.goods_order_sku, entity.selected_sku.dimension_desc);
        } else {
            TextViewHelper.setTextSafe(viewHolder.goods_order_sku, "");
        }
        // The fast-delivery label appears only for storage type "1" with a non-empty description.
        if (!TextUtils.isEmpty(entity.stroge_goods_type) && ("1".equals(entity.stroge_goods_type)) && ! TextUtils.isEmpty(entity.stroge_show_desc)) {
            viewHolder.tv_flash_deliver.setText(entity.stroge_show_desc);
            viewHolder.tv_flash_deliver.setVisibility(VISIBLE);
        } else {
            viewHolder.tv_flash_deliver.setVisibility(GONE);
        }
        TextViewHelper.setJoinedText(viewHolder.goods_order_count, false, "", entity.buy_count);
        TextViewHelper.setTextSafe(viewHolder.goods_order_price, entity.selected_sku != null ? entity.selected_sku.fixed_price + "" : "");
        viewHolder.goods_navigator.removeAllViews();
        viewHolder.goods_navigator.setVisibility(mActiveStatusAndNavigator ? View.VISIBLE : View.GONE);


        viewHolder.goods_status.setVisibility(mActiveStatusAndNavigator ? VISIBLE : GONE);

        if (!TextUtils.isEmpty(entity.stroge_goods_type) && (entity.stroge_goods_type.equals("1"))) {
            viewHolder.tv_stroge_goods.setVisibility(VISIBLE);
        } else {
            viewHolder.tv_stroge_goods.setVisibility(GONE);
        }
        // This branch depends on the visibility just set from mActiveStatusAndNavigator.
        if (viewHolder.goods_navigator.getVisibility() == View.VISIBLE) {
            String goodsExpressStatus = "";
            // For direct mail the status is written only when code is present and parses to 77 or
            // more, e.g. "80" shows display in dark text. For lower codes nothing here changes the
            // status view.
            if (mIsDirectMailing) { //"直邮商城"
                if (entity.goods_express_status != null) {
                    if ( (entity.goods_express_status.code != null ) && (NumberUtils.parseInt(entity.goods_express_status.code) >= 77 )) { //"直邮商城":NumberUtils.parseInt(entity.goods_express_status.code) >= 77, 展示; 小于77, 不展示
                        viewHolder.goods_status.setTextColor(getResources().getColor(R.color.hh_c_212121));
                        goodsExpressStatus += entity.goods_express_status.display;
                        viewHolder.goods_status.setText("" + goodsExpressStatus);
                        viewHolder.goods_status.setVisibility(VISIBLE);
                    }
                } else {
                    viewHolder.goods_status.setText("");
                    viewHolder.goods_status.setVisibility(GONE);
                }
            } else { //"全球购":  小于0, 红色, 大于等于0  灰色
                // For other orders the text is subtitle followed by display, e.g. "A" and "B" give
                // "AB". A code parsed below 0 turns it red, and 0 or more keeps the dark color.
                if (entity.goods_express_status != null) {
                    if (!TextUtils.isEmpty(entity.goods_express_status.subtitle)) {
                        goodsExpressStatus +=  entity.goods_express_status.subtitle + "";
                    }

                    if (NumberUtils.parseInt(entity.goods_express_status.code) >= 0) {
                        viewHolder.goods_status.setTextColor(getResources().getColor(R.color.hh_c_212121));
                    } else {
                        viewHolder.goods_status.setTextColor(getResources().getColor(R.color.hh_red));
                    }

                    goodsExpressStatus += entity.goods_express_status.display;
                    viewHolder.goods_status.setText(goodsExpressStatus);
                    viewHolder.goods_status.setVisibility(VISIBLE);
                } else {
                    viewHolder.goods_status.setText("");
                    viewHolder.goods_status.setVisibility(GONE);
                }
            }

            // Walks navigator_list from last to first. The last entry is pinned to the right edge,
            // and each earlier one gets a LEFT_OF rule naming id i + 2, the id given below to the
            // button of entry i + 1. Entries without action_before are skipped and produce no
            // button.
            for (int i = entity.navigator_list.size() - 1; i >= 0; i--) {
                NavigatorEntity navigatorEntity = entity.navigator_list.get(i);
                if (navigatorEntity.action_before != null) {
                    Navigator mNavigator;
                    RelativeLayout layout = (RelativeLayout) View.inflate(mContext, R.layout.hh_order_navigator, null);
                    mNavigator = new OrderDetailNavigator(layout);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    if (i == entity.navigator_list.size() - 1) {
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    } else {
                        layoutParams.addRule(RelativeLayout.LEFT_OF, i + 2);
                    }
                    mNavigator.layout.setLayoutParams(layoutParams);
                    // Enabled when touch_enable is "yes" in any letter case. It then gets the red
                    // style for a negative express code and gray otherwise, and with no express
                    // status the layout's default style remains. Any other value, including null,
                    // gives the disabled style.
                    if (navigatorEntity.action_before.touch_enable != null && navigatorEntity.action_before.touch_enable.equalsIgnoreCase("yes")) {
                        if (entity.goods_express_status != null) {
                            if (NumberUtils.parseInt(entity.goods_express_status.code) < 0) {
                                mNavigator.getNavigatorButton().setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.hh_order_navigator_red));
                                ((TextView) mNavigator.getNavigatorButton()).setTextColor(mContext.getResources().getColor(R.color.hh_red));
                            } else {
                                mNavigator.getNavigatorButton().setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.hh_order_navigator_gray));
                                ((TextView) mNavigator.getNavigatorButton()).setTextColor(mContext.getResources().getColor(R.color.font_normal_color));
                            }
                        }
                    } else {
                        mNavigator.getNavigatorButton().setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.hh_order_navigator_disable));
                        ((TextView) mNavigator.getNavigatorButton()).setTextColor(mContext.getResources().getColor(R.color.hh_c_a6a6a6));
                    }
                    dealBtnExpressTips(viewHolder.goods_tv_tips_of_btn, navigatorEntity.action_before);

                    mNavigator.setNavigatorEntity(navigatorEntity);
                    // After its action runs, actionDidComplete switches the button to the disabled
                    // style when touch_enable is now empty and resets its label to action_name. A
                    // tap runs the before-action through NavigatorManager.
                    mNavigator.setListener(new NavigatorListener() {
                        @Override
                        public void actionDidComplete(Navigator navigator) {
                            NavigatorEntity navigatorEntity = navigator.getNavigatorEntity();
                            if (navigatorEntity.action_before != null && "".equals(navigatorEntity.action_before.touch_enable)) {
                                navigator.getNavigatorButton().setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.hh_order_navigator_disable));
                                ((TextView) navigator.getNavigatorButton()).setTextColor(getContext().getResources().getColor(R.color.hh_c_a6a6a6));
                            }
                            if (navigatorEntity.action_before != null) {
                                ((TextView) navigator.getNavigatorButton()).setText(navigatorEntity.action_before.action_name);
                            }
                        }

                        @Override
                        public void onClick(Navigator navigator) {
                            NavigatorManager.runActionBefore(getContext(), navigator);
                        }
                    });
                    ((TextView) mNavigator.getNavigatorButton()).setText(navigatorEntity.action_before.action_name);
                    // This id i + 1 is what the LEFT_OF rule of entry i - 1 points at.
                    mNavigator.getNavigatorButton().setId(i + 1);
                    viewHolder.goods_navigator.addView(mNavigator.layout);
                }
            }
        } else {
            // Without a button row, the icon gets 10 dp margins on the left, top and right and
            // none at the bottom.
            RelativeLayout.LayoutParams layoutParamsll = (RelativeLayout.LayoutParams) viewHolder.goods_order_icon.getLayoutParams();
            layoutParamsll.setMargins(ScreenUtil.dpToPx(mContext, 10f), ScreenUtil.dpToPx(mContext, 10f), ScreenUtil.dpToPx(mContext, 10f), 0);//4个参数按顺序分别是左上右下
            viewHolder.goods_order_icon.setLayoutParams(layoutParamsll);
        }

        if (mIsOrderDetail) {
            viewHolder.goods_order_relat.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoodsDetailActivity.startOverrideActivity(mContext, entity, null);
                }
            });
        }

    }

    /**
     * Clears existing rows first, so the footer click can call it to replace the collapsed view
     * with every item.
     */
    private void drawAllChildViews() {
        removeAllViews();
        for (int i = 0; i < mShopping_goods_list.size(); i++) {
            RelativeLayout layout = (RelativeLayout) View.inflate(mContext, R.layout.hh_goods_item, null);
            ViewHolder viewHolder = new ViewHolder();
            initView(viewHolder, layout);
            dealGlobalOrderData(viewHolder, mShopping_goods_list.get(i));
            addView(layout);
        }

    }

    /**
     * Collapsed view from mCount: 1 gives one row and 2 gives two. More than 2 gives two rows plus
     * the footer, and 0 adds nothing.
     */
    private void drawChildViews() {
        if (mCount == 1) {
            RelativeLayout layout1 = (RelativeLayout) View.inflate(mContext, R.layout.hh_goods_item, null);
            ViewHolder viewHolder1 = new ViewHolder();
            initView(viewHolder1, layout1);
            dealGlobalOrderData(viewHolder1, mShopping_goods_list.get(0));
            addView(layout1);
        } else if (mCount == 2) {
            RelativeLayout layout1 = (RelativeLayout) View.inflate(mContext, R.layout.hh_goods_item, null);
            ViewHolder viewHolder1 = new ViewHolder();
            initView(viewHolder1, layout1);
            dealGlobalOrderData(viewHolder1, mShopping_goods_list.get(0));
            addView(layout1);
            RelativeLayout layout2 = (RelativeLayout) View.inflate(mContext, R.layout.hh_goods_item, null);
            ViewHolder viewHolder2 = new ViewHolder();
            initView(viewHolder2, layout2);
            dealGlobalOrderData(viewHolder2, mShopping_goods_list.get(1));
            addView(layout2);
        } else if (mCount > 2) {
            RelativeLayout layout1 = (RelativeLayout) View.inflate(mContext, R.layout.hh_goods_item, null);
            ViewHolder viewHolder1 = new ViewHolder();
            initView(viewHolder1, layout1);
            dealGlobalOrderData(viewHolder1, mShopping_goods_list.get(0));
            addView(layout1);
            RelativeLayout layout2 = (RelativeLayout) View.inflate(mContext, R.layout.hh_goods_item, null);
            ViewHolder viewHolder2 = new ViewHolder();
            initView(viewHolder2, layout2);
            dealGlobalOrderData(viewHolder2, mShopping_goods_list.get(1));
            addView(layout2);

            // Added after the two rows so the footer sits at the bottom of the vertical layout.
            View bottomView = View.inflate(mContext, R.layout.hh_goods_item_display_all, null);
            ViewHolderBottom viewHolderBottom = new ViewHolderBottom();
            initViewBottom(viewHolderBottom, bottomView);
            dealDataBottom(viewHolderBottom, mShopping_goods_list.size());
            addView(bottomView);
        }
    }

    /**
     * Caches one row's views so dealGlobalOrderData can bind them without repeated lookups.
     */
    private class ViewHolder {
        private RelativeLayout goods_navigator;
        private TextView goods_order_sku;
        private TextView goods_order_name;
        private ImageView goods_order_icon;
        private TextView goods_order_price;
        private TextView goods_order_count;
        private TextView goods_status;
        public View goods_order_relat;
        private TextView tv_flash_deliver;
        private TextView tv_stroge_goods;
        private TextView goods_tv_tips_of_btn;
    }

    private class ViewHolderBottom {
        public View goods_display_all;
        private TextView need_display_count;
    }

    private void initView(ViewHolder viewHolder, RelativeLayout layout) {
        viewHolder.goods_order_relat = layout.findViewById(R.id.goods_order_relat);
        viewHolder.goods_order_icon = (ImageView) layout.findViewById(R.id.goods_order_icon);
        viewHolder.goods_order_name = (TextView) layout.findViewById(R.id.goods_order_name);
        viewHolder.goods_order_sku = (TextView) layout.findViewById(R.id.goods_order_sku);
        viewHolder.tv_flash_deliver = (TextView) layout.findViewById(R.id.tv_flash_deliver);
        viewHolder.goods_order_price = (TextView) layout.findViewById(R.id.goods_order_price);
        viewHolder.goods_order_count = (TextView) layout.findViewById(R.id.goods_order_count);
        viewHolder.goods_navigator = (RelativeLayout) layout.findViewById(R.id.goods_navigator);
        viewHolder.goods_status = (TextView) layout.findViewById(R.id.goods_status);
        viewHolder.tv_stroge_goods = (TextView) layout.findViewById(R.id.tv_stroge_goods);
        // The tips field is bound from the id item_tv_tips_of_btn, not a goods_ id.
        viewHolder.goods_tv_tips_of_btn = (TextView) layout.findViewById(R.id.item_tv_tips_of_btn);

    }

    private void initViewBottom(ViewHolderBottom viewHolderBottom, View layout) {
        viewHolderBottom.goods_display_all = layout.findViewById(R.id.goods_display_all);
        viewHolderBottom.need_display_count = (TextView) layout.findViewById(R.id.need_display_count);
    }
    /**
     * Null until set, and the footer click then falls back to redrawing all items itself.
     */
    private DisplayAllViewListener mDisplayAllViewListener;

    public void setDisplayAllViewListener(DisplayAllViewListener displayAllViewListener) {
        mDisplayAllViewListener = displayAllViewListener;
    }

    /**
     * Receives true from the footer click, after local_isDisplay has been set on the order.
     */
    public interface DisplayAllViewListener {
        void displayAllview(boolean isDisplay);
    }
}
