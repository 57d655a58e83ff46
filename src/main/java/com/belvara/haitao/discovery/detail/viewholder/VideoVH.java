/*
 * Row view holder for an article video in a discovery detail list: onBind loads the cover image
 * into the row and makes that cover tappable, and a tap plays the video in a separate player whose
 * views are handed in through setVideoLayout. The row only holds the cover; the container,
 * VideoView and player cover belong to the caller, and this class just reveals and starts them.
 */
package com.belvara.haitao.discovery.detail.viewholder;

import app.image.ImageLoader;
import app.image.LoadOptions;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.R;
import com.belvara.haitao.base.BaseVH;
import com.belvara.haitao.base.ParentVH;
import com.belvara.haitao.data.models.discovery.entities.ArticleVideoEntity;

public class VideoVH extends BaseVH<ArticleVideoEntity> {

    private final ImageView video_cover;
    private View videoLayout;
    private VideoView videoView;
    private ImageView videoCover;

    public VideoVH(View itemView) {
        super(itemView);
        video_cover = itemView.findViewById(R.id.iv_video_cover);
    }

    public static RecyclerView.ViewHolder create(Context context, ViewGroup parent) {
        return new VideoVH(ParentVH.inflate(context, R.layout.hh_discovery_detail_item_video, parent));
    }

    /**
     * Supplies the player container, VideoView and player cover that the click handler uses; it
     * has to be called before the cover is tapped, because the handler reads these fields
     * directly.
     */
    public void setVideoLayout(View videoLayout, VideoView videoView, ImageView videoCover) {
        this.videoLayout = videoLayout;
        this.videoView = videoView;
        this.videoCover = videoCover;
    }

    @Override
    public void onBind(final ArticleVideoEntity data) {
        ImageLoader.displayWithOptions(video_cover, data.cover_url, LoadOptions.Builder.create().placeholder(R.drawable.hh_placeholder).build());
        video_cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback starts only while the player container is hidden, so taps while it is
                // already visible do nothing.
                if (videoLayout.getVisibility() == View.GONE) {
                    videoLayout.setVisibility(View.VISIBLE);
                    videoCover.setVisibility(View.VISIBLE);
                    ImageLoader.displayWithOptions(videoCover, data.cover_url, LoadOptions.Builder.create().placeholder(R.drawable.hh_placeholder).build());
                    videoView.setVideoURI(Uri.parse(data.video_url));
                    videoView.start();
                }
            }
        });
    }

}
