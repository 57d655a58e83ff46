/*
 * Text button that shows and toggles whether the user follows a profile. setData hides it when
 * ActionUtils.isOtherUser rejects the profile id; otherwise it styles the button as followed or
 * not. Each click logs an event and sends the profile id through DiscoveryApi.follow. The reply's
 * is_succeed then sets the new style and is written back to the stored ProfileInfoEntity. The
 * click path needs setData to have run first, and the context passed there is cast to Activity
 * when the reply arrives.
 */
package com.belvara.haitao.discovery.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.belvara.haitao.utils.CustomToast;
import com.belvara.haitao.R;
import com.belvara.haitao.router.ActionUtils;
import com.belvara.haitao.data.models.discovery.entities.ProfileInfoEntity;
import com.belvara.haitao.data.models.discovery.models.FollowModel;
import com.belvara.haitao.discovery.DiscoveryApi;
import com.belvara.haitao.utils.UIUtil;
import com.belvara.haitao.utils.EventLogger;
import com.belvara.taofen8.sdk.util.ScreenUtil;

import java.util.HashMap;
import java.util.Map;

public class FollowView extends AppCompatTextView {

    private String mProfileId;
    private Context mContext;
    private String articleId;
    /**
     * Set only by the entity overload; the string overload keeps any earlier value.
     */
    private ProfileInfoEntity mProfileInfoEntity;

    public FollowView(Context context) {
        this(context, null);
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public FollowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FollowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundResource(R.drawable.hh_333333_2r);
        setClickable(true);
        setGravity(Gravity.CENTER);

        int hPadding = ScreenUtil.dpToPx(context, 7);
        int vPadding = ScreenUtil.dpToPx(context, 4);

        setPadding(hPadding, vPadding, hPadding, vPadding);

        setTextColor(getResources().getColor(R.color.color_999999));
    }

    /**
     * @param context   上下文
     * @param info      相关数据
     */
    public void setData(Context context,  ProfileInfoEntity info) {
        mProfileInfoEntity = info;
        // info must be non-null.
        setData(context,  info.has_followed, info.profile_id);
    }

    public void setData(Context context, String hasFollowed, String profileId) {
        mProfileId = profileId;
        mContext = context;
        if (ActionUtils.isOtherUser(profileId)) {
            setVisibility(VISIBLE);
            // Only "YES", in any letter case, counts as followed; null, empty or any other text
            // means not followed.
            boolean isFollowed = !TextUtils.isEmpty(hasFollowed) && ("YES").equalsIgnoreCase(hasFollowed);
            dealData(isFollowed);
        } else {//自己就不显示关注
            setVisibility(GONE);
        }

    }

    /**
     * @param isFollowed 是否已经关注
     */
    private void dealData(final boolean isFollowed) {
        setBackgroundResource(isFollowed ? R.drawable.hh_f5f5f5_2r : R.drawable.hh_333333_2r);
        setText(isFollowed ? "取消关注" : "+  关注");
        setTextColor(getResources().getColor(isFollowed ? R.color.color_999999 : R.color.white));
        //点击关注
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A view tag of "profile" picks the profile-page events, chosen by the stored
                // entity's has_followed. Any other tag logs the article-level event with
                // articleId.
                if ("profile".equals(getTag())) {
                    if (("NO").equalsIgnoreCase(mProfileInfoEntity.has_followed)) {    //关注
                        EventLogger.sendLog(30033, "profile_id=" + mProfileId);
                    } else {   //取消关注
                        EventLogger.sendLog(30034, "profile_id=" + mProfileId);
                    }
                } else {
                    EventLogger.sendLog(30022, "article_id=" +
                            articleId + "&profile_id=" + mProfileId);
                }
                Map<String, String> params = new HashMap<>();
                params.put("profile_id", mProfileId);
                // The same request is sent to follow and to unfollow, carrying only the profile
                // id; the reply decides the resulting state.
                DiscoveryApi.getInstance().follow(params)
                        .subscribe(new Observer<FollowModel>() {
                            @Override
                            public void onError(Throwable e) {
                                UIUtil.showError(getContext(), e);
                            }

                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(FollowModel followModel) {
                                try {
                                    // A reply arriving after the activity starts finishing is
                                    // dropped. A context that is not an Activity makes the cast
                                    // throw, which goes to onError.
                                    if (((Activity) mContext).isFinishing() || followModel == null) {
                                        return;
                                    }
                                    CustomToast.show(followModel.notes);
                                    // The reply's is_succeed becomes the new state, "YES" meaning
                                    // followed.
                                    boolean isFollow = !TextUtils.isEmpty(followModel.is_succeed) && ("YES").equalsIgnoreCase(followModel.is_succeed);
                                    if (mProfileInfoEntity != null) {
                                        mProfileInfoEntity.has_followed = isFollow ? "YES" : "NO";
                                    }

                                    dealData(isFollow);
                                } catch (Exception e) {
                                    // Any exception while handling the reply is shown the same way
                                    // as a request error.
                                    onError(e);
                                }

                            }
                        });
            }
        });
    }
}
