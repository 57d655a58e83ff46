/*
 * Builds one comment form per order item, with the goods image and title, a choice of score 5, 3
 * or 1, a text box and a submit button. The chosen score lives only in the selected state of the
 * three images. selectScoreImage keeps that choice exclusive, and getSelectedScore reads it back
 * as "5", "3", "1" or an empty string. Submitting passes the row's entity, text and score to the
 * callback supplied by the owner; the adapter sends nothing itself.
 */
package com.belvara.haitao.module.comment;

import app.image.ImageLoader;
import app.image.LoadOptions;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.utils.CustomToast;
import com.belvara.haitao.R;
import com.belvara.haitao.base.BaseVH;
import com.belvara.haitao.data.models.OrderCommentEntity;
import com.belvara.taofen8.sdk.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    static class OrderCommentViewHolder extends BaseVH<OrderCommentEntity> {

        private final Context context;
        private final OrderCommentCallback callback;

        private final ImageView goodsImage;
        private final TextView goodsTitleView;
        private final LinearLayout scoreLayout;
        private final LinearLayout score5Layout;
        private final LinearLayout score3Layout;
        private final LinearLayout score1Layout;
        private final ImageView score5Image;
        private final ImageView score3Image;
        private final ImageView score1Image;
        /**
         * Groups the three score images so one loop can clear or read them. selectScoreImage is
         * the only code here that changes their state, and it leaves at most one selected.
         */
        private final ImageView[] scoreImages;
        private final EditText contentEdit;
        private final TextView commitButton;

        public OrderCommentViewHolder(View view, Context context, OrderCommentCallback callback) {
            super(view);

            this.context = context;
            this.callback = callback;

            goodsImage = view.findViewById(R.id.iv_goods_image);
            goodsTitleView = view.findViewById(R.id.tv_goods_title);
            scoreLayout = view.findViewById(R.id.ll_comment_score);
            score5Layout = view.findViewById(R.id.ll_comment_score_5);
            score3Layout = view.findViewById(R.id.ll_comment_score_3);
            score1Layout = view.findViewById(R.id.ll_comment_score_1);
            score5Image = view.findViewById(R.id.iv_comment_score_5);
            score3Image = view.findViewById(R.id.iv_comment_score_3);
            score1Image = view.findViewById(R.id.iv_comment_score_1);
            scoreImages = new ImageView[] {score5Image, score3Image, score1Image};
            contentEdit = view.findViewById(R.id.et_comment_content);
            commitButton = view.findViewById(R.id.tv_comment_commit);
        }

        /**
         * Returns the score of the first selected image. With none selected, as on follow-up rows
         * after selectScoreImage(null), it returns an empty string, which is still submitted.
         */
        private String getSelectedScore() {
            for (ImageView image : scoreImages) {
                if (image.isSelected()) {
                    if (image == score1Image) {
                        return "1";
                    } else if (image == score3Image) {
                        return "3";
                    } else if (image == score5Image) {
                        return "5";
                    }
                }
            }

            return "";
        }

        private void onScore5Click(View v) {
            selectScoreImage(score5Image);
        }

        private void onScore3Click(View v) {
            selectScoreImage(score3Image);
        }

        private void onScore1Click(View v) {
            selectScoreImage(score1Image);
        }

        private void onCommitClick(OrderCommentEntity entity, View v) {
            // A null Editable counts as empty text.
            String content = contentEdit.getText() == null ? "" : contentEdit.getText().toString();

            // comment type "1" is an additional comment and needs text
            if ("1".equals(entity.comment_type) && TextUtils.isEmpty(content)) {
                CustomToast.show("写点什么吧");
            } else {
                // Holders created while no callback was set keep null, so their submit click does
                // nothing.
                if (callback != null) {
                    callback.onSubmit(entity, content, getSelectedScore());
                }
            }
        }

        /**
         * Selects exactly the given image and clears the others. Passing null matches no image and
         * clears all three.
         */
        private void selectScoreImage(ImageView selectedImage) {
            for (ImageView image : scoreImages) {
                if (selectedImage == image) {
                    image.setSelected(true);
                } else {
                    image.setSelected(false);
                }
            }
        }

        @Override
        public void onBind(OrderCommentEntity entity) {
            // A null entry skips binding, so a recycled row keeps its previous content and
            // listeners.
            if (entity != null) {
                // The goods image is a 45dp square with 3dp rounded corners.
                int imageSize = ScreenUtil.dpToPx(context, 45.0F);
                int cornerRadius = ScreenUtil.dpToPx(context, 3.0F);

                LoadOptions.Builder optionsBuilder = LoadOptions.Builder.create();
                optionsBuilder.size(imageSize, imageSize);
                optionsBuilder.cornerRadius(cornerRadius);
                ImageLoader.displayWithOptions(goodsImage, entity.product_img, optionsBuilder.build());

                goodsTitleView.setText(entity.product_title);
                // Clears any earlier text, so text typed into a row is lost when that row is
                // recycled for another item.
                contentEdit.setText("");

                // Type "1" hides and clears the score choice and relabels the button. Other types
                // reset to 5 on every bind, so a recycled row never keeps a previous choice.
                if ("1".equals(entity.comment_type)) {
                    selectScoreImage(null);
                    scoreLayout.setVisibility(View.GONE);
                    commitButton.setText("追加评价");
                } else {
                    selectScoreImage(score5Image);
                    scoreLayout.setVisibility(View.VISIBLE);
                    commitButton.setText("发表评价");
                }

                // Listeners are set again on every bind, so the submit button captures this entity
                // and not one from an earlier bind of the reused holder.
                score5Layout.setOnClickListener(v -> onScore5Click(v));
                score3Layout.setOnClickListener(v -> onScore3Click(v));
                score1Layout.setOnClickListener(v -> onScore1Click(v));
                commitButton.setOnClickListener(v -> onCommitClick(entity, v));
            }
        }
    }

    /**
     * Receives one submit: the row's entity, its text, and a score of "5", "3", "1" or an empty
     * string.
     */
    interface OrderCommentCallback {
        void onSubmit(OrderCommentEntity entity, String content, String score);
    }

    private final Context mContext;
    private final LayoutInflater mInflate;
    /**
     * Replaced in full by setData and never reassigned here.
     */
    private List<OrderCommentEntity> mOrderCommentEntityList = new ArrayList<>();
    /**
     * Read only in onCreateViewHolder, so it must be set before any holder is created in order to
     * reach every row.
     */
    private OrderCommentCallback mCallback;

    public OrderCommentAdapter(Context context) {
        this.mContext = context;
        this.mInflate = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return mOrderCommentEntityList != null ? mOrderCommentEntityList.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A position beyond the list binds nothing.
        if (mOrderCommentEntityList != null && mOrderCommentEntityList.size() > position) {
            OrderCommentEntity item = mOrderCommentEntityList.get(position);
            ((OrderCommentViewHolder) holder).onBind(item);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflate.inflate(R.layout.hh_order_comment_item, parent, false);
        return new OrderCommentViewHolder(view, mContext, mCallback);
    }

    public void setCallback(OrderCommentCallback callback) {
        this.mCallback = callback;
    }

    /**
     * Replaces all rows. data must not be null, because addAll rejects null.
     */
    public void setData(List<OrderCommentEntity> data) {
        mOrderCommentEntityList.clear();
        mOrderCommentEntityList.addAll(data);

        notifyDataSetChanged();
    }
}
