/*
 * Shows a paged list of goods for one brand, taking the brand id from the intent, under a header
 * that fills with the brand's logo, title and description. initViews wires up the pull-to-refresh
 * layout, the list, the header and the adapter, and onCreate then starts the first request.
 * requestBrandGoods builds a page request from pageNo, and its subscriber either replaces or
 * appends the adapter data and advances pageNo. Pull-down starts again at page 1, and pull-up asks
 * for the next page until an empty page sets noMoreData.
 */
package com.belvara.haitao.ui.activity;

import android.os.Bundle;
import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvara.common.glide.GlideUtils;
import com.belvara.haitao.R;
import com.belvara.haitao.data.models.GlobalBrandEntity;
import com.belvara.haitao.data.models.Goods2Entity;
import com.belvara.haitao.network.ApiClient;
import com.belvara.haitao.network.response.BrandActivityResponse;
import com.belvara.haitao.ui.BaseActivity;
import com.belvara.haitao.ui.adapter.BrandGoodsAdapter;
import com.belvara.haitao.ui.views.refresh.LxListView;
import com.belvara.haitao.ui.views.refresh.LxRefresh;
import com.belvara.haitao.ui.views.refresh.utils.PullRefreshListener;
import com.belvara.haitao.utils.CommonUtils;
import com.belvara.haitao.utils.TextViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;

public class BrandActivity extends BaseActivity implements PullRefreshListener {

    private LxListView listView;

    private View headerView;

    BrandGoodsAdapter adapter;

    private ImageView logoImage;
    private TextView descText;

    /**
     * Next page to request, starting at 1. It advances only when a page arrives with goods, so an
     * empty or failed page is requested again next time.
     */
    int pageNo = 1;
    private String brandId;

    LxRefresh refreshLayout;
    View progressView;
    /**
     * Fixed for each request before the call and read later by the handler: true appends the goods
     * to the list, false replaces them.
     */
    boolean isLoadMore;
    /**
     * Set once a later page comes back empty. While it is set, pull-up only stops the indicator
     * and sends no request; the next page that has goods clears it.
     */
    boolean noMoreData;

    @Override
    protected void readIntentParams() {
        brandId = getIntent().getStringExtra("brand_id");
    }

    @Override
    protected void initViews() {
        refreshLayout = (LxRefresh) findViewById(R.id.brand_lx_refresh);
        listView = (LxListView) findViewById(R.id.brand_lx_listview);
        refreshLayout.setOnPullRefreshListener(this);

        progressView = findViewById(R.id.brand_progress);

        initHeaderView();
        listView.addHeaderView(headerView);

        adapter = new BrandGoodsAdapter(this, new ArrayList<Goods2Entity>());
        listView.setAdapter(refreshLayout, adapter);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.hh_activity_brand);

        // progressView is assigned only in initViews, so initViews must already have run when this
        // line executes.
        progressView.setVisibility(View.VISIBLE);
        // The title stays blank until the first page delivers brand data.
        titleText.setText("");

        requestBrandGoods();
    }

    @Override
    public void onPullDownRefresh() {
        // Returning to page 1 makes the next response replace the list instead of appending to it.
        pageNo = 1;
        requestBrandGoods();
    }

    @Override
    public void onPullUpRefresh() {
        if (noMoreData) {
            refreshLayout.refreshReset();
        } else {
            requestBrandGoods();
        }
    }

    private void initHeaderView() {
        headerView = LayoutInflater.from(this).inflate(R.layout.hh_header_brand, null);
        LinearLayout brandLayout = (LinearLayout) headerView.findViewById(R.id.linear_brand);
        // If decoding the large background image runs out of memory, the header is shown without
        // it instead of crashing the screen.
        try {
            brandLayout.setBackgroundResource(R.drawable.hh_brand_480);
        } catch (OutOfMemoryError err) {
            // 内存不足时不设置背景
        }

        logoImage = (ImageView) headerView.findViewById(R.id.iv_brand_logo);
        descText = (TextView) headerView.findViewById(R.id.tv_brand_desc);
    }

    // 填充品牌商品数据
    private void requestBrandGoods() {

        Map<String, String> params = new HashMap<String, String>();
        params.put("method", "ht.ginza.brandActivity");
        params.put("brand_id", brandId);
        params.put("page_no", String.valueOf(pageNo));
        params.put("page_size", "24");

        // Example: the first load sends page_no 1, so its goods replace the list. pageNo then
        // becomes 2, and a pull-up sends 2 with isLoadMore true.
        isLoadMore = pageNo > 1;

        subscription = ApiClient.getInstance().getBrandActivity(params)
                .subscribe(new Subscriber<BrandActivityResponse.BrandActivityModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        progressView.setVisibility(View.GONE);
                        refreshLayout.refreshReset();
                        CommonUtils.handleError(BrandActivity.this, e);
                    }

                    public void handleBrandResponse(BrandActivityResponse.BrandActivityModel model) {
                        // A response that arrives after the screen has started finishing is
                        // dropped, so no views or toasts are touched.
                        if (isFinishing()) {
                            return;
                        }
                        if (model != null) {
                            // An empty first page leaves the list unchanged. Only an empty later
                            // page marks the end and shows the no-more toast.
                            if (model.goods_list == null || model.goods_list.size() == 0) {
                                if (isLoadMore) {
                                    noMoreData = true;
                                    Toast.makeText(BrandActivity.this, R.string.hh_no_more, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                pageNo++;
                                noMoreData = false;

                                // The header is bound only when the server reports page 1. Putting
                                // the constant first in equals keeps a null page_no from throwing.
                                if ("1".equals(model.page_no)) {
                                    //填充品牌信息
                                    if (model.brand != null) {
                                        bindBrandInfo(model.brand);
                                    }
                                }

                                List<Goods2Entity> goods = Goods2Entity.turnToGoods2Entity(model.goods_list);
                                if (isLoadMore) {
                                    adapter.addData(goods);
                                } else {
                                    adapter.setData(goods);
                                }
                            }

                            // Runs for both empty and filled pages, so the spinner and the refresh
                            // indicator stop after any non-null response.
                            progressView.setVisibility(View.GONE);
                            refreshLayout.refreshReset();
                        }
                    }

                    @Override
                    public void onNext(BrandActivityResponse.BrandActivityModel model) {
                        handleBrandResponse(model);
                    }
                });

    }

    /**
     * titleText is the inherited title view, so the brand title replaces the blank text set in
     * onCreate.
     */
    private void bindBrandInfo(@NonNull GlobalBrandEntity brand) {
        GlideUtils.load(this, brand.avatar, logoImage);
        TextViewUtils.setText(titleText, brand.title);
        TextViewUtils.setText(descText, brand.desc);
    }

}
