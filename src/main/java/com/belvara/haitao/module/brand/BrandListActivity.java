/*
 * Shows every brand from the local brand database in one list, sorted with IndexComparator and
 * grouped under sticky letter headers, and lets a side letter bar jump to a group. initIntent
 * creates the database helper and the backing list. initViews then builds the RecyclerView and
 * starts two independent jobs. getBrandsFromDb reads, sorts and shows the brands. fetchUpdate asks
 * the server for brand changes since the stored "brand_version_v23" time and writes them to the
 * database. The letter bubble shown by the bar is hidden later by a delayed handler message.
 */
package com.belvara.haitao.module.brand;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.belvara.common.retrofit.SchedulersCompat;
import com.belvara.haitao.R;
import com.belvara.haitao.api.ApiClient;
import com.belvara.haitao.brand.Brand;
import com.belvara.haitao.brand.BrandDbHelper;
import com.belvara.haitao.data.models.BrandIncrementalUpdateModel;
import com.belvara.haitao.prefs.PrefsWriter;
import com.belvara.haitao.ui.BaseActivity;
import com.belvara.haitao.ui.views.LettersView;
import com.belvara.haitao.ui.views.divider.BrandDividerItemDecoration;
import com.belvara.haitao.ui.views.stickyheader.StickyRecyclerHeadersDecoration;
import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.haitao.utils.UIUtil;
import com.belvara.haitao.utils.IndexComparator;
import com.belvara.haitao.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class BrandListActivity extends BaseActivity implements LettersView.onLetterChangedListener {
    private LinearLayoutManager mLayout;
    private BrandListAdapter mAdapter;
    private TextView mTvLetter;

    /**
     * Shared with the adapter by reference. It is refilled in place and only assigned in
     * initIntent.
     */
    private ArrayList<Brand> mDatas;
    private static final int MSG_CHANGE_TEXT = 182;
    /**
     * Hides the letter bubble when MSG_CHANGE_TEXT arrives. onCancel posts that message.
     */
    private final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CHANGE_TEXT:
                    mTvLetter.setVisibility(View.INVISIBLE);
                    break;
            }
            return false;
        }
    });

    private BrandDbHelper mDbHelper;
    private IndexComparator mComparator;
    /**
     * Kept so onDestroy can dispose the pending update request.
     */
    private Disposable mUpdateDisposable;

    public static Intent createIntent(Context context) {
        return new Intent(context, BrandListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.hh_activity_brand_list);
    }

    @Override
    protected void initIntent() {
        // initViews hands mDatas to the adapter, and getBrandsFromDb uses mDbHelper, so both must
        // be set before initViews runs.
        mDbHelper = BrandDbHelper.getInstance(mContext);
        mDatas = new ArrayList<>();
        mComparator = new IndexComparator();
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void initViews() {
        mTvLetter = (TextView) findViewById(R.id.tv_letter);
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv_brand);
        mAdapter = new BrandListAdapter(mContext, mDatas);
        final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(mAdapter);
        mLayout = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(mLayout);
        rv.addItemDecoration(headersDecor);
        rv.addItemDecoration(new BrandDividerItemDecoration(mContext, LinearLayoutManager.VERTICAL));
        rv.setAdapter(mAdapter);
        // showBrands signals a full data change. The sticky header cache is cleared then, so
        // headers follow the new groups.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                headersDecor.invalidateHeaders();
            }
        });

        mTvLetter.setVisibility(View.INVISIBLE);
        LettersView charView = (LettersView) findViewById(R.id.charview);
        charView.setOnLetterChangedListener(this);

        getBrandsFromDb();
        fetchUpdate();
    }

    /**
     * Sorts the list in place and emits that same list, so flatMap passes the sorted input on.
     */
    private Observable<ArrayList<Brand>> sortBrands(ArrayList<Brand> brands) throws Exception {
        Collections.sort(brands, mComparator);
        return Observable.just(brands);
    }

    private void fetchUpdate() {
        Map<String, String> params = new HashMap<>();
        String version = PrefsWriter.getInstance().getString("brand_version_v23");
        // With no stored time, a fixed fallback is sent as last_update_time.
        if (TextUtils.isEmpty(version)) {
            version = "1467947860";
        }
        params.put("last_update_time", version);
        ApiClient.getInstance().getBrandIncrementalUpdate(params).subscribe(new Observer<BrandIncrementalUpdateModel>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Stored so onDestroy can cancel the request.
                mUpdateDisposable = d;
            }

            @Override
            public void onNext(BrandIncrementalUpdateModel model) {
                try {
                    if (CollectionUtils.isNotEmpty(model.brand_info_list)) {
                        // remark selects the database action: "1" inserts, "2" deletes and "3"
                        // updates. Any other value is skipped.
                        for (Brand item : model.brand_info_list) {
                            LogUtils.logPair("BrandUpdate", "品牌更数据新: " + item.brand + ";type:" + item.remark);
                            if ("1".equals(item.remark)) {
                                mDbHelper.insertBrand(item);
                            } else if ("2".equals(item.remark)) {
                                mDbHelper.deleteBrand(item);
                            } else if ("3".equals(item.remark)) {
                                mDbHelper.updateBrand(item);
                            }
                        }
                        // The new time is saved only after every item has succeeded. If item three
                        // of five throws, items one and two stay applied and onError runs. The old
                        // time remains, so the next fetch sends it again.
                        PrefsWriter.getInstance().saveString("brand_version_v23", model.latest_time);
                    } else LogUtils.logPair("BrandUpdate", "没有品牌数据更需要新。");
                } catch (Exception e) {
                    onError(e);
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void getBrandsFromDb() {
        // The database list is sorted before showBrands copies it into mDatas; failures go to
        // showError.
        mSubscription = mDbHelper.getAllBrands()
                .flatMap(brands -> sortBrands(brands))
                .compose(SchedulersCompat.applyIoSchedulers())
                .subscribe(this::showBrands, this::showError);
    }

    private void showError(Throwable throwable) throws Exception {
        UIUtil.showError(mContext, throwable);
    }

    private void showBrands(ArrayList<Brand> brands) throws Exception {
        LogUtils.info("Brand Size:" + brands.size());
        // Uses clear and addAll instead of a new list because the adapter holds a reference to
        // mDatas. notifyDataSetChanged then also clears the header cache through the observer set
        // in initViews.
        mDatas.clear();
        mDatas.addAll(brands);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCancel() {
        // Drops any pending hide and queues a new one, so the bubble disappears 500 ms after the
        // last onCancel.
        mHandler.removeMessages(MSG_CHANGE_TEXT);
        mHandler.sendEmptyMessageDelayed(MSG_CHANGE_TEXT, 500);
    }

    @Override
    public void onLetterChanged(String letter) {
        mTvLetter.setVisibility(View.VISIBLE);
        mTvLetter.setText(letter);
        // getFirstOf returns -1 when no brand is in that group, and the list then stays where it
        // is.
        int location = mAdapter.getFirstOf(letter);
        if (location != -1) mLayout.scrollToPositionWithOffset(location, 0);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing queued messages keeps the hide from running after destroy. Disposing cancels an
        // unfinished update request.
        mHandler.removeCallbacksAndMessages(null);
        if (mUpdateDisposable != null) mUpdateDisposable.dispose();
    }
}
