/*
 * Shows a comment input bar for an article and posts the typed text as a new comment or as a
 * reply. showInput must be called first. It stores the article id, reveals and focuses the bar,
 * opens the keyboard, and installs a send handler bound to the given DiscussEntity. On send, a
 * local DiscussEntity is built from the current user and the text, the bar is hidden at once, and
 * sendDiscuss submits the entity. The local entity is posted on the bus only when the response has
 * is_succeed "YES".
 */
package com.belvara.haitao.discovery.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.belvara.haitao.utils.CustomToast;
import com.belvara.haitao.R;
import com.belvara.haitao.config.UserSession;
import com.belvara.haitao.models.UserEntity;
import com.belvara.haitao.data.models.discovery.entities.DiscussEntity;
import com.belvara.haitao.data.models.discovery.models.PostDiscussModel;
import com.belvara.haitao.discovery.DiscoveryApi;
import com.belvara.haitao.tools.bus.BusManager;
import com.belvara.haitao.utils.UIUtil;
import com.belvara.haitao.utils.EventLogger;
import com.belvara.haitao.utils.SystemUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 回复评论
 *
 */
public class PostDiscussView extends RelativeLayout {

    /**
     * Set by the host; it selects which event code sendDiscuss logs.
     */
    public boolean fromDetail;
    private final Context context;
    private RelativeLayout sendLayout;
    private EditText discussInput;
    private TextView sendButton;
    private String articleId;

    public PostDiscussView(Context context) {
        this(context, null);
    }

    public PostDiscussView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PostDiscussView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        View view = View.inflate(context, R.layout.hh_discovery_post_discuss, null);
        sendLayout = (RelativeLayout) view.findViewById(R.id.relative_send_discuss);
        discussInput = (EditText) view.findViewById(R.id.et_discuss);
        sendButton = (TextView) view.findViewById(R.id.tv_send_discuss);
        addView(view);
    }

    public void showInput(String articleId, final DiscussEntity discuss) {
        // The id is stored even when discuss is null, but in that case the bar is left as it was.
        this.articleId = articleId;
        if (discuss == null) {
            return;
        }

        setVisibility(VISIBLE);
        sendLayout.setVisibility(VISIBLE);
        discussInput.setFocusable(true);
        discussInput.setFocusableInTouchMode(true);
        discussInput.requestFocus();

        // The reply hint "回复 <nick>" appears only when the target has a discuss_id and a sender
        // nickname; otherwise the hint is empty.
        if (TextUtils.isEmpty(discuss.discuss_id) || discuss.from_user == null || TextUtils.isEmpty(discuss.from_user.user_nick)) {
            discussInput.setHint("");
        } else {
            discussInput.setHint("回复 " + discuss.from_user.user_nick);
        }
        InputMethodManager imm = (InputMethodManager) discussInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(discussInput, 0);
        // Replaces any earlier handler, so each send uses the discuss passed to the latest
        // showInput call.
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = discussInput.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    CustomToast.show("请输入评论内容");
                    return;
                }
                UserEntity user = UserSession.getUser();
                DiscussEntity entity = new DiscussEntity();
                entity.from_user = user;
                entity.content = content;
                entity.time = "刚刚";
                entity.to_user = discuss.from_user;
                // Marks the entity as created on this device; this same object is posted on the
                // bus after a successful post.
                entity.local_is_new_discuss = true;
                sendDiscuss(entity, discuss.discuss_id);
                // The field is cleared and the bar hidden before the server answers, so a failed
                // post loses the typed text.
                discussInput.setText("");
                SystemUtil.hideKeyboard((Activity) context);
                setVisibility(GONE);
            }
        });
    }

    private void sendDiscuss(final DiscussEntity discuss, String repliedDiscussId) {
        Map<String, String> params = new HashMap<>();
        params.put("article_id", articleId);
        params.put("content", discuss.content);
        // A reply is recognised by a non-null to_user. Only then are the replied comment id and
        // its author id sent.
        if (discuss.to_user != null) {
            params.put("discuss_id", repliedDiscussId);
            params.put("to_user_id", discuss.to_user.user_id);
        }

        // 打点
        if (fromDetail) {
            EventLogger.sendLog(30052, "article_id=" + articleId);
        } else {
            EventLogger.sendLog(30042, "article_id=" + articleId);
        }

        DiscoveryApi.getInstance().postDiscuss(params).subscribe(new Observer<PostDiscussModel>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(PostDiscussModel postDiscussModel) {
                try {
                    // The context must be an Activity. A finishing Activity or a null model skips
                    // all handling.
                    if (((Activity) context).isFinishing() || postDiscussModel == null) {
                        return;
                    }
                    if ("YES".equals(postDiscussModel.is_succeed)) {
                        BusManager.getInstance().post(discuss);
                    }
                    // The notes are shown whether or not the post succeeded.
                    if (!TextUtils.isEmpty(postDiscussModel.notes)) {
                        CustomToast.show(postDiscussModel.notes);
                    }
                } catch (Exception e) {
                    // Any exception while handling the response is reported the same way as a
                    // request failure.
                    onError(e);
                }
            }

            @Override
            public void onError(Throwable e) {
                UIUtil.showError(context, e);
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
