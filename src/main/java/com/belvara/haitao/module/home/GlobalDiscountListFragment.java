/*
 * HomeFragment variant that sets its category id to "-4" after the parent hook runs.
 */
package com.belvara.haitao.module.home;

/**
 * 全球官网优惠推荐列表页
 */

public class GlobalDiscountListFragment extends HomeFragment {

    @Override
    public void hookVariablesInit() {
        super.hookVariablesInit();
        mCategoryId = "-4";
    }
}
