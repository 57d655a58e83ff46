/*
 * Contact screen with three channels: an in-app chat through SobotHelper with an unread badge, a
 * phone dial, and copying a service account name to the clipboard before opening WeChat. The
 * unread count is refreshed in onCreate and on each onResume. The service hours are fetched from
 * the server on each onResume and shown when present.
 */
package com.belvara.haitao.ui.activity;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvara.haitao.R;
import com.belvara.haitao.api.ApiClient;
import com.belvara.haitao.prefs.PrefsWriter;
import com.belvara.haitao.module.sobot.SobotHelper;
import com.belvara.haitao.network.response.InstantResponse;
import com.belvara.haitao.ui.BaseActivity;
import com.belvara.haitao.utils.UIUtil;
import com.belvara.haitao.utils.SystemUtil;
import com.belvara.haitao.utils.TagLayoutParams;

import java.util.HashMap;
import java.util.Map;

public class ContactServerActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_contact_call;

    private LinearLayout tv_contact_qq;

    private TextView customer_time;
    private TextView tv_count;

    private RelativeLayout relative_contact_wecaht;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hh_activity_contactserver);
        // Uses tv_count, so the views must already be looked up by initViews at this point.
        getQYUnreadCount();
    }

    @Override
    protected void initIntent() {
    }

    @Override
    protected void initViews() {
        tv_toolbar_text.setText("联系客服");

        customer_time = (TextView) findViewById(R.id.customer_time);

        tv_contact_qq = (LinearLayout) findViewById(R.id.tv_contact_qq);
        tv_contact_call = (TextView) findViewById(R.id.tv_contact_call);
        tv_count = (TextView) tv_contact_qq.findViewById(R.id.tv_count);
        relative_contact_wecaht = (RelativeLayout) findViewById(R.id.relative_contact_wecaht);

        tv_contact_qq.setOnClickListener(this);
        tv_contact_call.setOnClickListener(this);
        relative_contact_wecaht.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The count is repeated on resume so the badge reflects messages received while another
        // screen, such as the chat, was in front.
        getQYUnreadCount();
        getServiceTime();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void onServiceTimeLoaded(InstantResponse.InstantModel dm) throws Exception {
        // A null model or empty time text leaves the layout's existing text in place.
        if (dm != null && !TextUtils.isEmpty(dm.customer_time)) {
            customer_time.setText(dm.customer_time);
        }
    }

    private void onServiceTimeError(Throwable e) throws Exception {
        UIUtil.showError(this, e);
    }

    private void getQYUnreadCount() {
        // The live count is saved to preferences and read straight back, so the badge shows what
        // SobotHelper just reported.
        PrefsWriter.getInstance().saveInt("unread_msg_count", SobotHelper.get().getUnreadMsg());
        int unreadMsgCount = PrefsWriter.getInstance().getInt("unread_msg_count");
        String msgCountText = "" + unreadMsgCount;
        if (unreadMsgCount > 0) {
            tv_count.setVisibility(View.VISIBLE);

            // The label is capped: a count of 150 shows "99+", while 99 shows "99".
            if (unreadMsgCount > 99) {
                msgCountText = "99+";
            }
            // TagLayoutParams sizes the badge from its label text; if it returns null, the badge
            // keeps its old params.
            LinearLayout.LayoutParams layoutParams = TagLayoutParams.createLinearLayoutParams(mContext, msgCountText);
            if (layoutParams != null) {
                layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                tv_count.setLayoutParams(layoutParams);
            }

            tv_count.setText(msgCountText);
        } else {
            tv_count.setVisibility(View.GONE);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_contact_qq) {
            SobotHelper.get().openSobotChat(this);
        } else if (id == R.id.tv_contact_call) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:0000-00000000"));
            // NEW_TASK lets the dialer start in its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (id == R.id.relative_contact_wecaht) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // 创建一个新的文本clip对象
            ClipData clip = ClipData.newPlainText(null, "example_service_account");
            // 把clip对象放在剪贴板中
            clipboard.setPrimaryClip(clip);
            // The toast is shown only when the clipboard reports a clip after the write.
            if (clipboard.hasPrimaryClip()) {
                Toast.makeText(this, "微信服务号已复制到粘贴板", Toast.LENGTH_SHORT).show();
                clip = clipboard.getPrimaryClip();
                clip.getItemAt(0).getText();
            }

            // WeChat is opened whether or not the clipboard check passed.
            jumpToWeChat();
        }
    }

    public void jumpToWeChat() {
        // The app's launcher activity is looked up first; if the package or the activity is
        // missing, nothing happens after the copy.
        String activityName = SystemUtil.searchMainActivity(this, "com.tencent.mm");
        if (!SystemUtil.existPackageInSystem(this, "com.tencent.mm") || TextUtils.isEmpty(activityName)) {
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.tencent.mm", activityName));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            // A launch failure, such as the activity being unavailable, is only printed.
            e.printStackTrace();
        }
    }

    /**
     * 获得客服接待安排时间
     */
    private void getServiceTime() {
        Map<String, String> params = new HashMap<>();
        params.put("method", "ht.ginza.instant");
        // Each resume sends a new request; success fills customer_time and failure shows an error.
        mSubscription = ApiClient.getInstance().getInstant(params).subscribe(
                dm -> onServiceTimeLoaded(dm),
                e -> onServiceTimeError(e));
    }

}
