/*
 * Lets the user type a search keyword and returns it to the caller. The field is filled from the
 * "key_search" extra, and the one button switches between search and cancel as the text becomes
 * non-empty or empty. On search, the trimmed keyword is saved to SearchHistory and sent back under
 * "key_search" with RESULT_OK; on cancel, the screen just closes. createIntent builds the launch
 * intent with that same key.
 */
package com.belvara.haitao.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvara.haitao.AnimRes;
import com.belvara.haitao.IdRes;
import com.belvara.haitao.LayoutRes;
import com.belvara.haitao.StringRes;
import com.belvara.haitao.data.SearchHistory;
import com.belvara.haitao.ui.BaseActivity;
import com.belvara.haitao.utils.DeviceUtil;

public class InputActivity extends BaseActivity implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener {
    private String keyword = "";
    private EditText keywordEdit;
    private TextView searchButton;
    private ImageView clearIcon;

    public static Intent createIntent(Context context, String keyword) {
        Intent intent = new Intent(context, InputActivity.class);
        intent.putExtra("key_search", keyword);
        return intent;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.toString().length() > 0) {
            clearIcon.setVisibility(View.VISIBLE);
            searchButton.setText(StringRes.hh_search);
            // The content description serves as the button's mode flag, "1" for search and "0" for
            // cancel, and onSearchClick reads it.
            searchButton.setContentDescription("1");
        } else {
            clearIcon.setVisibility(View.INVISIBLE);
            searchButton.setText(StringRes.hh_cancel);
            searchButton.setContentDescription("0");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void finish() {
        super.finish();
        // Turns off the exit transition for every path that closes this screen.
        overridePendingTransition(AnimRes.hh_no_anim, AnimRes.hh_no_anim);
    }

    @Override
    protected void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The "" default keeps keyword non-null when the extra is missing.
            keyword = bundle.getString("key_search", "");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.hh_activity_input);
    }

    @Override
    protected void initViews() {
        keywordEdit = (EditText) findViewById(IdRes.actv_keyword);
        keywordEdit.setOnEditorActionListener(this);
        keywordEdit.addTextChangedListener(this);
        searchButton = (TextView) findViewById(IdRes.search);
        clearIcon = (ImageView) findViewById(IdRes.iv_clear);
        clearIcon.setOnClickListener(this);
        if (!TextUtils.isEmpty(keyword)) {
            // setText calls afterTextChanged, so the clear icon and the button mode match the
            // prefilled text; the cursor is then moved to the end.
            keywordEdit.setText(keyword);
            keywordEdit.setSelection(keyword.length());
        }
        DeviceUtil.showSoftInput(this, keywordEdit);
        keywordEdit.setFocusable(true);
        keywordEdit.requestFocus();
        keywordEdit.requestFocusFromTouch();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.iv_clear) {
            keywordEdit.setText("");
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The keyboard's search action, or the Enter key, works like tapping the button; returning
        // true consumes the event.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            onSearchClick(searchButton);
            return true;
        }
        return false;
    }

    public void onSearchClick(View view) {
        if ("0".equals(view.getContentDescription().toString())) {
            finish();
        } else {
            String name = keywordEdit.getText().toString().trim();
            // Text made only of whitespace counts as empty: a toast is shown, the field is
            // cleared, and the screen stays open.
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(name.trim())) {
                Toast.makeText(this, "搜索空啦", Toast.LENGTH_SHORT).show();
                keywordEdit.setText("");
                return;
            }
            // The keyword is recorded in history before the result is set and the screen closes.
            SearchHistory.add(name);
            Intent intent = new Intent();
            intent.putExtra("key_search", name);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
