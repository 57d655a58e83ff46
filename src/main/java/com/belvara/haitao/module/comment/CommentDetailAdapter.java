/*
 * Renders comment rows with an avatar, nickname, time, a line of stars, the comment text and an
 * optional follow-up comment. The adapter keeps one list that setData either replaces or extends,
 * and every row uses the same holder type and layout. Each holder gets the context and the padding
 * flag when it is created and fills all its views in onBind. It hides the follow-up views whenever
 * an entry has no follow-up text.
 */
package com.belvara.haitao.module.comment;

import app.image.ImageLoader;
import app.image.LoadOptions;
import app.parse.NumberUtils;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.R;
import com.belvara.haitao.base.BaseVH;
import com.belvara.haitao.data.models.GoodsCommentEntity;
import com.belvara.taofen8.sdk.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class CommentDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    static class CommentViewHolder extends BaseVH<GoodsCommentEntity> {

        private final ImageView avatarView;
        private final TextView nickView;
        private final TextView commentTimeView;
        private final TextView starView;
        private final TextView contentView;
        private final TextView addCommentTimeView;
        private final TextView addCommentContentView;
        private final View paddingView;

        private final Context context;
        private final boolean showPadding;

        public CommentViewHolder(View view, Context context, boolean showPadding) {
            super(view);

            this.context = context;
            this.showPadding = showPadding;

            avatarView = view.findViewById(R.id.iv_user_avatar);
            nickView = view.findViewById(R.id.tv_user_nick);
            commentTimeView = view.findViewById(R.id.tv_comment_time);
            starView = view.findViewById(R.id.tv_comment_star);
            contentView = view.findViewById(R.id.tv_comment_content);
            addCommentTimeView = view.findViewById(R.id.tv_add_comment_time);
            addCommentContentView = view.findViewById(R.id.tv_add_comment_content);
            paddingView = view.findViewById(R.id.v_padding);
        }

        /**
         * Turns a numeric score into that many stars with single spaces between them and none at
         * the end. Example: "3" gives "★ ★ ★"; a value that parses to 0 or below gives an empty
         * string.
         */
        private String formatStars(String scoreStr) {
            int score = NumberUtils.parseIntOr(scoreStr, 0);

            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < score; i++) {
                builder.append("\u2605");
                if (i != score - 1) {
                    builder.append(" ");
                }
            }

            return builder.toString();
        }

        @Override
        public void onBind(GoodsCommentEntity entity) {
            // A null entry leaves the recycled row showing whatever it displayed last.
            if (entity != null) {
                int imageSize = ScreenUtil.dpToPx(context, 50.0F);

                LoadOptions.Builder optionsBuilder = LoadOptions.Builder.create();
                optionsBuilder.size(imageSize, imageSize);
                // The radius is half of the 50dp square, which draws the avatar as a circle.
                optionsBuilder.cornerRadius(imageSize / 2);
                ImageLoader.displayWithOptions(avatarView, entity.avatar, optionsBuilder.build());

                nickView.setText(entity.nick);

                commentTimeView.setText(entity.comment_time);

                starView.setText(formatStars(entity.score));

                contentView.setText(entity.comment);

                // Set on every bind because holders are reused; the flag itself is fixed for each
                // adapter.
                paddingView.setVisibility(showPadding ? View.VISIBLE : View.GONE);

                // The two follow-up views are shown or hidden together. Hiding them in the else
                // branch keeps a recycled row from showing another entry's follow-up.
                if (!TextUtils.isEmpty(entity.add_comment)) {
                    addCommentContentView.setVisibility(View.VISIBLE);
                    addCommentContentView.setText(entity.add_comment);
                    addCommentTimeView.setVisibility(View.VISIBLE);
                    addCommentTimeView.setText(entity.add_comment_time);
                } else {
                    addCommentContentView.setVisibility(View.GONE);
                    addCommentTimeView.setVisibility(View.GONE);
                }
            }
        }
    }

    private final Context mContext;
    private final LayoutInflater mInflate;
    private final boolean showPadding;
    /**
     * Rows in display order; setData changes this one list instance.
     */
    private List<GoodsCommentEntity> mGoodsCommentEntityList = new ArrayList<>();

    public CommentDetailAdapter(Context context, boolean showPadding) {
        this.mContext = context;
        this.mInflate = LayoutInflater.from(context);
        this.showPadding = showPadding;
    }

    @Override
    public int getItemCount() {
        return mGoodsCommentEntityList != null ? mGoodsCommentEntityList.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A position beyond the list binds nothing.
        if (mGoodsCommentEntityList != null && mGoodsCommentEntityList.size() > position) {
            GoodsCommentEntity item = mGoodsCommentEntityList.get(position);
            ((CommentViewHolder) holder).onBind(item);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, so RecyclerView adds the row itself using the parent's
        // layout params.
        View view = mInflate.inflate(R.layout.hh_comment_detail_item, parent, false);
        return new CommentViewHolder(view, mContext, showPadding);
    }

    /**
     * refresh true replaces all rows and false appends another page. data must not be null,
     * because addAll rejects null. One full-list notify redraws every row in both cases.
     */
    public void setData(List<GoodsCommentEntity> data, boolean refresh) {
        if (refresh) {
            mGoodsCommentEntityList.clear();
        }

        mGoodsCommentEntityList.addAll(data);

        notifyDataSetChanged();
    }
}
