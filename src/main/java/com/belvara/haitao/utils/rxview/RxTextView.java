/*
 * Exposes a TextView's text changes as an RxJava Observable. It checks that the view is non-null
 * and passes the listener wiring to TextViewAfterTextChangeOnSubscribe.
 */
package com.belvara.haitao.utils.rxview;

import android.widget.TextView;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import io.reactivex.Observable;

import com.belvara.haitao.utils.Preconditions;

public class RxTextView {

    @CheckResult
    @NonNull
    public static Observable<TextViewAfterTextChangeEvent> textChangeEvents(@NonNull TextView view) {
        Preconditions.requireNonNull(view, "view == null");
        return Observable.create(new TextViewAfterTextChangeOnSubscribe(view));
    }

}
