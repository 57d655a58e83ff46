/*
 * Shows one article image sized to the screen, with optional tappable product labels pinned to
 * anchor points and lines drawn from each anchor to its label. onBind works out the display size
 * from the stated image dimensions, scales each anchor into that size, adds a label view per
 * anchor to the labels frame, and passes the line paths to the PathView. It then sizes the image
 * view and loads the picture. On a mobile network a GIF is first shown as a still with an icon.
 * Tapping the image toggles the lines and, while the icon shows, switches to the animated file and
 * records this on the item.
 */
package com.belvara.haitao.discovery.detail.viewholder;

import app.image.ImageLoader;
import app.parse.NumberUtils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.R;
import com.belvara.haitao.appconfig.NavigatorManager;
import com.belvara.haitao.appconfig.NetworkStateManager;
import com.belvara.haitao.base.BaseVH;
import com.belvara.haitao.base.ParentVH;
import com.belvara.haitao.data.models.discovery.entities.ImageAnchorEntity;
import com.belvara.haitao.data.models.discovery.entities.LocalTextImageEntity;
import com.belvara.haitao.receiver.NetworkStateReceiver;
import com.belvara.haitao.ui.views.PathView;
import com.belvara.haitao.utils.EventLogger;
import com.belvara.taofen8.sdk.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class ImageVH extends BaseVH<LocalTextImageEntity> {
    private final ImageView iv_detail_image;
    private PathView pathView;
    private FrameLayout labels;

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    /**
     * Article id used only in the event logs sent when a label is tapped.
     */
    private String articleId;

    public ImageVH(View itemView) {
        super(itemView);
        iv_detail_image = (ImageView) itemView.findViewById(R.id.iv_detail_image);
        pathView = (PathView) itemView.findViewById(R.id.path_view);
        labels = (FrameLayout) itemView.findViewById(R.id.labels);
        gifIcon = itemView.findViewById(R.id.gif_icon);
    }

    private final ImageView gifIcon;

    public static RecyclerView.ViewHolder create(Context context, ViewGroup parent) {
        return new ImageVH(ParentVH.inflate(context, R.layout.hh_discovery_detail_item_image, parent));
    }


    @Override
    public void onBind(final LocalTextImageEntity item) {
        // Display size of the image in pixels, which is also the scale used for anchor positions.
        int validImageWidth, validImageHeight;

        if (item == null || item.image == null) {
            itemView.setVisibility(View.GONE);
            return;
        }
        // Recycled holders keep the views of their last item, so overlays, labels and the GIF icon
        // are reset before this item is drawn.
        itemView.setVisibility(View.VISIBLE);
        pathView.setVisibility(View.GONE);
        labels.setVisibility(View.GONE);
        labels.removeAllViews();
        gifIcon.setVisibility(View.GONE);
        // Missing or "0" dimensions fall back to a square of full screen width. Anchors are then
        // skipped entirely, since there is no source size to scale them by.
        if (TextUtils.isEmpty(item.image.height) || TextUtils.isEmpty(item.image.width)
                || "0".equals(item.image.height) || "0".equals(item.image.width)) {
            validImageWidth = ScreenUtil.getScreenWidth(mContext);
            validImageHeight = validImageWidth;
        } else {
            int imgHeight = NumberUtils.parseInt(item.image.height);
            int imgWidth = NumberUtils.parseInt(item.image.width);
            // Screen width less 24dp. For example, on a 1080px screen at density 3 this is 1080 −
            // 72 = 1008.
            int maxImageWidth = ScreenUtil.getScreenWidth(mContext) - ScreenUtil.dpToPx(mContext, 24.0F);
            // Images wider than 180 are stretched to the maximum width while keeping their aspect
            // ratio, so 750×500 becomes 1008 × (1008·500/750) = 1008×672. Narrower images keep
            // their stated size, so their anchors scale by 1.
            if (imgWidth > 180) {
                validImageWidth = maxImageWidth;
                validImageHeight = validImageWidth * imgHeight / imgWidth;
            } else {
                validImageWidth = imgWidth;
                validImageHeight = imgHeight;
            }
            final List<ImageAnchorEntity> image_anchor_list = item.image_anchor_list;
            if (image_anchor_list != null && image_anchor_list.size() > 0) {
                pathView.setVisibility(View.VISIBLE);
                labels.setVisibility(View.GONE);
                List<PathView.CustomPath> pathList = new ArrayList<>();
                for (final ImageAnchorEntity anchor : item.image_anchor_list) {
                    if (!TextUtils.isEmpty(anchor.x) && !TextUtils.isEmpty(anchor.y)) {

                        View view = View.inflate(iv_detail_image.getContext(), R.layout.hh_discovery_product_label, null);

                        TextView product_name = view.findViewById(R.id.product_name);
                        product_name.setText(anchor.product_name);
                        // Measuring with a zero spec (unspecified) gives the label's natural size
                        // before layout, which the endX and viewY math below needs.
                        view.measure(0, 0);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Navigates first, then logs. For args "goodsId=123&x=1", the
                                // first segment "goodsId=123" yields id "123" with type gw. A
                                // first segment containing package_id logs with type bs, and any
                                // other first segment logs nothing.
                                NavigatorManager.dispatch2(mContext, anchor.navigator_target);
                                String args = anchor.navigator_target.args;
                                if (!TextUtils.isEmpty(args)) {
                                    String[] splitArg = args.split("&");
                                    if (splitArg != null && splitArg.length > 0 && !TextUtils.isEmpty(splitArg[0])) {
                                        if (splitArg[0].contains("goodsId")) {
                                            String[] splitG = splitArg[0].split("=");
                                            if (splitG != null && splitG.length > 1) {
                                                String id = splitG[1];
                                                EventLogger.sendLog(30025, "article_id=" + articleId + "&product_id=" + id + "&type=gw");
                                            }
                                        } else if (splitArg[0].contains("package_id")) {
                                            String[] splitG = splitArg[0].split("=");
                                            if (splitG != null && splitG.length > 1) {
                                                String id = splitG[1];
                                                EventLogger.sendLog(30025, "article_id=" + articleId + "&product_id=" + id + "&type=bs");
                                            }
                                        }
                                    }
                                }
                            }
                        });

                        int imgAnchorX = NumberUtils.parseInt(anchor.x);
                        int imgAnchorY = NumberUtils.parseInt(anchor.y);

                        // Anchor coordinates are in source pixels and are scaled into display
                        // pixels with integer division. With a 750-wide source shown at 1008, x
                        // 300 becomes 1008·300/750 = 403.
                        int validViewX = validImageWidth * imgAnchorX / imgWidth;
                        int validViewY = imgAnchorY * validImageHeight / imgHeight;

                        // For anchors left of the source centre, the line runs right by the label
                        // width plus 5; for those on the right, it runs left. With a 100px label,
                        // x 403 gives endX 508, while x 806 gives endX 701.
                        int endX = imgAnchorX < (imgWidth / 2) ? view.getMeasuredWidth() + 5 + validViewX : validViewX - (view.getMeasuredWidth() + 5);
                        // labels on the right half sit left of the anchor, ending at the line's end
                        int viewX = imgAnchorX < (imgWidth / 2) ? validViewX : endX;
                        // The label's top sits its height minus 5 above the anchor's y, so its
                        // bottom edge lands 5px below the line.
                        int viewY = validViewY - view.getMeasuredHeight() + 5;

                        // The path records its start, current and end points as fields as well as
                        // through moveTo and lineTo. All three share the anchor's y, so each line
                        // is horizontal.
                        PathView.CustomPath path = new PathView.CustomPath();
                        path.startX = validViewX;
                        path.startY = validViewY;
                        path.currX = validViewX;
                        path.currY = validViewY;
                        path.endX = endX;
                        path.endY = validViewY;
                        path.moveTo(validViewX, validViewY);
                        path.lineTo(endX, validViewY);
                        pathList.add(path);

                        FrameLayout.LayoutParams layoutparmas = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        layoutparmas.setMargins(viewX, viewY, 0, 0);
                        labels.addView(view, layoutparmas);
                    }
                }
                // The PathView receives paths only when at least one anchor had both x and y set.
                if (pathList.size() > 0) {
                    pathView.setPathList(pathList, labels);
                }
            } else {
                pathView.setVisibility(View.GONE);
                labels.setVisibility(View.GONE);
            }
        }
        ViewGroup.LayoutParams layoutParams = iv_detail_image.getLayoutParams();
        layoutParams.width = validImageWidth;
        layoutParams.height = validImageHeight;
        iv_detail_image.setLayoutParams(layoutParams);
        // Copies of the size, so the click listener uses the dimensions computed in this bind.
        final int clickWidth = validImageWidth;
        final int clickHeight = validImageHeight;
        iv_detail_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pathView.toggleVisibility();
                // The GIF icon is visible only when loadImage swapped a .gif for its .png still. A
                // tap then loads the original URL and marks the item, so later binds skip the
                // swap.
                if (gifIcon.getVisibility() == View.VISIBLE) {
                    item.isGifPlaying = true;
                    gifIcon.setVisibility(View.GONE);
                    ImageLoader.displaySized(iv_detail_image, item.image.image_url, clickWidth, clickHeight);
                }
            }
        });
        loadImage(item.image.image_url, iv_detail_image, gifIcon, validImageWidth, validImageHeight, item.isGifPlaying);
    }

    /**
     * On a mobile network, a .gif URL not yet marked as playing has its last four characters
     * replaced, so "x/a.gif" loads as "x/a.png", and the GIF icon is shown. An empty URL skips
     * loading.
     */
    private void loadImage(String imgUrl, ImageView imageView, ImageView gifIcon, int validImageWidth, int validImageHeight, boolean isPlaying) {
        if (!TextUtils.isEmpty(imgUrl)) {
            if (NetworkStateManager.getInstance().getNetworkState() == NetworkStateReceiver.NetworkType.NET_MOBILE
                    && !isPlaying && imgUrl.endsWith(".gif")) {
                imgUrl = imgUrl.substring(0, imgUrl.length() - 4) + ".png";
                gifIcon.setVisibility(View.VISIBLE);
            }
            ImageLoader.displaySized(imageView, imgUrl, validImageWidth, validImageHeight);
        }
    }
}
