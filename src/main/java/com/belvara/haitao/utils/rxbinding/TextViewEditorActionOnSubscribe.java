package com.belvara.haitao.utils.rxbinding;

import android.widget.TextView;

import io.reactivex.a.a_2;
import io.reactivex.d.h;
import io.reactivex.n;
import io.reactivex.o;

final class TextViewEditorActionOnSubscribe implements o<Integer> {

    final TextView view;
    final h<? super Integer, Boolean> handled;

    TextViewEditorActionOnSubscribe(TextView view,
                                    h<? super Integer, Boolean> handled) {
        this.view = view;
        this.handled = handled;
    }

    @Override
    public void subscribe(final n<Integer> emitter) throws Exception {
        a_2.a();

        TextView.OnEditorActionListener editorActionListener = (v, actionId, event) -> {
            try {
                // handled sees only the action ID; true consumes the action even when nothing is
                // delivered after disposal.
                if (handled.apply(actionId)) {
                    if (!emitter.isDisposed()) {
                        emitter.a(actionId);
                    }
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        };

        // Replaces any earlier editor-action listener; the cleanup leaves none.
        view.setOnEditorActionListener(editorActionListener);
        emitter.a(() -> {
            view.setOnEditorActionListener(null);
        });
    }
}
