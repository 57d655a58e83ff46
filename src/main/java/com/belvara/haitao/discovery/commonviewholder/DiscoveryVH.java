/*
 * Binds one discovery article card: the author's avatar and name, the intro text, an image area
 * whose layout depends on the media count, and the like/share bar. onBind first hides the play
 * icon, the two-image row and every gif badge. It then shows only the layout that applies: a video
 * cover in the single large image, or one, two, or three to six images. Avatar and name clicks
 * open the profile page, while card and scroll-area clicks open the article detail. Which screen
 * opens and which event is logged depend on from_page, currentTagId and searchKewords, which
 * callers set through setters and the listeners read at click time. The disposable container from
 * setCompositeSubscription is read when onBind runs and passed to like_and_share.
 */
package com.belvara.haitao.discovery.commonviewholder;

import app.image.ImageLoader;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.disposables.CompositeDisposable;

import com.belvara.haitao.R;
import com.belvara.haitao.appconfig.NetworkStateManager;
import com.belvara.haitao.base.BaseVH;
import com.belvara.haitao.base.ParentVH;
import com.belvara.haitao.data.models.discovery.entities.DiscoveryEntity;
import com.belvara.haitao.discovery.detail.ArticleDetailActivity;
import com.belvara.haitao.discovery.profile.ProfileDetailActivity;
import com.belvara.haitao.discovery.view.LikeDiscussShareView;
import com.belvara.haitao.receiver.NetworkStateReceiver;
import com.belvara.haitao.ui.views.imageview.AspectRateImageView;
import com.belvara.haitao.ui.views.imageview.OneThirdSquareImageView;
import com.belvara.haitao.ui.views.imageview.SquareImageView;
import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.haitao.utils.EventLogger;

import de.hdodenhof.circleimageview.CircleImageView;

public class DiscoveryVH extends BaseVH<DiscoveryEntity> {

    /**
     * Placeholder loaded once per holder. It is put on iv_only_one before a video cover loads, so
     * a recycled card does not show its previous image in the meantime.
     */
    Drawable drawableColor = null;
    final CircleImageView civ_profile;
    final TextView tv_profile;
    final RelativeLayout relative_profile_info;
    final TextView tv_intro_text;
    final LinearLayout linear_intro_images;
    /**
     * The six one-third views form the grid for three or more images. iv_only_one serves a single
     * image or a video cover, and iv_two_0/iv_two_1 inside twoLayout serve exactly two images.
     */
    final OneThirdSquareImageView iv_first;
    final OneThirdSquareImageView iv_second;
    final OneThirdSquareImageView iv_third;
    final OneThirdSquareImageView iv_fourth;
    final OneThirdSquareImageView iv_fifth;
    final OneThirdSquareImageView iv_sixth;
    final AspectRateImageView iv_only_one;
    final SquareImageView iv_two_0;
    final SquareImageView iv_two_1;
    final ImageView iconPlay;
    final LinearLayout scrollLinearLayout;
    final View twoLayout;
    final LikeDiscussShareView like_and_share;
    /**
     * Compared against "Profile", "Search", "Discovery" and "Label". A null value matches none of
     * them, so profile clicks then navigate and log 30018.
     */
    private String from_page;
    private CompositeDisposable mCompositeSubscription;
    private String currentTagId;
    /**
     * Read only by the search click log.
     */
    public String searchKewords;
    /**
     * Badges shown over an image whose gif URL was swapped for a png on mobile data. gif0 to gif5
     * follow image position in the grid or two-image row, and gif6 pairs with iv_only_one.
     */
    final ImageView gif0;
    final ImageView gif1;
    final ImageView gif2;
    final ImageView gif3;
    final ImageView gif4;
    final ImageView gif5;
    final ImageView gif6;
    final ImageView gif7;
    final ImageView gif8;

    public DiscoveryVH(View itemView) {
        super(itemView);
        drawableColor = itemView.getContext().getResources().getDrawable(R.drawable.hh_placeholder);
        civ_profile = itemView.findViewById(R.id.civ_profile);
        tv_profile = itemView.findViewById(R.id.tv_profile);
        relative_profile_info = (RelativeLayout) itemView.findViewById(R.id.relative_profile_info);
        tv_intro_text = (TextView) itemView.findViewById(R.id.tv_intro_text);
        linear_intro_images = (LinearLayout) itemView.findViewById(R.id.linear_intro_images);
        iv_first = itemView.findViewById(R.id.iv_first);
        iv_second = itemView.findViewById(R.id.iv_second);
        iv_third = itemView.findViewById(R.id.iv_third);
        iv_fourth = itemView.findViewById(R.id.iv_fourth);
        iv_fifth = itemView.findViewById(R.id.iv_fifth);
        iv_sixth = itemView.findViewById(R.id.iv_sixth);
        iv_only_one = itemView.findViewById(R.id.iv_only_one);
        iv_two_0 = itemView.findViewById(R.id.iv_two_0);
        iv_two_1 = itemView.findViewById(R.id.iv_two_1);
        iconPlay = itemView.findViewById(R.id.icon_play);
        scrollLinearLayout = (LinearLayout) itemView.findViewById(R.id.scroll_linear);
        twoLayout = itemView.findViewById(R.id.two_layout);
        like_and_share = (LikeDiscussShareView) itemView.findViewById(R.id.like_and_share);
        gif0 = itemView.findViewById(R.id.gif_0);
        gif1 = itemView.findViewById(R.id.gif_1);
        gif2 = itemView.findViewById(R.id.gif_2);
        gif3 = itemView.findViewById(R.id.gif_3);
        gif4 = itemView.findViewById(R.id.gif_4);
        gif5 = itemView.findViewById(R.id.gif_5);
        gif6 = itemView.findViewById(R.id.gif_6);
        gif7 = itemView.findViewById(R.id.gif_7);
        gif8 = itemView.findViewById(R.id.gif_8);
    }

    public static RecyclerView.ViewHolder create(Context context, ViewGroup parent) {
        return new DiscoveryVH(ParentVH.inflate(context, R.layout.hh_discovery_item_discovery, parent));
    }

    @Override
    public void onBind(final DiscoveryEntity entity) {
        // A null entity returns before the reset below, so the holder keeps its previous content.
        if (entity == null) {
            return;
        }
        // When profile_info is null, the avatar, name and their listeners are not touched and keep
        // what an earlier bind set.
        if (entity.profile_info != null) {
            ImageLoader.display(civ_profile, entity.profile_info.avatar);
            tv_profile.setText(entity.profile_info.name);
            tv_profile.setTypeface(Typeface.DEFAULT_BOLD);
            // The listener captures this bind's entity, but from_page is read at click time, not
            // at bind time.
            civ_profile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On the Profile page these clicks do nothing. Search logs 30053, and any
                    // other page logs 30018.
                    if (!"Profile".equals(from_page)) {
                        mContext.startActivity(ProfileDetailActivity.createIntent(mContext, entity.profile_info.profile_id));
                        if ("Search".equals(from_page)) {
                            EventLogger.sendLog(30053, "profile_id=" + entity.profile_info.profile_id);
                        } else {
                            EventLogger.sendLog(30018, "profile_id=" + entity.profile_info.profile_id);
                        }
                    }
                }
            });
            tv_profile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!"Profile".equals(from_page)) {
                        mContext.startActivity(ProfileDetailActivity.createIntent(mContext, entity.profile_info.profile_id));
                        if ("Search".equals(from_page)) {
                            EventLogger.sendLog(30053, "profile_id=" + entity.profile_info.profile_id);
                        } else {
                            EventLogger.sendLog(30018, "profile_id=" + entity.profile_info.profile_id);
                        }
                    }
                }
            });
        }
        // Every bind hides these views so that a recycled holder keeps no play icon, badge or
        // two-image row from an earlier card. The branches below show only what applies.
        iconPlay.setVisibility(View.GONE);
        iv_two_0.setVisibility(View.GONE);
        iv_two_1.setVisibility(View.GONE);
        twoLayout.setVisibility(View.GONE);
        gif0.setVisibility(View.GONE);
        gif1.setVisibility(View.GONE);
        gif2.setVisibility(View.GONE);
        gif3.setVisibility(View.GONE);
        gif4.setVisibility(View.GONE);
        gif5.setVisibility(View.GONE);
        gif6.setVisibility(View.GONE);
        gif7.setVisibility(View.GONE);
        gif8.setVisibility(View.GONE);
        if (entity.article_info != null) {
            tv_intro_text.setText(entity.article_info.intro_text);
            // Videos take precedence: when any intro_videos exist, only the first video's cover is
            // shown and intro_imgs is ignored.
            if (CollectionUtils.isNotEmpty(entity.article_info.intro_videos)) {
                linear_intro_images.setVisibility(View.VISIBLE);
                iv_only_one.setVisibility(View.VISIBLE);
                iv_first.setVisibility(View.GONE);
                iv_second.setVisibility(View.GONE);
                iv_third.setVisibility(View.GONE);
                iv_fourth.setVisibility(View.GONE);
                iv_fifth.setVisibility(View.GONE);
                iv_sixth.setVisibility(View.GONE);
                iconPlay.setVisibility(View.VISIBLE);
                iv_only_one.setImageDrawable(drawableColor);
                // The cover is loaded directly, not through loadImage, so it gets no gif-to-png
                // swap and no badge.
                ImageLoader.display(iv_only_one, entity.article_info.intro_videos.get(0).cover_url);
            } else {
                if (CollectionUtils.isNotEmpty(entity.article_info.intro_imgs)) {
                    linear_intro_images.setVisibility(View.VISIBLE);
                    // The image count selects the layout. For example, four images show iv_first
                    // to iv_fourth with badges gif0 to gif3 and hide iv_fifth and iv_sixth. Eight
                    // images fall into the six-or-more branch.
                    if (entity.article_info.intro_imgs.size() == 1) {
                        iv_only_one.setVisibility(View.VISIBLE);
                        iv_first.setVisibility(View.GONE);
                        iv_second.setVisibility(View.GONE);
                        iv_third.setVisibility(View.GONE);
                        iv_fourth.setVisibility(View.GONE);
                        iv_fifth.setVisibility(View.GONE);
                        iv_sixth.setVisibility(View.GONE);
                        // A single image uses the gif6 badge.
                        loadImage(entity.article_info.intro_imgs.get(0), iv_only_one, gif6);
                    } else if (entity.article_info.intro_imgs.size() == 2) {
                        // Two images use the separate two-image row, so the whole one-third grid
                        // is hidden.
                        iv_only_one.setVisibility(View.GONE);
                        iv_first.setVisibility(View.GONE);
                        iv_second.setVisibility(View.GONE);
                        iv_third.setVisibility(View.GONE);
                        iv_fourth.setVisibility(View.GONE);
                        iv_fifth.setVisibility(View.GONE);
                        iv_sixth.setVisibility(View.GONE);
                        twoLayout.setVisibility(View.VISIBLE);
                        iv_two_0.setVisibility(View.VISIBLE);
                        iv_two_1.setVisibility(View.VISIBLE);
                        loadImage(entity.article_info.intro_imgs.get(0), iv_two_0, gif0);
                        loadImage(entity.article_info.intro_imgs.get(1), iv_two_1, gif1);
                    } else if (entity.article_info.intro_imgs.size() == 3) {
                        iv_only_one.setVisibility(View.GONE);
                        iv_first.setVisibility(View.VISIBLE);
                        iv_second.setVisibility(View.VISIBLE);
                        iv_third.setVisibility(View.VISIBLE);
                        iv_fourth.setVisibility(View.GONE);
                        iv_fifth.setVisibility(View.GONE);
                        iv_sixth.setVisibility(View.GONE);
                        loadImage(entity.article_info.intro_imgs.get(0), iv_first, gif0);
                        loadImage(entity.article_info.intro_imgs.get(1), iv_second, gif1);
                        loadImage(entity.article_info.intro_imgs.get(2), iv_third, gif2);
                    } else if (entity.article_info.intro_imgs.size() == 4) {
                        iv_only_one.setVisibility(View.GONE);
                        iv_first.setVisibility(View.VISIBLE);
                        iv_second.setVisibility(View.VISIBLE);
                        iv_third.setVisibility(View.VISIBLE);
                        iv_fourth.setVisibility(View.VISIBLE);
                        iv_fifth.setVisibility(View.GONE);
                        iv_sixth.setVisibility(View.GONE);
                        loadImage(entity.article_info.intro_imgs.get(0), iv_first, gif0);
                        loadImage(entity.article_info.intro_imgs.get(1), iv_second, gif1);
                        loadImage(entity.article_info.intro_imgs.get(2), iv_third, gif2);
                        loadImage(entity.article_info.intro_imgs.get(3), iv_fourth, gif3);
                    } else if (entity.article_info.intro_imgs.size() == 5) {
                        iv_only_one.setVisibility(View.GONE);
                        iv_first.setVisibility(View.VISIBLE);
                        iv_second.setVisibility(View.VISIBLE);
                        iv_third.setVisibility(View.VISIBLE);
                        iv_fourth.setVisibility(View.VISIBLE);
                        iv_fifth.setVisibility(View.VISIBLE);
                        iv_sixth.setVisibility(View.GONE);
                        loadImage(entity.article_info.intro_imgs.get(0), iv_first, gif0);
                        loadImage(entity.article_info.intro_imgs.get(1), iv_second, gif1);
                        loadImage(entity.article_info.intro_imgs.get(2), iv_third, gif2);
                        loadImage(entity.article_info.intro_imgs.get(3), iv_fourth, gif3);
                        loadImage(entity.article_info.intro_imgs.get(4), iv_fifth, gif4);
                    } else if (entity.article_info.intro_imgs.size() >= 6) {
                        iv_only_one.setVisibility(View.GONE);
                        iv_first.setVisibility(View.VISIBLE);
                        iv_second.setVisibility(View.VISIBLE);
                        iv_third.setVisibility(View.VISIBLE);
                        iv_fourth.setVisibility(View.VISIBLE);
                        iv_fifth.setVisibility(View.VISIBLE);
                        iv_sixth.setVisibility(View.VISIBLE);
                        loadImage(entity.article_info.intro_imgs.get(0), iv_first, gif0);
                        loadImage(entity.article_info.intro_imgs.get(1), iv_second, gif1);
                        loadImage(entity.article_info.intro_imgs.get(2), iv_third, gif2);
                        loadImage(entity.article_info.intro_imgs.get(3), iv_fourth, gif3);
                        loadImage(entity.article_info.intro_imgs.get(4), iv_fifth, gif4);
                        loadImage(entity.article_info.intro_imgs.get(5), iv_sixth, gif5);
                    }
                } else {
                    // Without media the whole image area is hidden. The visibility of the child
                    // views is left as it was.
                    linear_intro_images.setVisibility(View.GONE);
                }
            }
            like_and_share.setInDetail(true);
            // Passes the disposable container as it stands now. Calling setCompositeSubscription
            // after this does not reach the bar until the next bind.
            like_and_share.bindArticle(mCompositeSubscription, entity.article_info);
            // article_info is checked again at click time on the captured entity. Search results
            // open through createIntentFromSearch with a true flag.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (entity.article_info != null) {
                        Intent intent;
                        // Search results open through createIntentFromSearch with a true flag; every other
                        // page uses createIntent.
                        if ("Search".equals(from_page)) {
                            intent = ArticleDetailActivity.createIntentFromSearch(mContext, entity.article_info.article_id, true);
                        } else {
                            intent = ArticleDetailActivity.createIntent(mContext, entity.article_info.article_id);
                        }
                        mContext.startActivity(intent);
                        // Tag-based logs are sent only when currentTagId is non-empty: Profile
                        // logs 30035 with the article id, Discovery logs 30015 with the tag id,
                        // and Label logs 30037 with the article id. Search logs 30050 regardless.
                        // For example, a Search page with an empty tag id logs only 30050.
                        if (!TextUtils.isEmpty(currentTagId)) {
                            if ("Profile".equals(from_page)) {
                                EventLogger.sendLog(30035, "article_id=" + entity.article_info.article_id);
                            } else if ("Discovery".equals(from_page)) {
                                EventLogger.sendLog(30015, "tag_id=" + currentTagId);
                            } else if ("Label".equals(from_page)) {
                                EventLogger.sendLog(30037, "article_id=" + entity.article_info.article_id);
                            }
                        }
                        if ("Search".equals(from_page)) {
                            EventLogger.sendLog(30050, "search_text=" + searchKewords);
                        }
                    }
                }
            });
            // Repeats the item click's navigation and logging exactly, so the two listeners must
            // be changed together.
            scrollLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (entity.article_info != null) {
                        Intent intent;
                        if ("Search".equals(from_page)) {
                            intent = ArticleDetailActivity.createIntentFromSearch(mContext, entity.article_info.article_id, true);
                        } else {
                            intent = ArticleDetailActivity.createIntent(mContext, entity.article_info.article_id);
                        }
                        mContext.startActivity(intent);
                        if (!TextUtils.isEmpty(currentTagId)) {
                            if ("Profile".equals(from_page)) {
                                EventLogger.sendLog(30035, "article_id=" + entity.article_info.article_id);
                            } else if ("Discovery".equals(from_page)) {
                                EventLogger.sendLog(30015, "tag_id=" + currentTagId);
                            } else if ("Label".equals(from_page)) {
                                EventLogger.sendLog(30037, "article_id=" + entity.article_info.article_id);
                            }
                        }
                        if ("Search".equals(from_page)) {
                            EventLogger.sendLog(30050, "search_text=" + searchKewords);
                        }
                    }

                }
            });
        } else {
            // Without article_info the card clears its text and images and removes both click
            // listeners, so a recycled holder cannot open a previous article. It also unbinds the
            // like bar with null.
            tv_intro_text.setText(null);
            linear_intro_images.setVisibility(View.GONE);
            iv_only_one.setVisibility(View.GONE);
            iv_first.setVisibility(View.GONE);
            iv_second.setVisibility(View.GONE);
            iv_third.setVisibility(View.GONE);
            iv_fourth.setVisibility(View.GONE);
            iv_fifth.setVisibility(View.GONE);
            iv_sixth.setVisibility(View.GONE);
            itemView.setOnClickListener(null);
            scrollLinearLayout.setOnClickListener(null);
            like_and_share.bindArticle(mCompositeSubscription, null);
        }
    }

    /**
     * An empty URL loads nothing, and the view keeps whatever it showed before. Only on mobile
     * data is a URL ending in ".gif" rewritten by replacing its last four characters, so "a/b.gif"
     * becomes "a/b.png", and its badge is shown. endsWith is case-sensitive, so ".GIF" is left as
     * is. On other networks a gif loads unchanged and the badge stays hidden from the reset in
     * onBind.
     */
    private void loadImage(String url, ImageView iv, ImageView gif) {
        if (!TextUtils.isEmpty(url)) {
            if (NetworkStateManager.getInstance().getNetworkState() == NetworkStateReceiver.NetworkType.NET_MOBILE) {
                if (url.endsWith(".gif")) {
                    url = url.substring(0, url.length() - 4) + ".png";
                    gif.setVisibility(View.VISIBLE);
                }
            }
            ImageLoader.display(iv, url);
        }
    }

    /**
     * Also forwards the page to the like bar. The click listeners read from_page when clicked, so
     * a later call changes the behaviour of cards that are already bound.
     */
    public void fromPage(String from_page) {
        this.from_page = from_page;
        like_and_share.setSource(this.from_page);
    }

    public void setCompositeSubscription(CompositeDisposable mCompositeSubscription) {
        this.mCompositeSubscription = mCompositeSubscription;
    }

    /**
     * Read only inside the article click listeners, so a new value takes effect on the next click
     * without rebinding.
     */
    public void setCurrentTagId(String currentTagId) {
        this.currentTagId = currentTagId;
    }
}
