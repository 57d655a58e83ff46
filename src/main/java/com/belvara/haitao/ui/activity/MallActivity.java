/*
 * Shows a paged list of goods for one mall, taking the mall id from the intent, under a header
 * that shows the mall's title and description. initViews prepares the refresh layout, the list,
 * the header and the adapter, and onCreate fires the first request. The subscriber in
 * requestMallGoods replaces the goods on page 1, appends them on later pages, and advances pageNo.
 * Pull-down goes back to page 1, and pull-up keeps loading until an empty page sets noMoreData.
 */
package com.belvara.haitao.ui.activity;

import android.os.Bundle;
import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvara.haitao.R;
import com.belvara.haitao.data.models.Goods2Entity;
import com.belvara.haitao.data.models.MallEntity;
import com.belvara.haitao.network.ApiClient;
import com.belvara.haitao.network.response.MallActivityResponse;
import com.belvara.haitao.ui.BaseActivity;
import com.belvara.haitao.ui.adapter.GoodsListAdapter;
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

public class MallActivity extends BaseActivity implements PullRefreshListener {

    private LxListView listView;

    private View headerView;

    GoodsListAdapter adapter;

    private TextView descText;

    /**
     * Page number for the next request. It moves forward only after a page with goods arrives, so
     * a failed or empty page is asked for again.
     */
    int pageNo = 1;

    private String mallId;

    LxRefresh refreshLayout;
    View progressView;
    /**
     * Computed from pageNo before each call; the handler uses it to decide between addData and
     * setData.
     */
    boolean isLoadMore;
    /**
     * Becomes true when a page after the first comes back empty. It turns false again as soon as a
     * page with goods arrives.
     */
    boolean noMoreData;

    @Override
    protected void readIntentParams() {

        mallId = getIntent().getStringExtra("mall_id");
    }

    @Override
    protected void initViews() {

        refreshLayout = (LxRefresh) findViewById(R.id.mall_lx_refresh);
        listView = (LxListView) findViewById(R.id.mall_lx_listview);
        refreshLayout.setOnPullRefreshListener(this);

        progressView = findViewById(R.id.mall_progress);

        initHeaderView();
        listView.addHeaderView(headerView);

        adapter = new GoodsListAdapter(this, new ArrayList<Goods2Entity>());
        listView.setAdapter(refreshLayout, adapter);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.hh_activity_mall);

        // Requires initViews to have assigned progressView before this line, because no other code
        // sets it.
        progressView.setVisibility(View.VISIBLE);
        // The title remains empty until page 1 supplies mall data.
        titleText.setText("");

        requestMallGoods();
    }

    @Override
    public void onPullDownRefresh() {
        pageNo = 1;
        requestMallGoods();
    }

    @Override
    public void onPullUpRefresh() {
        // Once the end is reached, a pull-up only stops the indicator, which avoids repeating
        // requests for empty pages.
        if (noMoreData) {
            refreshLayout.refreshReset();
        } else {
            requestMallGoods();
        }
    }

    private void initHeaderView() {
        headerView = LayoutInflater.from(this).inflate(R.layout.hh_header_mall, null);
        RelativeLayout mallLayout = (RelativeLayout) headerView.findViewById(R.id.head_relative_mall);
        // A background that cannot be decoded for lack of memory is skipped, leaving a plain
        // header.
        try {
            mallLayout.setBackgroundResource(R.drawable.hh_mall_480);
        } catch (OutOfMemoryError err) {
            // 内存不足时不设置背景
        }

        descText = (TextView) headerView.findViewById(R.id.tv_mall_desc);
    }


    // 填充落地页商品数据
    private void requestMallGoods() {

        Map<String, String> params = new HashMap<String, String>();
        params.put("method", "ht.ginza.mallActivity");
        params.put("mall_id", mallId);
        params.put("page_no", String.valueOf(pageNo));
        params.put("page_size", "24");

        // pageNo 1 means a fresh load that replaces the list; pageNo 3, for example, appends the
        // third page.
        isLoadMore = pageNo > 1;

        subscription = ApiClient.getInstance().getMallActivity(params)
                .subscribe(new Subscriber<MallActivityResponse.MallActivityModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        progressView.setVisibility(View.GONE);
                        refreshLayout.refreshReset();
                        CommonUtils.handleError(MallActivity.this, e);
                    }

                    public void handleMallResponse(MallActivityResponse.MallActivityModel model) {
                        // A response that arrives after the screen has begun finishing is ignored,
                        // so no view or toast is touched.
                        if (isFinishing()) {
                            return;
                        }
                        if (model != null) {
                            // An empty page 1 leaves the list as it was. An empty later page sets
                            // the end flag and shows the no-more toast.
                            if (model.goods_list == null || model.goods_list.size() == 0) {
                                if (isLoadMore) {
                                    noMoreData = true;
                                    Toast.makeText(MallActivity.this, R.string.hh_no_more, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // Advanced only here, so the next pull-up asks for the page after
                                // the one just shown.
                                pageNo++;
                                noMoreData = false;

                                // The header is filled only when the server says the page is 1;
                                // the constant-first equals copes with a null page_no.
                                if ("1".equals(model.page_no)) {
                                    //填充落地页信息
                                    if (model.mall != null) {
                                        bindMallInfo(model.mall);
                                    }
                                }

                                List<Goods2Entity> goods = Goods2Entity.turnToGoods2Entity(model.goods_list);
                                // Later pages are appended to the goods already listed; page 1
                                // replaces them, so a pull-down does not duplicate entries.
                                if (isLoadMore) {
                                    adapter.addData(goods);
                                } else {
                                    adapter.setData(goods);
                                }
                            }

                            // Stops the spinner and the refresh indicator for empty and filled
                            // pages alike, whenever the model is non-null.
                            progressView.setVisibility(View.GONE);
                            refreshLayout.refreshReset();
                        }
                    }

                    @Override
                    public void onNext(MallActivityResponse.MallActivityModel model) {
                        handleMallResponse(model);
                    }
                });

    }

    /**
     * Writes into the inherited title view and the header's description view. There is no image to
     * load for a mall.
     */
    private void bindMallInfo(@NonNull MallEntity mall) {
        TextViewUtils.setText(titleText, mall.title);
        TextViewUtils.setText(descText, mall.desc);
    }

}
