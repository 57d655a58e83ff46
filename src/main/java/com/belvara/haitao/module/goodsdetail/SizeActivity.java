/*
 * Shows a size chart for one product. startActivity puts the goods id in the intent, initIntent
 * reads it back, and onCreate sets the layout and calls requestSize. The module list it loads
 * fills a DetailModuleAdapter in rv_size, while MultiStatusView shows the empty or error state;
 * tapping the error state repeats the request.
 */
package com.belvara.haitao.module.goodsdetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.functions.Consumer;

import com.belvara.haitao.R;
import com.belvara.haitao.api.ApiClient;
import com.belvara.haitao.data.models.GoodsDetailModuleModel;
import com.belvara.haitao.ui.BaseActivity;
import com.belvara.haitao.ui.views.MultiStatusView;
import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.haitao.utils.UIUtil;

import java.util.HashMap;
import java.util.Map;

public class SizeActivity extends BaseActivity implements MultiStatusView.OnStatusClickListener {

    /**
     * Intent extra key shared by startActivity and initIntent.
     */
    private static final String DATA_GOODS_ID = "goods_id";
    private DetailModuleAdapter mDetailModuleAdapter;
    private String mGoodsId;
    private RecyclerView rv_size;
    private MultiStatusView mStatusView;

    public static void startActivity(Context context, String goods_id) {
        Intent intent = new Intent(context, SizeActivity.class);
        intent.putExtra(DATA_GOODS_ID, goods_id);
        context.startActivity(intent);
    }

    @Override
    protected void initIntent() {
        mGoodsId = getIntent().getStringExtra(DATA_GOODS_ID);
    }

    @Override
    protected void initViews() {
        tv_toolbar_text.setText("尺码对照表");
        rv_size = find(R.id.rv_size);
        rv_size.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mDetailModuleAdapter = new DetailModuleAdapter(this, true);
        rv_size.setAdapter(mDetailModuleAdapter);

        mStatusView = find(R.id.status);
        mStatusView.setOnStatusClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hh_activity_size);
        // requestSize reads mGoodsId and, in its callbacks, the adapter and status view, so
        // initIntent and initViews must have run by this point.
        requestSize();
    }

    private void requestSize() {
        Map<String, String> params = new HashMap<>();
        params.put("goods_id", mGoodsId);
        mSubscription = ApiClient.getInstance().getGoodsDetailModule(params).subscribe(new Consumer<GoodsDetailModuleModel>() {
            @Override
            public void accept(GoodsDetailModuleModel goodsDetailModuleModel) throws Exception {
                // Results that arrive after the activity has started finishing are ignored, so
                // closing views are not touched. A null model also returns early and leaves the
                // status view as it was.
                if (isFinishing()) {
                    return;
                }
                if (goodsDetailModuleModel == null) {
                    return;
                }
                // A non-empty list fills the adapter and hides the status view; an empty or null
                // list shows the empty state instead.
                if (mDetailModuleAdapter != null && CollectionUtils.isNotEmpty(goodsDetailModuleModel.module_list)) {
                    mDetailModuleAdapter.setList(goodsDetailModuleModel.module_list);
                    mStatusView.setVisibility(View.GONE);
                } else {
                    mStatusView.showEmpty();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // After the finishing check, errors show a message and switch the status view to
                // its error state, whose click calls onErrorClick.
                if (isFinishing()) {
                    return;
                }
                UIUtil.showError(SizeActivity.this, throwable);
                mStatusView.showError();
            }
        });
    }

    @Override
    public void onEmptyClick() {

    }

    @Override
    public void onErrorClick() {
        requestSize();
    }
}
