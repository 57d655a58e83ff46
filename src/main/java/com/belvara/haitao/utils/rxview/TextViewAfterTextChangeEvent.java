/*
 * Immutable value that pairs a TextView with the Editable it held after a change, and can only be
 * built through create. Equality compares the view by identity and the editable by equals, with
 * two null editables counting as equal. hashCode mixes the same two parts, so equal events hash
 * alike.
 */
package com.belvara.haitao.utils.rxview;

import android.text.Editable;
import android.widget.TextView;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class TextViewAfterTextChangeEvent extends ViewEvent<TextView> {

    private final Editable editable;

    private TextViewAfterTextChangeEvent(@NonNull TextView view, @Nullable Editable editable) {
        super(view);
        this.editable = editable;
    }

    @CheckResult
    @NonNull
    public static TextViewAfterTextChangeEvent create(@NonNull TextView view,
                                                      @Nullable Editable editable) {
        return new TextViewAfterTextChangeEvent(view, editable);
    }

    @Nullable
    public Editable getEditable() {
        return editable;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof TextViewAfterTextChangeEvent)) {
            return false;
        } else {
            TextViewAfterTextChangeEvent other = (TextViewAfterTextChangeEvent) o;
            // The view is compared with == rather than equals, so two events match only when they
            // come from the very same widget instance.
            return other.getView() == this.getView()
                    && (editable == null ? other.editable == null : editable.equals(other.editable));
        }
    }

    @Override
    public int hashCode() {
        // With a view hash of 1 and a null editable this gives 37 * (37 * 17 + 1) + 0 = 23310;
        // larger values wrap around silently as int.
        int result = 17;
        result = 37 * result + getView().hashCode();
        result = 37 * result + (editable == null ? 0 : editable.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "TextViewAfterTextChangeEvent{"
                + "editable=" + editable
                + ", view=" + getView()
                + '}';
    }
}
