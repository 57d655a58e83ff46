/*
 * Renders one comment in an article's discussion list and handles taps on it. Binding shows a
 * section header above the first comment only, builds the author line, time, content and an action
 * label, and installs a click listener on the whole row. Tapping one's own comment asks for
 * confirmation, sends a delete request with the comment and article ids, and on success asks the
 * adapter to drop the entry. Tapping anyone else's comment posts the entity on the event bus. The
 * listener reads the adapter and article id fields at tap time, so values set through
 * setArticleAdapter and setArticleId after binding still apply.
 */
package com.belvara.haitao.discovery.detail.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.belvara.haitao.utils.CustomToast;
import com.belvara.haitao.R;
import com.belvara.haitao.base.BaseVH;
import com.belvara.haitao.base.ParentVH;
import com.belvara.haitao.config.UserSession;
import com.belvara.haitao.data.models.discovery.entities.DiscussEntity;
import com.belvara.haitao.data.models.discovery.models.DeleteDiscussModel;
import com.belvara.haitao.discovery.DiscoveryApi;
import com.belvara.haitao.discovery.detail.ArticleAdapter;
import com.belvara.haitao.tools.bus.BusManager;
import com.belvara.haitao.utils.UIUtil;
import com.belvara.haitao.utils.EventLogger;
import com.belvara.haitao.utils.TextDrawUtil;
import com.belvara.haitao.utils.TextViewHelper;

import java.util.HashMap;
import java.util.Map;

public class DiscussVH extends BaseVH<DiscussEntity> {
    private final View root_view;
    private final ViewStub view_stub_discuss_title;
    private final TextView tv_who;
    private final TextView tv_time;
    private final TextView tv_reply;
    private final TextView tv_content;
    /**
     * Header view produced from the stub. It is kept so the stub is inflated only once, because a
     * ViewStub can be inflated a single time.
     */
    private View mDiscussTitleView;
    private ArticleAdapter mArticleAdapter;
    private String artileId;

    public void setArticleAdapter(ArticleAdapter articleAdapter) {
        mArticleAdapter = articleAdapter;
    }

    public void setArticleId(String articleId) {
        this.artileId = articleId;
    }

    public DiscussVH(View itemView) {
        super(itemView);
        root_view = itemView.findViewById(R.id.root_view);
        view_stub_discuss_title = itemView.findViewById(R.id.view_stub_discuss_title);
        tv_who = itemView.findViewById(R.id.tv_who);
        tv_time = itemView.findViewById(R.id.tv_time);
        tv_reply = itemView.findViewById(R.id.tv_reply);
        tv_content = itemView.findViewById(R.id.tv_content);
    }

    public static RecyclerView.ViewHolder create(Context context, ViewGroup parent) {
        return new DiscussVH(ParentVH.inflate(context, R.layout.hh_discovery_item_discuss, parent));
    }

    @Override
    public void onBind(DiscussEntity item) {
        // A local_data_position of 0 marks the first comment, and only that comment carries the
        // discussion header.
        if (item.local_data_position == 0) {
            if (mDiscussTitleView == null) {
                mDiscussTitleView = view_stub_discuss_title.inflate();
            }
            mDiscussTitleView.setVisibility(View.VISIBLE);
            // Places the author line below the inflated header so the two do not overlap in the
            // RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_who.getLayoutParams();
            layoutParams.addRule(RelativeLayout.BELOW, mDiscussTitleView.getId());
            tv_who.setLayoutParams(layoutParams);
        } else {
            view_stub_discuss_title.setVisibility(View.GONE);
        }
        dealWho(root_view, tv_who, item);
        TextViewHelper.setTextOrHide(tv_time, item.time);
        // The delete label appears only when a user is signed in with a non-empty id equal to the
        // comment author's id. Otherwise, including when from_user is null, the reply label is
        // shown. The same test decides the click action in dealWho.
        if (item.from_user != null && UserSession.getUser() != null &&
                !TextUtils.isEmpty(UserSession.getUser().user_id)
                && UserSession.getUser().user_id.equals(item.from_user.user_id)) {
            tv_reply.setText("删除");
        } else {
            tv_reply.setText("回复");
        }
        TextViewHelper.setTextOrHide(tv_content, item.content);
    }

    /**
     * Fills the author line and sets the row's click listener. With no recipient, only the
     * author's nick is shown; with both users, it builds the text from the sender, the reply word
     * and the recipient, and colours each part. When from_user is null, neither branch runs and
     * tv_who is not updated on this bind.
     */
    private void dealWho(View root_view, TextView tv_who, DiscussEntity item) {
        if (item == null) {
            return;
        }
        if (item.to_user == null && item.from_user != null) {
            TextViewHelper.setTextOrHide(tv_who, item.from_user.user_nick);
        }
        if (item.to_user != null && item.from_user != null) {
            int color_main = mContext.getResources().getColor(R.color.color_262626);
            int color_sub = mContext.getResources().getColor(R.color.color_999999);
            // Null or empty nicks become "" so the span offsets below are computed from real
            // lengths.
            String fromNick = TextUtils.isEmpty(item.from_user.user_nick) ? "" : item.from_user.user_nick;
            String replyText = "  回复  ";
            String toNick = TextUtils.isEmpty(item.to_user.user_nick) ? "" : item.to_user.user_nick;
            String original_text = fromNick + replyText + toNick;
            // Example: a fromNick of "abc" (3 chars) and the six-character reply text give spans
            // [0,3) and [9,end) in the secondary colour, and [3,9) in the main colour.
            TextDrawUtil.setForegroundSpans(tv_who, original_text,
                    new TextDrawUtil.SpanStyle(color_sub, 0, fromNick.length()),
                    new TextDrawUtil.SpanStyle(color_main, fromNick.length(), fromNick.length() + replyText.length()),
                    new TextDrawUtil.SpanStyle(color_sub, fromNick.length() + replyText.length(), original_text.length()));
        }
        // A new listener replaces the previous one on every bind, so a recycled row always acts on
        // the item it currently shows.
        root_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserSession.getUser() != null && !TextUtils.isEmpty(UserSession.getUser().user_id)  && item.from_user != null
                        && UserSession.getUser().user_id.equals(item.from_user.user_id)) {
                    UIUtil.showDialogHasCancel(mContext, "是否删除评论", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Map<String, String> params = new HashMap<>();
                            // The request map carries the comment id and the article id given
                            // through setArticleId.
                            params.put("discuss_id", item.discuss_id);
                            params.put("article_id", artileId);
                            DiscoveryApi.getInstance().deleteDiscuss(params).subscribe(new Observer<DeleteDiscussModel>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(DeleteDiscussModel discussModel) {
                                    try {
                                        // The cast requires mContext to be an Activity; a
                                        // ClassCastException from it, like any other exception in
                                        // this block, is routed to onError. The work is skipped
                                        // while the activity is finishing.
                                        if (!((Activity) mContext).isFinishing() && discussModel != null) {
                                            // Only a case-insensitive "YES" in is_succeed removes
                                            // the entry, while any non-empty notes are shown as a
                                            // toast whether or not the delete succeeded.
                                            if ("YES".equalsIgnoreCase(discussModel.is_succeed)) {
                                                if (mArticleAdapter != null) {
                                                    mArticleAdapter.removeOneDiscuss(item);
                                                }
                                            }
                                            if (!TextUtils.isEmpty(discussModel.notes)) {
                                                CustomToast.show(discussModel.notes);
                                            }
                                        }
                                        // Logged on every response, including a null model or a
                                        // finishing activity.
                                        EventLogger.sendLog(30043, "article_id=" + artileId);
                                    } catch (Exception e) {
                                        onError(e);
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    UIUtil.showError(mContext, e);
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                        }
                    });
                } else {
                    // Comments by other users, and any tap while signed out, are posted to the bus
                    // as the entity itself.
                    BusManager.getInstance().post(item);
                }
            }
        });
    }
}
