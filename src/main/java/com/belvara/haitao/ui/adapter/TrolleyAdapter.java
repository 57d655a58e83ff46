package com.belvara.haitao.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.disposables.Disposable;

import com.belvara.android.roundedtextview.RoundedTextView;
import com.belvara.haitao.utils.CustomToast;
import com.belvara.haitao.R;
import com.belvara.haitao.api.ApiClient;
import com.belvara.haitao.appconfig.NavigatorManager;
import com.belvara.haitao.data.models.AddToEditSetsEntity;
import com.belvara.haitao.data.models.GiftEntity;
import com.belvara.haitao.data.models.GoodsEntity;
import com.belvara.haitao.data.models.JoinGoodsVoucherEntity;
import com.belvara.haitao.data.models.NavigatorActionEntity;
import com.belvara.haitao.data.models.ShoppingGoodsEntity;
import com.belvara.haitao.data.models.ShortGoodsEntity;
import com.belvara.haitao.data.models.SkuMapEntity;
import com.belvara.haitao.data.models.SourceEntity;
import com.belvara.haitao.data.models.TrolleyEntity;
import com.belvara.haitao.data.models.TrolleyGoodsEntity;
import com.belvara.haitao.data.models.TrolleyModel;
import com.belvara.haitao.data.models.VoucherEntity;
import com.belvara.haitao.module.goodsdetail.GoodsDetailActivity;
import com.belvara.haitao.module.main.MainTrolleyFragment;
import com.belvara.haitao.network.response.GoodsResponse;
import com.belvara.haitao.tools.bus.BusManager;
import com.belvara.haitao.tools.bus.models.TrolleyOperationModel;
import com.belvara.haitao.ui.dialog.ExplainDialog;
import com.belvara.haitao.ui.dialog.SkuSelectDialog;
import com.belvara.haitao.ui.expressfee.ExpressFeePopup;
import com.belvara.haitao.ui.views.ListViewForScrollView;
import com.belvara.haitao.ui.views.business.FeesView;
import com.belvara.haitao.ui.views.business.VoucherView;
import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.haitao.utils.UIUtil;
import com.belvara.haitao.utils.EventLogger;
import com.belvara.haitao.utils.GsonUtil;
import com.belvara.haitao.utils.TextDrawUtil;
import com.belvara.haitao.utils.TextViewHelper;
import com.belvara.taofen8.sdk.util.ScreenUtil;
import app.image.ImageLoader;
import app.parse.NumberUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrolleyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater mLayoutInflater;
    /**
     * Set through setFragment and held weakly, so the adapter does not keep the fragment alive; it
     * is used only to ask for removal of lapsed goods.
     */
    private    WeakReference<MainTrolleyFragment> fragmentWeakReference; //购物车的fragment
    /**
     * Scratch map from group voucher id to the number of groups sharing that id;
     * filterSpecialVoucher clears and refills it on every call.
     */
    private  Map<String, Integer> mSpecialIds;
    private static final int TYPE_MALL = 0;//商家信息
    private static final int TYPE_GOODS = 1;//商品信息
    private static final int TYPE_MALL_VOUCHER = 2;//商家优惠券
    private static final int TYPE_SUBTOTAL = 3;//合计信息
    private static final int TYPE_BROADCAST = 4;//广播、消息
    private static final int TYPE_VOUCHER = 5;//优惠信息
    private static final int TYPE_ZP = 6;//赠品
    /**
     * Used for resources, dialogs and starting activities; the constructor casts the passed
     * Context, so callers must pass an Activity.
     */
    public Activity mContext; //fragment 的activity
    /**
     * Malls in display order; each entity carries the local_item_size and local_item_last_size
     * values that calculateSize writes and every position lookup reads.
     */
    private List<TrolleyEntity> mList;
    /**
     * Full copy of the lapsed goods made by appendLapsed; the lapsed entity's own list is emptied
     * or refilled from it when folded, and clearing lapsed goods reads from it.
     */
    private List<TrolleyGoodsEntity> mLapsedGoodsList; //失效商家的商品
    private TrolleyCheckBoxListener mTrolleyCheckBoxListener; //勾选状态变化的监听
    private GoodsItemLongClickListener mGoodsItemLongClickListener; //商品长按监听
    private SkuEditCallback mSkuEditCallbackLisener; //sku 回调接口
    /**
     * Holds the sku fetch started by dealSkuJump; each new fetch replaces the stored one, and
     * setSubscription can also replace it.
     */
    private Disposable mSubscription; //商品sku请求
    /**
     * Once true, calculateSize no longer counts the notice row and getItemViewType no longer maps
     * position 0 to it.
     */
    private boolean mDisplayBroadcast = false; //顶部公告是否已关闭
    /**
     * Notice for the top row, taken from the model's trolley_tips in setTrolleyModel; null means
     * there is no notice row.
     */
    private NavigatorActionEntity mNavigatorActionEntity;
    /**
     * Edit mode shows count steppers and sku editing instead of price text, hides vouchers and
     * lets invalid goods be checked. Setting it does not refresh the list.
     */
    private boolean mIsEdit;
    /**
     * Settlement-page mode adds gift and voucher rows per mall, hides checkboxes and row click
     * handlers, and switches the subtotal to the breakdown layout.
     */
    private boolean mIsSettleAccountPage;
    /**
     * Read once here and reused by dealSubtotal for the total, the red price part and the gray
     * unmet-saving part of the amount text.
     */
    private int price_amount_color;
    private int voucher_color;
    private int voucher_unsatisfy_color;

    /**
     * The list starts empty, so getItemCount returns 0 until data is set.
     */
    public TrolleyAdapter(final Context activity) {
        //购物车适配器
        this.mContext = (Activity) activity;
        mList = new ArrayList<>();
        mSpecialIds = new HashMap<>();
        mLayoutInflater = LayoutInflater.from(activity);
        price_amount_color = mContext.getResources().getColor(R.color.color_333333);
        voucher_color = mContext.getResources().getColor(R.color.hh_color_d63423);
        voucher_unsatisfy_color = mContext.getResources().getColor(R.color.color_a6a6a6);
    }

    //显示运费框
    private void showFeeWindow(final SubtotalViewHolder holder, TrolleyEntity entity, View v) {
        // The fee text is disabled while the popup is up, so it cannot open a second popup; the
        // dismiss listener turns it back on after a short delay. The -90dp vertical offset moves
        // the popup up from its default spot below the fee text.
        holder.feeText.setEnabled(false);
        PopupWindow expressFeePopup = new ExpressFeePopup(mContext, entity.express_fee);
        expressFeePopup.setOnDismissListener(() -> delayEnableFee(holder));
        expressFeePopup.showAsDropDown(holder.feeText, 0, ScreenUtil.dpToPx(mContext, -90.0F));
    }

    //设置编辑区域可点触摸结构
    private void onSkuEditClick(final ShoppingGoodsEntity item, View v) {
        // Always opens the sku picker with fromVoucher false.
        dealSkuJump(item, false);
    }

    //折叠或展开失效商品
    private void toggleLapsedGoods(boolean expand) {
        // The argument is MallViewHolder's new folded flag: true empties the lapsed section's
        // goods and false refills them from mLapsedGoodsList. Only the entity with mall id "-1" is
        // touched, and a recount and full refresh follow because the row count changes. Example:
        // with three lapsed goods, the first tap on the arrow sets folded to false and the section
        // grows by three rows.
        for (TrolleyEntity entity : mList) {
            if (entity.mall.mall_id.equals("-1")) {
                if (expand) {
                    entity.trolley_goods_list.clear();
                } else {
                    entity.trolley_goods_list.clear();
                    entity.trolley_goods_list.addAll(mLapsedGoodsList);
                }
                calculateSize();
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Forwards to addOne with fromVoucher false, so the bus event carries that flag, then logs a
     * click event.
     */
    private void onIncreaseClick(final GoodsViewHolder holder, final ShoppingGoodsEntity entity, TrolleyEntity trolleyEntity, View v) {
        // 增加
        addOne(holder, entity, false, trolleyEntity);
        EventLogger.logEvent(22815);
    }

    private void onDecreaseClick(final ShoppingGoodsEntity entity, final GoodsViewHolder holder, final int maxBuyCount, TrolleyEntity trolleyEntity, View v) {

        // Decrements with a floor of 1: a count of 1 stays 1, yet the bus event is still posted.
        // maxBuyCount comes from skuCountAbout and only restyles the buttons here; the decrease
        // itself does not check it.
        int buyCount = NumberUtils.parseInt(entity.buy_count);
        if (buyCount > 1) {
            buyCount--;
        }
        // The model is updated before the label, so the label shows the stored value.
        entity.buy_count = String.valueOf(buyCount);
        calculateBuyCount(holder, maxBuyCount, buyCount);
        holder.skuCountText.setText(entity.buy_count);
        // 通知主界面层
        BusManager.getInstance().post(new TrolleyOperationModel(1,
                new AddToEditSetsEntity(trolleyEntity.mall.mall_id, entity.goods_id,
                        entity.selected_sku.seq, entity.selected_sku.seq,
                        false, entity.buy_count, entity.source)));
    }

    /**
     * A notice with an alert shows the alert's explain text in a dialog instead of navigating;
     * otherwise its action_target is dispatched.
     */
    private void onBroadcastClick(final NavigatorActionEntity entity, View v) {

        if (entity.alert != null) {
            new ExplainDialog(mContext, entity.alert.explain).show();
        } else {
            NavigatorManager.dispatch2(mContext, entity.action_target);
        }
    }

    //设置加减按钮的可用样式
    private void addAndReduceColor(TextView child, boolean isEnable) {
        // Only text color and background change; the view stays clickable, so limits are enforced
        // in the click handlers, not by this styling.
        if (isEnable) {
            child.setTextColor(mContext.getResources().getColor(R.color.hh_count_bg));
            child.setBackgroundResource(R.drawable.hh_sku_count_2r);
        } else {
            child.setTextColor(mContext.getResources().getColor(R.color.color_d8d8d8));
            child.setBackgroundResource(R.drawable.hh_sku_count_2r_1);
        }
    }

    //购买数量加一
    private void addOne(final GoodsViewHolder holder, final ShoppingGoodsEntity entity, boolean fromVoucher, TrolleyEntity trolleyEntity) {
        // The cap is the smaller of the positive stroge and upper_limit values, and 99 when
        // neither is present and positive. Example: stroge "5" and upper_limit "3" give 3; stroge
        // "0" and an empty upper_limit give 99. A count already at the cap only shows the limit
        // toast.
        int buyCount = NumberUtils.parseInt(entity.buy_count);
        int maxBuyCount = 0;
        if (!TextUtils.isEmpty(entity.selected_sku.stroge)) {
            try {
                int limitCount = NumberUtils.parseInt(entity.selected_sku.stroge);
                maxBuyCount = limitCount > 0 ? limitCount : maxBuyCount;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(entity.selected_sku.upper_limit)) {
            try {
                int limitCount = NumberUtils.parseInt(entity.selected_sku.upper_limit);
                maxBuyCount = limitCount > 0 ? (maxBuyCount > 0 ? Math.min(maxBuyCount, limitCount) : limitCount) : maxBuyCount;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Zero means no usable limit was found, so the default cap of 99 applies.
        if (maxBuyCount == 0) {
            maxBuyCount = 99;
        }

        if (buyCount < maxBuyCount) {
            buyCount++;
            // Buttons are restyled with the new count, so reaching the cap greys out the increase
            // button at once.
            calculateBuyCount(holder, maxBuyCount, buyCount);
            entity.buy_count = String.valueOf(buyCount);
            // After the label updates, the change is posted on the bus with the selected sku seq
            // as both old and new seq, plus the new count and the fromVoucher flag.
            holder.skuCountText.setText(entity.buy_count);
            // 通知主界面层
            BusManager.getInstance().post(new TrolleyOperationModel(1,
                    new AddToEditSetsEntity(trolleyEntity.mall.mall_id, entity.goods_id,
                            entity.selected_sku.seq, entity.selected_sku.seq,
                            fromVoucher, entity.buy_count, entity.source)));
        } else {
            // Shown when the count is already at the cap computed above.
            CustomToast.show("超过购买件数限制");
        }
    }

    /**
     * Nothing in this class sets the closed state back, so the broadcast stays hidden for the
     * adapter's lifetime. The adapter's own list, lapsed goods included, is recounted without the
     * broadcast row.
     */
    private void onBroadcastCloseClick(View v) {
        mDisplayBroadcast = true;
        setList(null);
    }

    private void calculateBuyCount(GoodsViewHolder holder, int maxBuyCount, int buyCount) {
        // Decrease is active only above 1 and increase only below the cap. Example: cap 3 and
        // count 3 leave decrease active and increase grey; count 1 with cap 99 greys out decrease
        // only.
        if (maxBuyCount > buyCount) {
            if (buyCount > 1) {
                addAndReduceColor(holder.reduceText, true);
            } else {
                addAndReduceColor(holder.reduceText, false);
            }
            addAndReduceColor(holder.increaseText, true);
        } else {
            if (buyCount > 1) {
                addAndReduceColor(holder.reduceText, true);
            } else {
                addAndReduceColor(holder.reduceText, false);
            }
            addAndReduceColor(holder.increaseText, false);
        }
    }

    /**
     * Returns the first mall whose exclusive end exceeds the flat position, which relies on
     * calculateSize having run after the last change. Example: ends 8 and 15 map positions 0 to 7
     * to the first mall and 8 to 14 to the second; 15 or more gives null. Position 0 maps to the
     * first mall even when it is the notice row, so callers check for the notice first.
     */
    private TrolleyEntity calculateEntity(int position) {
        //计算具体的entity
        for (TrolleyEntity entity : mList) {
            if (entity.local_item_last_size > position) {
                return entity;
            }
        }
        return null;
    }

    /**
     * Counts, per mall in order, a header row when mall is set, a gift row on the settlement page
     * when gifts exist, one row per single goods or per group member, and a subtotal row; on the
     * settlement page a voucher row is added when local_voucher_list is non-null. A shown notice
     * shifts every later position by one. Example: notice shown and a mall with two single goods
     * plus a group of three give 1+2+3+1 = 7 rows, local_item_size 7 and local_item_last_size 8.
     */
    private void calculateSize() {
        //计算size
        int size = 0;
        if (!mDisplayBroadcast && mNavigatorActionEntity != null) {
            size++;
        }
        for (TrolleyEntity entity : mList) {
            int itemSize = 0;
            if (entity.mall != null) {
                itemSize++;
            }
            if (mIsSettleAccountPage) {
                if (CollectionUtils.isNotEmpty(entity.gift_list)) {
                    itemSize++;
                }
            }
            if (entity.trolley_goods_list != null) {
                for (TrolleyGoodsEntity goodsEntity : entity.trolley_goods_list) {
                    if (goodsEntity.shopping_goods != null) {
                        itemSize++;
                    } else if (goodsEntity.join_goods != null) {
                        itemSize += goodsEntity.join_goods.shopping_goods_list.size();
                    }
                }
            }
            itemSize++;//subtotal
            size += itemSize;
            // local_item_last_size is an exclusive end, so a mall starts at local_item_last_size
            // minus local_item_size, which is what calculateInnerPos uses.
            entity.local_item_size = itemSize;
            entity.local_item_last_size = size;

            // The voucher row is counted after the end was first stored, so both values are
            // rewritten to include it.
            if (mIsSettleAccountPage) {
                if (entity.local_voucher_list != null) {
                    size++;
                    itemSize++;
                    entity.local_item_size = itemSize;
                    entity.local_item_last_size = size;
                }
            }
        }
    }

    /**
     * Shared by the row-area click (checkParent true, which flips the box here) and the box click
     * (checkParent false, where the box has already toggled). Outside edit mode, goods whose sku
     * status is not "0" are ignored. Afterwards the mall's selected flag is recomputed: true only
     * when every selectable goods of the mall, single or in a group, is checked.
     */
    private void checkBoxClick(boolean checkParent, GoodsViewHolder holder, ShoppingGoodsEntity entity, TrolleyEntity trolleyEntity) {

        if (!"0".equals(entity.selected_sku.status)&&!mIsEdit) {
            return;
        }

        if (checkParent) {
            holder.goodsCheckBox.setChecked(!holder.goodsCheckBox.isChecked());
        }

        entity.isCheck = holder.goodsCheckBox.isChecked();
        // Goods that are invalid outside edit mode are skipped, so a mall can count as fully
        // selected while they stay unchecked. The inner break leaves only the group loop, but
        // selectedAll is already false by then.
        boolean selectedAll = true;
        for (TrolleyGoodsEntity trolleyGoodsEntity : trolleyEntity.trolley_goods_list) {
            if (trolleyGoodsEntity.shopping_goods != null) {
                if (!trolleyGoodsEntity.shopping_goods.isCheck&&("0".equals(trolleyGoodsEntity.shopping_goods.selected_sku.status)||mIsEdit)) {
                    selectedAll = false;
                    break;
                }
            } else if (trolleyGoodsEntity.join_goods != null) {
                if (trolleyGoodsEntity.join_goods.shopping_goods_list != null && trolleyGoodsEntity.join_goods.shopping_goods_list.size() > 0) {
                    for (ShoppingGoodsEntity goodsEntity : trolleyGoodsEntity.join_goods.shopping_goods_list) {
                        if (!goodsEntity.isCheck&&("0".equals(goodsEntity.selected_sku.status)||mIsEdit)) {
                            selectedAll = false;
                            break;
                        }
                    }
                }
            }
        }
        trolleyEntity.mall.local_mall_selected = selectedAll;
        // Reported with 2 for a goods toggle; onMallCheckClick reports 1.
        if (mTrolleyCheckBoxListener != null) {
            mTrolleyCheckBoxListener.onCheckChanged(holder.goodsCheckBox.isChecked(), 2);
        }
        // In edit mode the whole list is rebound so the header shows the recomputed mall flag;
        // outside edit mode nothing is rebound here.
        if (mIsEdit) {
            notifyDataSetChanged();
        }
    }

    /**
     * Builds a one-line rounded outline tag: gray stroke and text when isGray, red otherwise, with
     * long text ending in an ellipsis.
     */
    private TextView createLabel(LabelItem labelItem) {
        TextView tv = new RoundedTextView(mContext);
        tv.setPadding(dp2px(7), 0, dp2px(7), dp2px(1));
        tv.setMaxLines(1);
        tv.setSingleLine();
        tv.setEllipsize(TextUtils.TruncateAt.END);
        int color = mContext.getResources().getColor(R.color.hh_color_d63423);
        if (labelItem.isGray) {
            color = mContext.getResources().getColor(R.color.hh_c_979797);
        }
        ((RoundedTextView) tv).setRadius(dp2px(2));
        ((RoundedTextView) tv).setStroke(color, 1);

        tv.setTextSize(12);
        tv.setTextColor(color);
        tv.setText(labelItem.text);
        return tv;
    }

    private void createLabels(GoodsViewHolder holder, List<LabelItem> labels) {
        //创建标签列表
        holder.yhLayout.removeAllViews();
        // A null or empty list removes old tags but leaves the container's visibility as it was.
        if (labels == null || labels.size() <= 0) {
            return;
        }
        // The width budget is the screen width minus 160dp, and tags are added until what remains
        // falls to 10dp or less. The check runs before adding, so the tag that crosses the limit
        // is still added. Example at 3x density on a 1080px screen: budget 600px, stop at 30px;
        // with 200px tags plus a 6px margin the budget goes 394, 188, -18, so three tags show.
        int screenWidth = ScreenUtil.getScreenWidth(mContext) - dp2px(160);
        int maxWidth = dp2px(10);
        for (int i = 0; i < labels.size(); i++) {
            LabelItem item = labels.get(i);
            if (item == null) {
                continue;
            }
            if (screenWidth <= maxWidth) {
                break;
            }
            TextView tv = createLabel(item);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.rightMargin = dp2px(2);
            holder.yhLayout.addView(tv, params);
            // An unspecified spec gives the tag's natural width, which is what the budget is
            // reduced by.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            tv.measure(widthSpec, widthSpec);
            screenWidth = screenWidth - tv.getMeasuredWidth() - params.rightMargin;
        }
        holder.yhLayout.setVisibility(View.VISIBLE);
    }

    /**
     * A null notice leaves the row unbound; the close button hides the notice for the rest of the
     * adapter's life through onBroadcastCloseClick.
     */
    private void dealBroadcast(final BroadcastViewHolder holder, final NavigatorActionEntity entity) {
        if (entity == null) {
            return;
        }
        holder.titleText.setText(entity.action_name);
        holder.titleText.setOnClickListener((View v) -> onBroadcastClick(entity, v));
        holder.closeButton.setOnClickListener((View v) -> onBroadcastCloseClick(v));
    }

    /**
     * Subtracting 1 from the in-mall offset skips the header row and gives a goods index for
     * getGoods. getGoods also writes the group's voucher and styling flags onto the goods, so
     * those flags are fresh when the background and voucher area are chosen below.
     */
    private void dealGoods(final GoodsViewHolder holder, final int position, TrolleyEntity entity) {
        ShoppingGoodsEntity item = getGoods(entity, calculateInnerPos(entity, position) - 1); //计算具体的Position
        // An index past the mall's goods hides the row instead of failing.
        if (item == null) {
            holder.itemView.setVisibility(View.GONE);
            return;
        }
        holder.itemView.setVisibility(View.VISIBLE);
        // Group goods marked special get a pink background when their group has vouchers, with a
        // full-width divider for the first one and an indented divider for the rest. Special goods
        // without that flag and all other goods get a white background and a full divider. Every
        // branch sets the background, so a recycled row never keeps an old color.
        if (item.local_is_special_offer) {
            boolean lastItem = true;
            if (item.local_need_bg_color) {
                holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.hh_FDF5F5));
                lastItem = false;

                if (item.local_is_special_offer_and_first) {
                    holder.viewLineFull.setVisibility(View.VISIBLE);
                    holder.viewLineRight.setVisibility(View.GONE);
                } else{
                    holder.viewLineFull.setVisibility(View.GONE);
                    holder.viewLineRight.setVisibility(View.VISIBLE);
                }
            } else {
                holder.viewLineFull.setVisibility(View.VISIBLE);
                holder.viewLineRight.setVisibility(View.GONE);
                lastItem = true;
            }
            if (lastItem) {
                holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.hh_c_ffffff));
            }
        } else {
            holder.viewLineFull.setVisibility(View.VISIBLE);
            holder.viewLineRight.setVisibility(View.GONE);
            holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.hh_c_ffffff));
        }

        SkuMapEntity sku = item.selected_sku;
        ImageLoader.loadImage(mContext, sku.image_url, holder.avatarImage, ImageLoader.PicSize.SMALL);
        // Both tags are hidden on every bind so a recycled row does not keep them; editGoods and
        // noEditGoods show them again when they apply.
        holder.limitText.setVisibility(View.GONE);
        holder.yhText.setVisibility(View.GONE);
        // 选中
        holder.goodsCheckBox.setChecked(item.isCheck);
        // 是否为失效商品
        if ("0".equals(sku.status)) {
            holder.goodsCheckBox.setVisibility(View.VISIBLE);
            holder.effectlessText.setVisibility(View.GONE);
        } else {
            holder.goodsCheckBox.setVisibility(View.GONE);
            holder.effectlessText.setVisibility(View.VISIBLE);
        }

        // 优惠券
        if (mIsEdit ||
                ((item.voucher_list == null || item.voucher_list.isEmpty())
                        && (item.local_display_voucher_list == null || item.local_display_voucher_list.isEmpty()))) {
            holder.goodsVoucherView.setVisibility(View.GONE);
        } else {
            // The group display list alone decides visibility; the add-one listener is attached
            // whenever either list has vouchers, even if the view ends up hidden.
            if (item.local_display_voucher_list != null && item.local_display_voucher_list.size() > 0) {
                holder.goodsVoucherView.setVisibility(View.VISIBLE);
                holder.goodsVoucherView.setVoucherList(item.local_display_voucher_list, false, mIsSettleAccountPage);
            } else {
                holder.goodsVoucherView.setVisibility(View.GONE);
            }
            holder.goodsVoucherView.setOnAddOneListener(voucherEntity -> onAddOneVoucherClick(item, holder, entity, voucherEntity));
        }


        // 失效样式
        if (!"0".equals(sku.status)){
            // Invalid goods lose the voucher area and the pink background whatever the branches
            // above chose.
            holder.goodsVoucherView.setVisibility(View.GONE);
            holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.hh_c_ffffff));
        }

        // 标签
        List<LabelItem> allLabels = new ArrayList<>();
        // Tags are collected in display order: reduced price, the low-stock description
        // (stroge_goods_type "1", outside edit mode), the computed low-stock tag (outside edit
        // mode), then the goods' own labels. The first three use the gray style, the goods labels
        // the red one.
        if (!TextUtils.isEmpty(item.reduced_price)) {
            allLabels.add(new LabelItem(item.reduced_price, true));
        }
        if (!mIsEdit && !TextUtils.isEmpty(item.stroge_goods_type) && "1".equals(item.stroge_goods_type) && !TextUtils.isEmpty(item.stroge_show_desc)) {//库存不足
            allLabels.add(new LabelItem(item.stroge_show_desc, true));
        }

        // 金额和数量
        editDisplay(holder, mIsEdit);
        // Visibility is switched first; editGoods and noEditGoods then fill only the views left
        // visible.
        if (mIsEdit) {
            editGoods(holder, item, entity);
        } else {
            noEditGoods(holder, item, entity);
            //获取商品库存不足的
            String storeInfo = getGoodsNoStorage(item);
            if (!TextUtils.isEmpty(storeInfo)) {
                allLabels.add(new LabelItem(storeInfo, true));
            }
        }
        //获取商品列表中标签
        if (item.labels != null && item.labels.size() > 0) {
            // 商品标签
            for(String label : item.labels){
                allLabels.add(new LabelItem(label, false));
            }
        }
        createLabels(holder, allLabels);

        // 价格提示
        TextViewHelper.setJoinedText(holder.priceTipText, false, item.goods_desc);

        // 事件监听
        if(mIsSettleAccountPage) {
            // On the settlement page the checkbox is hidden and no row click or long-press handler
            // is set.
            holder.goodsCheckBox.setVisibility(View.GONE);
        } else {
            holder.itemView.setOnLongClickListener((View v) -> onGoodsLongClick(item, v));
            holder.itemView.setOnClickListener((View v) -> onGoodsClick(item, v));
        }
        // Both the left area and the box route through checkBoxClick; the left area flips the box
        // itself.
        holder.relativeLeft.setOnClickListener((View v) -> onGoodsCheckClick(holder, item, entity, v));
        holder.goodsCheckBox.setOnClickListener((View v) -> onCheckBoxClick(holder, item, entity, v));
    }

    private void dealMall(final MallViewHolder holder, final TrolleyEntity entity) {
        //具体商家标签设置
        TextViewHelper.setJoinedText(holder.mallText, false, entity.mall.country, entity.mall.title);
        holder.mallCheckBox.setChecked(entity.mall.local_mall_selected);
        // local_retset_fold makes the arrow reset only on the first bind of each mall entity, so
        // later rebinds keep the user's fold state.
        if (!entity.local_retset_fold) {
            entity.local_retset_fold = holder.resetFold();
        }

        // With mall vouchers the check block aligns to the top; without them, and always on the
        // settlement page, the voucher view is hidden and the block is centered vertically.
        // addRule with 0 removes a rule, so each branch clears the other branch's rule before
        // setting its own.
        boolean setConstraint = true;
        //设置优惠券区域
        if (entity.mall.voucher_list != null && entity.mall.voucher_list.size() > 0) {
            holder.mallVoucherView.setVisibility(View.VISIBLE);
            holder.mallVoucherView.setVoucherList(entity.mall.voucher_list, mIsSettleAccountPage, mIsSettleAccountPage);
            RelativeLayout.LayoutParams mallLayoutParams = (RelativeLayout.LayoutParams) holder.checkLayout.getLayoutParams();
            mallLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            mallLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            holder.checkLayout.setLayoutParams(mallLayoutParams);
            setConstraint = false;
        }
        if (setConstraint || mIsSettleAccountPage) {
            holder.mallVoucherView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams mallLayoutParams = (RelativeLayout.LayoutParams) holder.checkLayout.getLayoutParams();
            mallLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            mallLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            holder.checkLayout.setLayoutParams(mallLayoutParams);
        }

        // A negative mall id marks the lapsed section: no checkbox, and a clear-all action in its
        // place.
        if (NumberUtils.parseInt(entity.mall.mall_id) < 0) {
            holder.mallCheckBox.setVisibility(View.GONE);
            holder.clearInvalidText.setVisibility(View.VISIBLE);
            holder.clearInvalidText.setOnClickListener((View v) -> showClearLapsedDialog(v));
        } else {
            holder.mallCheckBox.setVisibility(View.VISIBLE);
            holder.clearInvalidText.setVisibility(View.GONE);
        }

        //仅仅作为显示在结算页面，不进行其他edit页面的操作
        if (mIsSettleAccountPage) {
            holder.mallCheckBox.setVisibility(View.GONE);
            holder.tipText.setVisibility(View.VISIBLE);
        } else {
            holder.tipText.setVisibility(View.GONE);
            // Only positive mall ids toggle on row tap; other ids get the listener cleared so a
            // recycled holder does not keep an old one.
            if (NumberUtils.parseInt(entity.mall.mall_id) > 0) {
                holder.itemView.setOnClickListener((View v) -> onMallCheckClick(holder, entity, v));
            } else {
                holder.itemView.setOnClickListener(null);
            }
        }
    }

    /**
     * Hidden in edit mode or without vouchers. On the settlement page the voucher view gets a 10dp
     * left margin, and an empty or null list hides the whole row.
     */
    private void dealMallVoucher(MallVoucherViewHolder holder, List<VoucherEntity> voucher_list) {
        if (mIsEdit || voucher_list == null || voucher_list.size() <= 0) {
            holder.divider.setVisibility(View.GONE);
            holder.voucherView.setVisibility(View.GONE);
        } else {
            if (mIsSettleAccountPage) {
                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) holder.voucherView.getLayoutParams();
                param.leftMargin = ScreenUtil.dpToPx(mContext, 10.0F);
                holder.voucherView.setLayoutParams(param);
            }
            holder.divider.setVisibility(View.VISIBLE);
            holder.voucherView.setVisibility(View.VISIBLE);
            holder.voucherView.setVoucherList(voucher_list, mIsSettleAccountPage, mIsSettleAccountPage);
        }
        if (mIsSettleAccountPage) {
            if (voucher_list == null || voucher_list.isEmpty()) {
                holder.itemView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Trims each line of the sku text so it fits about 70dp, measured with the target view's
     * paint; empty input is returned as is.
     */
    private String dealSku(String sku, TextView textView) {
        //按宽度截断sku的每一行
        if (TextUtils.isEmpty(sku)) {
            return sku;
        }
        final int maxWidth = ScreenUtil.dpToPx(mContext, 70.0F);
        TextPaint paint = textView.getPaint();
        int desiredWidth = 0;
        String lines[] = sku.split("\n");
        String resultSku = "";
        if (lines.length > 0) {
            for (int i = 0; i < lines.length; i++) {
                String line = lines[i];
                int length = line.length();
                desiredWidth = (int) Layout.getDesiredWidth(line, 0, length, paint);
                // The character count is scaled by the ratio of allowed to measured width, less
                // 10px of slack, and used only when the line is too wide. Example: allowed 210px
                // and a 20-character line measuring 300px keep 20*200/300 = 13 characters.
                length = length * (maxWidth - 10) / desiredWidth;
                if (desiredWidth > maxWidth) {
                    line = line.substring(0, length);
                }
                // Every kept line, the last one included, ends with a newline.
                resultSku += line + "\n";
            }
        }
        return resultSku;
    }

    /**
     * Goods whose sku map is already loaded open the picker at once. Otherwise a progress dialog
     * shows and the goods is requested by id and selected seq; onSkuDataLoaded fills the map and
     * opens the picker, and onSkuDataError reports a failure. Without a selected sku there is
     * nothing to request, so it returns.
     */
    private void dealSkuJump(ShoppingGoodsEntity entity, boolean fromVoucher) {

        if (entity.sku != null && entity.sku.sku_map != null && entity.sku.sku_map.size() > 0) {
            new SkuSelectDialog(mContext, true, fromVoucher, false, null, entity, null,
                    new SourceEntity.Builder(SourceEntity.Page.TROLLEY.getName()).type(SourceEntity.Type.EDIT.getName()).build(),
                    new SkuSelectDialog.SkuSelectListener() {
                        @Override
                        public void onSkuConfirmed(String goodsId, String newSeq, String oldSeq, final boolean isMerged, String buyCount) {
                            // A confirmed choice is forwarded to the SkuEditCallback; cart count
                            // changes are ignored.
                            toSkuEditCallback(goodsId, newSeq, oldSeq, isMerged, buyCount);
                        }

                        @Override
                        public void onCartCountChanged(String count) {

                        }
                    }).show();
            return;
        }

        if (entity.selected_sku == null) {
            return;
        }
        // The request carries method ht.skytower.goods2 and goods_set as a JSON array holding one
        // object with goods_id and sku_seq.
        final ArrayList<Map<String, String>> goods_set = new ArrayList<>();
        Map<String, String> goodsAttr = new HashMap<>();
        goodsAttr.put("goods_id", entity.goods_id);
        goodsAttr.put("sku_seq", entity.selected_sku.seq);
        goods_set.add(goodsAttr);
        UIUtil.launchDialogProgress(mContext);
        HashMap<String, String> map = new HashMap<>();
        map.put("method", "ht.skytower.goods2");
        map.put("goods_set", GsonUtil.toJson(goods_set));
        // The subscription is kept in mSubscription, replacing any earlier one.
        mSubscription = ApiClient.getInstance()
                .getGoods(map)
                .subscribe(goodsModel -> {
                    onSkuDataLoaded(fromVoucher, entity, goodsModel);
                }, error -> onSkuDataError(error));
    }

    /**
     * Keeps the first two sku lines, cutting each to the screen width minus 170dp and ending a cut
     * line with "..."; a third or later line is dropped and " ..." marks that. Text without a
     * newline is returned unchanged.
     */
    @Deprecated
    private String dealSkuTo2Line(ShoppingGoodsEntity item, TextView sku) {
        String result = item.getSelectSkuLines();
        TextPaint paint = sku.getPaint();

        if (result.contains("\n")) {
            String[] skus = result.split("\n");
            int screenWidth = UIUtil.getScreenWidth(mContext);
            screenWidth = screenWidth - ScreenUtil.dpToPx(mContext, 170.0F);
            int desiredWidth = 0;
            if (skus.length > 0) {
                desiredWidth = (int) Layout.getDesiredWidth(skus[0], 0, skus[0].length(), paint);
                if (desiredWidth > screenWidth) {
                    // Example: budget 570px and a 30-character line measuring 900px give
                    // 30*570/900 = 19, so the first 18 characters plus "..." remain.
                    desiredWidth = skus[0].length() * screenWidth / desiredWidth;
                    if (skus[0].length() > desiredWidth - 1) {
                        skus[0] = skus[0].substring(0, desiredWidth - 1) + "...";
                    }
                }
            }
            if (skus.length > 1) {
                desiredWidth = (int) Layout.getDesiredWidth(skus[1], 0, skus[1].length(), paint);
                if (desiredWidth > screenWidth) {
                    desiredWidth = skus[1].length() * screenWidth / desiredWidth;
                    if (skus[1].length() > desiredWidth - 1) {
                        skus[1] = skus[1].substring(0, desiredWidth - 1) + "...";
                    }
                }
            }
            // More than two lines: the rest are dropped and " ..." is appended.
            if (skus.length > 2) {
                result = skus[0] + "\n" + skus[1] + " ...";
            } else {
                result = skus[0] + "\n" + skus[1];
            }
        }
        return result;
    }

    /**
     * Edit mode hides the whole subtotal. Otherwise the bottom line always shows, and the fees
     * breakdown appears only on the settlement page.
     */
    private void dealSubtotal(SubtotalViewHolder holder, TrolleyEntity entity) {
        // 合计
        if (mIsEdit) {
            holder.feesView.setVisibility(View.GONE);
            holder.bottomLayout.setVisibility(View.GONE);
        } else {
            if (mIsSettleAccountPage) {
                holder.bottomLayout.setVisibility(View.VISIBLE);
                holder.feesView.setVisibility(View.VISIBLE);

                // The fees view and its divider show only when there are supplement entries;
                // setDatas still runs with an empty or null list.
                if (entity.supplement_list == null || entity.supplement_list.size() == 0) {
                    holder.feesView.setVisibility(View.GONE);
                    holder.mallLine.setVisibility(View.GONE);
                } else {
                    holder.feesView.setVisibility(View.VISIBLE);
                    holder.mallLine.setVisibility(View.VISIBLE);
                }

                holder.feesView.setDatas(entity.supplement_list);
            } else {
                holder.feesView.setVisibility(View.GONE);
                holder.bottomLayout.setVisibility(View.VISIBLE);
            }

            // The fee text shows only off the settlement page and only with fee data; its three
            // parts share one listener that opens the fee popup.
            if (mIsSettleAccountPage || entity.express_fee == null) {
                holder.feeText.setVisibility(View.GONE);
                holder.feeArrow.setVisibility(View.GONE);
                holder.feeText2.setVisibility(View.GONE);
            } else {
                holder.feeText.setVisibility(View.VISIBLE);
                holder.feeArrow.setVisibility(View.VISIBLE);
                holder.feeText2.setVisibility(View.VISIBLE);
                TextViewHelper.setJoinedText(holder.feeText, false, "（含运费¥", entity.express_fee.fee_amount);
                TextViewHelper.setJoinedText(holder.feeText2, false, "）");

                View.OnClickListener onFeeClick = (View v) -> showFeeWindow(holder, entity, v);
                holder.feeText.setOnClickListener(onFeeClick);
                holder.feeArrow.setOnClickListener(onFeeClick);
                holder.feeText2.setOnClickListener(onFeeClick);
            }

            // desc1 is the goods count, desc2 the total with "0" in place of an empty amount,
            // desc3 the saved amount.
            String mall_desc1 = "共计" + entity.goods_amount + "件商品";
            String mall_desc2 = " 合计¥" + (TextUtils.isEmpty(entity.price_amount) ? "0" : entity.price_amount);
            String mall_desc3 = " 已优惠¥" + entity.voucher_amount;

            // Empty, "0" or "0.00" savings: the settlement page shows count and total in dark
            // text, the cart shows only the total in red.
            if (TextUtils.isEmpty(entity.voucher_amount) || "0".equals(entity.voucher_amount) || "0.00".equals(entity.voucher_amount)) {
                if (mIsSettleAccountPage) {
                    holder.amountText.setText(mall_desc1+mall_desc2);
                    holder.amountText.setTextColor(price_amount_color);
                } else {
                    holder.amountText.setText(mall_desc2);
                    holder.amountText.setTextColor(voucher_color);
                }
            } else {
                if (mIsSettleAccountPage) {
                    String amountDesc = mall_desc1 + mall_desc2 + mall_desc3;
                    // startIndex skips the space and the two characters before "¥" in desc2, so
                    // the red span covers "¥" and the amount. Example: "共计2件商品" (6 chars) and "
                    // 合计¥99.00" (9 chars) give red from 9 to 15 and dark after.
                    int startIndex = mall_desc1.length() + 3;
                    int endIndex = mall_desc1.length() + mall_desc2.length();
                    TextDrawUtil.setForegroundSpans(holder.amountText, amountDesc, new TextDrawUtil.SpanStyle(price_amount_color, 0, startIndex),
                            new TextDrawUtil.SpanStyle(voucher_color, startIndex, endIndex), new TextDrawUtil.SpanStyle(price_amount_color, endIndex, amountDesc.length()));
                } else {
                    // Off the settlement page the line is total plus savings: the total in red and
                    // the savings in the gray unmet color.
                    mall_desc3 = mall_desc2 + mall_desc3;
                    int startIndex = mall_desc2.length();
                    int endIndex = mall_desc3.length();
                    TextDrawUtil.setForegroundSpans(holder.amountText, mall_desc3, new TextDrawUtil.SpanStyle(voucher_color, 0, startIndex),
                            new TextDrawUtil.SpanStyle(voucher_unsatisfy_color, startIndex, endIndex));
                }
            }
        }
    }

    //设置优惠券
    private void dealVoucher(VoucherViewHolder holder, List<VoucherEntity> voucher_list) {
        holder.voucherView.setVoucherList(voucher_list, true, mIsSettleAccountPage);
    }

    /**
     * A new GiftAdapter is built on every bind from the mall's gift list.
     */
    private void dealZp(GiftViewHolder holder, List<GiftEntity> gift_list) {
        holder.giftList.setAdapter(new GiftAdapter(gift_list));
    }

    private int dp2px(int dp) {
        return ScreenUtil.dpToPx(mContext, dp);
    }

    private void onCheckBoxClick(GoodsViewHolder holder, ShoppingGoodsEntity entity, TrolleyEntity trolleyEntity, View v) {
        checkBoxClick(false, holder, entity, trolleyEntity);
    }

    /**
     * The fee text stays disabled for 50 ms after the popup closes before taps are accepted again.
     */
    private void delayEnableFee(final SubtotalViewHolder holder) {
        //延时恢复运费可点击
        holder.feeText.postDelayed(new Runnable() {

            @Override
            public void run() {
                holder.feeText.setEnabled(true);
            }
        }, 50);
    }

    /**
     * Adds malls at the end and reruns setList on the same list, so group vouchers are filtered
     * again and all positions recounted.
     */
    public void append(TrolleyModel model) {
        mList.addAll(model.trolley_list);
        setList(mList);
    }

    /**
     * The lapsed goods are copied before the entity's own list is emptied, so the section is added
     * folded while mLapsedGoodsList keeps the goods for unfolding and clearing. The header title
     * is built from the copy's size. A model without lapsed goods leaves the list untouched.
     */
    public void appendLapsed(TrolleyModel model) {
        //追加失效商品区域
        if (model.lapsed_goods != null && model.lapsed_goods.trolley_goods_list != null) {
            mLapsedGoodsList = new ArrayList<>(model.lapsed_goods.trolley_goods_list);
            model.lapsed_goods.mall.title = "商品" + mLapsedGoodsList.size() + "件";
            mList.add(model.lapsed_goods);
            mList.get(mList.size() - 1).trolley_goods_list.clear();
            setList(mList);
        }
    }

    /**
     * Example: a mall with local_item_size 7 and local_item_last_size 8 starts at 1, so flat
     * position 3 is offset 2, its second goods row.
     */
    public int calculateInnerPos(TrolleyEntity entity, int position) {
        //计算在所属商家中的position
        return position - (entity.local_item_last_size - entity.local_item_size);
    }

    /**
     * Walks goods in the order calculateSize counts them: a single goods takes one index, each
     * group member one index each. A single goods found here has local_is_special_offer cleared; a
     * group member gets its group's voucher settings through setGoodsVoucherList, with isFirst for
     * the first member, and the last member is flagged local_is_my_list_last. Example: single,
     * group of 3, single gives indexes 0, 1 to 3 and 4. Past the end it returns null.
     */
    public ShoppingGoodsEntity getGoods(TrolleyEntity entity, int position) {
        //按位置获取商品
        int index = 0;
        for (TrolleyGoodsEntity trolleyGoodsEntity : entity.trolley_goods_list) {
            if (trolleyGoodsEntity.shopping_goods != null && index == position) {
                trolleyGoodsEntity.shopping_goods.local_is_special_offer = false;
                return trolleyGoodsEntity.shopping_goods;
            }
            // After a group the loop skips the shared increment, since each member already
            // advanced the index.
            if (trolleyGoodsEntity.join_goods != null && !trolleyGoodsEntity.join_goods.shopping_goods_list.isEmpty()) {
                int ids_size = trolleyGoodsEntity.join_goods.shopping_goods_list.size();
                for (int i = 0; i < ids_size; i++) {
                    ShoppingGoodsEntity ent = trolleyGoodsEntity.join_goods.shopping_goods_list.get(i);
                    if (ent != null && index == position) {

                        if(i==ids_size-1) {
                            ent.local_is_my_list_last = true;
                        }
                        return setGoodsVoucherList(trolleyGoodsEntity.type, ent, trolleyGoodsEntity.join_goods.voucher_list, (i==0?true:false));

                    }
                    index++;
                }
                continue;
            }
            index++;
        }
        return null;
    }

    //根据组合类型设置商品的优惠券显示
    private ShoppingGoodsEntity setGoodsVoucherList(String type, ShoppingGoodsEntity entity, List<VoucherEntity> voucherList, boolean isFirst) {
        // Type "1": goods are special, and when the group has vouchers they also get the
        // pink-background flag and keep the list in local_fix_voucher_list; the first member gets
        // a copy as its display list and the first-of-group flag. Type "2": not special; the first
        // member takes the group's vouchers as its voucher_list when there are any, later members
        // lose theirs. Type "3": special without setting the background flag; the first member
        // gets a display copy, later members lose voucher_list. Other types return the goods
        // unchanged.
        if ("1".equals(type)) {
            entity.local_is_special_offer = true;
            if (voucherList != null && voucherList.size() > 0) {
                entity.local_need_bg_color = true;
                entity.local_fix_voucher_list = voucherList;
            }
            if (isFirst) {
                List<VoucherEntity> displayList = new ArrayList<>();
                if (voucherList != null && !voucherList.isEmpty()) {
                    displayList.addAll(voucherList);
                }
                if (entity.local_display_voucher_list != null) {
                    entity.local_display_voucher_list.clear();
                }
                entity.local_display_voucher_list = displayList;
                entity.local_is_special_offer_and_first = true;
            }
        } else if ("2".equals(type)) {
            entity.local_is_special_offer = false;
            if (isFirst) {
                if (voucherList != null && !voucherList.isEmpty()) {
                    entity.voucher_list = voucherList;
                }
            } else {
                entity.voucher_list = null;
            }
        } else if ("3".equals(type)) {
            entity.local_is_special_offer = true;
            if (isFirst) {
                List<VoucherEntity> displayList = new ArrayList<>();
                if (voucherList != null && !voucherList.isEmpty()) {
                    displayList.addAll(voucherList);
                }
                if (entity.local_display_voucher_list != null) {
                    entity.local_display_voucher_list.clear();
                }
                entity.local_display_voucher_list = displayList;
            } else {
                entity.voucher_list = null;
            }
        }
        return entity;
    }

    /**
     * The total is the last mall's exclusive end, which already includes the notice row; with no
     * malls it is 0 even when a notice is set.
     */
    @Override
    public int getItemCount() {
        //大小
        if (mList.size() > 0) {
            return mList.get(mList.size() - 1).local_item_last_size;
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The notice is checked first, since calculateEntity would map position 0 to the first
        // mall.
        if (!mDisplayBroadcast && mNavigatorActionEntity != null && position == 0) {
            return TYPE_BROADCAST;
        }
        TrolleyEntity entity = calculateEntity(position);
        return getCurrentType(entity, calculateInnerPos(entity, position));
    }

    /**
     * Offset 0 is the header, 1 up to the goods count are goods, then on the settlement page one
     * gift row when gifts exist and one voucher row when local_voucher_list is set; anything later
     * is the subtotal. Example with 5 goods, gifts and vouchers: 6 is the gift row, 7 the voucher
     * row, 8 the subtotal.
     */
    private int getCurrentType(TrolleyEntity entity, int position) {
        if (position == 0) {
            return TYPE_MALL;
        }
        int size = 0;
        for (TrolleyGoodsEntity trolleyGoodsEntity : entity.trolley_goods_list) {
            if (trolleyGoodsEntity.shopping_goods != null) {
                size++;
            } else if (trolleyGoodsEntity.join_goods != null && trolleyGoodsEntity.join_goods.shopping_goods_list != null) {
                size += trolleyGoodsEntity.join_goods.shopping_goods_list.size();
            }
        }
        if (position <= size) {
            return TYPE_GOODS;
        }
        if (mIsSettleAccountPage && CollectionUtils.isNotEmpty(entity.gift_list)) {
            if (position <= size + 1) {
                return TYPE_ZP;
            }
        }
        if (mIsSettleAccountPage && entity.local_voucher_list != null) {
            if (position <= size + (CollectionUtils.isNotEmpty(entity.gift_list) ? 2 : 1)) {
                return TYPE_VOUCHER;
            }
        }
        return TYPE_SUBTOTAL;
    }

    /**
     * Returns the live list, not a copy; changes made through it are not counted until setList or
     * another loader runs.
     */
    public List<TrolleyEntity> getList() {
        return mList;
    }

    public TrolleyCheckBoxListener getTrolleyCheckBoxListener() {
        return mTrolleyCheckBoxListener;
    }

    /**
     * The first voucher's title when it is non-empty; any other case, an exception included, gives
     * an empty string.
     */
    private String getGoodVoucher(ShoppingGoodsEntity entity) {
        try {
            if (entity != null && entity.voucher_list != null && entity.voucher_list.size() > 0

                    && !TextUtils.isEmpty(entity.voucher_list.get(0).title)) {
                return entity.voucher_list.get(0).title;
            }
        } catch (Exception e) {

        }

        return "";
    }

    /**
     * An upper_limit of 10 or less wins, so "5" gives "限购5件". Otherwise a lower_limit above 1
     * gives, for "2", "2件起售". Empty when neither applies or parsing throws.
     */
    private String getGoodsLimits(ShoppingGoodsEntity entity) {
        try {
            if (entity != null && entity.selected_sku != null) {
                if (!TextUtils.isEmpty(entity.selected_sku.upper_limit) && NumberUtils.parseInt(entity.selected_sku.upper_limit) <= 10) {
                    return "限购" + entity.selected_sku.upper_limit + "件";
                } else if (!TextUtils.isEmpty(entity.selected_sku.lower_limit) && NumberUtils.parseInt(entity.selected_sku.lower_limit) > 1) {
                    return NumberUtils.parseInt(entity.selected_sku.lower_limit) + "件起售";
                }
            }
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * Valid goods with stock under 10 get the low-stock text; an empty stroge never does.
     */
    private String getGoodsNoStorage(ShoppingGoodsEntity entity) {
        try {
            if (entity != null && entity.selected_sku != null && !TextUtils.isEmpty(entity.selected_sku.stroge)) {
                if (NumberUtils.parseInt(entity.selected_sku.stroge) < 10 && "0".equals(entity.selected_sku.status)) {
                    return "库存不足";
                }
            }
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * For type "3" only the part before the first "_" is kept, so "12_5" becomes "12" and an id
     * without "_" stays whole. Other types pass through unchanged.
     */
    public static String getJoinId(String join_goods_voucher_id, String type) {
        if ("3".equals(type)) {
            String[] ids = join_goods_voucher_id.split("_");
            if (ids.length > 0) {
                join_goods_voucher_id = ids[0];
            }
        }
        return join_goods_voucher_id;
    }

    /**
     * Returns the first goods with the id, single goods before the group members of the same
     * entry. A mall with a null goods list ends the whole search with null.
     */
    private ShoppingGoodsEntity getShoppingGoodsEntity(String id) {
        if (!TextUtils.isEmpty(id)) {
            for (TrolleyEntity entity : mList) {
                if (entity.trolley_goods_list == null) {
                    return null;
                }

                for (TrolleyGoodsEntity trolleyGoodsEntity : entity.trolley_goods_list) {
                    if (trolleyGoodsEntity.shopping_goods != null && id.equals(trolleyGoodsEntity.shopping_goods.goods_id)) {
                        return trolleyGoodsEntity.shopping_goods;
                    }
                    if (trolleyGoodsEntity.join_goods != null && trolleyGoodsEntity.join_goods.shopping_goods_list != null) {
                        for (ShoppingGoodsEntity goods : trolleyGoodsEntity.join_goods.shopping_goods_list) {
                            if (id.equals(goods.goods_id)) {
                                return goods;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returning true consumes the long press, so the row click does not fire on release.
     */
    private boolean onGoodsLongClick(final ShoppingGoodsEntity entity, View v) {
        // Passes the goods id and selected sku seq; with no listener the press is still consumed.
        if (mGoodsItemLongClickListener != null) {
            mGoodsItemLongClickListener.onItemLongClick(entity.goods_id, entity.selected_sku.seq);
        }
        return true;
    }

    /**
     * Opens goods detail for the goods id and selected sku seq, with a trolley item source.
     */
    private void onGoodsClick(ShoppingGoodsEntity entity, View v) {
        mContext.startActivity(GoodsDetailActivity.createIntent(mContext, entity.goods_id, entity.selected_sku.seq, "",
                new SourceEntity.Builder(SourceEntity.Page.TROLLEY.getName()).type(SourceEntity.Type.ITEM.getName()).build()));
    }

    private void onGoodsCheckClick(GoodsViewHolder holder, ShoppingGoodsEntity entity, TrolleyEntity trolleyEntity, View v) {
        checkBoxClick(true, holder, entity, trolleyEntity);
    }

    /**
     * Read-only row: name, selected sku, "x" count and "¥ " price. The first voucher title shows
     * only off the settlement page; dealGoods hid it beforehand, so a row without a voucher stays
     * hidden.
     */
    private void noEditGoods(final GoodsViewHolder holder, ShoppingGoodsEntity item, TrolleyEntity entity) {
        holder.nameText.setText(item.title);
        holder.skuText.setText(item.getSelectSkuSpace());
        TextViewHelper.setJoinedText(holder.amountText, false, "x", item.buy_count);
        TextViewHelper.setJoinedText(holder.priceText, false, "¥ ", item.selected_sku.price_rmb);
        String voucher = getGoodVoucher(item);
        if (!TextUtils.isEmpty(voucher) && !mIsSettleAccountPage) {
            holder.yhText.setVisibility(View.VISIBLE);
            holder.yhText.setText(voucher);
        }

    }

    /**
     * Builds the removal set from mLapsedGoodsList, not from the section's visible list, so folded
     * lapsed goods are included. Each single goods and each group member adds its goods id and
     * selected sku seq. Removal is requested only while the fragment is still reachable; an
     * exception is printed and the request dropped.
     */
    private void onClearLapsedConfirm(DialogInterface dialog, int which) {

        try {
            final List<ShortGoodsEntity> remove_goods_ids = new ArrayList<>();
            for (TrolleyGoodsEntity entity : mLapsedGoodsList) {

                if (entity.shopping_goods != null) {
                    ShortGoodsEntity shortGoodsEntity = new ShortGoodsEntity();
                    shortGoodsEntity.goods_id = entity.shopping_goods.goods_id;
                    shortGoodsEntity.sku_seq = entity.shopping_goods.selected_sku.seq;
                    remove_goods_ids.add(shortGoodsEntity);
                }
                if (entity.join_goods != null) {
                    if (entity.join_goods.shopping_goods_list != null && entity.join_goods.shopping_goods_list.size() > 0) {
                        for (ShoppingGoodsEntity goodsEntity : entity.join_goods.shopping_goods_list) {
                            ShortGoodsEntity shortGoodsEntity = new ShortGoodsEntity();
                            shortGoodsEntity.goods_id = goodsEntity.goods_id;
                            shortGoodsEntity.sku_seq = goodsEntity.selected_sku.seq;
                            remove_goods_ids.add(shortGoodsEntity);
                        }
                    }
                }
            }
            if(fragmentWeakReference.get() != null){
                fragmentWeakReference.get().requestRemoveFromShoppingCart(remove_goods_ids);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The dialog cannot be cancelled by back or outside taps; only the confirm button runs the
     * removal.
     */
    private void showClearLapsedDialog(View v) {
        new AlertDialog.Builder(mContext).setCancelable(false).setTitle("提示").setMessage("清空失效所有失效商品？").setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton("确定", (DialogInterface dialog, int which) -> onClearLapsedConfirm(dialog, which)).show();
    }

    /**
     * Toggles the mall flag and gives the same value to every selectable goods (valid, or any
     * goods in edit mode); outside edit mode invalid goods keep their state. A refresh runs only
     * when the mall has a goods list, and the change is reported with 1.
     */
    private void onMallCheckClick(MallViewHolder holder, TrolleyEntity entity, View v) {
        boolean checked = !holder.mallCheckBox.isChecked();
        entity.mall.local_mall_selected = checked;
        holder.mallCheckBox.setChecked(checked);
        if (entity.trolley_goods_list != null) {
            for (TrolleyGoodsEntity trolleyGoodsEntity : entity.trolley_goods_list) {
                // A single goods that is not selectable falls to the group check, which is false
                // for a single goods, so it is skipped.
                if (trolleyGoodsEntity.shopping_goods != null&&("0".equals(trolleyGoodsEntity.shopping_goods.selected_sku.status)||mIsEdit)) {
                    trolleyGoodsEntity.shopping_goods.isCheck = checked;
                } else if (trolleyGoodsEntity.join_goods != null) {
                    if (trolleyGoodsEntity.join_goods.shopping_goods_list != null && trolleyGoodsEntity.join_goods.shopping_goods_list.size() > 0) {
                        for (ShoppingGoodsEntity goodsEntity : trolleyGoodsEntity.join_goods.shopping_goods_list) {
                            if("0".equals(goodsEntity.selected_sku.status)||mIsEdit){
                                goodsEntity.isCheck = checked;
                            }

                        }
                    }
                }
            }
            notifyDataSetChanged();
        }
        if (mTrolleyCheckBoxListener != null) {
            mTrolleyCheckBoxListener.onCheckChanged(holder.mallCheckBox.isChecked(), 1);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        //根据类型创建不同的ViewHolder
        RecyclerView.ViewHolder viewHolder = null;
        // Every type getItemViewType can return has a case here.
        switch (type) {
            case TYPE_MALL://商家信息
                View mallView = mLayoutInflater.inflate(R.layout.hh_item_trolley_mall, viewGroup, false);
                viewHolder = new MallViewHolder(mallView);
                break;
            case TYPE_GOODS://商品信息
                View goodsView = mLayoutInflater.inflate(R.layout.hh_item_trolley_goods, viewGroup, false);
                viewHolder = new GoodsViewHolder(goodsView);
                break;
            case TYPE_SUBTOTAL://合计信息
                View subtotalView = mLayoutInflater.inflate(R.layout.hh_item_trolley_subtotal, viewGroup, false);
                viewHolder = new SubtotalViewHolder(subtotalView);
                break;
            case TYPE_BROADCAST://广播、消息
                View broadView = mLayoutInflater.inflate(R.layout.hh_item_trolley_broadcast, viewGroup, false);
                viewHolder = new BroadcastViewHolder(broadView);
                break;
            case TYPE_VOUCHER:
                View voucherView = mLayoutInflater.inflate(R.layout.hh_item_trolley_voucher, viewGroup, false);
                viewHolder = new VoucherViewHolder(voucherView);
                break;
            case TYPE_ZP:
                View zpView = mLayoutInflater.inflate(R.layout.hh_layout_zp, viewGroup, false);
                viewHolder = new GiftViewHolder(zpView);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
        // The mall is looked up for every row; for the notice row it is the first mall and is not
        // used.
        int type = getItemViewType(position);

        TrolleyEntity entity = calculateEntity(position);
        switch (type) {
            case TYPE_MALL://商家信息
                // Only the lapsed section's header gets the fold listener.
                if (entity.mall.mall_id.equals("-1")) {
                    ((MallViewHolder) baseHolder).setFoldListener((boolean expand) -> toggleLapsedGoods(expand));
                }
                MallViewHolder holder = (MallViewHolder) baseHolder;
                dealMall(holder, entity);
                holder.setFoldVisible(!entity.mall.mall_id.equals("-1"));//仅失效商品区域显示折叠按钮
                break;
            case TYPE_GOODS:
                dealGoods((GoodsViewHolder) baseHolder, position, entity);
                break;
            case TYPE_SUBTOTAL:
                dealSubtotal((SubtotalViewHolder) baseHolder, entity);
                break;
            case TYPE_BROADCAST:
                dealBroadcast((BroadcastViewHolder) baseHolder, mNavigatorActionEntity);
                break;
            case TYPE_VOUCHER:
                dealVoucher((VoucherViewHolder) baseHolder, entity.local_voucher_list);
                break;
            case TYPE_ZP:
                dealZp((GiftViewHolder) baseHolder, entity.gift_list);
                break;
        }
    }

    /**
     * Needed before lapsed goods can be cleared, since the removal request goes through this
     * fragment.
     */
    public void setFragment(MainTrolleyFragment fragment) {
        fragmentWeakReference = new WeakReference<>(fragment);
    }

    public void setGoodsItemLongClickListener(GoodsItemLongClickListener goodsItemLongClickListener) {
        mGoodsItemLongClickListener = goodsItemLongClickListener;
    }

    /**
     * No refresh happens here; the caller rebinds afterwards. Edit mode also changes which goods
     * checkBoxClick and onMallCheckClick treat as selectable.
     */
    public void setIsEdit(boolean isEdit) {
        mIsEdit = isEdit;
    }

    /**
     * Must be set before data is loaded, since calculateSize counts gift and voucher rows only in
     * this mode; changing it later needs a setList call to recount.
     */
    public void setIsSettleAccountPage(boolean isSettleAccountPage) {
        mIsSettleAccountPage = isSettleAccountPage;

    }

    /**
     * A null list keeps the current one and only recounts and refreshes. A non-null list becomes
     * the adapter's list after repeated group vouchers are stripped mall by mall. Stripping sets
     * voucher lists to null on the model objects, so loading the same objects again does not bring
     * them back.
     */
    public void setList(List<TrolleyEntity> list) {
        if (list != null) {
            for (TrolleyEntity trolleyEntity : list) {
                if (trolleyEntity.trolley_goods_list != null && !trolleyEntity.trolley_goods_list.isEmpty()) {
                    filterSpecialVoucher(trolleyEntity.trolley_goods_list);
                }
            }
            mList = list;
        }
        calculateSize();
        notifyDataSetChanged();
    }

    /**
     * Counts type "1" and "3" groups per join id within one mall, then keeps vouchers only on the
     * last group of each id. mSpecialIds is cleared first, so groups in different malls never
     * share a count.
     */
    private void filterSpecialVoucher(List<TrolleyGoodsEntity> trolleyGoodsEntities) {
        mSpecialIds.clear();
        for (TrolleyGoodsEntity trolleyGoodsEntity : trolleyGoodsEntities) {
            if (trolleyGoodsEntity != null && trolleyGoodsEntity.join_goods != null && ("1".equals(trolleyGoodsEntity.type) || "3".equals(trolleyGoodsEntity.type))) {
                String id = getJoinId(trolleyGoodsEntity.join_goods.join_goods_voucher_id, trolleyGoodsEntity.type);
                int count = 1;
                if (mSpecialIds.containsKey(id)) {
                    count = mSpecialIds.get(id) + 1;
                }
                mSpecialIds.put(id, count);
            }
        }
        if (mSpecialIds.isEmpty()) {
            return;
        }

        for (Map.Entry<String, Integer> entry : mSpecialIds.entrySet()) {
            String key = entry.getKey();
            Integer value = entry.getValue();
            int voucherCount = 0;

            for (TrolleyGoodsEntity trolleyGoodsEntity : trolleyGoodsEntities) {
                if (trolleyGoodsEntity != null && trolleyGoodsEntity.join_goods != null && ("1".equals(trolleyGoodsEntity.type) || "3".equals(trolleyGoodsEntity.type))) {
                    JoinGoodsVoucherEntity joinGoods = trolleyGoodsEntity.join_goods;
                    String id = getJoinId(joinGoods.join_goods_voucher_id, trolleyGoodsEntity.type);
                    if (!id.equals(key)) {
                        continue;
                    }
                    // Groups before the last one with the same id lose their vouchers. Example:
                    // three type "1" groups with id "A" give a count of 3, so the first two get
                    // voucher_list set to null.
                    if (voucherCount < value - 1) {
                        joinGoods.voucher_list = null;
                    }
                    voucherCount++;
                }
            }
        }
    }

    /**
     * Goods with sku data and a selected seq other than "#" go to the sku picker as coming from a
     * voucher; otherwise one is added directly with fromVoucher true and a
     * TrolleyOperationModel(2) event follows. A click event is logged either way.
     */
    private void onAddOneVoucherClick(ShoppingGoodsEntity item, GoodsViewHolder holder, TrolleyEntity entity, VoucherEntity voucherEntity) {
        if (item.sku != null && !"#".equals(item.selected_sku.seq)) {
            dealSkuJump(item, true);
        } else {
            addOne(holder, item, true, entity);
            BusManager.getInstance().post(new TrolleyOperationModel(2));
        }
        EventLogger.logEvent(10070);
    }

    /**
     * Text and style of one tag; isGray picks the gray outline in createLabel.
     */
    private class LabelItem {
        public String text;
        public boolean isGray = false;

        public LabelItem(String text, boolean isGray) {
            this.text = text;
            this.isGray = isGray;
        }
    }


    /**
     * The loading dialog is dismissed first so it closes on every outcome, including a finishing
     * activity or empty data. The fetched sku map is written into the tapped cart goods in place,
     * and the picker opens for it.
     */
    private void onSkuDataLoaded(boolean fromVoucher, ShoppingGoodsEntity tapped, GoodsResponse.GoodsModel data) throws Exception {
        UIUtil.cancelDialogProgress();
        if (mContext.isFinishing() || data == null || data.goods_list == null || data.goods_list.size() == 0) {
            return;
        }
        // entity is reassigned for every response goods with an sku map, so the last such goods
        // decides: the tapped goods when its id matches, otherwise null and no picker opens. The
        // map is copied only when the tapped goods already has an sku object.
        ShoppingGoodsEntity entity = null;
        for (GoodsEntity goodsEntity : data.goods_list) {
            if (goodsEntity != null && goodsEntity.sku != null && goodsEntity.sku.sku_map != null) {
                entity = tapped.goods_id.equals(goodsEntity.goods_id) ? tapped : null;
                if (entity == null || entity.sku == null) {
                    continue;
                }
                entity.sku.sku_map = goodsEntity.sku.sku_map;
            }
        }
        if (entity == null) {
            return;
        }
        new SkuSelectDialog(mContext, true, fromVoucher, false, null, entity, null,
                new SourceEntity.Builder(SourceEntity.Page.TROLLEY.getName()).type(SourceEntity.Type.EDIT.getName()).build(),
                new SkuSelectDialog.SkuSelectListener() {

                    @Override
                    public void onSkuConfirmed(String goodsId, String newSeq, String oldSeq, final boolean isMerged, String buyCount) {
                        toSkuEditCallback(goodsId, newSeq, oldSeq, isMerged, buyCount);
                    }

                    @Override
                    public void onCartCountChanged(String count) {

                    }
                }).show();
    }


    private void onSkuDataError(Throwable error) throws Exception {
        UIUtil.showError(mContext, error);
    }

    /**
     * Edit mode shows sku editing and the count stepper in place of name, sku, count, price and
     * price tip; the other mode does the reverse. The parameter, not the field, decides.
     */
    private void editDisplay(GoodsViewHolder holder, boolean mIsEdit) {
        if (mIsEdit) {
            holder.editSkuLayout.setVisibility(View.VISIBLE);
            holder.skuCountLayout.setVisibility(View.VISIBLE);
            holder.nameText.setVisibility(View.GONE);
            holder.skuText.setVisibility(View.GONE);
            holder.amountText.setVisibility(View.GONE);
            holder.priceText.setVisibility(View.GONE);
            holder.priceTipText.setVisibility(View.GONE);
        } else {
            holder.editSkuLayout.setVisibility(View.GONE);
            holder.skuCountLayout.setVisibility(View.GONE);
            holder.nameText.setVisibility(View.VISIBLE);
            holder.skuText.setVisibility(View.VISIBLE);
            holder.amountText.setVisibility(View.VISIBLE);
            holder.priceText.setVisibility(View.VISIBLE);
            holder.priceTipText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The sku text is trimmed per line by dealSku, and an empty sku hides the edit area. The limit
     * tag shows off the settlement page. The checkbox is forced visible so invalid goods can be
     * checked in edit mode, and tapping the sku area opens the picker.
     */
    private void editGoods(final GoodsViewHolder holder, ShoppingGoodsEntity item, TrolleyEntity entity) {

        String sku = item.getSelectSkuLines();
        if (!TextUtils.isEmpty(sku)) {
            sku = dealSku(sku, holder.editSkuText);
            holder.editSkuText.setText(sku);
            holder.editSkuLayout.setVisibility(View.VISIBLE);
        } else {
            holder.editSkuLayout.setVisibility(View.GONE);
        }
        String limit = getGoodsLimits(item);
        if (!TextUtils.isEmpty(limit) && !mIsSettleAccountPage) {
            holder.limitText.setVisibility(View.VISIBLE);
            holder.limitText.setText(limit);
        }

        holder.goodsCheckBox.setVisibility(View.VISIBLE);

        skuCountAbout(holder, item, entity);

        holder.editSkuLayout.setOnClickListener((View v) -> onSkuEditClick(item, v));

    }

    /**
     * Invalid goods (status not "0") get no count controls. The styling limit is upper_limit, or 99
     * when that is empty, and a missing buy_count counts as 1.
     */
    private void skuCountAbout(final GoodsViewHolder holder, final ShoppingGoodsEntity entity, final TrolleyEntity trolleyEntity) {
        boolean isEffective = "0".equals(entity.selected_sku.status);//商品是否有效
        if (!isEffective) {
            holder.skuCountLayout.setVisibility(View.GONE);
            return;
        } else {
            holder.skuCountLayout.setVisibility(View.VISIBLE);
        }
        String lastText = "99";
        if (!TextUtils.isEmpty(entity.selected_sku.upper_limit)) {
            lastText = entity.selected_sku.upper_limit;
        }
        String buyCountText = "1";
        if (!TextUtils.isEmpty(entity.buy_count)) {
            buyCountText = entity.buy_count;
        }
        // This cap only styles the buttons; addOne computes its own cap from stroge and
        // upper_limit, so the two can differ.
        final int maxBuyCount = NumberUtils.parseInt(lastText);
        int buyCount = NumberUtils.parseInt(buyCountText);

        // The raw buy_count is shown, so an empty value shows empty text while the styling treats
        // it as 1.
        holder.skuCountText.setText(entity.buy_count);
        calculateBuyCount(holder, maxBuyCount, buyCount);
        holder.increaseText.setOnClickListener((View v) -> onIncreaseClick(holder, entity, trolleyEntity, v));
        holder.reduceText.setOnClickListener((View v) -> onDecreaseClick(entity, holder, maxBuyCount, trolleyEntity, v));
    }


    /**
     * Does nothing when no callback is set.
     */
    private void toSkuEditCallback(String goodsId, String newSeq, String oldSeq, boolean isMerged, String buyCount) {
        if (mSkuEditCallbackLisener != null) {
            mSkuEditCallbackLisener.onSkuEdited(goodsId, newSeq, oldSeq, isMerged, buyCount);
        }
    }

    public void setSkuEditCallbackLisener(SkuEditCallback skuEditCallbackLisener) {
        mSkuEditCallbackLisener = skuEditCallbackLisener;
    }

    public void setSubscription(Disposable subscription) {
        mSubscription = subscription;
    }

    public void setTrolleyCheckBoxListener(TrolleyCheckBoxListener trolleyCheckBoxListener) {
        mTrolleyCheckBoxListener = trolleyCheckBoxListener;
    }

    /**
     * The notice is replaced from each model, so a model without trolley_tips drops the notice
     * row. A null list becomes an empty one so setList replaces the current list instead of
     * keeping it.
     */
    public void setTrolleyModel(TrolleyModel model) {
        //设置具体数据结构
        mNavigatorActionEntity = model.trolley_tips;
        if (model.trolley_list == null) {
            model.trolley_list = new ArrayList<>();
        }
        setList(model.trolley_list);
    }

    /**
     * Receives MallViewHolder's new folded flag, so true means folded.
     */
    public interface FoldListener {
        void onFoldChanged(boolean expand);
    }

    /**
     * parentOrSun is 1 for a mall toggle and 2 for a goods toggle.
     */
    public interface TrolleyCheckBoxListener {
        void onCheckChanged(boolean isChecked, int parentOrSun);
    }

    public interface GoodsItemLongClickListener {
        void onItemLongClick(String goodsId, String skuSeq);
    }

    public interface SkuEditCallback {
        void onSkuEdited(String goodsId, String newSeq, String oldSeq, boolean isMerged, String buyCount);
    }

    /**
     * The stepper views are looked up inside the included stepper layout and are null when that
     * layout is absent.
     */
    private class GoodsViewHolder extends RecyclerView.ViewHolder {

        final View viewLineRight;
        final View viewLineFull;
        final RelativeLayout relativeLeft;
        final CheckBox goodsCheckBox;
        final TextView effectlessText;
        final ImageView avatarImage;
        final LinearLayout yhLayout;
        final TextView nameText;
        final TextView limitText;
        final TextView yhText;
        final TextView skuText;
        final TextView flashDeliverText;
        final TextView amountText;
        final TextView priceText;
        final TextView priceTipText;//参考价
        final VoucherView goodsVoucherView;
        final TextView editSkuText;
        final RelativeLayout editSkuLayout;
        final View skuCountLayout;
        final TextView reduceText;
        final TextView skuCountText;
        final TextView increaseText;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            viewLineRight = itemView.findViewById(R.id.view_line_right);
            viewLineFull= itemView.findViewById(R.id.view_line_full);
            relativeLeft = itemView.findViewById(R.id.relative_left);
            goodsCheckBox = itemView.findViewById(R.id.cb_goods);
            effectlessText = itemView.findViewById(R.id.tv_effectless);
            avatarImage = itemView.findViewById(R.id.iv_goods_avatar);
            yhLayout = itemView.findViewById(R.id.ll_yh);

            nameText = itemView.findViewById(R.id.tv_goods_name);
            limitText = itemView.findViewById(R.id.tv_goods_limit);
            yhText = itemView.findViewById(R.id.tv_yh);
            skuText = itemView.findViewById(R.id.tv_goods_sku);
            flashDeliverText = itemView.findViewById(R.id.tv_flash_deliver);
            amountText = itemView.findViewById(R.id.tv_goods_amount);
            priceText = itemView.findViewById(R.id.tv_price);
            priceTipText = itemView.findViewById(R.id.tv_price_tip);
            goodsVoucherView = itemView.findViewById(R.id.voucher_view_goods);

            editSkuText = itemView.findViewById(R.id.tv_edit_sku);
            editSkuLayout = itemView.findViewById(R.id.relative_edit_sku);
            skuCountLayout = itemView.findViewById(R.id.in_sku_count);
            if (skuCountLayout != null) {
                reduceText = skuCountLayout.findViewById(R.id.tv_reduce);
                skuCountText = skuCountLayout.findViewById(R.id.tv_sku_count);
                increaseText = skuCountLayout.findViewById(R.id.tv_increase);
            } else {
                reduceText = null;
                skuCountText = null;
                increaseText = null;
            }
        }

    }

    private class VoucherViewHolder extends RecyclerView.ViewHolder {

        private VoucherView voucherView;

        public VoucherViewHolder(View view) {
            super(view);
            voucherView = view.findViewById(R.id.voucher_view);
        }
    }

    /**
     * folded starts true, matching the lapsed section being added with no goods shown.
     */
    private class MallViewHolder extends RecyclerView.ViewHolder {
        //商家模块
        private FoldListener foldListener;
        private boolean folded = true;

        final View itemView;
        final LinearLayout checkLayout; //线性布局
        final CheckBox mallCheckBox;
        final TextView mallText;
        final TextView clearInvalidText;
        final TextView tipText;
        final VoucherView mallVoucherView; //优惠券区域显示
        final ImageButton foldButton;  //箭头
        public MallViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            checkLayout = itemView.findViewById(R.id.linear_check_mall);
            mallCheckBox = itemView.findViewById(R.id.cb_mall);
            mallText = itemView.findViewById(R.id.tv_mall);
            clearInvalidText = itemView.findViewById(R.id.tv_clear_all_invalid);
            tipText = itemView.findViewById(R.id.hh_tv_mall_tip);
            mallVoucherView = itemView.findViewById(R.id.mall_voucher_view);
            foldButton = itemView.findViewById(R.id.fold_btn);
            foldButton.setOnClickListener((View v) -> onFoldClick(v));
        }

        /**
         * Without a listener the arrow does nothing; onBindViewHolder sets one only for the lapsed
         * section. The arrow image is switched before the listener runs.
         */
        private void toggleFold() {
            if (foldListener != null) {
                folded = !folded;
                foldButton.setImageResource(folded ? R.drawable.hh_arrow_fold : R.drawable.hh_arrow_unfold);
                foldListener.onFoldChanged(folded);
            }
        }

        private void onFoldClick(View view) {
            toggleFold();
        }

        /**
         * true hides the button and false shows it.
         */
        public void setFoldVisible(boolean show) {
            foldButton.setVisibility(show ? View.GONE : View.VISIBLE);
        }

        /**
         * Forces the folded state and arrow, and returns true so dealMall can record that the
         * reset happened.
         */
        public boolean resetFold() {
            folded = true;
            foldButton.setImageResource(R.drawable.hh_arrow_fold);
            return folded;
        }

        public void setFoldListener(FoldListener foldListener) {
            this.foldListener = foldListener;
        }
    }

    private class BroadcastViewHolder extends RecyclerView.ViewHolder {

        final TextView titleText;
        final ImageView closeButton;

        public BroadcastViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_broadcast);
            closeButton = itemView.findViewById(R.id.iv_close);
        }

    }

    private class SubtotalViewHolder extends RecyclerView.ViewHolder {
        //底部模块
        final FeesView feesView;
        final View mallLine;
        final RelativeLayout bottomLayout;
        final TextView feeText;//费用
        final ImageView feeArrow;
        final TextView feeText2;
        final TextView amountText;
        final TextView giftNumText;

        public SubtotalViewHolder(View itemView) {
            super(itemView);
            feesView = itemView.findViewById(R.id.ll_fees);
            mallLine = itemView.findViewById(R.id.view_mall_line);
            bottomLayout = itemView.findViewById(R.id.rl_mall_bottom);
            feeText = itemView.findViewById(R.id.tv_fee);
            feeArrow = itemView.findViewById(R.id.iv_fee_right);
            feeText2 = itemView.findViewById(R.id.tv_fee_2);
            amountText = itemView.findViewById(R.id.tv_mall_amount);
            giftNumText = itemView.findViewById(R.id.tv_mall_gift_num);
        }

    }

    private class MallVoucherViewHolder extends RecyclerView.ViewHolder {

        VoucherView voucherView;
        View divider;

        protected MallVoucherViewHolder() {
            super(null);
        }
    }

    private class GiftViewHolder extends RecyclerView.ViewHolder {

        private ListViewForScrollView giftList;

        public GiftViewHolder(View itemView) {
            super(itemView);
            giftList = itemView.findViewById(R.id.list_gift);
        }
    }

    /**
     * List adapter for one mall's gifts; a null list counts as empty.
     */
    private class GiftAdapter extends BaseAdapter {

        private List<GiftEntity> gifts;

        public GiftAdapter(List<GiftEntity> gift_list) {
            this.gifts = gift_list;
        }

        @Override
        public int getCount() {

            return gifts == null ? 0 : gifts.size();
        }

        @Override
        public Object getItem(int position) {
            return gifts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Each call inflates a new row and fills its title and image from the gift at that
         * position.
         */
        @Override
        public View getView(int position, View contentView, ViewGroup parent) {
            contentView = mContext.getLayoutInflater().inflate(R.layout.hh_order_detail_gift_item, null);
            TextView tv_title = contentView.findViewById(R.id.tv_gift_title);
            ImageView iv_img = contentView.findViewById(R.id.iv_gift_img);
            GiftEntity entity = (GiftEntity) getItem(position);
            tv_title.setText(entity.gift_title);
            ImageLoader.display(iv_img, entity.gift_img);
            return contentView;
        }
    }
}
