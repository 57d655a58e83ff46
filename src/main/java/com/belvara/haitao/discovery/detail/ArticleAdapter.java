/*
 * Feeds a RecyclerView with one article's detail page as a single flat list of rows: author
 * profile, title, the article body split into text, image, long-image and video pieces,
 * source/time, tags, and then the discussion entries or a single empty-discussion placeholder.
 * setDiscoveryDetail parses the body into mContentList and the set* and append* discussion methods
 * change mDiscussList; each of them ends in calculateAllSize, which counts the rows and sets the
 * flags for which optional rows exist. Every position is then mapped back to a row type and to its
 * data by subtracting the counts of the row groups before it, so the view type and the bind data
 * follow the same order. setDiscoveryDetail has to run before any discussion method, because
 * calculateAllSize reads the article's title, source time and tags.
 */
package com.belvara.haitao.discovery.detail;

import app.parse.NumberUtils;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.data.models.discovery.entities.ArticleContentEntity;
import com.belvara.haitao.data.models.discovery.entities.ArticleEntity;
import com.belvara.haitao.data.models.discovery.entities.ArticleImageEntity;
import com.belvara.haitao.data.models.discovery.entities.ArticleVideoEntity;
import com.belvara.haitao.data.models.discovery.entities.DiscoveryEntity;
import com.belvara.haitao.data.models.discovery.entities.DiscussEntity;
import com.belvara.haitao.data.models.discovery.entities.LocalTextImageEntity;
import com.belvara.haitao.data.models.discovery.entities.ProfileInfoEntity;
import com.belvara.haitao.discovery.detail.viewholder.ArticleTitleVH;
import com.belvara.haitao.discovery.detail.viewholder.DiscussVH;
import com.belvara.haitao.discovery.detail.viewholder.EmptyDiscussVH;
import com.belvara.haitao.discovery.detail.viewholder.ImageVH;
import com.belvara.haitao.discovery.detail.viewholder.LongImageVH;
import com.belvara.haitao.discovery.detail.viewholder.ProfileInfoVH;
import com.belvara.haitao.discovery.detail.viewholder.SourceTimeVH;
import com.belvara.haitao.discovery.detail.viewholder.TagsVH;
import com.belvara.haitao.discovery.detail.viewholder.TextVH;
import com.belvara.haitao.discovery.detail.viewholder.VideoVH;
import com.belvara.haitao.utils.UIUtil;
import com.belvara.haitao.utils.CollectionUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // 正文中的图片占位符
    public static final String SYMBOL_IMAGE = "@image@";
    // 视频布局，传给VideoVH
    private View viewLayout;
    private VideoView videoView;
    private ImageView videoCover;
    /**
     * Kept together with the profile and article parts that are unpacked from it in
     * setDiscoveryDetail.
     */
    private DiscoveryEntity mDiscoveryEntity;
    private ProfileInfoEntity mProfileInfo;
    private ArticleEntity mArticleInfo;

    /**
     * Row types in display order; the row-type methods return -1 when a position matches none of
     * them.
     */
    private static final int TYPE_PROFILE_INFO = 0;
    private static final int TYPE_ARTICLE_TITLE = 1;
    private static final int TYPE_TEXT = 2;
    private static final int TYPE_IMAGE = 3;
    private static final int TYPE_LONG_IMAGE = 4;
    private static final int TYPE_SOURCE_TIME = 5;
    private static final int TYPE_TAGS = 6;
    private static final int TYPE_DISCUSS = 7;
    private static final int TYPE_EMPTY_DISCUSS = 8;
    private static final int TYPE_VIDEO = 9;

    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    private List<DiscussEntity> mDiscussList;
    private List<Serializable> mContentList;// LocalTextImageEntity（文字/图片）或 ArticleVideoEntity（视频）
    /**
     * Cached row count returned by getItemCount; it is only correct after calculateAllSize has run
     * on the current lists.
     */
    private int mAllSize;
    private boolean mIsExistProfile;// 存在mProfileInfo
    private boolean mIsExistTitle;// 存在标题
    private boolean mIsExistSourceTime;// 存在 来源 和 时间
    private boolean mIsExistTags;// 存在Tags
    private boolean mIsExistDiscuss;// 存在评论

    public ArticleAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mDiscussList = new ArrayList<>();
        mContentList = new ArrayList<>();
    }

    /**
     * The list is stored as given and not copied, so later append, insert and remove calls change
     * the caller's list too.
     */
    public void setDiscussList(List<DiscussEntity> discussList) {
        mDiscussList = discussList;
        calculateAllSize();
        notifyDataSetChanged();
    }

    public void appendDiscussList(List<DiscussEntity> discussList) {
        mDiscussList.addAll(discussList);
        calculateAllSize();
        notifyDataSetChanged();
    }

    /**
     * A new entry goes in at index 0, so it becomes the first discussion row, just below the
     * source/time and tags rows.
     */
    public void appendOneDiscuss(DiscussEntity bean) {
        mDiscussList.add(0, bean);
        calculateAllSize();
        notifyDataSetChanged();
    }

    /**
     * Removal goes through List.remove(Object), so the entry is matched by equals; a value that is
     * not in the list leaves the list unchanged, though the count is still recomputed and the list
     * redrawn.
     */
    public void removeOneDiscuss(DiscussEntity bean) {
        if (bean == null) {
            return;
        }
        mDiscussList.remove(bean);
        calculateAllSize();
        notifyDataSetChanged();
    }

    // 设置文章详情
    public void setDiscoveryDetail(DiscoveryEntity entity) {
        mDiscoveryEntity = entity;
        mProfileInfo = entity.profile_info;
        mArticleInfo = entity.article_info;
        dealLocalTextImage(mArticleInfo.content);
        calculateAllSize();
    }

    /**
     * Adds up the rows before the first discussion row: content items, profile and title, then
     * source/time and tags. For example, profile and title present, three content pieces and both
     * footer rows give 3 + 2 + 2 = 7.
     */
    public int getFirstDiscussPosition() {
        int total = 0;
        if (CollectionUtils.isNotEmpty(mContentList)) {
            total += mContentList.size();
        }
        total += calculateTopTypeSize();// 开始都是 数量为0 1 2的头
        total += calculateAboveDiscussButUnderContentTypeSize();// 有的没有，其实也是头
        return total;
    }

    public void setViewLayout(View viewLayout, VideoView videoView, ImageView videoCover) {
        this.viewLayout = viewLayout;
        this.videoView = videoView;
        this.videoCover = videoCover;
    }


    // 处理本地图文混排-局部
    private LocalTextImageEntity createLocalTextImageEntity(ArticleImageEntity image) {
        LocalTextImageEntity entity = new LocalTextImageEntity();
        if (image == null) {
            return entity;
        }
        if (isLongImage(image)) {
            entity.long_image = image;
            entity.type = 2;
        } else {
            entity.image = image;
            entity.type = 1;
        }
        entity.image_anchor_list = image.image_anchor_list;
        return entity;
    }

    // 处理本地图文混排-局部
    private LocalTextImageEntity createLocalTextImageEntity(String text) {
        LocalTextImageEntity entity = new LocalTextImageEntity();
        entity.text = text;
        entity.type = 0;
        return entity;
    }

    // 处理 本地图文混排
    private void dealLocalTextImage(ArticleContentEntity articleContent) {
        List<Serializable> list = new ArrayList<>();
        String content = articleContent.content;
        int startIndex = 0;
        int indexImage = 0;
        int indexVideo = 0;
        // Each pass cuts the content down to what follows the marker it handled, so the loop ends
        // once neither marker is left.
        while (true) {
            startIndex = content.indexOf(SYMBOL_IMAGE);
            int startIndexVideo = content.indexOf("@video@");
            if (startIndex == -1 && startIndexVideo == -1) {
                break;
            }
            // The image branch runs when an image marker exists and either comes before the video
            // marker or no video marker exists; the video branch below is the mirror case.
            if (startIndex != -1 && startIndex < startIndexVideo || startIndex != -1 && startIndexVideo == -1) {
                String area = content.substring(0, startIndex);
                if (!TextUtils.isEmpty(area) && !TextUtils.isEmpty(area.trim())) {
                    list.add(createLocalTextImageEntity(area.trim()));// 有文本
                }
                // The image counter advances even when the list has no picture at this index, so
                // markers and list entries stay paired by their order in the text.
                if (articleContent.image_list != null && indexImage < articleContent.image_list.size()) {
                    list.add(createLocalTextImageEntity(articleContent.image_list.get(indexImage)));// 有图
                }
                int startSymbol = SYMBOL_IMAGE.length();
                content = content.substring(startIndex + startSymbol);
                indexImage++;
            } else if (startIndexVideo != -1 && startIndexVideo < startIndex || startIndexVideo != -1 && startIndex == -1) {
                String area = content.substring(0, startIndexVideo);
                if (!TextUtils.isEmpty(area) && !TextUtils.isEmpty(area.trim())) {
                    list.add(createLocalTextImageEntity(area.trim()));// 有文本
                }
                if (articleContent.video_list != null && indexVideo < articleContent.video_list.size()) {
                    // Videos go into the list as they are, without a LocalTextImageEntity wrapper,
                    // which is why calculateContentType checks for ArticleVideoEntity.
                    list.add(articleContent.video_list.get(indexVideo));// 直接放置
                }
                int startSymbol = "@video@".length();
                content = content.substring(startIndexVideo + startSymbol);
                indexVideo++;
            }
        }
        // last
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(content.trim())) {
            list.add(createLocalTextImageEntity(content.trim()));// 有文本
        }
        mContentList = list;
    }

    // 宽或高不小于屏幕，且高宽比不小于3时视为长图
    private boolean isLongImage(ArticleImageEntity image) {
        int screenWidth = UIUtil.getScreenWidth(mContext);
        int screenHeight = UIUtil.getScreenHeight(mContext);
        int width = NumberUtils.parseInt(image.width);
        int height = NumberUtils.parseInt(image.height);
        if (width <= 0 || height <= 0) {
            return false;
        }
        boolean isLongWidth = width >= screenWidth;
        boolean isLongHeight = height >= screenHeight;
        if (!isLongWidth && !isLongHeight) {// 指明了非长图
            return false;
        }
        int ratio = height / width;
        return ratio >= 3;
    }

    /**
     * The number of header rows, from 0 to 2. A result of 1 means exactly one of profile and title
     * exists, and the flags tell which.
     */
    private int calculateTopTypeSize() {
        int topSize = 0;
        if (mIsExistProfile && mIsExistTitle) {
            topSize = 2;
        } else if (!mIsExistProfile && !mIsExistTitle) {
            topSize = 0;
        } else {
            topSize = 1;
        }
        return topSize;
    }

    /**
     * The number of footer rows between the content and the discussion, from 0 to 2, worked out
     * the same way as the header count.
     */
    private int calculateAboveDiscussButUnderContentTypeSize() {
        int bottomSize = 0;
        if (mIsExistSourceTime && mIsExistTags) {
            bottomSize = 2;
        } else if (!mIsExistSourceTime && !mIsExistTags) {
            bottomSize = 0;
        } else {
            bottomSize = 1;
        }
        return bottomSize;
    }

    /**
     * Counts the rows in display order. With no discussion entries, one row is still added for the
     * empty placeholder, so the list always has at least one row. This reads mArticleInfo, so
     * setDiscoveryDetail must have been called first.
     */
    private void calculateAllSize() {
        mAllSize = 0;
        if (mProfileInfo != null) {
            mAllSize += 1;
            mIsExistProfile = true;
        }
        if (!TextUtils.isEmpty(mArticleInfo.title)) {
            mAllSize += 1;
            mIsExistTitle = true;
        }
        // Each body piece from dealLocalTextImage is one row.
        mAllSize += mContentList.size();
        if (!TextUtils.isEmpty(mArticleInfo.source_time)) {
            mAllSize += 1;
            mIsExistSourceTime = true;
        }
        if (CollectionUtils.isNotEmpty(mArticleInfo.tag_list)) {
            mAllSize += 1;
            mIsExistTags = true;
        }
        if (CollectionUtils.isNotEmpty(mDiscussList)) {
            mAllSize += mDiscussList.size();
            mIsExistDiscuss = true;
        } else {
            mAllSize += 1;
        }
    }

    @Override
    public int getItemCount() {
        return mAllSize;
    }

    /**
     * Position 0, and position 1 when both header rows exist, are headers. The rows that follow
     * are body pieces, and the rest is handed to calculateBottomType together with the position of
     * the first row after the body. For example, with both headers and three pieces, positions 2
     * to 4 are content and position 5 calls calculateBottomType(5, 5).
     */
    @Override
    public int getItemViewType(int position) {
        int topSize = calculateTopTypeSize();
        switch (topSize) {
            case 2: {
                if (position == 0) {
                    return TYPE_PROFILE_INFO;
                } else if (position == 1) {
                    return TYPE_ARTICLE_TITLE;
                } else {
                    int index = position - 2;
                    if (index < mContentList.size()) {
                        return calculateContentType(index, position);
                    } else {
                        int itemSize = mContentList.size();
                        // 2 + itemSize is the position of the first row after the content.
                        return calculateBottomType(2 + itemSize, position);
                    }
                }
            }
            case 1: {
                if (position == 0) {
                    // Exactly one header exists here, so the flag decides whether it is the
                    // profile or the title.
                    if (mIsExistProfile) {
                        return TYPE_PROFILE_INFO;
                    } else {
                        return TYPE_ARTICLE_TITLE;
                    }
                } else {
                    int index = position - 1;
                    if (index < mContentList.size()) {
                        return calculateContentType(index, position);
                    } else {
                        int itemSize = mContentList.size();
                        return calculateBottomType(1 + itemSize, position);
                    }
                }
            }
            case 0: {
                if (position < mContentList.size()) {
                    return calculateContentType(position, position);
                } else {
                    int itemSize = mContentList.size();
                    return calculateBottomType(itemSize, position);
                }
            }
            default:
                return -1;
        }
    }

    // 正文内容的类型
    private int calculateContentType(int index, int position) {
        if (CollectionUtils.isNotEmpty(mContentList) && mContentList.size() > index) {
            Serializable serializable = mContentList.get(index);
            if (serializable instanceof LocalTextImageEntity) {
                if (serializable == null) {
                    return -1;
                }
                LocalTextImageEntity tmp = (LocalTextImageEntity) serializable;
                if (tmp.type == 0) {
                    return TYPE_TEXT;// 2
                } else if (tmp.type == 1) {
                    return TYPE_IMAGE;// 3
                } else if (tmp.type == 2) {
                    return TYPE_LONG_IMAGE;// 4
                }
            } else if (serializable instanceof ArticleVideoEntity) {
                return TYPE_VIDEO;// 9
            } else {
                return -1;
            }
        }
        return -1;
    }

    // 正文之后各项的类型
    private int calculateBottomType(int index, int position) {
        int bottomSize = calculateAboveDiscussButUnderContentTypeSize();
        switch (bottomSize) {
            case 2: {
                if (index == position) {
                    return TYPE_SOURCE_TIME;// 5
                } else if (index + 1 == position) {
                    return TYPE_TAGS;// 6
                } else {
                    return calculateDiscussType();
                }
            }
            case 1: {
                if (index == position) {
                    if (mIsExistSourceTime) {
                        return TYPE_SOURCE_TIME;// 5
                    } else {
                        return TYPE_TAGS;// 6
                    }
                } else {
                    return calculateDiscussType();
                }
            }
            case 0: {
                return calculateDiscussType();
            }
            default:
                return -1;
        }
    }

    // 得类型
    private int calculateDiscussType() {
        // 首先判断空评论，空评论(返回TYPE_EMPTY_DISCUSS),
        if (!CollectionUtils.isNotEmpty(mDiscussList)) {
            return TYPE_EMPTY_DISCUSS;
        }
        return TYPE_DISCUSS;
    }

    // 得值
    private Serializable fromListToGetContent(int index) {
        if (index >= mContentList.size()
                || !CollectionUtils.isNotEmpty(mContentList)
                || mContentList.size() <= index) {
            return null;
        }
        return mContentList.get(index);
    }

    // 得值
    private DiscussEntity fromListToGetDiscuss(int local_data_position) {
        if (!CollectionUtils.isNotEmpty(mDiscussList)
                || local_data_position >= mDiscussList.size()
                || !CollectionUtils.isNotEmpty(mDiscussList)
                || mDiscussList.size() <= local_data_position) {
            return null;
        }
        mDiscussList.get(local_data_position).local_data_position = local_data_position;
        return mDiscussList.get(local_data_position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_PROFILE_INFO:
                holder = ProfileInfoVH.create(mContext, parent);
                break;
            case TYPE_ARTICLE_TITLE:
                holder = ArticleTitleVH.create(mContext, parent);
                break;
            case TYPE_TEXT:
                holder = TextVH.create(mContext, parent);
                break;
            case TYPE_IMAGE:
                holder = ImageVH.create(mContext, parent);
                break;
            case TYPE_LONG_IMAGE:
                holder = LongImageVH.create(mContext, parent);
                break;
            case TYPE_SOURCE_TIME:
                holder = SourceTimeVH.create(mContext, parent);
                break;
            case TYPE_TAGS:
                holder = TagsVH.create(mContext, parent);
                break;
            case TYPE_DISCUSS:
                holder = DiscussVH.create(mContext, parent);
                break;
            case TYPE_EMPTY_DISCUSS:
                holder = EmptyDiscussVH.create(mContext, parent);
                break;
            case TYPE_VIDEO:
                holder = VideoVH.create(mContext, parent);
                // 传入视频布局
                ((VideoVH) holder).setVideoLayout(viewLayout, videoView, videoCover);
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is worked out again from the position instead of being read from the holder, so
        // the casts below depend on getItemViewType returning the same value it gave when the
        // holder was created.
        final int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case TYPE_PROFILE_INFO:
                ((ProfileInfoVH) holder).onBind(mProfileInfo);
                ((ProfileInfoVH) holder).setArticleId(mArticleInfo.article_id);
                break;
            case TYPE_ARTICLE_TITLE:
                ((ArticleTitleVH) holder).onBind(mArticleInfo.title);
                break;
            case TYPE_TEXT:
                LocalTextImageEntity entity = (LocalTextImageEntity) getContent(position);
                ((TextVH) holder).onBind(entity);
                break;
            case TYPE_IMAGE:
                ((ImageVH) holder).onBind((LocalTextImageEntity) getContent(position));
                ((ImageVH) holder).setArticleId(mArticleInfo.article_id);
                break;
            case TYPE_LONG_IMAGE:
                ((LongImageVH) holder).onBind((LocalTextImageEntity) getContent(position));
                break;
            case TYPE_SOURCE_TIME:
                ((SourceTimeVH) holder).setArticleId(mArticleInfo.article_id);
                ((SourceTimeVH) holder).onBind(mArticleInfo.source_time);
                break;
            case TYPE_TAGS:
                ((TagsVH) holder).onBind(mArticleInfo.tag_list);
                ((TagsVH) holder).setArticleId(mArticleInfo.article_id);
                break;
            case TYPE_DISCUSS:
                ((DiscussVH) holder).setArticleAdapter(this);
                ((DiscussVH) holder).onBind(getDiscuss(position));
                ((DiscussVH) holder).setArticleId(mArticleInfo.article_id);
                break;
            case TYPE_EMPTY_DISCUSS:
                ((EmptyDiscussVH) holder).onBind("");
                break;
            case TYPE_VIDEO:
                ((VideoVH) holder).onBind((ArticleVideoEntity) getContent(position));
                break;
            default:
                break;
        }
    }

    /**
     * Turns a list position into a content index by subtracting the header count; it returns null
     * if the header count is outside 0 to 2.
     */
    private Serializable getContent(int position) {
        Serializable obj = null;
        int topSize = calculateTopTypeSize();
        switch (topSize) {
            case 2: {
                obj = fromListToGetContent(position - 2);
                break;
            }
            case 1: {
                obj = fromListToGetContent(position - 1);
                break;
            }
            case 0: {
                obj = fromListToGetContent(position);
                break;
            }
            default:
                break;
        }
        return obj;
    }

    /**
     * itemSize is the number of header and content rows, so it is also the position of the first
     * footer row; it is passed on with the position so the footer rows can be taken off too.
     */
    private DiscussEntity getDiscuss(int position) {
        DiscussEntity obj = null;
        int itemSize = -1;
        int topSize = calculateTopTypeSize();
        switch (topSize) {
            case 2: {
                itemSize = 2 + mContentList.size();
                obj = calculateDiscuss(itemSize, position);
                break;
            }
            case 1: {
                itemSize = 1 + mContentList.size();
                obj = calculateDiscuss(itemSize, position);
                break;
            }
            case 0: {
                itemSize = mContentList.size();
                obj = calculateDiscuss(itemSize, position);
                break;
            }
        }
        return obj;
    }

    // 得值
    private DiscussEntity calculateDiscuss(int itemSize, int position) {
        DiscussEntity obj;
        switch (calculateAboveDiscussButUnderContentTypeSize()) {
            case 2: {
                obj = fromListToGetDiscuss(position - itemSize - 2);
                break;
            }
            case 1: {
                obj = fromListToGetDiscuss(position - itemSize - 1);
                break;
            }
            case 0: {
                obj = fromListToGetDiscuss(position - itemSize + 0);
                break;
            }
            default:
                obj = null;
                break;
        }
        return obj;
    }

}
