/*
 * Shows a paged, pull-to-refresh list of themed malls fetched from the hot-malls API. Pulling down
 * reloads page one and replaces the list, while pulling up asks for the page after the last one
 * received and appends it. requestData builds each request from the paging fields that
 * onRequestSuccess overwrites from every response, so the next page number always comes from the
 * latest reply. A status view shows loading until the first successful emission hides it, and
 * offers a retry on error. An optional start index scrolls the list once after the first load.
 */
package com.belvara.haitao.module.mall;

import app.parse.NumberUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.belvara.haitao.R;
import com.belvara.haitao.api.ApiClient;
import com.belvara.haitao.data.models.ThemeEntity;
import com.belvara.haitao.module.home.viewholder.ThemeMallVH;
import com.belvara.haitao.network.response.HotMallsModelResponse;
import com.belvara.haitao.ui.BaseActivity;
import com.belvara.haitao.ui.views.MessageBox;
import com.belvara.haitao.ui.views.MultiStatusView;
import com.belvara.haitao.ui.views.refresh.LxRecyclerView;
import com.belvara.haitao.ui.views.refresh.LxRefresh;
import com.belvara.haitao.ui.views.refresh.utils.PullRefreshListener;
import com.belvara.haitao.utils.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MallActivity extends BaseActivity {
    private MultiStatusView mStatusView;
    private LxRecyclerView mMallRv;
    private LxRefresh mMallRf;
    private MallAdapter mMallAdapter;
    /**
     * Page number of the last response; requestData adds one to it for a load-more.
     */
    protected int requestPageNo = 1;
    /**
     * Sent as page_size, then replaced by whatever page size each response reports.
     */
    protected int pageSize = 24;
    /**
     * Set from each response; onComplete turns load-more off while it is true.
     */
    private boolean lastPage;
    /**
     * List position to scroll to after the first successful load; zero or less means no scroll.
     */
    private int index = 0;
    /**
     * Guards the scroll so it happens on the first successful load only.
     */
    private boolean isFirst = true;
    /**
     * Chooses replace (pull-down and the initial load) versus append (pull-up); it starts true so
     * the first request fetches page one.
     */
    private boolean isRefresh = true;

    @Override
    protected void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            String indexStr = intent.getStringExtra("index");
            index = NumberUtils.parseInt(indexStr);
        }
    }

    @Override
    protected void initViews() {
        tv_toolbar_text.setText("精选人气商城");
        iv_toolbar_back.setOnClickListener(this::onBackClick);
        MessageBox messageBox = findViewById(R.id.msg_box);
        messageBox.fromCategory();

        mMallRv = find(R.id.lrv_mall_list);
        mMallRf = find(R.id.lrf_mall_list);
        mMallRv.setLayoutManager(new LinearLayoutManager(this));
        mMallAdapter = new MallAdapter(this);
        mMallRv.setAdapter(mMallAdapter);
        mMallRf.setOnPullRefreshListener(new PullRefreshListener() {
            @Override
            public void onPullDownRefresh() {
                // Set before the request so both the page number and the replace-or-append choice
                // in onRequestSuccess follow this gesture.
                isRefresh = true;
                requestData();
            }

            @Override
            public void onPullUpRefresh() {
                isRefresh = false;
                requestData();
            }
        });

        mStatusView = findViewById(R.id.status);
        mStatusView.setOnStatusClickListener(new MultiStatusView.OnStatusClickListener() {
            @Override
            public void onErrorClick() {
                // Retries with the isRefresh value of the failed request; requestPageNo is
                // unchanged on failure, so a failed load-more asks for the same next page again.
                requestData();
            }

            @Override
            public void onEmptyClick() {

            }
        });
        mStatusView.showLoading();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hh_activity_mall);
        // Initial load; isRefresh is still true here, so this requests page one.
        requestData();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    public void onBackClick(View v) {
        finish();
    }

    private void onRequestSuccess(HotMallsModelResponse data) {
        // Paging state is taken from the server rather than counted locally, so the next load-more
        // asks for pageNo + 1 of whatever page was actually returned.
        pageSize = data.pageSize();
        requestPageNo = data.pageNo();
        lastPage = data.lastPage();
        if (isRefresh) {
            mMallAdapter.refreshData(data.theme_list);
        } else {
            mMallAdapter.updateData(data.theme_list);
        }
        if (index > 0 && isFirst) {
            mMallRv.scrollToPosition(index);
            isFirst = false;
        }
    }

    /**
     * 请求数据
     */
    private void requestData() {
        // Example: after a response with pageNo 3, pull-up sends page_no 4 and pull-down sends 1;
        // requestPageNo itself changes only when a response arrives.
        int pageNo = requestPageNo;
        if (isRefresh) {
            pageNo = 1;
        } else {
            pageNo++;
        }
        Map<String, String> mParamsMap = new HashMap<>();
        mParamsMap.put("method", "ht.path.hotMalls");
        mParamsMap.put("page_size", String.valueOf(pageSize));
        mParamsMap.put("page_no", String.valueOf(pageNo));
        ApiClient.getInstance().getHotMalls(mParamsMap).subscribe(new Observer<HotMallsModelResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(HotMallsModelResponse hotMallsModelResponse) {
                try {
                    // Any exception while applying the response goes to this observer's onError,
                    // which resets the refresh view and shows the error state.
                    mStatusView.setVisibility(View.GONE);
                    onRequestSuccess(hotMallsModelResponse);
                } catch (Exception e) {
                    onError(e);
                }
            }

            @Override
            public void onError(Throwable e) {
                UIUtil.showError(MallActivity.this, e);
                mMallRf.refreshReset();
                mStatusView.showError();
            }

            @Override
            public void onComplete() {
                // Stops the refresh indicator and leaves pull-up enabled only while the latest
                // response has not reported the last page.
                mMallRf.refreshReset();
                mMallRf.setLoadMoreEnable(!lastPage);
            }
        });
    }


    /**
     * Keeps all themes in one list that refreshData replaces and updateData appends to; each row
     * is created by ThemeMallVH.create.
     */
    public static class MallAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;
        private List<ThemeEntity> themeEntities = new ArrayList<>();

        public MallAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return themeEntities == null ? 0 : themeEntities.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((ThemeMallVH) holder).onBind(themeEntities.get(position));
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return ThemeMallVH.create(context, parent, false);
        }

        /**
         * Clearing and notifying first means a null or empty refresh result still leaves an empty
         * list on screen.
         */
        public void refreshData(List<ThemeEntity> entities) {
            themeEntities.clear();
            notifyDataSetChanged();
            updateData(entities);
        }

        public void updateData(List<ThemeEntity> entities) {
            // Null or empty pages add nothing and trigger no redraw.
            if (entities == null || entities.isEmpty()) {
                return;
            }
            themeEntities.addAll(entities);
            notifyDataSetChanged();

        }
    }
}
