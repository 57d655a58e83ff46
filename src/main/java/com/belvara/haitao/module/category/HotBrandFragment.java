/*
 * Hosts the hot-brand list: initView builds a HotBrandAdapter with a head row, shows a loading
 * state and requests the hot brand page once. On success, the status view is hidden, the page's
 * placeholder text is kept for getHotPlaceholder and the brand groups go to the adapter. On
 * failure, an error is shown, and tapping the error state requests again.
 */
package com.belvara.haitao.module.category;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.functions.Consumer;

import com.belvara.haitao.R;
import com.belvara.haitao.api.ApiClient;
import com.belvara.haitao.base.BaseFragment;
import com.belvara.haitao.data.models.HotBrandPage2Model;
import com.belvara.haitao.ui.views.MultiStatusView;
import com.belvara.haitao.utils.UIUtil;

import java.util.HashMap;
import java.util.Map;

public class HotBrandFragment extends BaseFragment implements MultiStatusView.OnStatusClickListener {
    private HotBrandAdapter mAdapter;
    private MultiStatusView mStatusView;
    private String mHotplaceholder;

    @Override
    protected int getLayoutId() {
        return R.layout.hh_fragment_brand;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // Inflated with no parent only so the adapter has a non-null head; the adapter inflates
        // its own head row.
        View head = LayoutInflater.from(mActivity).inflate(R.layout.hh_item_brand_head, null);
        mAdapter = new HotBrandAdapter(mActivity);
        mAdapter.setupHead(head);
        RecyclerView recyclerView = mView.findViewById(R.id.rv_cate_brand);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(mAdapter);
        mStatusView = find(R.id.status);
        mStatusView.setOnStatusClickListener(this);
        // Loading stays visible until the first response arrives.
        mStatusView.showLoading();
        requestData(true, true);
    }

    @Override
    public void onEmptyClick() {

    }

    @Override
    public void onErrorClick() {
        requestData(true, true);
    }

    @Override
    protected void requestData(boolean reload, boolean isAsync) {
        Map<String, String> params = new HashMap<>();
        // The endpoint is chosen by this method parameter, the only one sent.
        params.put("method", "ht.seattle.hotBrandPage2");
        mSubscription.add(ApiClient.getInstance()
                .getHotBrandPage2(params)
                .subscribe(new Consumer<HotBrandPage2Model>() {
                    @Override
                    public void accept(HotBrandPage2Model hotBrandPage2Model) throws Exception {
                        // The whole status view is hidden even when the page carries no brand
                        // list, which leaves the list empty.
                        mStatusView.setVisibility(View.GONE);
                        mHotplaceholder = hotBrandPage2Model.hot_placeholder;
                        if (hotBrandPage2Model.hot_brand_list != null) {
                            mAdapter.setList(hotBrandPage2Model.hot_brand_list);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        UIUtil.showError(mActivity, throwable);
                        mStatusView.showError();
                    }
                }));
    }

    /**
     * Stays null until the first successful response.
     */
    public String getHotPlaceholder() {
        return mHotplaceholder;
    }
}
