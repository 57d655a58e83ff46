package com.belvara.haitao.utils.rxbinding;

import android.widget.TextView;

import io.reactivex.a.a_2;
import io.reactivex.d.h;
import io.reactivex.n;
import io.reactivex.o;

final class TextViewEditorActionEventOnSubscribe implements
        o<TextViewEditorActionEvent> {

    final TextView view;
    final h<? super TextViewEditorActionEvent, Boolean> handled;

    TextViewEditorActionEventOnSubscribe(TextView view,
                                         h<? super TextViewEditorActionEvent, Boolean> handled) {
        this.view = view;
        this.handled = handled;
    }

    @Override
    public void subscribe(final n<TextViewEditorActionEvent> emitter) throws Exception {
        a_2.a();

        // Returns true, consuming the action, only when handled accepts the event. It stays true
        // after disposal, so the view's default handling is still skipped.
        TextView.OnEditorActionListener editorActionListener = (v, actionId, event) -> {
            TextViewEditorActionEvent actionEvent = TextViewEditorActionEvent
                    .create(v, actionId, event);
            try {
                if (handled.apply(actionEvent)) {
                    if (!emitter.isDisposed()) {
                        emitter.a(actionEvent);
                    }
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        };
        // A TextView has one editor-action listener, so this replaces any earlier one; the cleanup
        // clears it.
        view.setOnEditorActionListener(editorActionListener);
        emitter.a(() -> {
            view.setOnEditorActionListener(null);
        });
    }
}
