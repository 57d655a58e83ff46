/*
 * Streams a TextView's text as CharSequence values: once on subscribe with the current text, then
 * on each onTextChanged. Subscribing must happen on the main thread, the disposed check drops late
 * callbacks, and disposal removes the watcher.
 */
package com.belvara.haitao.utils.rxbinding;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import io.reactivex.android.MainThreadDisposable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class TextViewTextOnSubscribe implements ObservableOnSubscribe<CharSequence> {
    final TextView view;

    TextViewTextOnSubscribe(TextView view) {
        this.view = view;
    }

    @Override
    public void subscribe(final ObservableEmitter<CharSequence> emitter) throws Exception {
        MainThreadDisposable.verifyMainThread();

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (!emitter.isDisposed()) {
                    // onNext is called inside the watcher callback, so downstream work that does
                    // not switch schedulers runs during the edit on the main thread.
                    emitter.onNext(s);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        };
        view.addTextChangedListener(watcher);
        emitter.setCancellable(() -> {
            view.removeTextChangedListener(watcher);
        });
        // This first emission comes after registration, so an empty view first emits an empty
        // sequence and then one value per change.
        emitter.onNext(view.getText());
    }
}
