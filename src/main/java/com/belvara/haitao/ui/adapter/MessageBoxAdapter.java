/*
 * Lists message-box entries, one row per entity, with an avatar, title, summary and unread badge.
 * Each row's click handler is made once per holder and reads the entity last bound into it. For
 * the entry titled "客服消息" it opens the customer-service chat; for any other entry it dispatches
 * the entity's action, logging a different event id in each case. The list is held by reference
 * and can be replaced, replaced while keeping the current first entry, or extended.
 */
package com.belvara.haitao.ui.adapter;

import app.image.ImageLoader;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.R;
import com.belvara.haitao.appconfig.NavigatorManager;
import com.belvara.haitao.module.sobot.SobotHelper;
import com.belvara.haitao.data.models.discovery.entities.MessageBoxEntity;
import com.belvara.haitao.manager.MessageManager;
import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.haitao.utils.EventLogger;
import com.belvara.haitao.utils.TagLayoutParams;
import com.belvara.haitao.utils.TextViewHelper;
import com.belvara.taofen8.sdk.util.ScreenUtil;

import java.util.List;

public class MessageBoxAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<MessageBoxEntity> mList;
    private LayoutInflater mLayoutInflater;
    public MessageBoxAdapter(Context context, List<MessageBoxEntity> list) {
        mContext = context;
        mList = list;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public List<MessageBoxEntity> getList() {
        return mList;
    }


    public void setList(List<MessageBoxEntity> list){
        mList = list;
        notifyDataSetChanged();
    }


    // 保留原列表的第一条消息
    public void anotherSetList(List<MessageBoxEntity> list) {
        // Changes the incoming list in place. For example, current [A, B] and new [C, D] become
        // [A, C, D]. With a null or empty current list nothing is prepended.
        if (CollectionUtils.isNotEmpty(mList)) {
            list.add(0, mList.get(0));
        }
        mList = list;
        notifyDataSetChanged();
    }

    public void append(List<MessageBoxEntity> list) {
        // Adds into the current list object, which is the caller's own list from the constructor
        // or a setter, so it must not be null here.
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder gets its own listener instance. The title check here must match the one in
        // bind, so the special row both looks and acts as the chat entry.
        return new MessageHolder(
                mLayoutInflater.inflate(R.layout.hh_item_message, parent, false)
                , new OnMessageClickListener() {
            @Override
            public void onMessageClick(MessageBoxEntity entity) {
                //针对客服消息
                if ("客服消息".equals(entity.title)) {
                    // Clears the chat badge count before the chat opens.
                    MessageManager.getInstance().updateQABadgeCount(0);
                    SobotHelper.get().openSobotChat(mContext);
                    EventLogger.logEvent(30039);
                } else {
                    NavigatorManager.dispatch2(mContext, entity.action);
                    EventLogger.logEvent(30040);
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MessageHolder holder = (MessageHolder) viewHolder;
        holder.bind(mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    private interface OnMessageClickListener {
        void onMessageClick(MessageBoxEntity entity);
    }

    private class MessageHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private MessageBoxEntity entity;
        private OnMessageClickListener clickListener;
        private ImageView avatarImage;
        private TextView nameText;
        private TextView summaryText;
        private TextView badgeText;

        public MessageHolder(View itemView, OnMessageClickListener listener) {
            super(itemView);
            rootView = itemView;
            clickListener = listener;
            // Reads the entity field at click time, so a recycled holder dispatches whatever bind
            // last stored.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onMessageClick(entity);
                    }
                }
            });
            avatarImage = (ImageView) itemView.findViewById(R.id.iv_avatar);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            summaryText = (TextView) itemView.findViewById(R.id.tv_summary);
            badgeText = (TextView) itemView.findViewById(R.id.tv_badge);
        }

        public void bind(MessageBoxEntity entity) {
            this.entity = entity;
            if ("客服消息".equals(entity.title)) {
                avatarImage.setImageResource(R.drawable.hh_message_qa);
            } else {
                ImageLoader.display(avatarImage, entity.avatar);
            }
            TextViewHelper.setTextSafe(nameText, entity.title);
            // The default text is written into the entity itself, so later reads of desc see it
            // too.
            if (TextUtils.isEmpty(entity.desc)) {
                entity.desc = "暂无新消息";
            }
            TextViewHelper.setTextSafe(summaryText, entity.desc);
            if (!TextUtils.isEmpty(entity.unread_count) && !entity.unread_count.equals("0")) {
                badgeText.setVisibility(View.VISIBLE);
                String text = String.copyValueOf(entity.unread_count.toCharArray());
                // Any count of three or more characters shows as "99+". For example, "120" becomes
                // "99+" while "45" stays as it is.
                if (text.length() >= 3) {
                    text = "99+";
                }
                RelativeLayout.LayoutParams layoutParams = null;
                // Layout params are rebuilt only when the text length changes, for example from
                // "5" to "12". Same-length updates keep the current size and the 33dp left and
                // 20dp top margins.
                if (text.length() != badgeText.getText().length()) {
                    layoutParams = TagLayoutParams.createRelativeLayoutParams(mContext, text);
                }
                if (layoutParams != null) {
                    layoutParams.setMargins(ScreenUtil.dpToPx(mContext, 33f), ScreenUtil.dpToPx(mContext, 20f), 0, 0);
                    badgeText.setLayoutParams(layoutParams);
                }
                badgeText.setText(text);
            } else {
                badgeText.setVisibility(View.GONE);
            }
        }

    }
}
