/*
 * Shows a single level-1 category as one pager page. newInstance puts the entity in the arguments,
 * initArguments reads it back, and initView builds the list with SecondCategoryAdapter.
 * requestData does nothing, because the whole page comes from that entity. Bus registration in
 * initView is paired with unregistering in onDestroyView.
 */
package com.belvara.haitao.module.category;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.R;
import com.belvara.haitao.base.BaseFragment;
import com.belvara.haitao.data.models.CategoryL1Entity;
import com.belvara.haitao.tools.bus.BusManager;
import com.belvara.haitao.ui.views.divider.DividerItemDecoration;
import com.belvara.taofen8.sdk.util.ScreenUtil;

/**
 * 二级分类页面
 */
public class SecondCategoryFragment extends BaseFragment {

    private static final String KEY_CATE_ENTITY = "CATE_ENTITY";
    private CategoryL1Entity mCategoryL1Entity;

    @Override
    protected int getLayoutId() {
        return R.layout.hh_fragment_secondcategory;
    }

    @Override
    protected void initArguments(@NonNull Bundle arguments) {
        // The entity comes from the arguments, which stay with the fragment when it is recreated,
        // so the page can be rebuilt without a new request.
        mCategoryL1Entity = (CategoryL1Entity) arguments.getSerializable(KEY_CATE_ENTITY);
    }


    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // Registers once per created view; onDestroyView unregisters, keeping the two calls
        // paired.
        BusManager.getInstance().register(this);
        initRecycleView();
    }

    @Override
    protected void requestData(boolean isRefresh, boolean isLoadMore) {

    }

    /**
     * RecycleView添加上Adapter
     */
    private void initRecycleView() {
        RecyclerView rvSecondcategory = find(R.id.rv_secondcategory);
        SecondCategoryAdapter categoryAdapter = new SecondCategoryAdapter(getContext(), mCategoryL1Entity);
        // Separates rows with an 8 dp gap drawn in the background color.
        rvSecondcategory.addItemDecoration(new DividerItemDecoration(ContextCompat.getColor(mActivity, R.color.color_background), ScreenUtil.dpToPx(mActivity, 8.0F)));
        rvSecondcategory.setAdapter(categoryAdapter);
    }




    public static SecondCategoryFragment newInstance(CategoryL1Entity categoryL1Entities) {
        SecondCategoryFragment
                fragment = new SecondCategoryFragment();
        Bundle args = new Bundle();
        // putSerializable requires CategoryL1Entity to be Serializable.
        args.putSerializable(KEY_CATE_ENTITY, categoryL1Entities);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the view is torn down, matching the registration in initView.
        BusManager.getInstance().unregister(this);
        super.onDestroyView();
        if (mView != null) {
            mView = null;
        }
    }

}
