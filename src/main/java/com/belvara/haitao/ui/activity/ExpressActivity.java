/*
 * Shows the tracking history of a shipment, either by drawing a PackageEntity passed in the intent
 * or by asking the ExpressPresenter from getPresenter to load data. The loaded outcome arrives
 * through the contract's view callbacks showData, globalExpress2 and onError. initIntent reads the
 * intent extras, with a serialized parameter map taking precedence, and initViews then picks the
 * path. The global path draws one row per tracking node of each package and sizes every row after
 * layout through ExpressNodeLayoutListener and ExpressNodeHeightListener. It also keeps a sticky
 * header bound to the package whose rows lie under the scroll position. An address received in
 * onActivityResult is kept and handed back as this activity's result in finish.
 */
package com.belvara.haitao.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belvara.haitao.utils.CustomToast;
import com.belvara.haitao.R;
import com.belvara.haitao.base.MvpBaseActivity;
import com.belvara.haitao.models.DeliveryAddressEntity;
import com.belvara.haitao.data.models.Express2Model;
import com.belvara.haitao.models.ExpressNodeEntity;
import com.belvara.haitao.data.models.NewExpressEntity;
import com.belvara.haitao.data.models.PackageEntity;
import com.belvara.haitao.module.express.ExpressContract;
import com.belvara.haitao.module.express.ExpressPresenter;
import com.belvara.haitao.appconfig.NavigatorManager;
import com.belvara.haitao.ui.views.MultiStatusView;
import com.belvara.haitao.ui.views.business.ItemCustomesHelperView;
import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.haitao.utils.UIUtil;
import com.belvara.haitao.utils.TextDrawUtil;
import com.belvara.haitao.utils.TextViewHelper;
import com.belvara.taofen8.sdk.util.ClipboardUtil;
import com.belvara.taofen8.sdk.util.ScreenUtil;
import app.image.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExpressActivity extends MvpBaseActivity<ExpressContract.Presenter> implements
        ExpressContract.View, MultiStatusView.OnStatusClickListener {

    /**
     * Extra key for a HashMap of string parameters. When it is present, initIntent takes the order
     * number, express number, global flag, goods id and SKU seq from it.
     */
    private static final String MAP_PARAMS = "map_params";

    /**
     * When this boolean extra is true, finish passes any address received in onActivityResult back
     * to the caller with RESULT_OK.
     */
    public static final String START_FOR_RESULT = "start_for_result";
    /**
     * Extra key for a serialized PackageEntity. If one is given and the global flag is not "yes",
     * initViews draws it directly without loading anything.
     */
    public static final String Package_Entity = "package_entity";
    public static final String IS_GLOBAL = "is_global";//是否是全球购  是为yes
    public static final String EXPRESS_NO = "express_no";
    public static final String GOODS_ID = "goods_id";
    public static final String SKU_SEQ = "sku_seq";
    public static final String ORDER_NO = "order_no";
    /**
     * Package-private so that ExpressNodeHeightListener and HideStatusRunnable, in the same
     * package, can hide it once the last global row has been sized.
     */
    MultiStatusView mStatusView;

    private ScrollView sv_express;
    private LinearLayout ll_express_info;
    private TextView tv_express_company;
    private TextView tv_express_no;
    private LinearLayout rl_express_view;
    private boolean mIsStartForResult;
    /**
     * Address delivered through onActivityResult. It sets the customs helper's visibility and is
     * what finish returns.
     */
    private DeliveryAddressEntity mResultDeliveryAddressEntity;
    private ItemCustomesHelperView ichv_customes_assist;
    /**
     * Sticky header holder, created in initViews because its fields look up views when it is
     * constructed.
     */
    private StickTopViewHolder mStickTopViewHolder;

    /**
     * @param map    "order_no" "express_no"
     * @param idfKey NavigatorManager.idfKey
     */
    public static Intent createIntent(Context context, HashMap<String, String> map, String idfKey) {
        // Only the map and idfKey are set here, so no package entity or start-for-result flag is
        // passed. Activities opened this way therefore always take the loading path in initViews.
        Intent intent = new Intent(context, ExpressActivity.class);
        intent.putExtra(MAP_PARAMS, map);
        intent.putExtra(NavigatorManager.idfKey, idfKey);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.hh_activity_express);
        tv_toolbar_text.setText(R.string.hh_check_express);
    }

    private PackageEntity mPackageEntity;
    private String mIsGlobal;//是否是全球购 是--yes
    private String mExpressNo;//快递单号
    private String mOrderNo;
    private String mGoodsId;
    private String mSkuSeq;

    @Override
    protected void initIntent() {
        // Each single extra is read first; START_FOR_RESULT defaults to false when it is absent.
        mPackageEntity = (PackageEntity) getIntent().getSerializableExtra(Package_Entity);
        mIsGlobal = getIntent().getStringExtra(IS_GLOBAL);
        mOrderNo = getIntent().getStringExtra(ORDER_NO);
        mExpressNo = getIntent().getStringExtra(EXPRESS_NO);
        mGoodsId = getIntent().getStringExtra(GOODS_ID);
        mSkuSeq = getIntent().getStringExtra(SKU_SEQ);
        mIsStartForResult = getIntent().getBooleanExtra(START_FOR_RESULT, false);

        //传了map参数时，以map中的参数为准
        Object mapParams = getIntent().getSerializableExtra(MAP_PARAMS);
        // A key missing from the map gives null, which clears the value read from the single extra
        // rather than keeping it.
        if (mapParams != null) {
            HashMap<String, String> map = (HashMap<String, String>) mapParams;
            mOrderNo = map.get(ORDER_NO);
            mExpressNo = map.get(EXPRESS_NO);
            mIsGlobal = map.get(IS_GLOBAL);
            mGoodsId = map.get(GOODS_ID);
            mSkuSeq = map.get(SKU_SEQ);
        }
    }

    @Override
    protected void initViews() {

        sv_express = (ScrollView) findViewById(R.id.sv_express);
        ll_express_info = (LinearLayout) findViewById(R.id.ll_express_info);
        tv_express_company = (TextView) ll_express_info.findViewById(R.id.tv_express_company);
        tv_express_no = (TextView) ll_express_info.findViewById(R.id.tv_express_no);
        rl_express_view = (LinearLayout) findViewById(R.id.rl_express_view);
        ichv_customes_assist = (ItemCustomesHelperView) findViewById(R.id.item_customes_helper_view);
        mStickTopViewHolder = new StickTopViewHolder();

        mStatusView = (MultiStatusView) findViewById(R.id.status);
        mStatusView.setOnStatusClickListener(this);

        // Data is loaded when no package was passed or when the flag is "yes"; only a passed
        // package with a non-"yes" flag is drawn directly. Example: package given and flag "no"
        // makes the inner expression true, its negation false, so the else branch runs.
        if (mPackageEntity == null || (!(TextUtils.isEmpty(mIsGlobal) || !mIsGlobal.equalsIgnoreCase("yes")))) {
            if (mPackageEntity != null) {
                // For a passed global package, its package_id replaces the express number, and the
                // first goods item supplies the goods id and SKU seq, overriding the intent
                // values.
                mExpressNo = mPackageEntity.package_id;
                if (CollectionUtils.isNotEmpty(mPackageEntity.shopping_goods_list)) {
                    mGoodsId = mPackageEntity.shopping_goods_list.get(0).goods_id;
                    mSkuSeq = mPackageEntity.shopping_goods_list.get(0).selected_sku.seq;
                }
            }

            mPresenter.orderNo = mOrderNo;
            mPresenter.expressNo = mExpressNo;
            mPresenter.goodsId = mGoodsId;
            mPresenter.skuSeq = mSkuSeq;
            // The presenter gets the flag as a boolean that is true only for a non-empty value
            // equal to "yes" ignoring case. For example, "YES" gives true and null gives false.
            mPresenter.isGlobal=!TextUtils.isEmpty(mIsGlobal) && mIsGlobal.equalsIgnoreCase("yes");
            mPresenter.loadData(true);
        } else {
            // No loading happens on this path, so the status view is hidden at once.
            mStatusView.setVisibility(View.GONE);
            setupGroupExpressView(mPackageEntity);
        }
    }

    @Override
    public void onEmptyClick() {

    }

    @Override
    public void onErrorClick() {
        // Retry from the error state: it shows loading and repeats the request using the presenter
        // fields set in initViews.
        mStatusView.showLoading();
        mPresenter.loadData(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with data is used. The stored address is overwritten even when the
        // extra is missing, so a null here makes finish return nothing and leaves the helper as it
        // was.
        if (resultCode == RESULT_OK && data != null) {
            mResultDeliveryAddressEntity = (DeliveryAddressEntity) data.getSerializableExtra("address");
            if (mResultDeliveryAddressEntity != null) {
                // The customs helper is hidden when the returned address has idcard_uploaded equal
                // to "YES" in any case, and shown otherwise, whether or not the order is global.
                if (!TextUtils.isEmpty(mResultDeliveryAddressEntity.idcard_uploaded) && mResultDeliveryAddressEntity.idcard_uploaded.equalsIgnoreCase("YES")) {
                    ichv_customes_assist.setVisibility(View.GONE);
                } else {
                    ichv_customes_assist.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void showData(PackageEntity packageEntity, boolean isNotify) {
        // A null package shows the empty state; otherwise the status view is hidden and the
        // package is drawn the same way as a passed-in one.
        if (packageEntity == null) {
            mStatusView.showEmpty();
        } else {
            mStatusView.setVisibility(View.GONE);
            setupGroupExpressView(packageEntity);
        }
    }

    @Override
    public void onError(Throwable e) {
        // Shows the error message and switches the status view to its error state, from which
        // onErrorClick retries, then prints the trace.
        UIUtil.showError(this, e);
        mStatusView.showError();
        e.printStackTrace();
    }

    private void setupGroupExpressView(PackageEntity packageEntity) {
        // Fills the non-global view: the header with company and number, then the customs helper,
        // then the node list. The header is hidden only when both values are empty; with just one
        // present, setupExpressInfoView hides the other line.
        if (TextUtils.isEmpty(packageEntity.express_company)
                && TextUtils.isEmpty(packageEntity.express_no)) {
            ll_express_info.setVisibility(View.GONE);
        } else {
            setupExpressInfoView(packageEntity.express_company, packageEntity.express_no);
            ll_express_info.setVisibility(View.VISIBLE);
        }
        DeliveryAddressEntity delivery_address = packageEntity.delivery_address;
        if (delivery_address != null) {
            setupCustomsAssist(delivery_address);
        }

        List<ExpressNodeEntity> express_node_list = packageEntity.express_node_list;
        // A null list shows the empty state, but an empty non-null list adds no rows and does not
        // call showEmpty.
        if (express_node_list != null) {
            drawExpressNodeList(express_node_list);
        } else {
            mStatusView.showEmpty();
        }
    }

    /**
     * Each line gets a label plus its value, or is hidden when the value is empty. For example, a
     * company with no number shows only the delivery-method line.
     */
    private void setupExpressInfoView(String company, String expressNo) {
        if (!TextUtils.isEmpty(company)) {
            TextViewHelper.setJoinedText(tv_express_company, true, "配送方式：", company);
        } else {
            tv_express_company.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(expressNo)) {
            TextViewHelper.setJoinedText(tv_express_no, true, "快递单号：", expressNo);
        } else {
            tv_express_no.setVisibility(View.GONE);
        }
    }

    /**
     * dealCustomesHelper always receives the address. In this method the helper is shown only for
     * a "yes" global order whose address lacks idcard_uploaded equal to "yes"; for non-global
     * orders it is hidden.
     */
    private void setupCustomsAssist(DeliveryAddressEntity deliveryAddress) {
        ichv_customes_assist.dealCustomesHelper(deliveryAddress);
        if (!TextUtils.isEmpty(mIsGlobal) && mIsGlobal.equalsIgnoreCase("yes")) {
            if (!TextUtils.isEmpty(deliveryAddress.idcard_uploaded) && deliveryAddress.idcard_uploaded.equalsIgnoreCase("yes")) {
                ichv_customes_assist.setVisibility(View.GONE);
            } else {
                ichv_customes_assist.setVisibility(View.VISIBLE);
            }
        } else {
            ichv_customes_assist.setVisibility(View.GONE);
        }
    }

    /**
     * Appends one inflated row per node to rl_express_view in list order; rows already in the
     * container are kept.
     */
    private void drawExpressNodeList(List<ExpressNodeEntity> expressNode) {
        RelativeLayout expressView;
        for (int i = 0; i < expressNode.size(); i++) {
            expressView = (RelativeLayout) View.inflate(mContext,
                    R.layout.hh_order_detail_express, null);
            TextView tv_express_content = (TextView) expressView.findViewById(R.id.item_tv_desc);
            TextView tv_express_time = (TextView) expressView.findViewById(R.id.item_tv_time);
            ImageView iv_point = (ImageView) expressView.findViewById(R.id.item_iv_point);
            expressView.findViewById(R.id.view_vertical1).setVisibility(View.VISIBLE);
            TextViewHelper.setTextSafe(tv_express_content, expressNode.get(i).info);
            TextViewHelper.setTextSafe(tv_express_time, expressNode.get(i).time);

            // Only the first node in the list gets the 17 by 14 dp transfer icon with a 15 dp left
            // margin and green text.
            if (i == 0) {
                RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(ScreenUtil.dpToPx(mContext, 17), ScreenUtil.dpToPx(mContext, 14));
                parms.setMargins(ScreenUtil.dpToPx(mContext, 15), 0, 0, 0);
                iv_point.setLayoutParams(parms);
                iv_point.setImageResource(R.drawable.hh_express_transfer);
                tv_express_content.setTextColor(getResources().getColor(R.color.express_green));
                tv_express_time.setTextColor(getResources().getColor(R.color.express_green));
            }
            rl_express_view.addView(expressView);
        }
    }

    /**
     * Draws the nodes of every package in order. First and last are decided by identity with
     * element 0 and the final element, so if either of those entries is null or has no nodes, no
     * row gets the first-row styling or the last-row flag that hides the status view.
     */
    private void drawGlobalExpressNodeList(List<NewExpressEntity> expressNode) {
        for (NewExpressEntity newExpressEntity : expressNode) {
            if (newExpressEntity != null) {
                if (!CollectionUtils.isEmpty(newExpressEntity.express_node_list)) {
                    drawGlobalExpressNodeList(expressNode.get(0) == newExpressEntity, newExpressEntity, newExpressEntity.express_node_list, expressNode.get(expressNode.size() - 1) == newExpressEntity);
                }
            }
        }
    }

    /**
     * Draws one row per node of a package. Each row is tagged with its package so that the scroll
     * listener in expressScrollChange can bind the sticky header to the package under the scroll
     * position.
     */
    private void drawGlobalExpressNodeList(boolean isFirst, final NewExpressEntity newExpressEntity, List<ExpressNodeEntity> expressNode, boolean isLastPackage) {
        RelativeLayout expressView;
        for (int i = 0; i < expressNode.size(); i++) {
            final ExpressNodeEntity expressNodeEntity = expressNode.get(i);
            expressView = (RelativeLayout) View.inflate(mContext,
                    R.layout.hh_order_detail_express_global, null);
            if (newExpressEntity != null) {
                expressView.setTag(newExpressEntity);
            }
            TextView tv_express_content = (TextView) expressView.findViewById(R.id.item_tv_desc);
            // Phone numbers in the text become links only when the package's node_type is "5".
            if (newExpressEntity != null && "5".equals(newExpressEntity.node_type)) {
                tv_express_content.setAutoLinkMask(Linkify.PHONE_NUMBERS);
            }
            TextView tv_express_time = (TextView) expressView.findViewById(R.id.item_tv_time);
            ImageView iv_point = (ImageView) expressView.findViewById(R.id.item_iv_point);
            TextView tv_tips = (TextView) expressView.findViewById(R.id.tv_tips);

            final View view_vertical1 = expressView.findViewById(R.id.view_vertical1);
            final View view_vertical2 = expressView.findViewById(R.id.view_vertical2);

            view_vertical1.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(expressNodeEntity.info)) {
                String content = expressNodeEntity.info;

                String contentExtend = "";
                if (!TextUtils.isEmpty(expressNodeEntity.info_extra)) {
                    contentExtend = "\n" + expressNodeEntity.info_extra;
                }
                String contentHigh = "";
                if (!TextUtils.isEmpty(expressNodeEntity.info_hight)) {
                    contentHigh = "\n" + expressNodeEntity.info_hight;
                }

                // The text is info, followed by info_extra and info_hight, each on its own line
                // when present. Without info nothing is set here, so the extra and highlight text
                // are dropped as well.
                content = content + contentExtend + contentHigh;

                // With highlight text, everything before the highlight is grey and the rest red.
                // Example: info "abc", extra "de" and highlight "fg" give content of length 9;
                // grey covers 0 to 6 and red covers 6 to 9, with the red part beginning at its
                // newline.
                if (TextUtils.isEmpty(contentHigh)) {
                    tv_express_content.setText(content);
                } else {
                    TextDrawUtil.setForegroundSpans(tv_express_content, content,
                            new TextDrawUtil.SpanStyle(getResources().getColor(R.color.color_999999), 0, expressNodeEntity.info.length() + contentExtend.length()),
                            new TextDrawUtil.SpanStyle(getResources().getColor(R.color.color_f81948), expressNodeEntity.info.length() + contentExtend.length(), content.length()));

                    // Tapping the text copies only the highlight value to the clipboard and shows
                    // a copied toast.
                    final String info_hight = expressNodeEntity.info_hight;
                    tv_express_content.setOnClickListener(v -> {
                        ClipboardUtil.copyToClipboard(info_hight);
                        CustomToast.show("已复制");
                    });
                }
            }
            TextViewHelper.setTextSafe(tv_express_time, expressNodeEntity.time);

            // Rows with tips start with a 110 dp lower line. That height is set again after layout
            // by the listeners registered in changeHeight.
            if (!TextUtils.isEmpty(expressNodeEntity.info_tips)) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view_vertical2.getLayoutParams();
                params.height = ScreenUtil.dpToPx(this, 110);
                view_vertical2.setLayoutParams(params);
            }
            TextViewHelper.setTextOrHide(tv_tips, expressNodeEntity.info_tips);

            // Only the first row of the first package hides its upper line and uses the black
            // point and black text.
            if (isFirst && i == 0) {
                view_vertical1.setVisibility(View.INVISIBLE);
                iv_point.setImageResource(R.drawable.hh_express_point_black);
                tv_express_content.setTextColor(getResources().getColor(R.color.black));
                tv_express_time.setTextColor(getResources().getColor(R.color.black));
            }

            // isLast is true only for the final row of the last package; sizing that row later
            // hides the status view.
            changeHeight(tv_express_content, tv_tips, expressView, view_vertical2, isLastPackage && i == expressNode.size() - 1);

            rl_express_view.addView(expressView);
        }
    }

    /**
     * Measuring is chained: the layout listener reads the description height, then registers
     * ExpressNodeHeightListener on the tips view, which sets the line and row heights.
     */
    private void changeHeight(TextView descTv, TextView tipsTv, RelativeLayout relativeLayout, View lineView, boolean isLast) {
        //要等到descTv加载完成之后才能获取到height，否则是0
        descTv.getViewTreeObserver().addOnGlobalLayoutListener(new ExpressNodeLayoutListener(this, descTv, tipsTv, lineView, relativeLayout, isLast));
    }

    /**
     * The address is returned only when one was received and START_FOR_RESULT was true. setResult
     * must come before super.finish for the caller to receive it.
     */
    @Override
    public void finish() {
        if (mResultDeliveryAddressEntity != null && mIsStartForResult) {
            Intent intent = new Intent();
            intent.putExtra("address", mResultDeliveryAddressEntity);
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    /**
     * Global rows in container order, filled 300 ms after drawing and read by the scroll listener
     * to find the row under the scroll position.
     */
    List<RelativeLayout> expressListViews;

    /**
     * The sticky header is first bound to the first package, then follows scrolling. Rows are
     * collected after a 300 ms delay, and until then the list is empty, so scrolling changes
     * nothing.
     */
    private void expressScrollChange(final NewExpressEntity entity) {
        expressListViews = new ArrayList<>();
        rl_express_view.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int index = 0; index < rl_express_view.getChildCount(); index++) {
                    RelativeLayout child = (RelativeLayout) rl_express_view.getChildAt(index);
                    expressListViews.add(child);
                    // Binds the same first-package entity once per child, which ends in the same
                    // state as binding it once.
                    mStickTopViewHolder.bind(entity);
                }
            }
        }, 300);

        // Each call adds one more scroll listener to the scroll view's tree observer.
        sv_express.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                final int scrollY = sv_express.getScrollY();

                for (int index = 0; index < expressListViews.size(); index++) {
                    RelativeLayout child = expressListViews.get(index);

                    // -1 marks the last row, which has no upper bound.
                    float nextRowY = (expressListViews.size() > index + 1) ? expressListViews.get(index + 1).getY() : -1;

                    // A row matches when scrollY lies strictly between its top and the next row's
                    // top. Example: with rows at y 0, 120 and 260, scrollY 150 binds the second
                    // row's package, while scrollY 0 matches no row and leaves the header as it
                    // was.
                    if (scrollY > child.getY() && (nextRowY == -1 || scrollY < nextRowY)) {
                        // The tag is the row's package from drawGlobalExpressNodeList; an untagged
                        // row gives null, which bind ignores.
                        NewExpressEntity tag = (NewExpressEntity) child.getTag();

                        mStickTopViewHolder.bind(tag);
                    }
                }
            }
        });
    }

    @Override
    protected ExpressContract.Presenter getPresenter() {
        return new ExpressPresenter(this);
    }

    /**
     * On the global path the express-info header is always hidden, and the customs helper is set
     * from the address when there is one. A non-empty package list is drawn with the sticky header
     * shown and bound to the first package.
     */
    @Override
    public void globalExpress2(Express2Model model) {
        if (model == null) {
            mStatusView.showEmpty();
        } else {
            mStatusView.setVisibility(View.GONE);
            ll_express_info.setVisibility(View.GONE);

            DeliveryAddressEntity delivery_address = model.delivery_address;
            if (delivery_address != null) {
                setupCustomsAssist(delivery_address);
            }

            List<NewExpressEntity> express_node_list = model.express_node_list;
            if (CollectionUtils.isNotEmpty(express_node_list)) {
                // show runs before drawing; the bind 300 ms later can hide the header again if the
                // first package's is_showTip is not "yes".
                mStickTopViewHolder.show();
                drawGlobalExpressNodeList(express_node_list);
                expressScrollChange(express_node_list.get(0));
            } else {
                mStatusView.showEmpty();
            }
        }
    }

    /**
     * Header pinned above the list that shows one package's icon, title, description and action
     * button. Its views are looked up when the holder is constructed, so it must be created after
     * the activity's content view is set.
     */
    class StickTopViewHolder {
        private final View stickTopView = ExpressActivity.this.findViewById(R.id.express_stick_top);
        private final ImageView iconView = (ImageView) ExpressActivity.this.findViewById(R.id.iv_express_icon);
        private final TextView nameView = (TextView) ExpressActivity.this.findViewById(R.id.tv_name);
        private final TextView descView = (TextView) ExpressActivity.this.findViewById(R.id.tv_desc);
        private final TextView actionView = (TextView) ExpressActivity.this.findViewById(R.id.tv_action_btn);

        private NewExpressEntity currentEntity;

        /**
         * A null entity is ignored and the previous binding stays. The header is visible only when
         * is_showTip equals "yes" ignoring case, and its visibility changes only when it differs.
         */
        private void bind(NewExpressEntity entity) {
            if (entity == null) {
                return;
            }
            this.currentEntity = entity;
            if (!TextUtils.isEmpty(this.currentEntity.is_showTip) && this.currentEntity.is_showTip.equalsIgnoreCase("yes")) {
                if (stickTopView.getVisibility() == View.GONE) {
                    stickTopView.setVisibility(View.VISIBLE);
                }
            } else {
                if (stickTopView.getVisibility() == View.VISIBLE) {
                    stickTopView.setVisibility(View.GONE);
                }
            }
            ImageLoader.display(iconView, this.currentEntity.node_img);
            TextViewHelper.setTextOrHide(nameView, this.currentEntity.node_title);
            TextViewHelper.setTextOrHide(descView, this.currentEntity.node_desc);

            // The click listener reads currentEntity at click time, so it opens the action target
            // of the most recently bound package. Without an action the button is hidden.
            if (this.currentEntity.action != null) {
                TextViewHelper.setTextOrHide(actionView, this.currentEntity.action.action_name);
                actionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NavigatorManager.dispatch2(ExpressActivity.this, currentEntity.action.action_target);
                    }
                });
            } else {
                actionView.setVisibility(View.GONE);
            }
        }

        /**
         * Makes the header visible regardless of is_showTip; the next bind decides again.
         */
        private void show() {
            stickTopView.setVisibility(View.VISIBLE);
        }
    }

}
