/*
 * HomeFragment variant that sets its category id to "-3" after the parent hook.
 */
package com.belvara.haitao.module.home;

public class BeautyFragment extends HomeFragment {

    @Override
    public void hookVariablesInit() {
        super.hookVariablesInit();
        mCategoryId = "-3";
    }
}
