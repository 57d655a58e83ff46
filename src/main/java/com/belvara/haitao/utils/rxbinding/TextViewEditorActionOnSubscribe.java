/*
 * Emits the integer action id of each editor action on a TextView that handled accepts, without
 * the view and key event that the event-object variant carries. Accepted ids are emitted and
 * consumed by returning true. Rejected ids return false, and a predicate exception goes to onError
 * and also returns false. Subscribing must happen on the main thread, and disposal clears the
 * listener.
 */
package com.belvara.haitao.utils.rxbinding;

import android.widget.TextView;

import io.reactivex.android.MainThreadDisposable;
import io.reactivex.functions.Function;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class TextViewEditorActionOnSubscribe implements ObservableOnSubscribe<Integer> {

    final TextView view;
    final Function<? super Integer, Boolean> handled;

    TextViewEditorActionOnSubscribe(TextView view,
                                    Function<? super Integer, Boolean> handled) {
        this.view = view;
        this.handled = handled;
    }

    @Override
    public void subscribe(final ObservableEmitter<Integer> emitter) throws Exception {
        MainThreadDisposable.verifyMainThread();

        TextView.OnEditorActionListener editorActionListener = (v, actionId, event) -> {
            try {
                if (handled.apply(actionId)) {
                    if (!emitter.isDisposed()) {
                        emitter.onNext(actionId);
                    }
                    // The action counts as consumed even if the emitter was already disposed,
                    // because the predicate alone decides the return value.
                    return true;
                }
            } catch (Exception e) {
                if (!emitter.isDisposed()) {
                    emitter.onError(e);
                }
            }
            return false;
        };

        // This replaces any listener already set, so a later subscription on the same view takes
        // over from an earlier one.
        view.setOnEditorActionListener(editorActionListener);
        emitter.setCancellable(() -> {
            view.setOnEditorActionListener(null);
        });
    }
}
