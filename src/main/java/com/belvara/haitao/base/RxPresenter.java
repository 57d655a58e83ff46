package com.belvara.haitao.base;

import androidx.annotation.NonNull;

import b.a.y.a_2;
import b.a.y.b_2;

/**
 * All streams go into one container owned by the presenter, and they are disposed when it
 * detaches.
 */
public abstract class RxPresenter<V extends MvpView> extends BasePresenter<V> {

    /**
     * Pages count from 1.
     */
    protected int page = 1;
    private a_2 subscription = new a_2();

    protected abstract b_2 createObservable(boolean isLocal, boolean isLoadMore);

    @Override
    public void detach() {
        // The view is cleared before the subscriptions are disposed.
        super.detach();
        disposeSubscription();
    }

    private void disposeSubscription() {
        if (!subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    protected final void addSubscription(@NonNull b_2 subscriber) {
        subscription.b(subscriber);
    }

    public final void refresh() {
        addSubscription(createObservable(true, true));
    }

    public final void loadPage(boolean isLocal) {
        addSubscription(createObservable(true, isLocal));
    }

    public final void load(boolean isLoadMore, boolean toast) {
        addSubscription(createObservable(isLoadMore, toast));
    }

}
