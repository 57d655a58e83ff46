/*
 * Turns a TextView's beforeTextChanged callbacks into an Observable of
 * TextViewBeforeTextChangeEvent. subscribe must run on the main thread. It registers a
 * TextWatcher, ties the watcher's removal to disposal, and then emits one initial event with the
 * current text and zero start, count and after, so a subscriber sees the current state at once.
 */
package com.belvara.haitao.utils.rxbinding;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import io.reactivex.android.MainThreadDisposable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Each subscription adds its own watcher, so several subscribers on one view each receive every
 * event.
 */
final class TextViewBeforeTextChangeEventOnSubscribe implements
        ObservableOnSubscribe<TextViewBeforeTextChangeEvent> {

    final TextView view;

    TextViewBeforeTextChangeEventOnSubscribe(TextView view) {
        this.view = view;
    }

    @Override
    public void subscribe(final ObservableEmitter<TextViewBeforeTextChangeEvent> subscriber) throws Exception {
        // Throws if called off the main thread, where the view must not be touched.
        MainThreadDisposable.verifyMainThread();

        final TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                // The disposed check drops callbacks that arrive after disposal but before the
                // watcher has been removed.
                if (!subscriber.isDisposed()) {
                    subscriber.onNext(TextViewBeforeTextChangeEvent
                            .create(view, s, start, count, after));
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        };
        view.addTextChangedListener(watcher);
        subscriber.setCancellable(() -> {
            view.removeTextChangedListener(watcher);
        });
        // The initial event is sent after the watcher and the cancellable are in place, so
        // disposal during this emission still removes the watcher.
        subscriber.onNext(TextViewBeforeTextChangeEvent
                .create(view, view.getText(), 0, 0, 0));
    }
}
