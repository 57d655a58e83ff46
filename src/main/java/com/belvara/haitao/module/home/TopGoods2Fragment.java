/*
 * Reuses the home list screen, setting category id "-2" after the base initialization runs.
 */
package com.belvara.haitao.module.home;

public class TopGoods2Fragment extends HomeFragment {
    @Override
    public void hookVariablesInit() {
        super.hookVariablesInit();
        mCategoryId = "-2";
    }
}
