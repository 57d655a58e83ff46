/*
 * Renders an article's like, comment and share controls inside a single inflated layout and reacts
 * to taps on them. bindArticle is the entry point. It stores the article and the caller's
 * CompositeDisposable, hides the whole view for a null article, and otherwise hands off to
 * bindLike, bindDiscuss and the share setup. A like tap updates the shared ArticleEntity and the
 * on-screen counter at once, sends the request, and rolls both back if the request fails. A
 * comment tap either opens the article detail screen or posts an event on the bus, depending on
 * the inDetail flag set beforehand.
 */
package com.belvara.haitao.discovery.view;

import app.parse.NumberUtils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import com.belvara.haitao.utils.CustomToast;
import com.belvara.haitao.R;
import com.belvara.haitao.data.models.ShareEntity;
import com.belvara.haitao.data.models.discovery.entities.ArticleEntity;
import com.belvara.haitao.data.models.discovery.entities.DiscussEntity;
import com.belvara.haitao.data.models.discovery.models.LikeModel;
import com.belvara.haitao.discovery.DiscoveryApi;
import com.belvara.haitao.discovery.detail.ArticleDetailActivity;
import com.belvara.haitao.discovery.view.like.SmallBang;
import com.belvara.haitao.discovery.view.like.SmallBangListener;
import com.belvara.haitao.router.ActionUtils;
import com.belvara.haitao.tools.bus.BusManager;
import com.belvara.haitao.utils.UIUtil;
import com.belvara.haitao.utils.EventLogger;
import com.belvara.taofen8.sdk.util.ScreenUtil;
import com.robinhood.ticker.TickerView;
import com.robinhood.ticker.TickerUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 点赞，话题及分享组件
 *
 */
public class LikeDiscussShareView extends RelativeLayout {

    private final Context context;
    private final ImageView likeIcon;
    private final TickerView likeCount;
    private final ImageView discussIcon;
    private final TickerView discussCount;
    private final ImageView shareIcon;
    /**
     * Attached to the hosting Activity in the constructor; it plays the burst animation around the
     * like icon.
     */
    private SmallBang smallBang;
    /**
     * Chooses what a comment tap does. It is read at click time, so it can be set before or after
     * bindArticle.
     */
    private boolean inDetail;
    private ArticleEntity article;
    /**
     * Owned by the caller. Each like request adds its Disposable here so the caller can cancel it;
     * when this is null, requests are not tracked.
     */
    private CompositeDisposable subscriptions;

    public LikeDiscussShareView(Context context) {
        this(context, null);
    }

    public LikeDiscussShareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LikeDiscussShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        View view = View.inflate(context, R.layout.hh_discovery_item_like_discuss_share, null);
        // The context is cast to Activity here and again for the share dialog, so this view can
        // only be built with an Activity context.
        smallBang = SmallBang.attach((Activity) context);
        likeIcon = (ImageView) view.findViewById(R.id.iv_like);
        likeCount = (TickerView) view.findViewById(R.id.ticker_like);
        // Restricts the ticker to digit characters, so counts roll digit by digit.
        likeCount.setCharacterLists(TickerUtils.provideNumberList());
        discussIcon = (ImageView) view.findViewById(R.id.iv_discuss);
        discussCount = (TickerView) view.findViewById(R.id.ticker_discuss);
        discussCount.setCharacterLists(TickerUtils.provideNumberList());
        shareIcon = (ImageView) view.findViewById(R.id.iv_share);
        addView(view);
    }

    public void setShareView(LinearLayout shareView) {

    }

    private void setLikeEnabled(boolean enabled) {
        likeIcon.setEnabled(enabled);
        likeCount.setEnabled(enabled);
    }

    /**
     * Read only when a like from an "item_like"-tagged view is logged, to choose between the
     * search event code and the default one.
     */
    private String source;

    public void setSource(String source) {
        this.source = source;
    }

    public void setInDetail(boolean inDetail) {
        this.inDetail = inDetail;
    }

    /**
     * Must run before incrementComment or any click, because those read the stored article.
     * bindLike tags the like views with this article, which lets the error path detect a later
     * rebind to another article.
     */
    public void bindArticle(CompositeDisposable subscriptions, final ArticleEntity article) {
        this.article = article;
        this.subscriptions = subscriptions;
        if (article == null) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);
        bindLike(article);
        bindDiscuss(article);

        // The share button appears only when the article carries share data. Each click copies the
        // four share fields into a fresh ShareEntity, so later changes to article.share are picked
        // up.
        if (article.share != null) {
            shareIcon.setVisibility(VISIBLE);
            shareIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareEntity share = new ShareEntity();
                    share.title = article.share.share_title;
                    share.desc = article.share.share_desc;
                    share.url = article.share.share_url;
                    share.image = article.share.share_image_url;
                    ActionUtils.showShareDialog((Activity) getContext(), share);

                    EventLogger.sendLog(30029, "article_id=" + article.article_id);
                }
            });
        } else {
            shareIcon.setVisibility(GONE);
        }
    }

    /**
     * Parses comment_count, adds one and stores the result back as a string, for example "3"
     * becomes "4", then animates the ticker to it. Calling this before bindArticle would
     * dereference a null article.
     */
    public void incrementComment() {
        article.comment_count = String.valueOf(NumberUtils.parseInt(article.comment_count) + 1);
        if (discussCount != null) {
            discussCount.setVisibility(VISIBLE);
            discussCount.setText(article.comment_count, true);
        }
    }

    private void bindLike(final ArticleEntity articleEntity) {
        if (articleEntity.like != null) {
            likeIcon.setVisibility(VISIBLE);
            likeCount.setVisibility(VISIBLE);
            setLikeEnabled(true);

            // An article already liked (has_like "YES") shows the pressed icon and has both
            // controls disabled, so it cannot be liked twice from here.
            if (!TextUtils.isEmpty(articleEntity.like.has_like) && "YES".equals(articleEntity.like.has_like)) {
                likeIcon.setImageResource(R.drawable.hh_discovery_like_p);
                setLikeEnabled(false);
            } else {
                likeIcon.setImageResource(R.drawable.hh_discovery_like_n);
            }

            // The icon and the count both carry the article as their tag and get the same click
            // behaviour. LikeClickListener reads the tag, not the article field.
            likeIcon.setTag(articleEntity);
            likeIcon.setOnClickListener(new LikeClickListener());
            likeCount.setTag(articleEntity);
            likeCount.setOnClickListener(new LikeClickListener());

            // A missing or "0" count hides the number and leaves only the icon.
            if (!TextUtils.isEmpty(articleEntity.like.like_count) && !"0".equals(articleEntity.like.like_count)) {
                likeCount.setText(articleEntity.like.like_count, false);
                likeCount.setVisibility(VISIBLE);
            } else {
                likeCount.setVisibility(GONE);
            }
        } else {
            likeIcon.setVisibility(GONE);
            likeCount.setVisibility(GONE);
        }
    }

    private void bindDiscuss(ArticleEntity articleEntity) {
        // When comment_count is empty, the icon and the count keep whatever visibility they had
        // before. A count of "0" hides only the number.
        if (articleEntity != null && !TextUtils.isEmpty(articleEntity.comment_count)) {
            if (!"0".equals(articleEntity.comment_count)) {
                discussCount.setText(articleEntity.comment_count, false);
                discussCount.setVisibility(VISIBLE);
            } else {
                discussCount.setVisibility(GONE);
            }
            discussIcon.setVisibility(VISIBLE);
        }

        discussCount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onCommentClick();
            }
        });

        discussIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onCommentClick();
            }
        });
    }

    private void onCommentClick() {
        // With inDetail set, a tap opens ArticleDetailActivity for this article with the boolean
        // flag true. Otherwise an empty DiscussEntity is posted on the bus for whichever
        // subscriber handles it.
        if (inDetail) {
            if (article != null) {
                context.startActivity(ArticleDetailActivity.createIntent(context, article.article_id, true));
                EventLogger.sendLog(30017, "article_id=" + article.article_id);
            }
        } else {
            BusManager.getInstance().post(new DiscussEntity());
            EventLogger.sendLog(30024, "article_id=" + article.article_id);
        }
    }

    /**
     * Handles taps on the like icon and the like count. A logged-out user only sees a toast, and a
     * tap on an already liked article does nothing.
     */
    class LikeClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (ActionUtils.isNotLoggedIn()) {
                CustomToast.show("未登录");
                return;
            }

            ArticleEntity entity;
            // bindLike sets this tag; any other tag value ends the click.
            if (v.getTag() instanceof ArticleEntity) {
                entity = (ArticleEntity) v.getTag();
            } else {
                entity = null;
            }
            if (entity == null) {
                return;
            }

            // The like is applied locally first. The icon, has_like and count change before the
            // request is made, and the error path puts them back.
            if (!"YES".equals(entity.like.has_like)) {
                CustomToast.show("已赞");
                final ArticleEntity liked = entity;
                // Snapshot of the state before the optimistic change; onError uses it to restore
                // the entity and the views.
                final String previousHasLike = entity.like.has_like;
                final String previousCount = entity.like.like_count;

                likeIcon.setImageResource(R.drawable.hh_discovery_like_p);
                entity.like.has_like = "YES";
                smallBang.bang(likeIcon, ScreenUtil.dpToPx(context, 15f), new SmallBangListener() {
                    @Override
                    public void onAnimationEnd() {
                        // The request may already have failed and been rolled back by the time the
                        // animation ends. In that case the controls stay enabled.
                        if ("YES".equals(liked.like.has_like)) {
                            setLikeEnabled(false);
                        }
                    }

                    @Override
                    public void onAnimationStart() {

                    }
                });

                // Example: like_count "12" becomes "13", and the ticker animates to it.
                entity.like.like_count = String.valueOf(NumberUtils.parseInt(entity.like.like_count) + 1);
                likeCount.setVisibility(VISIBLE);
                likeCount.setText(entity.like.like_count, true);

                Map<String, String> params = new HashMap<>();
                params.put("id", entity.article_id);
                params.put("type", "article");
                DiscoveryApi.getInstance().like(params).subscribe(new Observer<LikeModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the Disposable lets the caller's CompositeDisposable cancel
                        // the request when it is cleared.
                        if (subscriptions != null) {
                            subscriptions.add(d);
                        }
                    }

                    @Override
                    public void onNext(LikeModel t) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        UIUtil.showError(getContext(), e);
                        liked.like.has_like = previousHasLike;
                        liked.like.like_count = previousCount;
                        // The entity is always restored. The views are only touched if they still
                        // show this same article, because after a rebind they belong to a
                        // different one.
                        if (likeIcon.getTag() == liked) {
                            likeIcon.setImageResource(R.drawable.hh_discovery_like_n);
                            if (!TextUtils.isEmpty(previousCount) && !"0".equals(previousCount)) {
                                likeCount.setText(previousCount, false);
                            } else {
                                likeCount.setVisibility(GONE);
                            }
                            setLikeEnabled(true);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

                // getTag() here is the outer view's tag, not the clicked view's tag, so the event
                // code depends on how the host tagged this component.
                if ("item_like".equals(getTag())) {
                    if ("Search".equals(source)) {
                        EventLogger.sendLog(30051, "article_id=" + entity.article_id);
                    } else {
                        EventLogger.sendLog(30016, "article_id=" + entity.article_id);
                    }
                }

                if ("detail_like".equals(getTag())) {
                    EventLogger.sendLog(30023, "article_id=" + entity.article_id);
                }
            }
        }
    }
}
