/*
 * Shows the author block of an article: avatar, name and a follow control, with a divider line
 * beneath. Binding fills these from a ProfileInfoEntity, makes the block open the author's profile
 * page on tap, and logs that tap; a null entity hides both the block and the line. The article id
 * from setArticleId reaches the follow control only inside onBind, so an id set after a bind takes
 * effect on the next bind.
 */
package com.belvara.haitao.discovery.detail.viewholder;

import app.image.ImageLoader;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.R;
import com.belvara.haitao.base.BaseVH;
import com.belvara.haitao.base.ParentVH;
import com.belvara.haitao.data.models.discovery.entities.ProfileInfoEntity;
import com.belvara.haitao.discovery.profile.ProfileDetailActivity;
import com.belvara.haitao.discovery.view.FollowView;
import com.belvara.haitao.utils.EventLogger;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProfileInfoVH extends BaseVH<ProfileInfoEntity> {
    private final CircleImageView civ_profile;
    private final TextView tv_profile;
    private final FollowView follow_view;
    private final RelativeLayout relative_profile_info;
    private final View view_line_profile;
    private String articleId;

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public ProfileInfoVH(View itemView) {
        super(itemView);
        civ_profile = (CircleImageView) itemView.findViewById(R.id.civ_profile);
        tv_profile = (TextView) itemView.findViewById(R.id.tv_profile);
        follow_view = (FollowView) itemView.findViewById(R.id.follow_view);
        relative_profile_info = (RelativeLayout) itemView.findViewById(R.id.relative_profile_info);
        // Starts invisible so the block keeps its space but shows nothing until a non-null item is
        // bound.
        relative_profile_info.setVisibility(View.INVISIBLE);
        view_line_profile = itemView.findViewById(R.id.view_line_profile);
    }

    public static RecyclerView.ViewHolder create(Context context, ViewGroup parent) {
        return new ProfileInfoVH(ParentVH.inflate(context, R.layout.hh_discovery_detail_item_profile, parent));
    }

    @Override
    public void onBind(final ProfileInfoEntity item) {
        if (item == null) {
            relative_profile_info.setVisibility(View.GONE);
            view_line_profile.setVisibility(View.GONE);
            return;
        }
        follow_view.setArticleId(articleId);
        relative_profile_info.setVisibility(View.VISIBLE);
        view_line_profile.setVisibility(View.VISIBLE);
        ImageLoader.display(civ_profile, item.avatar);
        tv_profile.setText(item.name);
        relative_profile_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(ProfileDetailActivity.createIntent(mContext, item.profile_id));
                EventLogger.sendLog(30021, "profile_id=" + item.profile_id);
            }
        });
        // The follow control gets data only when has_followed is empty or "NO" in any letter case.
        // For any other value, setData is not called on this bind.
        if (TextUtils.isEmpty(item.has_followed) || "NO".equalsIgnoreCase(item.has_followed)) {
            follow_view.setData(mContext, item);
        }
    }
}
