package com.belvara.haitao.utils.rxbinding;

import android.view.View;

import io.reactivex.android.MainThreadDisposable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class ViewClickOnSubscribe implements ObservableOnSubscribe<Void> {
    final View view;

    ViewClickOnSubscribe(View view) {
        this.view = view;
    }

    @Override
    public void subscribe(final ObservableEmitter<Void> emitter) throws Exception {
        MainThreadDisposable.verifyMainThread();

        View.OnClickListener listener = v -> {
            if (!emitter.isDisposed()) {
                // A click carries no data, so the value is a null Void.
                emitter.onNext((Void) null);
            }
        };
        // Replaces any earlier click listener on the view; the cleanup leaves none.
        view.setOnClickListener(listener);
        emitter.setCancellable(() -> {
            view.setOnClickListener(null);
        });
    }
}
