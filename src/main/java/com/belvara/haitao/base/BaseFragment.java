/*
 * Base fragment that inflates the layout from getLayoutId and then runs its hooks inside
 * onCreateView in a fixed order: hookVariablesInit, then initArguments (only when arguments
 * exist), then initView, and finally requestData(false, true). mView, mActivity and mSubscription
 * are set there and shared with subclasses. The disposable container is disposed with the view,
 * and a new one is made on the next onCreateView.
 */
package com.belvara.haitao.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import io.reactivex.disposables.CompositeDisposable;

public abstract class BaseFragment extends Fragment{

    protected CompositeDisposable mSubscription;
    protected View mView;
    protected Activity mActivity;

    protected @LayoutRes
    abstract int getLayoutId();

    public void hookVariablesInit() {

    }

    /**
     * Unchecked cast: the declared type must match the view with that id, or a ClassCastException
     * occurs at the caller's assignment. Works only after onCreateView has set mView.
     */
    protected <T extends View> T find(@IdRes int id) {
        return (T) mView.findViewById(id);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();

        mSubscription = new CompositeDisposable();
        mView = inflater.inflate(getLayoutId(), container, false);

        hookVariablesInit();

        Bundle bundle = getArguments();

        if (bundle!=null) {
            initArguments(bundle);
        }
        initView(savedInstanceState);
        requestData(false,true);
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mSubscription != null && !mSubscription.isDisposed()) {
            mSubscription.dispose();
            mSubscription.clear();
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Relies on mActivity, which is set in onCreateView.
        mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }


    protected void initArguments(@NonNull Bundle bundle) {

    }

    protected abstract void initView(@Nullable Bundle savedInstanceState);

    protected void requestData(boolean isFirst,boolean isLocal) {

    }

}
