/*
 * Renders the express-tracking section of an order detail screen into a LinearLayout supplied by
 * the caller. fill stores the mall name and delivery address, then dispachUI renders either one
 * package or several. For several packages it adds a horizontal strip of package tabs
 * (PackageLayout) and renders the first package's express block below the strip. Tapping another
 * tab restyles the tabs and calls setupSinglePackageExpress again, which first removes the views
 * it added last time. isGlobalOrder must be called before fill to take effect, and setListener
 * must be called before any express block is tapped, because the click handlers call the listener
 * directly.
 */
package com.belvara.haitao.ui.views;

import app.parse.NumberUtils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvara.haitao.R;
import com.belvara.haitao.models.DeliveryAddressEntity;
import com.belvara.haitao.models.ExpressKeyNodeEntity;
import com.belvara.haitao.models.ExpressNodeEntity;
import com.belvara.haitao.data.models.PackageEntity;
import com.belvara.haitao.data.models.ShoppingGoodsEntity;
import com.belvara.haitao.ui.views.business.ExpressView;
import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.haitao.utils.UIUtil;
import app.image.ImageLoader;
import com.belvara.haitao.utils.TextViewHelper;
import com.belvara.taofen8.sdk.util.ScreenUtil;

import java.util.List;

public class OrderDetailExpressView {

    /**
     * Parent container that receives every view this class adds; it is supplied by the caller and
     * never cleared as a whole.
     */
    private LinearLayout mLayout;
    private Context mContext;

    /**
     * Progress view and current-express row added by the most recent setupSinglePackageExpress
     * call, kept so the next call can remove them before adding replacements.
     */
    private ExpressView mExpressView;
    private RelativeLayout mCurrentExpress;

    /**
     * Tab that is currently selected; the click handler compares against it to decide whether to
     * deselect it and re-render.
     */
    private PackageLayout mLastPackageLayout;
    private OrderDetailExpressViewListener mListener;

    /**
     * Only isGlobalOrder sets this, and nothing in this class resets it to false.
     */
    private boolean mIsGlobalOrder;
    private String mMallName;
    private DeliveryAddressEntity mDeliveryAddressEntity;

    public OrderDetailExpressView(Context context, LinearLayout layout) {
        mContext = context;
        mLayout = layout;
    }

    public void fill(List<PackageEntity> packageEntityList,
                     List<ExpressKeyNodeEntity> expressKeyNodeEntityList,
                     String mallName,
                     DeliveryAddressEntity deliveryAddressEntity) {
        mMallName = mallName;
        mDeliveryAddressEntity = deliveryAddressEntity;
        // The mall name and address must be stored before rendering, because the express blocks
        // read these fields when they are built.
        dispachUI(packageEntityList, expressKeyNodeEntityList);
    }

    /**
     * One-way switch to the global-order rendering; it only affects blocks rendered after the
     * call.
     */
    public void isGlobalOrder() {
        mIsGlobalOrder = true;
    }

    public void setListener(OrderDetailExpressViewListener listener) {
        mListener = listener;
    }

    /**
     * A null or empty list renders nothing. With two or more packages but no key nodes, nothing is
     * rendered either, not even the tab strip.
     */
    public void dispachUI(List<PackageEntity> packageEntityList, List<ExpressKeyNodeEntity> expressKeyNodes) {
        if (CollectionUtils.isEmpty(packageEntityList) ) {
            return;
        }
        if (packageEntityList.size() == 1) {
            setupSinglePackageExpress(packageEntityList.get(0), expressKeyNodes);
        } else if (packageEntityList.size() > 1) {
            if (CollectionUtils.isNotEmpty(expressKeyNodes)) {
                setupMultiPackageExpress(packageEntityList, expressKeyNodes);
            }
        }
    }

    /**
     * The strip is added first so that it sits above the express block. Package 0 is rendered
     * because setupMultiPackageView preselects the first tab.
     */
    public void setupMultiPackageExpress(List<PackageEntity> packageEntityList, List<ExpressKeyNodeEntity> expressKeyNodes) {
        setupMultiPackageView(packageEntityList, expressKeyNodes);
        setupSinglePackageExpress(packageEntityList.get(0), expressKeyNodes);
    }

    public void setupMultiPackageView(List<PackageEntity> packageEntityList, final List<ExpressKeyNodeEntity> expressKeyNodeEntityList) {
        // The layout is inflated without a root and then attached to mLayout, so it ends up below
        // whatever the container already holds.
        HorizontalScrollView horizontalScrollView = (HorizontalScrollView) View.inflate(mContext, R.layout.hh_sv_order_package, null);
        mLayout.addView(horizontalScrollView);

        LinearLayout ll_package_container = (LinearLayout) horizontalScrollView.findViewById(R.id.ll_order_package_container);

        for (int i = 0; i < packageEntityList.size(); i++) {
            final PackageEntity packageEntity = packageEntityList.get(i);
            RelativeLayout packageItemRl = (RelativeLayout) View.inflate(mContext, R.layout.hh_item_order_package, null);
            PackageLayout packageLayout = new PackageLayout(mContext, packageItemRl);
            // Tab label is the prefix followed by covert2CNNum(i + 1), so numbering starts at 1
            // for the first package.
            packageLayout.fill(packageEntity, "包裹" + OrderDetailGoodsListView.covert2CNNum(i + 1));
            packageLayout.expressKeyNodeEntityList = expressKeyNodeEntityList;
            packageLayout.setClickListener(new PackageLayoutListener() {
                @Override
                public void onClick(PackageLayout packageLayout) {
                    // When the same tab is tapped again, setSelected(true) does nothing and no
                    // re-render happens. mLastPackageLayout is never null here, because the loop
                    // always assigns the first tab.
                    packageLayout.setSelected(true);
                    if (mLastPackageLayout != null && mLastPackageLayout != packageLayout) {
                        mLastPackageLayout.setSelected(false);
                        setupSinglePackageExpress(packageLayout.getPackageEntity(), expressKeyNodeEntityList);
                    }
                    mLastPackageLayout = packageLayout;
                }
            });
            // Preselects the first tab to match the express block that setupMultiPackageExpress
            // renders for package 0.
            if (i == 0) {
                packageLayout.setSelected(true);
                mLastPackageLayout = packageLayout;
            }
            ll_package_container.addView(packageItemRl);
        }

    }

    /**
     * Removing the previously tracked views first means switching packages replaces the express
     * block instead of stacking a new one under it.
     */
    public void setupSinglePackageExpress(final PackageEntity packageEntity, final List<ExpressKeyNodeEntity> expressKeyNodes) {
        if (mExpressView != null) {
            mLayout.removeView(mExpressView);
        }
        if (mCurrentExpress != null) {
            mLayout.removeView(mCurrentExpress);
        }
        // Global orders show a single combined card and skip the progress view. When the package
        // has no express nodes, nothing is added, but the old views have still been removed.
        if (mIsGlobalOrder) {
            if (packageEntity.express_node_list != null && packageEntity.express_node_list.size() > 0) {
                mCurrentExpress = (RelativeLayout) View.inflate(mContext, R.layout.hh_item_order_detail_current_new_type, null);
                ExpressNewInfoLayout expressNewInfo = new ExpressNewInfoLayout(mCurrentExpress);
                // The order's address is attached to the package so the listener receives both in
                // one object when the card is tapped.
                packageEntity.delivery_address = mDeliveryAddressEntity;
                expressNewInfo.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onClick(packageEntity);
                    }
                });
                String vName = "";
                // express_type "1" appends the "官网直邮" suffix to the mall name. Any other value,
                // null or empty shows the mall name alone.
                if (!TextUtils.isEmpty(packageEntity.express_type) && packageEntity.express_type.equals("1")) {
                    vName = mMallName + "官网直邮";
                } else {
                    vName = mMallName;
                }
                // Index 0 of express_node_list is the node that gets displayed as the current
                // status.
                expressNewInfo.fill(vName, packageEntity.arrive_in_x_days, packageEntity.express_node_list.get(0));
                mLayout.addView(expressNewInfo.layout);
            }
            return;
        }
        // For non-global orders with express_type "1", the direct-mailing card is shown instead of
        // the progress view and node row.
        if (!TextUtils.isEmpty(packageEntity.express_type) && packageEntity.express_type.equals("1")) {
            mCurrentExpress = (RelativeLayout) View.inflate(mContext, R.layout.hh_item_order_detail_direct_mailing, null);
            DirectMailingInfoLayout directMailingInfo = new DirectMailingInfoLayout(mCurrentExpress);
            packageEntity.delivery_address = mDeliveryAddressEntity;
            directMailingInfo.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onClick(packageEntity);
                }
            });
            directMailingInfo.fill(mMallName, packageEntity.arrive_in_x_days);
            mLayout.addView(directMailingInfo.layout);
        } else {
            //单包裹模式的展现
            int[] screenParams = UIUtil.getDeviceMetrics((Activity) mContext); //宽、高
            // Index 0 of the device metrics is the width, which is the full width given to
            // ExpressView.
            int maxWidth = screenParams[0] + 0;

            List<ExpressNodeEntity> nodeList = packageEntity.express_node_list;
            int nodeCount = 0;
            if (nodeList != null && nodeList != null) {
                nodeCount = nodeList.size();
            }
            // The progress view is built only when express_status is present and its code does not
            // parse to 13.
            if (packageEntity.express_status != null && NumberUtils.parseInt(packageEntity.express_status.code) != 13) {
                if (!mIsGlobalOrder) {
                    mExpressView = new ExpressView(mContext, maxWidth, false, expressKeyNodes, packageEntity.express_status, "", packageEntity.arrive_in_x_days);
                    mLayout.addView(mExpressView);
                }
            }
            // The first node is shown as the latest update; tapping it reports the package, with
            // the address attached, to the listener.
            if (packageEntity.express_node_list != null && packageEntity.express_node_list.size() > 0) {
                mCurrentExpress = (RelativeLayout) View.inflate(mContext, R.layout.hh_item_order_detail_current_express, null);
                ExpressInfoLayout expressInfo = new ExpressInfoLayout(mCurrentExpress);
                packageEntity.delivery_address = mDeliveryAddressEntity;
                expressInfo.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onClick(packageEntity);
                    }
                });
                expressInfo.fill(packageEntity.express_node_list.get(0));
                mLayout.addView(expressInfo.layout);
            }
        }
    }


    /**
     * Row that shows the info and time text of one express node.
     */
    private class ExpressInfoLayout {

        public RelativeLayout layout;
        TextView tv_express_info;
        TextView tv_express_time;

        public ExpressInfoLayout(RelativeLayout rl) {
            this.layout = rl;
            tv_express_info = (TextView) rl.findViewById(R.id.tv_express_info);
            tv_express_time = (TextView) rl.findViewById(R.id.tv_express_time);
        }

        public void fill(ExpressNodeEntity expressNode) {
            tv_express_info.setText(expressNode.info);
            tv_express_time.setText(expressNode.time);
        }
    }

    /**
     * Global-order card combining the display name, the arrival text and the first node; every
     * value is passed through TextViewHelper.setTextOrHide.
     */
    private class ExpressNewInfoLayout {

        public RelativeLayout layout;

        TextView tv_mall_name;
        TextView tv_express_days;

        TextView tv_express_info;
        TextView tv_express_time;

        public ExpressNewInfoLayout(RelativeLayout rl) {
            this.layout = rl;
            tv_mall_name = (TextView) rl.findViewById(R.id.tv_mall_name);
            tv_express_days = (TextView) rl.findViewById(R.id.tv_express_days);

            tv_express_info = (TextView) rl.findViewById(R.id.tv_express_info);
            tv_express_time = (TextView) rl.findViewById(R.id.tv_express_time);
        }

        public void fill(String name, String days, ExpressNodeEntity expressNode) {
            TextViewHelper.setTextOrHide(tv_mall_name, name);
            TextViewHelper.setTextOrHide(tv_express_days, days);

            TextViewHelper.setTextOrHide(tv_express_info, expressNode.info);
            TextViewHelper.setTextOrHide(tv_express_time, expressNode.time);
        }
    }

    /**
     * Card for direct-mailing packages; fill appends the "官网海外直邮发货" suffix to the mall name and
     * sets the days text as given.
     */
    private class DirectMailingInfoLayout {

        public RelativeLayout layout;
        TextView tv_mall_name;
        TextView tv_express_days;

        public DirectMailingInfoLayout(RelativeLayout rl) {
            this.layout = rl;
            tv_mall_name = (TextView) rl.findViewById(R.id.tv_mall_name);
            tv_express_days = (TextView) rl.findViewById(R.id.tv_express_days);
        }

        public void fill(String name, String days) {
            tv_mall_name.setText(name + "官网海外直邮发货");
            tv_express_days.setText(days);
        }
    }

    /**
     * One tab in the package strip, showing up to three goods thumbnails, a status line and a
     * label. Its own click is forwarded through onClickProxy to the PackageLayoutListener.
     */
    private class PackageLayout {

        private Context mContext;
        private RelativeLayout mLayout;

        private LinearLayout ll_package_summary;

        private RelativeLayout ll_image_list;
        private ImageView iv_express_icon;
        private TextView tv_express_desc;

        private ImageView iv_package_triangle;
        private RelativeLayout rl_package_header;
        private ImageView iv_package_tag;

        private PackageLayoutListener mListener;
        private PackageEntity mPackageEntity;

        public List<ExpressKeyNodeEntity> expressKeyNodeEntityList;
        /**
         * Starts as false, so the first setSelected(true) applies the selected styling. A tab that
         * is never selected never receives the unselected styling and keeps the defaults from its
         * layout.
         */
        private boolean mSelected;
        private TextView rtv_package;

        public PackageLayout(Context context, RelativeLayout layout) {
            mContext = context;
            mLayout = layout;
            ll_package_summary = (LinearLayout) mLayout.findViewById(R.id.ll_package_summary);

            ll_image_list = (RelativeLayout) ll_package_summary.findViewById(R.id.ll_image_list);
            iv_express_icon = (ImageView) ll_package_summary.findViewById(R.id.iv_express_icon);
            tv_express_desc = (TextView) ll_package_summary.findViewById(R.id.tv_express_desc);

            iv_package_triangle = (ImageView) mLayout.findViewById(R.id.iv_package_triangle);
            rl_package_header = (RelativeLayout) mLayout.findViewById(R.id.rl_package_header);
            iv_package_tag = (ImageView) rl_package_header.findViewById(R.id.iv_package_tag);
            rtv_package = (TextView) rl_package_header.findViewById(R.id.rtv_package);

            mSelected = false;

            mLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickProxy();
                }
            });
        }

        public void setClickListener(PackageLayoutListener listener) {
            mListener = listener;
        }

        public void onClickProxy() {
            if (mListener != null) {
                mListener.onClick(this);
            }
        }

        /**
         * shopping_goods_list and express_status must be non-null, since both are read without
         * checks.
         */
        public void fill(PackageEntity packageEntity, String packageName) {
            mPackageEntity = packageEntity;

            Integer kDefaultThumbWidth = 30;
            Integer kDefaultThumbHeight = 30;
            Integer kDefaultThumbPadding = 8;

            Integer maxWidth = ScreenUtil.dpToPx(mContext, 123);
            Integer maxItemWidth = ScreenUtil.dpToPx(mContext, kDefaultThumbPadding);

            Integer imageCount = 3;
            // At most three thumbnails are shown. Extra goods are ignored, and an empty list shows
            // none.
            Integer shouldDisplayCount = Math.min(imageCount, packageEntity.shopping_goods_list.size());
            Integer x = 0;
            for (int i = 0; i < shouldDisplayCount; i++) {
                ShoppingGoodsEntity goodsEntity = packageEntity.shopping_goods_list.get(i);
                ImageView imageView = new ImageView(mContext);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        ScreenUtil.dpToPx(mContext, kDefaultThumbWidth),
                        ScreenUtil.dpToPx(mContext, kDefaultThumbHeight)
                );

                Integer curMaxItemWidth = ScreenUtil.dpToPx(mContext, kDefaultThumbPadding);
                // first thumbnail is centered within the summary area, later ones follow with padding
                if (i == 0) {
                    // Centers the row of thumbnails, measured in pixels with integer division. At
                    // density 1, two thumbnails give (123 - 60 - 8 - 16) / 2 = 19, and the next
                    // one lands at 19 + 38 = 57. One thumbnail gives (123 - 30 - 0 - 16) / 2 = 38.
                    x = (maxWidth - shouldDisplayCount * ScreenUtil.dpToPx(mContext, kDefaultThumbWidth) - curMaxItemWidth * (shouldDisplayCount - 1) - 2 * maxItemWidth) / 2;
                } else {
                    x += curMaxItemWidth + ScreenUtil.dpToPx(mContext, kDefaultThumbWidth);
                }
                lp.setMargins(x, 0, 0, 0);

                imageView.setLayoutParams(lp);

                ImageLoader.displaySized(imageView, goodsEntity.selected_sku.image_url, 0, 0);
                // Thumbnail view ids are 0, 1 and 2, by position.
                imageView.setId(i);

                ll_image_list.addView(imageView);

                // The label is set inside the loop, so a package with no goods keeps the label
                // from its layout.
                rtv_package.setText(packageName);
            }

            TextViewHelper.setJoinedText(tv_express_desc, false, packageEntity.express_status.display);

        }

        public PackageEntity getPackageEntity() {
            return mPackageEntity;
        }

        /**
         * Returns early when the state is unchanged, so repeated calls do not reload drawables.
         * Otherwise it swaps the icon, background, text color and tag image together, and shows
         * the triangle only when the tab is selected.
         */
        public void setSelected(boolean selected) {
            if (selected == mSelected) {
                return;
            }

            if (selected) {
                iv_express_icon.setImageResource(R.drawable.hh_express_transfer);
                ll_package_summary.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.hh_style_order_package_item_selected));
                tv_express_desc.setTextColor(mContext.getResources().getColor(R.color.express_green));
                iv_package_tag.setImageResource(R.drawable.hh_order_detail_package_tag_selected);
            } else {
                iv_express_icon.setImageResource(R.drawable.hh_express_transfer_gray);
                ll_package_summary.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.hh_style_order_package_item));
                tv_express_desc.setTextColor(mContext.getResources().getColor(R.color.hh_c_a6a6a6));
                iv_package_tag.setImageResource(R.drawable.hh_order_detail_package_tag);
            }

            iv_package_triangle.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            mSelected = selected;
        }

    }

    /**
     * Callback through which a tab reports a tap to OrderDetailExpressView, which handles the
     * selection and re-rendering.
     */
    public interface PackageLayoutListener {
        public void onClick(PackageLayout packageLayout);
    }

    /**
     * Receives the tapped package, with its delivery_address already set, whenever an express
     * block is tapped.
     */
    public interface OrderDetailExpressViewListener {
        public void onClick(PackageEntity packageEntity);
    }

}
