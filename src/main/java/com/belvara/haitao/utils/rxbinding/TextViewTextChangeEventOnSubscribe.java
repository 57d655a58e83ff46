/*
 * Turns a TextView's onTextChanged callbacks into TextViewTextChangeEvent values that carry the
 * text, start, before and count. On subscribe, which must be on the main thread, it registers a
 * watcher, ties its removal to disposal, and emits an initial event of the current text with all
 * three numbers zero. Only onTextChanged emits; the other two callbacks do nothing.
 */
package com.belvara.haitao.utils.rxbinding;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import io.reactivex.android.MainThreadDisposable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class TextViewTextChangeEventOnSubscribe implements
        ObservableOnSubscribe<TextViewTextChangeEvent> {

    final TextView view;

    TextViewTextChangeEventOnSubscribe(TextView view) {
        this.view = view;
    }

    @Override
    public void subscribe(final ObservableEmitter<TextViewTextChangeEvent> emitter) throws Exception {
        MainThreadDisposable.verifyMainThread();


        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (!emitter.isDisposed()) {
                    // For example, typing "c" at the end of "ab" reports start 2, before 0 and
                    // count 1.
                    emitter.onNext(TextViewTextChangeEvent
                            .create(view, s, start, before, count));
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
        // The zeros mark this first event as a snapshot of the current text rather than a report
        // of an edit.
        emitter.onNext(TextViewTextChangeEvent
                .create(view, view.getText(), 0, 0, 0));
    }
}
