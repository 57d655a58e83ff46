/*
 * Presenter that tracks Rx work. Subclasses build each request in createObservable, and refresh,
 * loadPage and load add the returned Disposable to one composite. detach clears both view
 * references and disposes the composite. A disposed CompositeDisposable disposes anything added
 * later, so requests made after detach are cancelled at once. page starts at 1 for subclass
 * paging.
 */
package com.belvara.haitao.base;

import androidx.annotation.NonNull;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class RxPresenter<V extends MvpView> extends BasePresenter<V> {

    protected int page = 1;
    private CompositeDisposable subscription = new CompositeDisposable();
    /**
     * The view under the name the presenters read; attachView sets it with view, detach clears it.
     */
    protected V mView;

    protected abstract Disposable createObservable(boolean isLocal, boolean isLoadMore);

    @Override
    public void detach() {
        super.detach();
        mView = null;
        disposeSubscription();
    }

    private void disposeSubscription() {
        if (!subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    public void attachView(V view) {
        setView(view);
        mView = view;
    }

    protected final void addSubscription(@NonNull Disposable subscriber) {
        subscription.add(subscriber);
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
