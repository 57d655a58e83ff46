/*
 * Turns clicks on a View into an Observable that emits the clicked View each time. Subscribing on
 * the main thread sets the click listener, and disposal sets the listener back to null.
 */
package com.belvara.haitao.utils.rxbinding;

import android.view.View;

import io.reactivex.android.MainThreadDisposable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class ViewClickOnSubscribe implements ObservableOnSubscribe<View> {
    final View view;

    ViewClickOnSubscribe(View view) {
        this.view = view;
    }

    @Override
    public void subscribe(final ObservableEmitter<View> emitter) throws Exception {
        MainThreadDisposable.verifyMainThread();

        View.OnClickListener listener = v -> {
            if (!emitter.isDisposed()) {
                // RxJava refuses null values, so each click emits the clicked view.
                emitter.onNext(v);
            }
        };
        // This replaces any existing click listener, so a later subscription or other code that
        // sets a listener takes over, and disposal clears whichever listener is current.
        view.setOnClickListener(listener);
        emitter.setCancellable(() -> {
            view.setOnClickListener(null);
        });
    }
}
