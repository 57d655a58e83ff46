/*
 * Turns a TextView's TextWatcher callbacks into an Observable stream. On subscribe it attaches a
 * watcher that emits an event after each text change, and makes removal of that watcher the
 * emitter's cancellation. It then emits the current text at once, so subscribers see a first value
 * before any edit. Subscription has to happen on the main thread.
 */
package com.belvara.haitao.utils.rxview;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.MainThreadDisposable;

final class TextViewAfterTextChangeOnSubscribe implements ObservableOnSubscribe<TextViewAfterTextChangeEvent> {

    final TextView view;

    TextViewAfterTextChangeOnSubscribe(TextView view) {
        this.view = view;
    }

    @Override
    public void subscribe(final ObservableEmitter<TextViewAfterTextChangeEvent> emitter) throws Exception {
        // Throws if subscribe runs off the main thread, because the view's listeners are only
        // added and removed there.
        MainThreadDisposable.verifyMainThread();

        final TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(
                    CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Once the subscriber has disposed, later text changes are dropped instead of
                // being pushed to a finished emitter.
                if (!emitter.isDisposed()) {
                    emitter.onNext(TextViewAfterTextChangeEvent.create(view, editable));
                }
            }
        };

        view.addTextChangedListener(watcher);

        // Disposing the subscription removes the watcher, so the view stops calling into this
        // emitter after unsubscription.
        emitter.setCancellable(() -> removeListener(watcher));
        // Emit initial value.
        emitter.onNext(TextViewAfterTextChangeEvent.create(view, view.getEditableText()));
    }

    private void removeListener(TextWatcher watcher) throws Exception {
        view.removeTextChangedListener(watcher);
    }
}
