/*
 * Shows the category and brand list, fetched in one API request, beneath a search box. initView
 * wires the search box, message box and status view and starts in the loading state.
 * initRecycleView sets up the list and issues the request. A successful response hides the status
 * view, fills and attaches the adapter, and sets the search hint. A failed or throwing response
 * shows the error state, and tapping it repeats only the request. The hint word stored by
 * setEditSearch becomes the keyword when the search box is tapped.
 */
package com.belvara.haitao.module.main;

import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.belvara.haitao.R;
import com.belvara.haitao.api.ApiClient;
import com.belvara.haitao.base.BaseFragment;
import com.belvara.haitao.config.ContextHolder;
import com.belvara.haitao.models.CategoryPage2Model;
import com.belvara.haitao.module.category.CategoryAndBrandAdapter;
import com.belvara.haitao.module.searchinput.SearchActivity;
import com.belvara.haitao.sdk.SdkConfig;
import com.belvara.haitao.ui.views.MessageBox;
import com.belvara.haitao.ui.views.MultiStatusView;
import com.belvara.haitao.utils.UIUtil;
import com.belvara.haitao.utils.EventLogger;
import com.belvara.taofen8.sdk.util.ScreenUtil;

import java.util.HashMap;
import java.util.Map;

public class MainCategoryFragment extends BaseFragment implements View.OnClickListener,MultiStatusView.OnStatusClickListener {

    public static String ARG_POSITION = "main_category_fragment_position";

    private EditText mEdtSearch;
    private MultiStatusView mStatusView;

    /**
     * Current hint word, set by setEditSearch; it stays null until the first successful response
     * or an outside call to setEditSearch.
     */
    private String mHotKey;
    private RecyclerView mRecycleViewCgAndBr;
    private CategoryAndBrandAdapter mCategoryAndBrandAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.hh_main_category_fragment;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        mEdtSearch = mView.findViewById(R.id.edt_search);
        mEdtSearch.setOnClickListener(this);
        MessageBox mb = find(R.id.msg_box);
        mb.fromCategory();
        // The icon is wrapped and tinted with SRC_IN, so the drawable's shape is drawn wholly in
        // the tint color before it becomes the box's left drawable.
        Drawable searchDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(mActivity, R.drawable.hh_home_search));
        DrawableCompat.setTint(searchDrawable, ContextCompat.getColor(mActivity, R.color.color_212121));
        DrawableCompat.setTintMode(searchDrawable, PorterDuff.Mode.SRC_IN);
        mEdtSearch.setCompoundDrawablesWithIntrinsicBounds(searchDrawable, null, null, null);
        // The back button is hidden in Ixlavik mode and shown otherwise.
        mView.findViewById(R.id.iv_back).setVisibility(SdkConfig.isIxlavik() ? View.GONE : View.VISIBLE);

        mStatusView = mView.findViewById(R.id.status);
        mStatusView.setOnStatusClickListener(this);
        // Stays in the loading state until onNext hides the view or onError switches it to the
        // error state.
        mStatusView.showLoading();

        // Outside Ixlavik mode the left and top margins are cleared. The right and bottom margins
        // are kept.
        if (!SdkConfig.isIxlavik()) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mEdtSearch.getLayoutParams();
            lp.setMargins(0, 0, lp.rightMargin, lp.bottomMargin);
            mEdtSearch.setLayoutParams(lp);
        }

        mRecycleViewCgAndBr = mView.findViewById(R.id.rec_category);

        initRecycleView();



    }

    private void initRecycleView(){
        mCategoryAndBrandAdapter = new CategoryAndBrandAdapter(mActivity);
        LinearLayoutManager manager = new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false);
        mRecycleViewCgAndBr.setLayoutManager(manager);
        // The decoration is added only here, once per view setup. Retries go through
        // requestCategorys alone, so spacing is never applied twice.
        mRecycleViewCgAndBr.addItemDecoration(new CategoryItemDecoration());
        // The adapter is created but not attached yet; onNext attaches it after filling it.
        requestCategorys();

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.edt_search) {
            String keyword = mHotKey;
            // These placeholder texts count as no keyword, so search opens with an empty query.
            if ("搜索你想要的商品".equals(mHotKey) || "请输入商品关键字查找".equals(mHotKey)) {
                keyword = "";
            }
            // Opens search with the chosen keyword and the fixed code 219, then logs event 15001
            // with search_source=1.
            SearchActivity.comeOn(mActivity, keyword, 219);
            EventLogger.sendLog(15001, "search_source=1");
        }
    }

    @Override
    public void onEmptyClick() {

    }

    @Override
    public void onErrorClick() {
        // A retry reuses the existing adapter and decoration and only re-issues the request.
        requestCategorys();

    }


    private void requestCategorys(){
        Map<String, String> params = new HashMap<>();
        params.put("method", "ht.seattle.categoryPage3");
        ApiClient.getInstance().getCategoryPage2(params)
                .subscribe(new Observer<CategoryPage2Model>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is kept in the fragment's mSubscription alongside its
                        // other subscriptions.
                        mSubscription.add(d);
                    }

                    @Override
                    public void onNext(CategoryPage2Model categoryPage2Model) {
                        // Any exception while applying the response is routed to onError, so the
                        // user sees the error state and can retry instead of a half-filled list.
                        try {
                            mStatusView.setVisibility(View.GONE);
                            //分类品牌列表
                            mCategoryAndBrandAdapter.setupCategoryAndBrand(categoryPage2Model);
                            // The adapter is attached on every success, after
                            // setupCategoryAndBrand, so the list first draws with data in it.
                            mRecycleViewCgAndBr.setAdapter(mCategoryAndBrandAdapter);

                            // A null or empty placeholder falls back to the default prompt, which
                            // onClick treats as no keyword.
                            if (!TextUtils.isEmpty(categoryPage2Model.hot_placeholder)) {
                                setEditSearch(categoryPage2Model.hot_placeholder);
                            }else {
                                setEditSearch("请输入商品关键字查找");
                            }

                        } catch (Exception e) {
                            onError(e);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        UIUtil.showError(mActivity, t);
                        mStatusView.showError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }



    /**
     * Adds spacing below every item except adapter position 1. For example, positions 0, 2 and 3
     * get the spacing and position 1 gets none; a view with no adapter position (-1) also gets the
     * spacing.
     */
    class CategoryItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Derived once per decoration from 8 through ScreenUtil.pxToDp, using the application
         * context.
         */
        private final int spacing = ScreenUtil.pxToDp(ContextHolder.getContext(), 8.0F);

        public CategoryItemDecoration() {
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            if (position != 1) {
                outRect.bottom = spacing;
            }
        }
    }

    /**
     * Stores the word used as the search keyword and shows it as the hint. It needs mEdtSearch, so
     * it works only after initView has run.
     */
    public void setEditSearch(String hotWord){
        this.mHotKey = hotWord;
        mEdtSearch.setHint(hotWord);
    }
}
