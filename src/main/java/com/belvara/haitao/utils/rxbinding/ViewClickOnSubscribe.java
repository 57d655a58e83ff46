package com.belvara.haitao.utils.rxbinding;

import android.view.View;

import io.reactivex.a.a_2;
import io.reactivex.n;
import io.reactivex.o;

final class ViewClickOnSubscribe implements o<Void> {
    final View view;

    ViewClickOnSubscribe(View view) {
        this.view = view;
    }

    @Override
    public void subscribe(final n<Void> emitter) throws Exception {
        a_2.a();

        View.OnClickListener listener = v -> {
            if (!emitter.isDisposed()) {
                // A click carries no data, so the value is a null Void.
                emitter.a((Void) null);
            }
        };
        // Replaces any earlier click listener on the view; the cleanup leaves none.
        view.setOnClickListener(listener);
        emitter.a(() -> {
            view.setOnClickListener(null);
        });
    }
}
