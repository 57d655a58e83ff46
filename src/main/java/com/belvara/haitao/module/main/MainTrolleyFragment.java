/*
 * Shows the user's cart as a paged, mall-grouped list where goods can be checked, re-skued,
 * recounted and deleted, and keeps totals and vouchers in step with the server. initView binds the
 * views and adapter callbacks, then calls requestTrolley, which refills the shared static
 * mTrolleyList and the adapter and keeps a Gson deep copy of the model as a voucher backup. Each
 * checkbox change rebuilds the selection with getSelectedGoods and posts it through
 * requestSelectTrolley. That response restores voucher lists from the backup, clears every voucher
 * status, then reapplies the server's per-mall amounts and chosen vouchers. In edit mode, SKU and
 * count changes collect in mEditSets until requestSyncTrolley sends them, and checked goods
 * collect in mNeedDeleteSets for the delete button; bus events can also trigger a reload, a
 * recorded edit or a sync.
 */
package com.belvara.haitao.module.main;

import app.parse.NumberUtils;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.google.android.material.appbar.AppBarLayout;
import com.belvara.common.retrofit.SchedulersCompat;
import com.belvara.haitao.R;
import com.belvara.haitao.api.ApiClient;
import com.belvara.haitao.router.ActionUtils;
import com.belvara.haitao.base.BaseFragment;
import com.belvara.haitao.data.models.AddToEditSetsEntity;
import com.belvara.haitao.data.models.GiftEntity;
import com.belvara.haitao.models.GoodsAbridgedVoucherEntity;
import com.belvara.haitao.data.models.JoinGoodsVoucherEntity;
import com.belvara.haitao.data.models.MallEntity;
import com.belvara.haitao.data.models.SelectGoodsEntity;
import com.belvara.haitao.data.models.SelectJoinGoodsVoucherEntity;
import com.belvara.haitao.data.models.SelectTrolleyEntity;
import com.belvara.haitao.data.models.SelectTrolleyModel;
import com.belvara.haitao.data.models.SelectTrolleyVoucherEntity;
import com.belvara.haitao.data.models.ShoppingGoodsEntity;
import com.belvara.haitao.data.models.ShortGoodsEntity;
import com.belvara.haitao.data.models.SyncTrolleyModel;
import com.belvara.haitao.data.models.TrolleyEntity;
import com.belvara.haitao.data.models.TrolleyGoodsEntity;
import com.belvara.haitao.data.models.TrolleyGoodsVoucherEntity;
import com.belvara.haitao.data.models.TrolleyModel;
import com.belvara.haitao.data.models.VoucherEntity;
import com.belvara.haitao.network.response.BaseResponse;
import com.belvara.haitao.sdk.SdkConfig;
import com.belvara.haitao.tools.bus.BusManager;
import com.belvara.haitao.tools.bus.models.RefreshTrolleyModel;
import com.belvara.haitao.tools.bus.models.TrolleyOperationModel;
import com.belvara.haitao.ui.dialog.GiftDialog;
import com.belvara.haitao.ui.activity.MainTabActivity;
import com.belvara.haitao.ui.activity.SettleAccountsActivity;
import com.belvara.haitao.ui.adapter.TrolleyAdapter;
import com.belvara.haitao.ui.views.MessageBox;
import com.belvara.haitao.ui.views.MultiStatusView;
import com.belvara.haitao.ui.views.business.VoucherView;
import com.belvara.haitao.ui.views.refresh.LxRecyclerView;
import com.belvara.haitao.ui.views.refresh.LxRefresh;
import com.belvara.haitao.ui.views.refresh.utils.CircularProgress;
import com.belvara.haitao.ui.views.refresh.utils.PullRefreshListener;
import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.haitao.utils.UIUtil;
import com.belvara.haitao.utils.EventLogger;
import com.belvara.haitao.utils.GsonUtil;
import com.belvara.haitao.utils.LogUtils;
import com.belvara.haitao.utils.TextDrawUtil;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车
 */
public class MainTrolleyFragment extends BaseFragment implements PullRefreshListener, MultiStatusView.OnStatusClickListener {

    public static String ARG_POSITION = "main_trolley_fragment_position";

    //<editor-fold desc="toolbar">
    protected Toolbar mToolbar;

    protected ImageView iv_toolbar_back;

    protected TextView tv_toolbar_text;

    protected ImageView iv_toolbar_right;

    protected TextView tv_toolbar_right;
    //</editor-fold>

    private MessageBox mb;

    /**
     * Floating mall header above the list; its checkbox, title, check row, clear-invalid link and
     * mall voucher view are looked up inside it, and updateFixRvHeader fills them for one mall.
     */
    private RelativeLayout fix_rv_header;

    private CheckBox fix_rv_header_checkbox;

    private TextView fix_rv_header_text;

    /**
     * Shown in place of the header checkbox when the header's mall_id parses below zero, and
     * clears every goods in mLapsedGoods after confirmation.
     */
    private TextView fix_clear_all_invalid;

    private VoucherView fix_mall_voucher_view;

    /**
     * When visible, each selection response refreshes it with the voucher list of the goods found
     * at lastGroupId and lastScrollPos in the adapter list.
     */
    private VoucherView fix_goods_voucher_view;

    private LinearLayout fix_rv_header_liner;

    /**
     * The mall currently drawn in the floating header, set by updateFixRvHeader; the header's
     * click handler reads and changes it directly, so a header must have been bound before the
     * header can be clicked.
     */
    private TrolleyEntity tempTrolleyEntity;

    private CheckBox cb_select_all;

    private TrolleyAdapter mAdapter;

    /**
     * Group index in the adapter list used to find the goods shown by the floating goods voucher
     * view; it starts at -1.
     */
    private int lastGroupId = -1;

    /**
     * Scroll position turned into an index inside the group by mAdapter.calculateInnerPos; it
     * starts at -1.
     */
    private int lastScrollPos = -1;

    private View relative_bottom;

    /**
     * 总价部分
     */
    private View relative_amount;

    /**
     * 总价刷新前的loading
     */
    private CircularProgress cp_loading;

    private TextView tv_total_price;

    private LinearLayout ll_voucher_box;

    private TextView tv_voucher_amount;

    private TextView tv_gift_num;

    private Button btn_settleaccounts;

    private MultiStatusView mStatusView;

    private LxRefresh swipe_refresh_trolley;

    private LxRecyclerView recycler_trolley;

    private LinearLayoutManager linearLayoutManager;

    /**
     * Recomputed as a side effect of every getSelectedGoods call: it ends true only if no
     * selectable goods was left unchecked, and the select-all box follows it.
     */
    private boolean mIsAllCheck;

    /**
     * Next page to request: reset to 1 on a full reload, then taken from the server's page_no and
     * increased by one after each page that has malls.
     */
    private int mPageNo = 1;

    /**
     * Set once a page comes back with no malls; pull-up then only completes the load-more
     * animation instead of asking for another page.
     */
    private boolean mIsLastData;

    /**
     * Set by the refreshTrolley bus event and used once in onResume, so a reload waits until the
     * fragment is shown again.
     */
    private boolean needRefresh = false;

    /**
     * 用来存放失效商品组的Goods列表
     */
    public TrolleyEntity mLapsedGoods = new TrolleyEntity();

    /**
     * 存放待同步的编辑商品
     */
    private List<SelectTrolleyEntity> mEditSets;

    /**
     * 购物车模型备份
     */
    private TrolleyModel mDeepTrolleyModel;

    /**
     * 编辑状态下待删除的商品
     */
    private List<SelectTrolleyEntity> mNeedDeleteSets;

    /**
     * 购物车列表
     */
    public static List<TrolleyEntity> mTrolleyList = new ArrayList<>();

    /**
     * 由 Intent 的 new 参数决定，用于控制返回按钮的显示
     */
    private boolean mIsNew = false;

    /**
     * 是否处于编辑状态
     */
    private boolean mIsEdit = false;

    /**
     * Colour of the "合计(含运费):" label span in setPriceAbout, loaded in initView.
     */
    private int color_total_name;

    /**
     * Colour of the price span that follows the label in setPriceAbout.
     */
    private int color_total_value;

    /**
     * 用来保存选择的特惠券，用于计算
     * join Id 做 key ,券List做value
     */
    private Map<String, List<VoucherEntity>> mSelectSpecialVoucher;

    /**
     * 这个用来存储 0级商品 所对应 1级商品分组 的 key value 关系
     */
    private Map<Integer, Integer> goodsGroup = new LinkedHashMap<>();

    /**
     * Binds every view and callback once, resets the edit and selection collections, and ends with
     * the first requestTrolley; the collections are created before that request so its callbacks
     * and the click handlers find them non-null.
     */
    @SuppressLint("WrongConstant")
    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {

        // Subscribes refreshTrolley and trolleyOperation to bus events; onDestroy unregisters, so
        // the pair spans the fragment's lifetime.
        BusManager.getInstance().register(this);

        mToolbar = mView.findViewById(R.id.toolbar);
        // The toolbar is optional; when present it becomes the support action bar with its own
        // title hidden, because tv_toolbar_text shows the title instead.
        if (mToolbar != null) {
            ((AppCompatActivity) mActivity).setSupportActionBar(mToolbar);
            if (((AppCompatActivity) mActivity).getSupportActionBar() != null)
                ((AppCompatActivity) mActivity).getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        iv_toolbar_back = mView.findViewById(R.id.iv_toolbar_back);
        tv_toolbar_text = mView.findViewById(R.id.tv_toolbar_text);
        iv_toolbar_right = mView.findViewById(R.id.iv_toolbar_right);
        tv_toolbar_right = mView.findViewById(R.id.tv_toolbar_right);

        tv_toolbar_text.setText(R.string.hh_main_tab_shopcar);
        tv_toolbar_right.setVisibility(View.VISIBLE);
        tv_toolbar_right.setText(R.string.hh_edit);
        tv_toolbar_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightClick(v);
            }
        });
        // The back arrow is hidden, still taking its space, only in the standalone app when the
        // page was not opened with the "new" flag; mIsNew is read once here, so setIntent has to
        // run before initView for it to take effect.
        iv_toolbar_back.setVisibility(SdkConfig.isStandaloneApp() && !mIsNew ? View.INVISIBLE : View.VISIBLE);

        mb = mView.findViewById(R.id.message_box);
        mb.fromTrolley();
        fix_rv_header = find(R.id.fix_rv_header);
        fix_rv_header_checkbox = fix_rv_header.findViewById(R.id.cb_mall);
        fix_rv_header_text = fix_rv_header.findViewById(R.id.tv_mall);
        fix_rv_header_liner = fix_rv_header.findViewById(R.id.linear_check_mall);
        fix_clear_all_invalid = fix_rv_header.findViewById(R.id.tv_clear_all_invalid);
        fix_mall_voucher_view = fix_rv_header.findViewById(R.id.mall_voucher_view);
        fix_goods_voucher_view = find(R.id.fix_goods_voucher_view);

        // Clear-all-invalid confirms first, then gathers a goods_id and sku_seq pair for every
        // lapsed goods, including each inner goods of a combination group, and removes them all in
        // a single request.
        fix_clear_all_invalid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(mActivity).setCancelable(false).setTitle("提示")
                        .setMessage("清空失效所有失效商品？")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no lapsed goods, no request is sent.
                        if (!CollectionUtils.isNotEmpty(mLapsedGoods.trolley_goods_list)) {
                            return;
                        }
                        List<ShortGoodsEntity> temp = new ArrayList<>();
                        for (TrolleyGoodsEntity goods : mLapsedGoods.trolley_goods_list) {
                            if (goods.shopping_goods != null) {
                                ShortGoodsEntity mAllInValidEntity = new ShortGoodsEntity();
                                mAllInValidEntity.goods_id = goods.shopping_goods.goods_id;
                                mAllInValidEntity.sku_seq = goods.shopping_goods.selected_sku.seq;
                                temp.add(mAllInValidEntity);
                            }
                            if (goods.join_goods != null) {
                                if (goods.join_goods.shopping_goods_list != null && goods.join_goods.shopping_goods_list.size() > 0) {
                                    for (ShoppingGoodsEntity mShopping : goods.join_goods.shopping_goods_list) {
                                        ShortGoodsEntity mAllInValidEntity = new ShortGoodsEntity();
                                        mAllInValidEntity.goods_id = mShopping.goods_id;
                                        mAllInValidEntity.sku_seq = mShopping.selected_sku.seq;
                                        temp.add(mAllInValidEntity);
                                    }
                                }
                            }
                        }
                        // On success the removal reloads the whole cart through requestTrolley.
                        requestRemoveFromShoppingCart(temp);
                        dialog.dismiss();
                    }
                }).show();
            }
        });

        cb_select_all = mView.findViewById(R.id.cb_select_all);

        relative_amount = mView.findViewById(R.id.relative_amount);
        cp_loading = mView.findViewById(R.id.cp_loading);

        tv_total_price = mView.findViewById(R.id.tv_total_price);
        ll_voucher_box = mView.findViewById(R.id.ll_voucher_box);
        tv_voucher_amount = mView.findViewById(R.id.tv_voucher_amount);
        tv_gift_num = mView.findViewById(R.id.tv_gift_num);

        btn_settleaccounts = mView.findViewById(R.id.btn_settleaccounts);
        relative_bottom = mView.findViewById(R.id.relative_bottom);

        swipe_refresh_trolley = mView.findViewById(R.id.swipe_refresh_trolley);
        recycler_trolley = mView.findViewById(R.id.recycler_trolley);

        // Vertical list; requestTrolley also uses this manager to jump back to the first row on
        // every full reload.
        linearLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);

        recycler_trolley.setLayoutManager(linearLayoutManager);
        swipe_refresh_trolley.setOnPullRefreshListener(this);

        mAdapter = new TrolleyAdapter(mActivity);
        mAdapter.setFragment(this);
        recycler_trolley.setAdapter(mAdapter);

        // 购物车悬浮的商家头部的点击事件
        fix_rv_header_liner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click lands on the surrounding row, not the checkbox, so the new state is
                // taken as the inverse of the checkbox and written both to the mall flag and to
                // the box.
                boolean checkChange = !fix_rv_header_checkbox.isChecked();
                tempTrolleyEntity.mall.local_mall_selected = checkChange;
                fix_rv_header_checkbox.setChecked(checkChange);
                if (tempTrolleyEntity.trolley_goods_list != null) {
                    for (TrolleyGoodsEntity mTrolleyGoodsEntity : tempTrolleyEntity.trolley_goods_list) {
                        // Outside edit mode only goods whose SKU status is "0" follow the mall
                        // checkbox; in edit mode every single goods does, so goods of any status
                        // can be chosen for deletion, and inner goods of a combination are handled
                        // one by one the same way.
                        if ((mTrolleyGoodsEntity.shopping_goods != null && "0".equals(mTrolleyGoodsEntity.shopping_goods.selected_sku.status)) || (mTrolleyGoodsEntity.shopping_goods != null && mIsEdit)) { // 判空; IsEdit为true、跳过status校验
                            mTrolleyGoodsEntity.shopping_goods.isCheck = checkChange;
                        } else if (mTrolleyGoodsEntity.join_goods != null && mTrolleyGoodsEntity.join_goods.shopping_goods_list != null && mTrolleyGoodsEntity.join_goods.shopping_goods_list.size() > 0) {
                            for (ShoppingGoodsEntity mShoppingGoodsEntity : mTrolleyGoodsEntity.join_goods.shopping_goods_list) {
                                if ("0".equals(mShoppingGoodsEntity.selected_sku.status) || mIsEdit) { // 判空; IsEdit为true、跳过status校验
                                    mShoppingGoodsEntity.isCheck = checkChange;
                                }
                            }
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
                // After the mall toggle, the same listener the rows use is called with type 1, so
                // the new selection is sent to the server, or stored for deletion in edit mode,
                // exactly as after a row change.
                if (mAdapter.getTrolleyCheckBoxListener() != null) {
                    mAdapter.getTrolleyCheckBoxListener().onCheckChanged(fix_rv_header_checkbox.isChecked(), 1);
                }
            }
        });

        mStatusView = mView.findViewById(R.id.status);
        mStatusView.setOnStatusClickListener(this);

        // Every row or mall check change rebuilds the selection from the adapter list, which also
        // recomputes mIsAllCheck, and only then sets the select-all box, so getSelectedGoods must
        // run before mIsAllCheck is read.
        mAdapter.setTrolleyCheckBoxListener(new TrolleyAdapter.TrolleyCheckBoxListener() {
            @Override
            public void onCheckChanged(boolean isChecked, int type) {
                ArrayList<SelectTrolleyEntity> mSelectedGoodsList = getSelectedGoods(mAdapter.getList());
                requestSelectTrolley(mSelectedGoodsList);
                // Example: unchecking any goods gives isChecked false, so the box is cleared;
                // checking the last unchecked selectable goods leaves mIsAllCheck true, so the box
                // is checked.
                if (!isChecked || !mIsAllCheck) {
                    cb_select_all.setChecked(false);
                }
                if (mIsAllCheck) {
                    cb_select_all.setChecked(true);
                }
            }
        });

        /**
         * long click 弹出对话框，删除商品
         */
        mAdapter.setGoodsItemLongClickListener(new TrolleyAdapter.GoodsItemLongClickListener() {
            @Override
            public void onItemLongClick(final String goodsId, final String skuSeq) {
                new AlertDialog.Builder(mActivity).setTitle("提示").setMessage("是要删除该商品？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        List<ShortGoodsEntity> temp = new ArrayList<>();
                        ShortGoodsEntity shortGoodsEntity = new ShortGoodsEntity();
                        shortGoodsEntity.goods_id = goodsId;
                        shortGoodsEntity.sku_seq = skuSeq;
                        temp.add(shortGoodsEntity);
                        requestRemoveFromShoppingCart(temp);
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
            }
        });

        /**
         * SKU选择完成回调
         */
        mAdapter.setSkuEditCallbackLisener(new TrolleyAdapter.SkuEditCallback() {
            @Override
            public void onSkuEdited(String goodsId, String seq, String oldSeq, boolean isAddOne, String buy_count) {
                dealSkuSelectedCallback(goodsId, seq, oldSeq, isAddOne, buy_count);
            }
        });


        cb_select_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box already shows its new state when the click arrives; that state is
                // applied to every selectable goods and mall before the list is redrawn and the
                // selection is sent.
                boolean checkChanged = cb_select_all.isChecked();
                dealAllCheck(checkChanged);
                mAdapter.notifyDataSetChanged();
                ArrayList<SelectTrolleyEntity> mSelectedGoodsList = getSelectedGoods(mAdapter.getList());
                requestSelectTrolley(mSelectedGoodsList);
            }
        });

        /**
         * 结算/删除
         */
        btn_settleaccounts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode the button deletes: the per-mall deletion sets stored by
                // requestSelectTrolley are flattened into goods_id and sku_seq pairs; with nothing
                // chosen the list is empty and is still sent.
                if (mIsEdit) {
                    List<ShortGoodsEntity> temp = new ArrayList<>();
                    for (SelectTrolleyEntity entity : mNeedDeleteSets) {
                        for (SelectGoodsEntity goods : entity.select_goods_list) {
                            ShortGoodsEntity shortGoodsEntity = new ShortGoodsEntity();
                            shortGoodsEntity.goods_id = goods.goods_id;
                            shortGoodsEntity.sku_seq = goods.sku_seq;
                            temp.add(shortGoodsEntity);
                        }
                    }
                    requestRemoveFromShoppingCart(temp);
                    EventLogger.logEvent(22808);
                } else {
                    // Outside edit mode the button opens checkout with the current selection, and
                    // only when at least one mall has a checked selectable goods.
                    ArrayList<SelectTrolleyEntity> mSelectedGoodsList = getSelectedGoods(mAdapter.getList());
                    if (mSelectedGoodsList != null && mSelectedGoodsList.size() > 0) {
                        Intent intent = SettleAccountsActivity.createIntent(mActivity, mSelectedGoodsList, null, null);
                        startActivity(intent);
                    }
                }

            }
        });

        //init setting
        modifyToolbar(false);

        color_total_name = mActivity.getResources().getColor(R.color.color_212121);
        color_total_value = mActivity.getResources().getColor(R.color.hh_color_d63423);
        // Edits to sync, goods to delete and the special-voucher map start empty for every new
        // view.
        mEditSets = new ArrayList<>();
        mNeedDeleteSets = new ArrayList<>();
        mSelectSpecialVoucher = new HashMap<>();

        requestTrolley();
    }


    private void pause() {
    }

    /**
     * 强转购物车模型，获取选择好的商品信息
     *
     * @param trolleyList 购物车模型
     * @return 返回选择的商品信息
     */
    private ArrayList<SelectTrolleyEntity> getSelectedGoods(List<TrolleyEntity> trolleyList) {
        mIsAllCheck = true;
        ArrayList<SelectTrolleyEntity> mGoodsList = new ArrayList<>();
        for (TrolleyEntity trolleyEntity : trolleyList) {

            SelectTrolleyEntity selectTrolleyEntity = new SelectTrolleyEntity();
            // 开始填充国家mall信息
            if (trolleyEntity.mall != null) {
                selectTrolleyEntity.mall_id = trolleyEntity.mall.mall_id;
            }
            // 开始填充 mall 内部的商品信息
            selectTrolleyEntity.select_goods_list = new ArrayList<>();
            for (TrolleyGoodsEntity goods : trolleyEntity.trolley_goods_list) {
                // 非组合分散商品
                if (goods.shopping_goods != null) {
                    if (goods.shopping_goods.isCheck) {
                        if (mIsEdit || "0".equals(goods.shopping_goods.selected_sku.status)) {
                            selectTrolleyEntity.select_goods_list.add(getSelectedGoods(goods.shopping_goods, goods.type));
                        }
                    } else {
                        if (mIsEdit || "0".equals(goods.shopping_goods.selected_sku.status)) {
                            mIsAllCheck = false;
                        }
                    }
                } else if (goods.join_goods != null) {
                    if (goods.join_goods.shopping_goods_list != null && goods.join_goods.shopping_goods_list.size() > 0) {
                        for (ShoppingGoodsEntity shoppingGoodsEntity : goods.join_goods.shopping_goods_list) {
                            if (shoppingGoodsEntity.isCheck) {
                                if (mIsEdit || "0".equals(shoppingGoodsEntity.selected_sku.status)) {
                                    selectTrolleyEntity.select_goods_list.add(getSelectedGoods(shoppingGoodsEntity, goods.type));
                                }
                            } else {
                                if (mIsEdit || "0".equals(shoppingGoodsEntity.selected_sku.status)) {
                                    mIsAllCheck = false;
                                }
                            }
                        }
                    }
                }
            }

            if (!selectTrolleyEntity.select_goods_list.isEmpty())
                mGoodsList.add(selectTrolleyEntity);
        }

        return mGoodsList;
    }

    /**
     * 从shoppingGoodsEntity得到SelectGoodsEntity
     *
     * @param shoppingGoodsEntity ShoppingGoodsEntity
     * @return SelectGoodsEntity
     */
    private SelectGoodsEntity getSelectedGoods(ShoppingGoodsEntity shoppingGoodsEntity, String type) {
        SelectGoodsEntity goodsEntity = new SelectGoodsEntity();
        goodsEntity.goods_id = shoppingGoodsEntity.goods_id;
        goodsEntity.sku_seq = shoppingGoodsEntity.selected_sku.seq;
        goodsEntity.buy_count = shoppingGoodsEntity.buy_count;
        goodsEntity.type = type;
        goodsEntity.source = shoppingGoodsEntity.source;
        return goodsEntity;
    }

    public boolean dispatchEdit(final KeyEvent event) {
        // Back is consumed only on ACTION_DOWN while editing, which leaves edit mode; in every
        // other case false is returned so the caller can handle the key.
        if (mIsEdit && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            isEdit(false);
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("Alex", "MainTrolleyFragment.onDestroy");
        // Matches the register call in initView so no bus events reach a destroyed fragment.
        BusManager.getInstance().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        //需要刷新时，重新请求购物车接口
        Log.i("Alex", "MainTrolleyFragment.onResume");
        // Reloads only when a bus event asked for it; the null check skips the reload while
        // swipe_refresh_trolley has not yet been bound by initView.
        if (needRefresh && swipe_refresh_trolley != null) {
            needRefresh = false;
            requestTrolley();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.i("Alex", "MainTrolleyFragment.onHiddenChanged="+hidden);
        if (hidden) {
            pause();//暂停
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.hh_main_trolley_fragment;
    }

    @Override
    public void onErrorClick() {
        // Retry from the error view shows the loading state and reloads from page 1.
        mStatusView.showLoading();
        requestTrolley();
    }


    @Override
    public void onEmptyClick() {
        // Nothing happens unless MainTabActivity.instance is set; a page opened with the "new"
        // flag restarts the main tab activity with CLEAR_TOP, any other goes through
        // ActionUtils.openMainTabClearTop.
        if (MainTabActivity.instance != null) {
            if (mIsNew) {
                Intent intent = new Intent(mActivity, MainTabActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {
                ActionUtils.openMainTabClearTop(mActivity, 0);
            }
        }
    }

    /**
     * 右上角可以编辑的按钮
     *
     * @param v v
     */
    public void onRightClick(View v) {

        // The mode is read from the button text: showing hh_edit means not editing. Entering edit
        // mode drops pending edits and sets every voucher status to "1". Leaving with pending
        // edits syncs them; the sync's reload then leaves edit mode in its onComplete. Leaving
        // with none leaves edit mode at once.
        if (tv_toolbar_right.getText().toString().equals(getResources().getString(R.string.hh_edit))) {
            mEditSets.clear();
            dealAllVoucher("1");
            isEdit(true);
            EventLogger.logEvent(22806);
        } else if (mEditSets.size() > 0) {
            // 有修改时同步购物车
            requestSyncTrolley();
        } else {
            isEdit(false);
        }
    }

    /**
     * 购物车下拉刷新
     */
    @Override
    public void onPullDownRefresh() {
        // Pull-down always reloads from the first page.
        requestTrolley();

    }

    /**
     * 购物车加载更多
     */
    @Override
    public void onPullUpRefresh() {
        // Pull-up asks for mPageNo only while more pages may exist; after the last page it just
        // ends the load-more state.
        if (mIsLastData) {
            swipe_refresh_trolley.setLoadMoreComplete();
        } else {
            requestTrolleyMore();
        }
    }

    /**
     * 标记购物车是否需要刷新
     */
    @Subscribe
    public void refreshTrolley(RefreshTrolleyModel model) {
        // Only records the flag; the reload itself happens in onResume.
        if (model != null) {
            needRefresh = model.refresh;
        }
    }

    /**
     * 购物车页 商品操作事件
     */
    @Subscribe
    public void trolleyOperation(TrolleyOperationModel model) {
        if (model == null) {
            return;
        }
        // Code 1 only records a change in mEditSets; it reaches the server later, through code 2
        // or when the user leaves edit mode.
        switch (model.differOperation) {
            case 0:
                // 重新请求购物车
                requestTrolley();
                break;
            case 1:
                // 写入待编辑的商品列表
                addToEditSets(model.addToEditSetsEntity);
                break;
            case 2:
                // 请求同步购物车接口
                requestSyncTrolley();
                break;
            default:
                break;
        }
    }

    public void setIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // The boolean extra "new", false when absent, controls the back arrow in initView and the
        // navigation in onEmptyClick.
        mIsNew = intent.getBooleanExtra("new", false);
    }

    /**************************** REQUEST ****************************/

    public void requestTrolley() {
        // Stops scrolling, jumps to the first row, disables load-more and shows the spinner; any
        // exception here is only printed, so the request is still sent.
        try {
            swipe_refresh_trolley.setLoadMoreEnable(false);
            swipe_refresh_trolley.setRefreshing(true);
            recycler_trolley.stopScroll();
            linearLayoutManager.scrollToPositionWithOffset(0, 0);
            swipe_refresh_trolley.setLoadMoreComplete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A full reload always restarts paging at page 1 with 24 items per page.
        mPageNo = 1;
        Map<String, String> map = new HashMap<>();
        map.put("method", "ht.skytower.trolley4");
        map.put("page_no", String.valueOf(mPageNo));
        map.put("page_size", "24");
        ApiClient.getInstance().getTrolley(map).subscribe(new Observer<TrolleyModel>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(TrolleyModel model) {
                try {
                    if (mActivity.isFinishing()) {
                        return;
                    }
                    // A full reload replaces the shared static list and the lapsed group rather
                    // than appending to them; mLapsedGoods is refilled only when a later page in
                    // requestTrolleyMore carries lapsed goods.
                    if (model != null) {
                        // 清空购物车列表
                        mTrolleyList.clear();
                        mLapsedGoods = new TrolleyEntity();

                        // Example: the server answers page_no 1 with malls, so mPageNo becomes 2
                        // and the next pull-up asks for page 2.
                        mPageNo = model.page_no;

                        // The cart counts as non-empty when the mall list has entries or lapsed
                        // goods exist; a null trolley_list shows the empty view even if lapsed
                        // goods are present.
                        if (model.trolley_list != null && (model.trolley_list.size() != 0 || model.lapsed_goods != null)) {
                            mIsLastData = false;
                            dealEmpty(false);

                            mPageNo = mPageNo + 1;
                            mTrolleyList.addAll(model.trolley_list);
                            mAdapter.setTrolleyModel(model);

                            // 计算商品分组
                            initGoodsGroup(model);

                            // Totals and the settle label are blanked until a selection response
                            // supplies real amounts.
                            setSettleAccounts("");
                            setPriceAbout("", "", null);
                            // Keeps an independent copy of this page's model, which
                            // compareUnselected uses to restore voucher lists.
                            deepClone(model);
                            swipe_refresh_trolley.setLoadMoreEnable(true);
                        } else {
                            dealEmpty(true);
                            mIsLastData = true;
                        }
                        // The title shows the server's goods count only when one is sent;
                        // otherwise it keeps its previous text.
                        if (!TextUtils.isEmpty(model.goods_num)) {
                            tv_toolbar_text.setText(String.format("购物车(%s)", model.goods_num));
                        }
                    }
                } catch (Exception e) {
                    // Any failure while applying the page goes to onError, which shows the error
                    // view and leaves edit mode.
                    onError(e);
                }
            }

            @Override
            public void onError(Throwable e) {
                mStatusView.showError();
                swipe_refresh_trolley.setRefreshing(false);
                UIUtil.showError(mActivity, e);
                isEdit(false);
            }

            @Override
            public void onComplete() {
                // Every completed reload stops the spinner, leaves edit mode, which also unchecks
                // all goods through dealAllCheck, and shows the amount area again.
                swipe_refresh_trolley.setRefreshing(false);
                isEdit(false);
                isLoadingPrice(false);
            }
        });
    }

    public void requestTrolleyMore() {
        // Requests the page held in mPageNo, which the previous response already moved forward.
        Map<String, String> map = new HashMap<>();
        map.put("method", "ht.skytower.trolley4");
        map.put("page_no", String.valueOf(mPageNo));
        map.put("page_size", "24");
        ApiClient.getInstance().getTrolley(map).subscribe(new Observer<TrolleyModel>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(TrolleyModel model) {
                try {
                    if (mActivity.isFinishing()) {
                        return;
                    }
                    if (model != null) {
                        mPageNo = model.page_no;
                        // A page without malls marks the end; lapsed goods are taken from that
                        // last page only, appended to the adapter and kept for clear-all-invalid.
                        if (model.trolley_list == null || model.trolley_list.size() == 0) {
                            mIsLastData = true;
                            if (model.lapsed_goods != null && CollectionUtils.isNotEmpty(model.lapsed_goods.trolley_goods_list)) {
                                mAdapter.appendLapsed(model);
                                mLapsedGoods = model.lapsed_goods;
                            }
                        } else {
                            // A page with malls is appended to both the adapter and the shared
                            // static list, and paging moves to the next page.
                            mPageNo = mPageNo + 1;
                            mIsLastData = false;
                            mAdapter.append(model);
                            mTrolleyList.addAll(model.trolley_list);
                        }
                        if (!TextUtils.isEmpty(model.goods_num)) {
                            tv_toolbar_text.setText(String.format("购物车(%s)", model.goods_num));
                        }
                        // Load-more stays enabled only while the last page has not been reached.
                        swipe_refresh_trolley.setLoadMoreEnable(!mIsLastData);
                        swipe_refresh_trolley.setLoadMoreComplete();
                    }
                } catch (Exception e) {
                    onError(e);
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed load-more shows the same full error view as a failed reload.
                mStatusView.showError();
                swipe_refresh_trolley.setRefreshing(false);
                UIUtil.showError(mActivity, e);
                isEdit(false);
            }

            @Override
            public void onComplete() {
                swipe_refresh_trolley.setRefreshing(false);
                // Like a full reload, a completed load-more leaves edit mode and shows the amount
                // area.
                isEdit(false);
                isLoadingPrice(false);
            }
        });
    }

    /**
     * 请求购物车选择接口
     *
     * @param selectTrolleyEntities 待更新的购物车列表
     */
    private void requestSelectTrolley(List<SelectTrolleyEntity> selectTrolleyEntities) {

        // In edit mode nothing is sent: the selection becomes the deletion set used by the delete
        // button.
        if (mIsEdit) {
            mNeedDeleteSets = selectTrolleyEntities;
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("method", "ht.skytower.selectTrolley3");

        // The selection, one entry per mall with checked goods, is sent as JSON in
        // select_trolley_set.
        String select_trolley_set = GsonUtil.toJson(selectTrolleyEntities);
        LogUtils.verbose(select_trolley_set);
        map.put("select_trolley_set", select_trolley_set);
        // The amount area is swapped for a spinner until the response or an error arrives.
        isLoadingPrice(true);
        ApiClient.getInstance().getSelectTrolley(map)
                .subscribe(new Observer<SelectTrolleyModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(SelectTrolleyModel model) {
                        try {
                            if (mActivity.isFinishing()) {
                                return;
                            }
                            // The order matters: compareUnselected restores voucher lists from the
                            // backup, removeAllVoucherStatus resets all voucher statuses and mall
                            // amounts, and only then setSelectTrolleyGoods writes the server's
                            // choices; running the reset last would wipe what the server returned.
                            if (model != null) {
                                isLoadingPrice(false);

                                setSettleAccounts(model.goods_amount);

                                setPriceAbout(model.total_price, model.voucher_amount, model.gift_list);

                                compareUnselected();

                                removeAllVoucherStatus();

                                setSelectTrolleyGoods(model.select_mall_list);

                                mAdapter.notifyDataSetChanged();

                                // The floating goods voucher view is redrawn from the goods at
                                // lastGroupId and lastScrollPos, now holding the server's voucher
                                // list.
                                if (fix_goods_voucher_view.getVisibility() == View.VISIBLE) {
                                    TrolleyEntity mTrolleyEntity = mAdapter.getList().get(lastGroupId);
                                    int innerPos = mAdapter.calculateInnerPos(mTrolleyEntity, lastScrollPos);

                                    ShoppingGoodsEntity mShoppingGoodsEntity = mAdapter.getGoods(mTrolleyEntity, innerPos);

                                    if (mShoppingGoodsEntity.local_fix_voucher_list != null) {
                                        fix_goods_voucher_view.setVoucherList(mShoppingGoodsEntity.local_fix_voucher_list, false, false);
                                    }
                                }
                            }
                        } catch (Exception error) {
                            onError(error);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the previous totals are shown again and only an error message
                        // is added.
                        UIUtil.showError(mActivity, e);
                        isLoadingPrice(false);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 对比选择模型 和购物车模型
     */
    private void compareUnselected() {
        // Walks the backup copy and puts each voucher list from it back onto the matching entity
        // in the adapter's list. Type codes are "0" mall by mall_id, "1" single goods by goods_id,
        // "2" combination group by join_goods_voucher_id, and "3" goods inside a group by
        // goods_id. Without a backup, or with no malls in it, nothing changes.
        if (mDeepTrolleyModel == null || CollectionUtils.isEmpty(mDeepTrolleyModel.trolley_list)) {
            return;
        }
        for (TrolleyEntity mMall : mDeepTrolleyModel.trolley_list) {
            //处理店铺的优惠券
            if (mMall.mall != null && CollectionUtils.isNotEmpty(mMall.mall.voucher_list)) {
                toResetGoodsVoucher(mMall.mall.voucher_list, "0", mMall.mall.mall_id);
            }
            if (CollectionUtils.isEmpty(mMall.trolley_goods_list)) {
                continue;
            }
            for (TrolleyGoodsEntity mTrolleyGoodsEntity : mMall.trolley_goods_list) {
                //处理普通商品的优惠券
                if (mTrolleyGoodsEntity.shopping_goods != null && CollectionUtils.isNotEmpty(mTrolleyGoodsEntity.shopping_goods.voucher_list)) {
                    toResetGoodsVoucher(mTrolleyGoodsEntity.shopping_goods.voucher_list, "1", mTrolleyGoodsEntity.shopping_goods.goods_id);
                }
                // 处理组合商品的优惠券
                if (mTrolleyGoodsEntity.join_goods != null && CollectionUtils.isNotEmpty(mTrolleyGoodsEntity.join_goods.voucher_list)) {
                    toResetGoodsVoucher(mTrolleyGoodsEntity.join_goods.voucher_list, "2", mTrolleyGoodsEntity.join_goods.join_goods_voucher_id);
                }
                // 处理组合内商品的优惠券
                if (mTrolleyGoodsEntity.join_goods != null && CollectionUtils.isNotEmpty(mTrolleyGoodsEntity.join_goods.shopping_goods_list)) {
                    for (ShoppingGoodsEntity innerGoods : mTrolleyGoodsEntity.join_goods.shopping_goods_list) {
                        if (innerGoods != null && CollectionUtils.isNotEmpty(innerGoods.voucher_list)) {
                            toResetGoodsVoucher(innerGoods.voucher_list, "3", innerGoods.goods_id);
                        }
                    }
                }
            }
        }
    }

    private void toResetGoodsVoucher(List<VoucherEntity> voucher_list, String type, String id) {
        // Finds the first matching entity in the adapter list and assigns the list to it. A mall
        // match stops the whole search; "1" and "2" return at the first matching item; for "3"
        // every inner goods with that id in the first group that holds one is updated before
        // returning.
        List<TrolleyEntity> mMallList = mAdapter.getList();
        if (mMallList == null || mMallList.size() == 0) {
            return;
        }
        for (TrolleyEntity mMall : mMallList) {
            if (mMall.mall != null && "0".equals(type) && id.equals(mMall.mall.mall_id)) {
                mMall.mall.voucher_list = voucher_list;
                break;
            }
            for (TrolleyGoodsEntity mTrolleyGoodsEntity : mMall.trolley_goods_list) {
                if (mTrolleyGoodsEntity.shopping_goods != null && "1".equals(type) && id.equals(mTrolleyGoodsEntity.shopping_goods.goods_id)) {
                    mTrolleyGoodsEntity.shopping_goods.voucher_list = voucher_list;
                    return;
                }
                if (mTrolleyGoodsEntity.join_goods != null && "2".equals(type) && id.equals(mTrolleyGoodsEntity.join_goods.join_goods_voucher_id)) {
                    mTrolleyGoodsEntity.join_goods.voucher_list = voucher_list;
                    return;
                }
                boolean found = false;
                if (mTrolleyGoodsEntity.join_goods != null && CollectionUtils.isNotEmpty(mTrolleyGoodsEntity.join_goods.shopping_goods_list)) {
                    for (ShoppingGoodsEntity innerGoods : mTrolleyGoodsEntity.join_goods.shopping_goods_list) {
                        if (innerGoods != null && "3".equals(type) && id.equals(innerGoods.goods_id)) {
                            innerGoods.voucher_list = voucher_list;
                            found = true;
                        }
                    }
                }
                if (found) {
                    return;
                }
            }
        }
    }

    /**
     * 移除所有券选中状态
     */
    private void removeAllVoucherStatus() {
        // Zeroes each mall's price_amount and voucher_amount and sets every voucher at mall,
        // single goods, group and inner goods level to status "1", the same value dealAllVoucher
        // applies when edit mode starts.
        List<TrolleyEntity> mMallList = mAdapter.getList();
        if (mMallList == null || mMallList.size() == 0) {
            return;
        }
        for (TrolleyEntity mMall : mMallList) {
            mMall.price_amount = "0";
            mMall.voucher_amount = "0";
            if (mMall.mall != null && mMall.mall.voucher_list != null && mMall.mall.voucher_list.size() > 0) {
                removeVoucher(mMall.mall.voucher_list);
            }
            for (TrolleyGoodsEntity mTrolleyGoodsEntity : mMall.trolley_goods_list) {
                if (mTrolleyGoodsEntity.shopping_goods != null) {
                    removeVoucher(mTrolleyGoodsEntity.shopping_goods.voucher_list);
                }
                if (mTrolleyGoodsEntity.join_goods != null) {
                    removeVoucher(mTrolleyGoodsEntity.join_goods.voucher_list);
                }
                if (mTrolleyGoodsEntity.join_goods != null && mTrolleyGoodsEntity.join_goods.shopping_goods_list != null && mTrolleyGoodsEntity.join_goods.shopping_goods_list.size() > 0) {
                    for (ShoppingGoodsEntity mShoppingGoodsEntity : mTrolleyGoodsEntity.join_goods.shopping_goods_list) {
                        removeVoucher(mShoppingGoodsEntity.voucher_list);
                    }
                }
            }
        }
    }

    /**
     * 统一移除选择状态
     *
     * @param vouchers 券列表
     */
    private void removeVoucher(List<VoucherEntity> vouchers) {
        // Null or empty lists are skipped.
        if (vouchers == null || vouchers.size() == 0) return;
        for (VoucherEntity voucher : vouchers) {
            voucher.status = "1";
        }
    }

    /**
     * 重新装配数据，锁定券服务端返回的选择情况
     *
     * @param select_mall_list 购物车请求回来的选择列表
     */
    private void setSelectTrolleyGoods(List<SelectTrolleyVoucherEntity> select_mall_list) {
        // With no server list, every mall loses its express fee and gift subtotal. Otherwise each
        // mall copies amounts, fee, gifts and any non-empty voucher list from the server entry
        // with the same mall_id; malls with no match keep the zeroed amounts and a null express
        // fee.
        List<TrolleyEntity> mMallList = mAdapter.getList();
        if (select_mall_list == null) {
            for (TrolleyEntity mMall : mMallList) {
                mMall.subtotal_gift_list = null;
                mMall.express_fee = null;
            }
            return;
        }
        for (TrolleyEntity mMall : mMallList) {
            mMall.express_fee = null;
            for (SelectTrolleyVoucherEntity mSelectTrolleyVoucherEntity : select_mall_list) {
                // The special-voucher map is emptied before each server entry is examined, so
                // setSpecialVoucher only sees vouchers collected from the same entry.
                mSelectSpecialVoucher.clear();
                if (mMall.mall.mall_id.equals(mSelectTrolleyVoucherEntity.voucher_mall.mall_id)) {
                    // MALL级别的价格表现级别处理
                    mMall.price_amount = mSelectTrolleyVoucherEntity.price_amount;
                    mMall.voucher_amount = mSelectTrolleyVoucherEntity.voucher_amount;
                    mMall.express_fee = mSelectTrolleyVoucherEntity.express_fee;
                    mMall.subtotal_gift_list = mSelectTrolleyVoucherEntity.gift_list;
                    // MALL级别的优惠券选择状态处理
                    if (mSelectTrolleyVoucherEntity.voucher_mall.voucher_list != null && mSelectTrolleyVoucherEntity.voucher_mall.voucher_list.size() > 0) {
                        mMall.mall.voucher_list = mSelectTrolleyVoucherEntity.voucher_mall.voucher_list;
                    }
                    // 处理每个mall下的每个可能使用券的商品信息
                    if (mMall.trolley_goods_list != null && !mMall.trolley_goods_list.isEmpty()) {
                        for (TrolleyGoodsEntity mTrolleyGoodsEntity : mMall.trolley_goods_list) {
                            // 取出购物车可用券的商品列表
                            if (mSelectTrolleyVoucherEntity.select_goods_list != null && !mSelectTrolleyVoucherEntity.select_goods_list.isEmpty()) {
                                for (TrolleyGoodsVoucherEntity mTrolleyGoodsVoucherEntity : mSelectTrolleyVoucherEntity.select_goods_list) {
                                    // A single goods takes the voucher list of the server's
                                    // voucher_goods with the same goods_id; the combination branch
                                    // is reached only when that pair is not both present.
                                    if (mTrolleyGoodsEntity.shopping_goods != null && mTrolleyGoodsVoucherEntity.voucher_goods != null) {
                                        // 取出每个单商品可用券列表
                                        if (mTrolleyGoodsEntity.shopping_goods.goods_id.equals(mTrolleyGoodsVoucherEntity.voucher_goods.goods_id)) {
                                            mTrolleyGoodsEntity.shopping_goods.voucher_list = mTrolleyGoodsVoucherEntity.voucher_goods.voucher_list;
                                        }
                                    } else if (mTrolleyGoodsEntity.join_goods != null && mTrolleyGoodsVoucherEntity.join_goods_voucher != null) {
                                        if (!TextUtils.isEmpty(mTrolleyGoodsEntity.join_goods.join_goods_voucher_id) && !TextUtils.isEmpty(mTrolleyGoodsVoucherEntity.join_goods_voucher.join_goods_voucher_id)) {
                                            // 如果type为2, 且列表ID对得上, 则取出可用券列表
                                            if (mTrolleyGoodsEntity.join_goods.join_goods_voucher_id.equals(mTrolleyGoodsVoucherEntity.join_goods_voucher.join_goods_voucher_id) && "2".equals(mTrolleyGoodsVoucherEntity.type)) {
                                                mTrolleyGoodsEntity.join_goods.voucher_list = mTrolleyGoodsVoucherEntity.join_goods_voucher.voucher_list;
                                            }
                                        }


                                        // 设置当前特惠券集合
                                        collectSelectSpecialVoucher(mTrolleyGoodsVoucherEntity.join_goods_voucher, mTrolleyGoodsVoucherEntity.type);
                                        // 设置当前商品所使用的特惠券
                                        setSpecialVoucher(mTrolleyGoodsEntity);
                                        // Inner goods of a combination take their voucher lists
                                        // from the server's voucher_select_join_goods by goods_id;
                                        // if several entries share an id, the last one wins.
                                        if (mTrolleyGoodsEntity.join_goods.shopping_goods_list != null && !mTrolleyGoodsEntity.join_goods.shopping_goods_list.isEmpty()) {

                                            for (ShoppingGoodsEntity _goodsEntity : mTrolleyGoodsEntity.join_goods.shopping_goods_list) {
                                                if (mTrolleyGoodsVoucherEntity.join_goods_voucher != null && mTrolleyGoodsVoucherEntity.join_goods_voucher.voucher_select_join_goods != null
                                                        && !mTrolleyGoodsVoucherEntity.join_goods_voucher.voucher_select_join_goods.isEmpty()) {
                                                    for (GoodsAbridgedVoucherEntity _voucherEntity : mTrolleyGoodsVoucherEntity.join_goods_voucher.voucher_select_join_goods) {
                                                        if (_goodsEntity.goods_id.equals(_voucherEntity.goods_id)) {
                                                            _goodsEntity.voucher_list = _voucherEntity.voucher_list;
                                                        }
                                                    }
                                                }

                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private void collectSelectSpecialVoucher(SelectJoinGoodsVoucherEntity bean, String type) {
        // Only types "1" and "3" are recorded, keyed with TrolleyAdapter.getJoinId, the same key
        // function setSpecialVoucher uses, so the two always build matching keys.
        if (bean == null || !("1".equals(type) || "3".equals(type))) {
            return;
        }
        String join_id = TrolleyAdapter.getJoinId(bean.join_goods_voucher_id, type);
        mSelectSpecialVoucher.put(join_id, bean.voucher_list);
    }


    /**
     * 强制设置票券列表
     *
     * @param bean TrolleyGoodsEntity
     */
    private void setSpecialVoucher(TrolleyGoodsEntity bean) {
        // Only groups of type "1" or "3" are changed, and their list is replaced by the collected
        // one only when both lists are non-empty; the first matching key wins.
        if (bean == null || bean.join_goods == null || !("1".equals(bean.type) || "3".equals(bean.type))) {
            return;
        }
        JoinGoodsVoucherEntity voucher = bean.join_goods;
        String join_id = TrolleyAdapter.getJoinId(voucher.join_goods_voucher_id, bean.type);
        for (Map.Entry<String, List<VoucherEntity>> entry : mSelectSpecialVoucher.entrySet()) {
            String join_key = entry.getKey();
            List<VoucherEntity> mVouchers = entry.getValue();
            if (join_id.equals(join_key) && CollectionUtils.isNotEmpty(mVouchers) && CollectionUtils.isNotEmpty(voucher.voucher_list)) {
                voucher.voucher_list = mVouchers;
                break;
            }
        }
    }

    /**
     * SKU 编辑回调处理
     *
     * @param goodsId  商品ID
     * @param seq      选择后的SeqId
     * @param oldSeq   选择前的SeqId
     * @param isAddOne 是否加一
     * @param buyCount 购买数量
     */
    private void dealSkuSelectedCallback(String goodsId, String seq, String oldSeq, boolean isAddOne, String buyCount) {
        // Applies a SKU or count edit to every goods with this id across all malls and records
        // each one with addToEditSets. A mall whose goods list is null ends the whole scan. After
        // redrawing, an add-one edit is synced at once; other edits wait until the user finishes
        // editing.
        if (TextUtils.isEmpty(goodsId)) {
            return;
        }

        List<TrolleyEntity> mMallList = mAdapter.getList();
        if (mMallList == null) {
            return;
        }

        for (TrolleyEntity mMall : mMallList) {
            if (mMall.trolley_goods_list == null) {
                return;
            }
            for (TrolleyGoodsEntity mTrolleyGoodsEntity : mMall.trolley_goods_list) {
                if (mTrolleyGoodsEntity.shopping_goods != null && goodsId.equals(mTrolleyGoodsEntity.shopping_goods.goods_id)) {
                    mTrolleyGoodsEntity.shopping_goods.buy_count = buyCount;
                    addToEditSets(mMall.mall.mall_id, mTrolleyGoodsEntity.shopping_goods.goods_id, seq, oldSeq, isAddOne, buyCount, mTrolleyGoodsEntity.shopping_goods.source);
                    if (mTrolleyGoodsEntity.shopping_goods.selected_sku != null) {
                        // The SKU seq changes only on the row whose current seq equals oldSeq,
                        // while buy_count was already set on every row with this goods id.
                        // Example: rows of one goods with seqs "a" and "c", edited from "a" to
                        // "b", end as "b" and "c", both with the new count.
                        if (oldSeq.equals(mTrolleyGoodsEntity.shopping_goods.selected_sku.seq)) {
                            mTrolleyGoodsEntity.shopping_goods.selected_sku.seq = seq;
                        }
                    }
                    mTrolleyGoodsEntity.shopping_goods.buy_count = buyCount;
                } else if (mTrolleyGoodsEntity.join_goods != null && mTrolleyGoodsEntity.join_goods.shopping_goods_list != null) {
                    for (ShoppingGoodsEntity mShoppingGoodsEntity : mTrolleyGoodsEntity.join_goods.shopping_goods_list) {
                        if (goodsId.equals(mShoppingGoodsEntity.goods_id)) {
                            mShoppingGoodsEntity.buy_count = buyCount;
                            addToEditSets(mMall.mall.mall_id, mShoppingGoodsEntity.goods_id, seq, oldSeq, isAddOne, buyCount, mShoppingGoodsEntity.source);
                            if (mShoppingGoodsEntity.selected_sku != null) {
                                if (oldSeq.equals(mShoppingGoodsEntity.selected_sku.seq)) {
                                    mShoppingGoodsEntity.selected_sku.seq = seq;
                                }
                            }
                        }
                    }
                }
            }
        }
        mAdapter.notifyDataSetChanged();
        if (isAddOne) {
            requestSyncTrolley();
        }
    }

    private void addToEditSets(AddToEditSetsEntity addToEditSetsEntity) {
        // Unpacks a bus event into the same recording path the SKU callback uses.
        addToEditSets(addToEditSetsEntity.mall_id, addToEditSetsEntity.goods_id,
                addToEditSetsEntity.sku_seq, addToEditSetsEntity.old_sku_seq, addToEditSetsEntity.isAddOne,
                addToEditSetsEntity.buy_count, addToEditSetsEntity.source);
    }

    private void addToEditSets(String mall_id, String goodsId,
                               String sku_seq, String old_sku_seq, boolean isAddOne,
                               String buy_count, String source) {
        // A change is identified by mall_id, goods_id and the new sku_seq; a repeat only updates
        // buy_count, keeping the first old_sku_seq and add-one flag. Example: setting a goods to 3
        // and then 5 leaves one entry with count 5. Each new change gets its own per-mall entry,
        // so one mall can appear several times.
        boolean isInEditSets = false;
        if (mEditSets.size() > 0) {
            for (SelectTrolleyEntity mSelectTrolleyEntity : mEditSets) {
                if (mall_id.equals(mSelectTrolleyEntity.mall_id)) {
                    for (SelectGoodsEntity mSelectGoodEntity : mSelectTrolleyEntity.select_goods_list) {
                        if (goodsId.equals(mSelectGoodEntity.goods_id) && sku_seq.equals(mSelectGoodEntity.sku_seq)) {
                            isInEditSets = true;
                            mSelectGoodEntity.buy_count = buy_count;
                        }
                    }
                }
            }
            if (!isInEditSets) {
                add(mall_id, goodsId, sku_seq, old_sku_seq, isAddOne, buy_count, source);
            }
        } else {
            add(mall_id, goodsId, sku_seq, old_sku_seq, isAddOne, buy_count, source);
        }

    }

    private void add(String mall_id, String goodsId,
                     String sku_seq, String old_sku_seq, boolean isAddOne,
                     String buy_count, String source) {
        SelectTrolleyEntity addToEditEntity = new SelectTrolleyEntity();
        addToEditEntity.mall_id = mall_id;
        addToEditEntity.select_goods_list = new ArrayList<>();
        SelectGoodsEntity addToEditGoodsEntity = new SelectGoodsEntity();
        addToEditGoodsEntity.goods_id = goodsId;
        addToEditGoodsEntity.sku_seq = sku_seq;
        addToEditGoodsEntity.old_sku_seq = old_sku_seq;
        // The server receives the add-one flag as the string "YES" or "NO".
        addToEditGoodsEntity.is_add_one = isAddOne ? "YES" : "NO";
        addToEditGoodsEntity.buy_count = buy_count;
        addToEditGoodsEntity.source = source;
        addToEditEntity.select_goods_list.add(addToEditGoodsEntity);
        mEditSets.add(addToEditEntity);
    }


    /**
     * 请求购物车同步接口
     */
    public void requestSyncTrolley() {
        // Does nothing, not even the progress dialog, when no edits are pending; otherwise sends
        // mEditSets as JSON in sync_trolley_set behind a modal progress dialog.
        if (mEditSets.size() == 0) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("method", "ht.seattle.syncTrolley");

        String sync_trolley_set = GsonUtil.toJson(mEditSets);
        map.put("sync_trolley_set", sync_trolley_set);
        LogUtils.verbose(sync_trolley_set);
        UIUtil.launchDialogProgress(mActivity);
        ApiClient.getInstance().getSyncTrolley(map).subscribe(new Observer<SyncTrolleyModel>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(SyncTrolleyModel model) {
                try {
                    // Pending edits are dropped only after a successful response; after an error
                    // they stay and are sent again by the next sync.
                    requestTrolley();
                    mEditSets.clear();
                } catch (Exception e) {
                    onError(e);
                }
            }

            @Override
            public void onError(Throwable e) {

                // The progress dialog is closed on both error and completion.
                UIUtil.showError(mActivity, e);
                UIUtil.cancelDialogProgress();
            }

            @Override
            public void onComplete() {

                UIUtil.cancelDialogProgress();
            }
        });

    }


    /**
     * 请求移除购物车接口
     */
    public void requestRemoveFromShoppingCart(List<ShortGoodsEntity> goodsList) {
        // Sends the goods_id and sku_seq pairs as JSON in goods_set behind a progress dialog;
        // success reloads the cart and clears the deletion set.
        Map<String, String> map = new HashMap<>();
        map.put("method", "ht.ginza.removeFromShoppingCart");

        String goodsSet = GsonUtil.toJson(goodsList);
        map.put("goods_set", goodsSet);
        UIUtil.launchDialogProgress(mActivity);
        ApiClient.getInstance().postBaseResponseAsync(map).subscribe(new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                try {
                    requestTrolley();
                    if (mNeedDeleteSets != null) {
                        mNeedDeleteSets.clear();
                    }
                } catch (Exception e) {
                    onError(e);
                }
            }

            @Override
            public void onError(Throwable e) {

                UIUtil.showError(mActivity, e);
                UIUtil.cancelDialogProgress();
            }

            @Override
            public void onComplete() {
                UIUtil.cancelDialogProgress();
            }
        });

    }

    /**
     * 处理No数据的页面
     */
    private void dealEmpty(boolean isEmpty) {
        // The empty state hides the amounts, list and bottom bar; the edit button becomes
        // INVISIBLE rather than GONE, so the toolbar layout keeps its shape.
        relative_amount.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        tv_toolbar_right.setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);
        recycler_trolley.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        relative_bottom.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        if (isEmpty) {
            mStatusView.showEmpty();
        } else {
            mStatusView.setVisibility(View.GONE);
        }
    }

    /**
     * 切换编辑状态
     */
    private void isEdit(boolean flag) {
        // Every mode switch clears all checks. dealAllCheck runs after the flag is set, so
        // entering edit mode also clears goods whose status is not "0". Entering shows the delete
        // label and hides the price and voucher text; leaving restores the settle label and blank
        // totals.
        mIsEdit = flag;
        modifyToolbar(mIsEdit);
        dealAllCheck(false);
        if (mIsEdit) {
            tv_toolbar_right.setText(R.string.hh_finish);
            mAdapter.setIsEdit(true);
            mAdapter.notifyDataSetChanged();

            btn_settleaccounts.setText(R.string.hh_delete);
            tv_total_price.setVisibility(View.GONE);
            tv_voucher_amount.setVisibility(View.GONE);
        } else {
            tv_toolbar_right.setText(R.string.hh_edit);
            btn_settleaccounts.setText(R.string.hh_pay_bill);
            mAdapter.setIsEdit(false);
            setPriceAbout("", "", null);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 根据当前购物车编辑状态，设置所有商品、商店的选中状态
     *
     * @param checked 要设置的选中状态
     */
    private void dealAllCheck(boolean checked) {
        // With an empty shared list nothing changes, not even the select-all box. Mall flags
        // always follow; single goods need status "0" unless editing, and inner goods of a group
        // also need a non-null selected_sku.
        if (!CollectionUtils.isNotEmpty(mTrolleyList)) {
            return;
        }
        cb_select_all.setChecked(checked);
        for (TrolleyEntity mTrolleyEntity : mTrolleyList) {
            if (mTrolleyEntity.mall != null) {
                mTrolleyEntity.mall.local_mall_selected = checked;
            }
            for (TrolleyGoodsEntity mTrolleyGoodsEntity : mTrolleyEntity.trolley_goods_list) {
                if ((mTrolleyGoodsEntity.shopping_goods != null && "0".equals(mTrolleyGoodsEntity.shopping_goods.selected_sku.status)) || (mTrolleyGoodsEntity.shopping_goods != null && mIsEdit)) {
                    mTrolleyGoodsEntity.shopping_goods.isCheck = checked;
                } else if (mTrolleyGoodsEntity.join_goods != null && mTrolleyGoodsEntity.join_goods.shopping_goods_list != null && mTrolleyGoodsEntity.join_goods.shopping_goods_list.size() > 0) {
                    for (ShoppingGoodsEntity mShoppingGoodsEntity : mTrolleyGoodsEntity.join_goods.shopping_goods_list) {
                        if (mShoppingGoodsEntity.selected_sku != null && ("0".equals(mShoppingGoodsEntity.selected_sku.status) || mIsEdit)) {
                            mShoppingGoodsEntity.isCheck = checked;
                        }
                    }
                }
            }
        }

    }

    /**
     * 设置 (店铺、商品、组合商品) 优惠券的状态
     *
     * @param status 优惠券状态
     */
    private void dealAllVoucher(String status) {
        // Sets the status on mall vouchers, single goods vouchers and inner goods vouchers of
        // groups; the group-level voucher list of a combination is not changed here.
        if (!CollectionUtils.isNotEmpty(mTrolleyList)) {
            return;
        }
        for (TrolleyEntity mTrolleyEntity : mTrolleyList) {

            if (mTrolleyEntity.mall != null) {
                dealVoucherList(status, mTrolleyEntity.mall.voucher_list);
            }
            for (TrolleyGoodsEntity mTrolleyGoodsEntity : mTrolleyEntity.trolley_goods_list) {

                if (mTrolleyGoodsEntity.shopping_goods != null) {
                    dealVoucherList(status, mTrolleyGoodsEntity.shopping_goods.voucher_list);
                } else if (mTrolleyGoodsEntity.join_goods != null && mTrolleyGoodsEntity.join_goods.shopping_goods_list != null && mTrolleyGoodsEntity.join_goods.shopping_goods_list.size() > 0) {
                    for (ShoppingGoodsEntity mShoppingGoodsEntity : mTrolleyGoodsEntity.join_goods.shopping_goods_list) {
                        dealVoucherList(status, mShoppingGoodsEntity.voucher_list);
                    }
                }
            }
        }
    }

    /**
     * 修正优惠券状态
     *
     * @param status      优惠券状态
     * @param voucherList 优惠券  List
     */
    private void dealVoucherList(String status, List<VoucherEntity> voucherList) {
        // Null or empty lists are skipped.
        if (voucherList == null || voucherList.isEmpty()) {
            return;
        }
        for (VoucherEntity item : voucherList) {
            item.status = status;
        }
    }

    /**
     * 关闭购物车标题栏的滚动效果
     *
     * @param isEdit 是否编辑
     */
    private void modifyToolbar(boolean isEdit) {
        // Clears the toolbar's scroll flags in both modes, so it stays fixed while the list
        // scrolls; the cast expects the toolbar to sit in an AppBarLayout.
        if (mToolbar == null) {
            return;
        }
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) mToolbar.getLayoutParams();
        params.setScrollFlags(0);
    }


    /**
     * 显示悬浮的商家头部
     */
    private void showFixRvHeader(TrolleyModel bean) {
        // The floating header appears only when the model has more than one mall, and it starts
        // with the first one.
        if (bean != null && bean.trolley_list != null && bean.trolley_list.size() > 1) {
            fix_rv_header.setVisibility(View.VISIBLE);
            updateFixRvHeader(bean.trolley_list.get(0));
        }
    }

    /**
     * 更新悬浮的商家头部
     */
    private void updateFixRvHeader(TrolleyEntity trolleyEntity) {
        // The title joins country and title with no separator. A mall_id that parses below zero
        // gets the clear-invalid link instead of a checkbox; any other mall shows its stored
        // selection.
        MallEntity mMallEntity = trolleyEntity.mall;
        String mAllName = mMallEntity.country + mMallEntity.title;
        if (NumberUtils.parseInt(mMallEntity.mall_id) < 0) {
            fix_rv_header_checkbox.setVisibility(View.GONE);
            fix_clear_all_invalid.setVisibility(View.VISIBLE);
        } else {
            fix_rv_header_checkbox.setChecked(mMallEntity.local_mall_selected);
            fix_rv_header_checkbox.setVisibility(View.VISIBLE);
            fix_clear_all_invalid.setVisibility(View.GONE);
        }
        fix_rv_header_text.setText(mAllName);
        if (mMallEntity.voucher_list != null && mMallEntity.voucher_list.size() > 0) {
            fix_mall_voucher_view.setVisibility(View.VISIBLE);
            fix_mall_voucher_view.setVoucherList(mMallEntity.voucher_list, false, false);
            // With mall vouchers the check row is pinned to the top so the voucher view fits below
            // it; without them it is centred vertically. Passing 0 to addRule removes that rule.
            RelativeLayout.LayoutParams liner_params = (RelativeLayout.LayoutParams) fix_rv_header_liner.getLayoutParams();
            liner_params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            liner_params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            fix_rv_header_liner.setLayoutParams(liner_params);
        } else {
            fix_mall_voucher_view.setVisibility(View.GONE);
            RelativeLayout.LayoutParams liner_params = (RelativeLayout.LayoutParams) fix_rv_header_liner.getLayoutParams();
            liner_params.addRule(RelativeLayout.CENTER_VERTICAL);
            liner_params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            fix_rv_header_liner.setLayoutParams(liner_params);
        }
        // Kept so the header's click handler changes this mall's entities.
        tempTrolleyEntity = trolleyEntity;
    }


    /**
     * 设置结算的上标价格
     *
     * @param goods_amount 上标价格
     */
    private void setSettleAccounts(String goods_amount) {
        // An empty or "0" count shows the plain label; otherwise the count goes in brackets.
        if (TextUtils.isEmpty(goods_amount) || "0".equals(goods_amount)) {
            btn_settleaccounts.setText("结算");
        } else {
            btn_settleaccounts.setText(String.format("结算(%s)", goods_amount));
        }
    }


    /**
     * 设置结算页金额样式
     *
     * @param total_price        合计价格
     * @param mVoucher_main_show 优惠金额
     */
    private void setPriceAbout(String total_price, String mVoucher_main_show, final List<GiftEntity> gift_list) {
        tv_total_price.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(mVoucher_main_show)) {
            mVoucher_main_show = "0";
        }
        // Only "0" and "0.00" count as no discount; any other text, including other spellings of
        // zero, shows the discount box.
        if ("0".equals(mVoucher_main_show) || "0.00".equals(mVoucher_main_show)) {
            ll_voucher_box.setVisibility(View.GONE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tv_total_price.getLayoutParams();
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            tv_total_price.setLayoutParams(lp);
        } else {
            ll_voucher_box.setVisibility(View.VISIBLE);
            tv_voucher_amount.setVisibility(View.VISIBLE);
            tv_voucher_amount.setText(String.format("已优惠 ¥ %s", mVoucher_main_show));
        }
        // 处理赠品
        if (CollectionUtils.isNotEmpty(gift_list)) {
            ll_voucher_box.setVisibility(View.VISIBLE);
            tv_gift_num.setVisibility(View.VISIBLE);
            tv_gift_num.setText(" " + gift_list.size());
            tv_gift_num.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new GiftDialog(mActivity, gift_list).show();
                }
            });
            if ("0".equals(mVoucher_main_show) || "0.00".equals(mVoucher_main_show)) {
                tv_voucher_amount.setVisibility(View.GONE);
            } else {
                tv_voucher_amount.setVisibility(View.VISIBLE);
            }
        } else {
            // Without gifts the gift count is hidden only when the box is visible, since a hidden
            // box already hides it.
            if (ll_voucher_box.getVisibility() == View.VISIBLE) {
                tv_gift_num.setVisibility(View.GONE);
            }
        }
        if (TextUtils.isEmpty(total_price)) {
            total_price = "0";
        }
        // Example: total "12.5" gives "合计(含运费):  ¥ 12.5"; the label with its trailing space is the
        // first 9 characters and takes the name colour, and the rest takes the price colour.
        total_price = " ¥ " + total_price;
        String whole_price = "合计(含运费): " + total_price;

        TextDrawUtil.setForegroundSpans(tv_total_price, whole_price,
                new TextDrawUtil.SpanStyle(color_total_name, 0, 9),
                new TextDrawUtil.SpanStyle(color_total_value, 9, whole_price.length()));

    }

    /**
     * 设置结算页loading锁
     *
     * @param isloading 是否lading
     */
    private void isLoadingPrice(boolean isloading) {
        // The spinner and the amount area are shown one at a time.
        if (isloading) {
            cp_loading.setVisibility(View.VISIBLE);
            relative_amount.setVisibility(View.GONE);
        } else {
            cp_loading.setVisibility(View.GONE);
            relative_amount.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 购物车计算分组
     *
     * @param model 数据源
     */
    private void initGoodsGroup(TrolleyModel model) {
        // Maps each row index to its mall index by counting down from local_item_last_size.
        // Example: mall 0 with 3 rows ending at 3 gives rows 2, 1, 0 mapped to 0; mall 1 with 2
        // rows ending at 5 gives rows 4 and 3 mapped to 1. The map is not cleared between loads,
        // so new entries overwrite old ones with the same key.
        if (model == null || model.trolley_list == null || model.trolley_list.size() <= 0) {
            return;
        }
        for (int i = 0; i < model.trolley_list.size(); i++) {
            TrolleyEntity mTrolleyEntity = model.trolley_list.get(i);
            for (int j = 0; j < mTrolleyEntity.local_item_size; j++) {
                // 这个地方是相减得到 0级的index所对应 1级的分组
                goodsGroup.put(mTrolleyEntity.local_item_last_size - j - 1, i);
            }
        }
    }

    private void deepClone(final TrolleyModel model) {
        // Copies the model with a Gson serialize-then-parse round trip, so later changes to the
        // adapter's live entities leave the copy untouched; the work runs through
        // SchedulersCompat.applyNewSchedulers.
        Observable.create(new ObservableOnSubscribe<TrolleyModel>() {
            @Override
            public void subscribe(ObservableEmitter<TrolleyModel> emitter) throws Exception {
                try {
                    String mResult = GsonUtil.toJson(model);
                    emitter.onNext(GsonUtil.fromJson(mResult, TrolleyModel.class));
                } catch (Exception e) {
                    emitter.onError(e);
                    return;
                }
                emitter.onComplete();
            }
        }).compose(SchedulersCompat.<TrolleyModel>applyNewSchedulers()).subscribe(new Observer<TrolleyModel>() {
            @Override
            public void onSubscribe(Disposable d) {

            }


            @Override
            public void onNext(TrolleyModel mTrolleyModel) {
                try {
                    // The backup is replaced only when onNext delivers the copy; on a
                    // serialization error it is dropped silently and the previous backup stays in
                    // use.
                    mDeepTrolleyModel = mTrolleyModel;
                } catch (Exception e) {
                    onError(e);
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

}
