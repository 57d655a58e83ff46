/*
 * Shows the user's profile: nickname, avatar, and two account rows (user_wechat, user_taobao) that
 * are hidden when empty. The cached session user is drawn on every resume. onCreate fetches fresh
 * user info, stores it in UserSession and draws it again. Because of this, a nick saved by
 * ModifyNickActivity shows on return without a new request. Of the clickable rows, only the
 * nickname row acts: it opens ModifyNickActivity.
 */
package com.belvara.haitao.ui.activity;

import app.image.ImageLoader;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import io.reactivex.functions.Consumer;

import com.belvara.haitao.R;
import com.belvara.haitao.api.ApiClient;
import com.belvara.haitao.config.UserSession;
import com.belvara.haitao.models.UserEntity;
import com.belvara.haitao.network.response.UserInfoResponse;
import com.belvara.haitao.ui.BaseActivity;
import com.belvara.haitao.utils.UIUtil;
import com.belvara.haitao.utils.TextViewHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 *     desc   : 个人资料
 * </pre>
 */

public class PersonalProfileActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout relative_personal_wechatuser, relative_personal_taobaouser;
    private CircleImageView civ_personal_avatar;
    private TextView tv_personal_wechatuser, tv_personal_taobaouser, tv_personal_nick;

    @Override
    protected void initViews() {
        tv_toolbar_text.setText("个人资料");
        // All four rows get this listener, but onClick acts only on the nickname row.
        findViewById(R.id.relative_personal_avatar).setOnClickListener(this);
        findViewById(R.id.relative_personal_nick).setOnClickListener(this);
        findViewById(R.id.relative_personal_wechatuser).setOnClickListener(this);
        findViewById(R.id.relative_personal_taobaouser).setOnClickListener(this);
        // The two account rows are kept as fields so dealData can show or hide them.
        relative_personal_wechatuser = (RelativeLayout) findViewById(R.id.relative_personal_wechatuser);
        relative_personal_taobaouser = (RelativeLayout) findViewById(R.id.relative_personal_taobaouser);
        civ_personal_avatar = (CircleImageView) findViewById(R.id.civ_personal_avatar);
        tv_personal_nick = (TextView) findViewById(R.id.tv_personal_nick);
        tv_personal_wechatuser = (TextView) findViewById(R.id.tv_personal_wechatuser);
        tv_personal_taobaouser = (TextView) findViewById(R.id.tv_personal_taobaouser);
    }

    @Override
    protected void initIntent() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hh_activity_personalprofile);
        requestUserInfo();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.relative_personal_nick) {
            startActivity(new Intent(this, ModifyNickActivity.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate, so if the session already holds a user it is drawn at
        // once and redrawn when the network result arrives.
        if (UserSession.getUser() != null) {
            dealData(UserSession.getUser());
        }
    }

    private void requestUserInfo() {
        UIUtil.launchDialogProgress(this);
        Map<String, String> params = new HashMap<>();
        params.put("method", "ht.ginza.userInfo");
        mSubscription = ApiClient.getInstance().getUserInfo(params).subscribe(new Consumer<UserInfoResponse.UserModel>() {
            @Override
            public void accept(UserInfoResponse.UserModel userModel) throws Exception {
                UIUtil.cancelDialogProgress();
                // A null model or missing user_info leaves both the session and the screen
                // unchanged.
                if (userModel != null && userModel.user_info != null) {
                    // The session is updated before drawing, so later onResume calls read the
                    // fresh data.
                    UserSession.setUser(userModel.user_info);
                    dealData(userModel.user_info);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                UIUtil.showError(PersonalProfileActivity.this, throwable);
            }
        });
    }

    /**
     * 展示个人信息
     */
    private void dealData(@NonNull UserEntity user) {
        TextViewHelper.setJoinedText(tv_personal_nick, true, user.user_nick);

        // Each account row shows only with a non-empty value and is hidden otherwise, so a row
        // shown by an earlier draw disappears if its value is later empty.
        if (!TextUtils.isEmpty(user.user_wechat)) {
            relative_personal_wechatuser.setVisibility(View.VISIBLE);
            tv_personal_wechatuser.setText(user.user_wechat);
        } else {
            relative_personal_wechatuser.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(user.user_taobao)) {
            relative_personal_taobaouser.setVisibility(View.VISIBLE);
            tv_personal_taobaouser.setText(user.user_taobao);
        } else {
            relative_personal_taobaouser.setVisibility(View.GONE);
        }

        ImageLoader.display(civ_personal_avatar, user.user_avtar);
    }
}
