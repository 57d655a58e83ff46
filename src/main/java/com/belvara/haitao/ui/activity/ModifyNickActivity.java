/*
 * Lets the signed-in user edit their nickname. The field is prefilled from the session user, and
 * both the toolbar's right button and the keyboard's go or enter key lead to the same check in
 * onRightClick. A non-empty name is posted to the server. On success the cached session user gets
 * the new nick and the screen closes; on failure an error is shown and the screen stays open.
 */
package com.belvara.haitao.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.functions.Consumer;

import com.belvara.haitao.R;
import com.belvara.haitao.api.ApiClient;
import com.belvara.haitao.config.UserSession;
import com.belvara.haitao.models.UserEntity;
import com.belvara.haitao.network.response.BaseResponse;
import com.belvara.haitao.ui.BaseActivity;
import com.belvara.haitao.utils.UIUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Description:修改昵称
 */
public class ModifyNickActivity extends BaseActivity implements TextView.OnEditorActionListener {

    private EditText et_modifynick;

    @Override
    protected void initViews() {
        tv_toolbar_text.setText("修改昵称");
        tv_toolbar_right.setVisibility(View.VISIBLE);
        tv_toolbar_right.setText("保存");
        et_modifynick = (EditText) findViewById(R.id.et_modifynick);
        // Routes the editor's action keys to onEditorAction, so the keyboard can submit without
        // the toolbar button.
        et_modifynick.setOnEditorActionListener(this);
    }

    @Override
    protected void initIntent() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hh_activity_modifynick);
        // initData writes into et_modifynick, so the view must already have been looked up by
        // initViews at this point.
        initData();
    }

    private void initData() {
        if (UserSession.getUser() != null) {
            et_modifynick.setText(UserSession.getUser().user_nick);
            // Puts the cursor after the last character; for a six-character nick the selection
            // index is 6.
            et_modifynick.setSelection(et_modifynick.getText().length());
        }
    }

    @Override
    public void onRightClick(View view) {
        super.onRightClick(view);
        String nick = et_modifynick.getText().toString();
        // Rejects an empty field and the literal word null in any letter case, such as "Null".
        // Both only show a toast and send nothing.
        if (TextUtils.isEmpty(nick) || "null".equalsIgnoreCase(nick)) {
            Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
        } else {
            requestModifyNick(nick);
        }
    }

    private void requestModifyNick(final String nick) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "ht.ginza.modifyNick");
        params.put("new_nick", nick);
        UIUtil.launchDialogProgress(ModifyNickActivity.this);
        mSubscription = ApiClient.getInstance().postBaseResponse(params).subscribe(new Consumer<BaseResponse>() {
            @Override
            public void accept(BaseResponse baseResponse) throws Exception {
                UIUtil.cancelDialogProgress();
                // The response body is never read, so any emission counts as success and only the
                // local copy is changed. If the session holds no user, nothing is cached but the
                // screen still closes.
                UserEntity user = UserSession.getUser();
                if (user != null) {
                    user.user_nick = nick;
                    UserSession.setUser(user);
                }
                finish();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                UIUtil.showError(ModifyNickActivity.this, throwable);
            }
        });
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Accepts either an IME go action or an enter key event; event can be null for IME
        // actions, hence the null check. Returning true marks the action as consumed.
        if (actionId == EditorInfo.IME_ACTION_GO || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            onRightClick(et_modifynick);
            return true;
        }
        return false;
    }

}
