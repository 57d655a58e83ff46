/*
 * Shows the user's union orders in one list built from two server lists. On success it rebuilds
 * the adapter's list: the joined orders, or an empty entity tagged local_type 3 when there are
 * none. If the more list has entries, a line entity tagged 2 follows, then those entries tagged 1.
 * When both lists are empty the status view shows its empty state, and tapping it closes the
 * screen. On failure it shows its error state, and tapping it repeats the request.
 */
package com.belvara.haitao.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.functions.Consumer;

import com.belvara.haitao.R;
import com.belvara.haitao.api.ApiClient;
import com.belvara.haitao.data.models.UnionOrderEntity;
import com.belvara.haitao.data.models.UnionOrderListModel;
import com.belvara.haitao.ui.BaseActivity;
import com.belvara.haitao.ui.adapter.MyUnionOrderAdapter;
import com.belvara.haitao.ui.views.MultiStatusView;
import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.haitao.utils.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <pre>
 *     desc   : 我的拼单列表页
 * </pre>
 */

public class MyUnionOrderActivity extends BaseActivity implements MultiStatusView
        .OnStatusClickListener {

    private RecyclerView rv_union_order;
    private MyUnionOrderAdapter mUnionOrderAdapter;
    private MultiStatusView mStatusView;

    @Override
    protected void initViews() {
        tv_toolbar_text.setText("我的拼单列表");
        mStatusView = (MultiStatusView) find(R.id.status);
        mStatusView.setOnStatusClickListener(this);
        rv_union_order = (RecyclerView) findViewById(R.id.rv_union_order);
        mUnionOrderAdapter = new MyUnionOrderAdapter(this, new ArrayList<>());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.mContext,
                LinearLayoutManager.VERTICAL, false);
        rv_union_order.setLayoutManager(layoutManager);
        rv_union_order.setAdapter(mUnionOrderAdapter);
    }

    @Override
    protected void initIntent() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hh_activity_union_order);
        request();
    }

    private void request() {
        // The request carries an empty parameter map.
        HashMap<String, String> map = new HashMap<>();
        mSubscription = ApiClient.getInstance().getUnionOrderList(map).subscribe(new Consumer<UnionOrderListModel>
                () {
            @Override
            public void accept(UnionOrderListModel unionOrderListModel) throws Exception {
                // Shows the empty state only when the model is null or both lists are empty; one
                // non-empty list is enough. For example, an empty joined list and two more entries
                // give local types [3, 2, 1, 1].
                if (unionOrderListModel == null || !(CollectionUtils.isNotEmpty(unionOrderListModel
                        .join_union_order_list) || CollectionUtils.isNotEmpty(unionOrderListModel
                        .more_union_order_list))) {
                    mStatusView.showEmpty();
                    return;
                }
                // Hides the status overlay so the list is visible, including on a success that
                // follows an earlier error.
                mStatusView.setVisibility(View.GONE);
                List<UnionOrderEntity> myList = mUnionOrderAdapter.getList();
                // The adapter's own list is cleared and refilled in place, then passed back
                // through setList, so a repeated request replaces the rows instead of appending to
                // them.
                myList.clear();

                // 数据填充进来
                if (CollectionUtils.isEmpty(unionOrderListModel.join_union_order_list)) {
                    UnionOrderEntity emptyEntity = new UnionOrderEntity();
                    emptyEntity.local_type = 3;
                    myList.add(emptyEntity);
                } else {
                    myList.addAll(unionOrderListModel.join_union_order_list);
                }

                if (CollectionUtils.isNotEmpty(unionOrderListModel.more_union_order_list)) {
                    UnionOrderEntity lineEntity = new UnionOrderEntity();
                    lineEntity.local_type = 2;
                    myList.add(lineEntity);
                    for (UnionOrderEntity entity : unionOrderListModel.more_union_order_list) {
                        // Tags the server's entries in place, changing the model's own objects.
                        entity.local_type = 1;
                        myList.add(entity);
                    }
                }
                mUnionOrderAdapter.setList(myList);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                UIUtil.showError(MyUnionOrderActivity.this, throwable);
                mStatusView.showError();
            }
        });

    }

    @Override
    public void onEmptyClick() {
        finish();
    }

    @Override
    public void onErrorClick() {
        // Retry reruns the same request; the status view changes again only when that result
        // arrives.
        request();
    }
}
