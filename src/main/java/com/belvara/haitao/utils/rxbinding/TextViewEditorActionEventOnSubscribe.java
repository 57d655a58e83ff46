/*
 * Emits a TextViewEditorActionEvent for each IME editor action on a TextView that the handled
 * predicate accepts. The listener builds the event and asks handled. If handled accepts it, the
 * listener emits the event and returns true to consume the action. If handled rejects it, the
 * listener returns false so the TextView's default handling runs. An exception from the predicate
 * goes to onError and leaves the action unconsumed. Subscribing must happen on the main thread,
 * and disposal clears the listener.
 */
package com.belvara.haitao.utils.rxbinding;

import android.widget.TextView;

import io.reactivex.android.MainThreadDisposable;
import io.reactivex.functions.Function;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class TextViewEditorActionEventOnSubscribe implements
        ObservableOnSubscribe<TextViewEditorActionEvent> {

    final TextView view;
    /**
     * handled decides both whether an event is emitted and whether the action counts as consumed.
     */
    final Function<? super TextViewEditorActionEvent, Boolean> handled;

    TextViewEditorActionEventOnSubscribe(TextView view,
                                         Function<? super TextViewEditorActionEvent, Boolean> handled) {
        this.view = view;
        this.handled = handled;
    }

    @Override
    public void subscribe(final ObservableEmitter<TextViewEditorActionEvent> emitter) throws Exception {
        MainThreadDisposable.verifyMainThread();

        TextView.OnEditorActionListener editorActionListener = (v, actionId, event) -> {
            TextViewEditorActionEvent actionEvent = TextViewEditorActionEvent
                    .create(v, actionId, event);
            try {
                if (handled.apply(actionEvent)) {
                    if (!emitter.isDisposed()) {
                        emitter.onNext(actionEvent);
                    }
                    // true is returned even when the emitter is already disposed, so an accepted
                    // action is still consumed.
                    return true;
                }
            } catch (Exception e) {
                if (!emitter.isDisposed()) {
                    emitter.onError(e);
                }
            }
            return false;
        };
        // This replaces any editor action listener already on the view, so only the latest
        // subscription receives actions. Disposal sets null, which removes whatever listener is
        // set at that moment.
        view.setOnEditorActionListener(editorActionListener);
        emitter.setCancellable(() -> {
            view.setOnEditorActionListener(null);
        });
    }
}
