/*
 * Activity base that creates its presenter in setContentView(int), just before the layout is set,
 * so getPresenter runs on each such call. The presenter is detached in onDestroy, and the view
 * counts as active until the activity is finishing.
 */
package com.belvara.haitao.base;

import com.belvara.haitao.ui.BaseActivity;

public abstract class MvpBaseActivity<P extends MvpPresenter> extends BaseActivity implements MvpView {

    protected P mPresenter;

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detach();
        }
        super.onDestroy();
    }

    @Override
    public boolean isActive() {
        return !isFinishing();
    }

    @Override
    public void setContentView(int layoutResID) {
        mPresenter = getPresenter();
        super.setContentView(layoutResID);
    }

    protected abstract P getPresenter();
}
