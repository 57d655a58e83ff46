package com.belvara.haitao.utils;

import android.app.Activity;
import android.widget.EditText;

public class SearchBoxUtils {

    /**
     * Shows the keyword in the search box as plain text: the keyboard closes and the box stops
     * taking focus until the user taps it again.
     */
    public static void showKeyword(Activity activity, EditText searchInput, String keyword) {
        SystemUtil.hideKeyboard(activity);
        searchInput.setText(keyword);
        searchInput.setFocusable(false);
        searchInput.setFocusableInTouchMode(false);
    }
}
