/*
 * Builds the bottom bar of an article detail page: a comment, like and share strip plus a
 * related-goods header that slides an externally supplied RelateGoodsView up or down. bind fills
 * the bar from a DiscoveryDetailModel. setShareView must come before bind, because bind passes the
 * share view on. setRelateGoodsView must come before any toggle, because toggleRelateGoods reads
 * that view unguarded. The flags expanded, hasAnimation and animating are shared by
 * toggleRelateGoods, expandRelateGoods and the animator callbacks. Taps on the header or on the
 * cover run the toggle.
 */
package com.belvara.haitao.discovery.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.disposables.CompositeDisposable;

import com.belvara.haitao.R;
import com.belvara.haitao.data.models.NewGoodsEntity;
import com.belvara.haitao.data.models.discovery.models.DiscoveryDetailModel;
import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.haitao.utils.EventLogger;

import java.util.List;

public class ArticleDetailBottomView extends RelativeLayout {

    private final RelativeLayout relateGoodsLayout;
    private final TextView relateGoodsCountView;
    private final TextView relateGoodsTextView;
    private final View lineView;
    private final LikeDiscussShareView likeView;
    private final ImageView arrowView;


    /**
     * toggleRelateGoods reads true as "open", so true makes the next toggle collapse.
     */
    private boolean expanded;//相关商品是否展开
    /**
     * When false, collapsing hides at once and expanding skips both the slide and the delayed
     * cover; expandRelateGoods sets it back to true after each call.
     */
    private boolean hasAnimation;//进来时展开动画不要再展现了，第一次调下就行了
    private boolean animating;//判断当前是否在动画,防止重复点击时动画堆积

    private DiscoveryDetailModel detailModel;
    List<NewGoodsEntity> relateGoods;//用于检测是否有相关商品

    /**
     * Used to show the cover 300 ms after the expand slide starts.
     */
    private Handler handler = new Handler(Looper.getMainLooper());//用于延迟显示背景
    private LinearLayout shareView;
    private RelateGoodsView relateGoodsView;
    private View relateGoodsCover;

    public ArticleDetailBottomView(Context context) {
        this(context, null);
    }

    public ArticleDetailBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 评论、点赞、分享布局
     */
    public ArticleDetailBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated with no parent and then added as the single child, so the XML root gets default
        // params from addView.
        View view = View.inflate(context, R.layout.hh_discovery_activity_articledetail_bottom, null);

        //顶部分割线
        lineView = view.findViewById(R.id.view_line);
        LinearLayout lin_bottom = (LinearLayout) view.findViewById(R.id.linear_bottom);
        //显示"评论（回复，点赞，分享）"视图
        likeView = (LikeDiscussShareView) view.findViewById(R.id.like_view);

        //显示相关商品布局
        relateGoodsLayout = (RelativeLayout) view.findViewById(R.id.relative_relate_goods);
        relateGoodsCountView = (TextView) view.findViewById(R.id.tv_relate_goods_count);//显示相关商品数量
        relateGoodsTextView = (TextView) view.findViewById(R.id.tv_relate_goods);//显示相关商品文案
        arrowView = (ImageView) view.findViewById(R.id.iv_arrow_up_down);//显示收缩或开展图标

        addView(view);
    }


    /**
     * Collapses when already open or when there are no goods, otherwise expands. It flips expanded
     * only when goods exist. With hasAnimation false, the hide in the collapse branch makes the
     * visibility check fail, so no animator is created.
     */
    private void toggleRelateGoods() {
        // With no goods this branch runs on every tap, because expanded is never flipped below.
        if (expanded || !CollectionUtils.isNotEmpty(relateGoods)) {//需要隐藏"相关商品"区
            if (relateGoodsCover != null) {
                relateGoodsCover.setVisibility(GONE);
            }
            //把箭头向下旋转
            if (relateGoodsView.getVisibility() != GONE) {
                rotateArrow(true);
            }

            if (!hasAnimation) {
                relateGoodsView.setVisibility(GONE);
                lineView.setVisibility(VISIBLE);
                animating = false;
            }
            //判断当前相关商品区是否显示
            if (!animating && relateGoodsView.getVisibility() != GONE) {
                // Slides from its place down by its own height over 500 ms; getHeight is 0 before
                // the first layout, so nothing moves then.
                ObjectAnimator animator = ObjectAnimator.ofFloat(relateGoodsView, "translationY", 0, relateGoodsView.getHeight());
                animator.setDuration(500);
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        animating = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        relateGoodsView.setVisibility(GONE);
                        lineView.setVisibility(VISIBLE);
                        animating = false;
                        if (relateGoodsCover != null) {
                            relateGoodsCover.setVisibility(GONE);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        animating = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animator.start();
            }

        } else {//需要开展

            //把箭头向上旋转
            if (relateGoodsView.getVisibility() != VISIBLE) {
                rotateArrow(false);
            }

            relateGoodsView.setVisibility(VISIBLE);
            lineView.setVisibility(GONE);
            if (hasAnimation) {
                // Starts one full height below its place and rises to 0 over 500 ms.
                ObjectAnimator animator = ObjectAnimator.ofFloat(relateGoodsView, "translationY", relateGoodsView.getHeight(), 0);
                animator.setDuration(500);
                animator.start();

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The cover appears only if the panel is still visible after 300 ms, so a
                        // collapse within that window keeps it hidden.
                        if (relateGoodsCover != null && relateGoodsView != null) {
                            if (relateGoodsView.getVisibility() == VISIBLE) {
                                relateGoodsCover.setVisibility(VISIBLE);
                            }
                        }
                    }
                }, 300);
            }
        }

        if (CollectionUtils.isNotEmpty(relateGoods)) {
            expanded = !expanded;
        }
    }


    /**
     * 绑定"相关商品"列表
     * 有相关商品或无相关商品
     */
    private void bindRelateGoods(String count, List<NewGoodsEntity> goods) {
        relateGoods = goods;
        if (!CollectionUtils.isEmpty(goods)) {//有推荐商品时
            expanded =true;
            relateGoodsCountView.setVisibility(VISIBLE);
            relateGoodsCountView.setText(count);
            relateGoodsLayout.setVisibility(VISIBLE);

        } else {//没推荐商品时
            expanded = false;
            relateGoodsCountView.setText("0");
            relateGoodsCountView.setVisibility(VISIBLE);
            relateGoodsTextView.setCompoundDrawables(null, null, null, null);
            relateGoodsLayout.setVisibility(INVISIBLE);
            lineView.setVisibility(VISIBLE);
        }
        relateGoodsLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleRelateGoods();
                if (detailModel != null) {
                    EventLogger.sendLog(30027, "article_id=" + detailModel.discovery.article_info.article_id);
                }
            }
        });
    }

    /**
     * 点击列表项、回复评论、评论框关闭都需要释放一下
     */
    public void release() {
        likeView.incrementComment();
    }

    /**
     * 相关商品是否展开
     */
    public boolean getIsExpend() {
        return expanded;
    }

    /**
     * 展开"相关商品"列表
     */
    public void expandRelateGoods(boolean animation, boolean isTransit) {
        InputMethodManager imm = (InputMethodManager)
                getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isAcceptingText()) {//有键盘时不能展开
            if (!isTransit) {
                return;
            }
        }

        this.hasAnimation = animation;
        this.expanded = isTransit;
        toggleRelateGoods();
        this.hasAnimation = true;//最后还原成true
    }

    private void rotateArrow(boolean downUp) {
        // true turns 0 to 180 degrees, false 180 to 0, over 300 ms.
        float start = downUp ? 0 : 180, end = downUp ? 180 : 0;
        ObjectAnimator rotation = ObjectAnimator.ofFloat(arrowView, "rotation", start, end);
        rotation.setDuration(300);
        rotation.start();
    }

    public void bind(
            CompositeDisposable subscriptions,
            DiscoveryDetailModel discoveryDetailModel) {
        // A null model or a model without discovery leaves the earlier binding in place.
        if (discoveryDetailModel == null) {
            return;
        }
        if (discoveryDetailModel.discovery == null) {
            return;
        }
        this.detailModel = discoveryDetailModel;

        //绑定相关商品信息（数量、列表）
        bindRelateGoods(discoveryDetailModel.relate_goods_count, discoveryDetailModel.relate_goods_list);
        //绑定预览分享View
        likeView.setShareView(shareView);
        //绑定评论点赞信息
        likeView.bindArticle(subscriptions, discoveryDetailModel.discovery.article_info);
    }

    public void setHasAnimation(boolean hasAnimation) {
        this.hasAnimation = hasAnimation;
    }

    public void setRelateGoodsCover(View relateGoodsCover) {
        this.relateGoodsCover = relateGoodsCover;
        // The argument must be non-null, since the listener is set on it directly; a tap closes
        // the panel with the slide.
        this.relateGoodsCover.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expandRelateGoods(true, true);
            }
        });
    }

    public void setRelateGoodsView(RelateGoodsView relateGoodsView) {
        this.relateGoodsView = relateGoodsView;
    }


    public void setShareView(LinearLayout shareView) {
        this.shareView = shareView;
    }
}
