/*
 * Binds comments into rows that show author, time, a reply or delete label and the content.
 * Tapping a row whose author is the signed-in user asks for confirmation and sends a delete
 * request carrying the comment id and mArticleId. On success the comment is removed locally.
 * Tapping any other row posts the comment on the event bus for the host screen. mArticleId comes
 * only from setArticleId. The list can be replaced, extended at the end, or given one new item at
 * the front.
 */
package com.belvara.haitao.discovery.detail;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.belvara.common.toast.ToastUtils;
import com.belvara.haitao.R;
import com.belvara.haitao.data.models.discovery.entities.DiscussEntity;
import com.belvara.haitao.data.models.discovery.models.DeleteDiscussModel;
import com.belvara.haitao.discovery.DiscoveryApi;
import com.belvara.haitao.config.UserSession;
import com.belvara.haitao.tools.bus.BusManager;
import com.belvara.haitao.utils.EventLogger;
import com.belvara.haitao.utils.TextDrawUtil;
import com.belvara.haitao.utils.TextViewHelper;
import com.belvara.haitao.utils.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiscussAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    /**
     * setList assigns the caller's list itself, so the adapter and caller share one list from then
     * on.
     */
    private List<DiscussEntity> mList;
    private String mArticleId;

    public DiscussAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<>();
    }

    /**
     * Fills the who line and sets the row's tap handler. A top-level comment shows just the
     * author. A reply builds author, separator and target, with missing nicks treated as empty so
     * span bounds stay in range. For "abc" replying to "de", the text is "abc  回复  de", with gray
     * spans 0–3 and 9–11 and black 3–9.
     */
    private void dealWho(View rootView, TextView textView, final DiscussEntity entity, int position) {
        if (entity == null) {
            return;
        }
        if (entity.to_user == null && entity.from_user != null) {
            TextViewHelper.setTextOrHide(textView, entity.from_user.user_nick);
        }
        if (entity.to_user != null && entity.from_user != null) {

            int grayColor = mContext.getResources().getColor(R.color.color_999999);
            int blackColor = mContext.getResources().getColor(R.color.color_262626);

            String start = "";
            if (!TextUtils.isEmpty(entity.from_user.user_nick)) {
                start = entity.from_user.user_nick;
            }
            String middle = "  回复  ";
            String end = "";
            if (!TextUtils.isEmpty(entity.to_user.user_nick)) {
                end = entity.to_user.user_nick;
            }
            String start2middle = start + middle;
            String all = start2middle + end;

            int startEnd = start.length();
            int middleEnd = start2middle.length();
            TextDrawUtil.SpanStyle style1 = new TextDrawUtil.SpanStyle(grayColor, 0, startEnd);
            TextDrawUtil.SpanStyle style2 = new TextDrawUtil.SpanStyle(blackColor, startEnd, middleEnd);
            TextDrawUtil.SpanStyle style3 = new TextDrawUtil.SpanStyle(grayColor, middleEnd, all.length());

            TextDrawUtil.setForegroundSpans(textView, all, style1, style2, style3);

        }
        // Ownership is checked against the session user at tap time, not when the row is bound.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserSession.getUser() != null && !TextUtils.isEmpty(UserSession.getUser().user_id)
                        && entity.from_user != null && UserSession.getUser().user_id.equals(entity.from_user.user_id)) {
                    DialogUtils.showConfirmCancel(mContext, "是否删除评论", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Map<String, String> map = new HashMap<>();
                            map.put("discuss_id", entity.discuss_id);
                            map.put("article_id", mArticleId);
                            DiscoveryApi.getInstance().deleteDiscuss(map).subscribe(new Observer<DeleteDiscussModel>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(DeleteDiscussModel result) {
                                    try {
                                        // The result is applied only while the host is still open;
                                        // the cast requires mContext to be an Activity.
                                        if (!((Activity) mContext).isFinishing()) {
                                            if (result != null) {
                                                // Only a success flag equal to YES, in any letter
                                                // case, removes the entity. Server notes are toasted
                                                // whatever the outcome.
                                                if ("YES".equalsIgnoreCase(result.is_succeed)) {
                                                    mList.remove(entity);
                                                    notifyDataSetChanged();
                                                }
                                                if (!TextUtils.isEmpty(result.notes)) {
                                                    ToastUtils.show(result.notes);
                                                }
                                            }
                                        }
                                        EventLogger.sendLog(30043, "article_id=" + mArticleId);
                                    } catch (Exception e) {
                                        // Exceptions during handling, such as a failed cast, go to
                                        // the same error dialog as request failures.
                                        onError(e);
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    DialogUtils.showError(mContext, e);
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                        }
                    });
                } else {
                    // Rows by other users go to bus subscribers such as
                    // ArticleDetailActivity.clickDiscuss.
                    BusManager.getInstance().post(entity);
                }
            }
        });
    }

    /**
     * Adds the page after the current items and redraws every row.
     */
    public void append(List<DiscussEntity> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        DiscussViewHolder holder = (DiscussViewHolder) viewHolder;
        DiscussEntity entity = mList.get(i);
        dealWho(holder.rootView, holder.tvWho, entity, i);
        TextViewHelper.setTextOrHide(holder.tvTime, entity.time);
        // The label reads 删除 (delete) for the signed-in user's own comments and 回复 (reply)
        // otherwise, matching what a tap on the row does.
        if (entity.from_user != null && UserSession.getUser() != null
                && !TextUtils.isEmpty(UserSession.getUser().user_id) && UserSession.getUser().user_id.equals(entity.from_user.user_id)) {
            holder.tvReply.setText("删除");
        } else {
            holder.tvReply.setText("回复");
        }
        TextViewHelper.setTextOrHide(holder.tvContent, entity.content);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DiscussViewHolder(LayoutInflater.from(mContext).inflate(R.layout.hh_discovery_item_discuss, parent, false));
    }

    public void setList(List<DiscussEntity> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public void setArticleId(String mArticleId) {

        this.mArticleId = mArticleId;
    }

    /**
     * A newly posted comment goes in front of all existing ones.
     */
    public void appendOne(DiscussEntity bean) {
        mList.add(0, bean);
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's views once per inflated row, so binding does not search the layout again.
     */
    private class DiscussViewHolder extends RecyclerView.ViewHolder {
        private final View rootView;
        private final TextView tvWho;
        private final TextView tvTime;
        private final TextView tvReply;
        private final TextView tvContent;

        public DiscussViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.root_view);
            tvWho = (TextView) itemView.findViewById(R.id.tv_who);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvReply = (TextView) itemView.findViewById(R.id.tv_reply);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }

}
