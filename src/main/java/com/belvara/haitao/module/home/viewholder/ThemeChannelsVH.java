/*
 * Renders up to four channel entries, each with an icon, a title and a badge dot, plus an optional
 * background image fetched asynchronously. When more than four entries arrive, the freshman flag
 * given at creation decides whether a "fresh" or a "fresh_replace" entry stays, and the bound list
 * is edited in place. Each slot's parent view gets a click handler that logs a slot-specific event
 * and runs the entry's action. For "wish" entries it also resets the stored unread count and hides
 * the badge. Slot i always uses index i of all three view arrays.
 */
package com.belvara.haitao.module.home.viewholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvara.haitao.R;
import com.belvara.haitao.base.BaseVH;
import com.belvara.haitao.base.ParentVH;
import com.belvara.haitao.data.models.ActionEntity;
import com.belvara.haitao.data.models.ActionImageEntity;
import com.belvara.haitao.data.models.ThemeEntity;
import com.belvara.haitao.prefs.PrefsWriter;
import com.belvara.haitao.router.ActionUtils;
import com.belvara.haitao.utils.EventLogger;
import com.belvara.haitao.utils.TextViewHelper;
import app.image.ImageLoader;
import app.parse.NumberUtils;

import java.util.List;

public class ThemeChannelsVH extends BaseVH<ThemeEntity>{
    private TextView[] mTvChannelBadges;
    private TextView[] mTvChannels;
    private ImageView[] mIvChannels;
    private String mIsFreshman;

    private ThemeChannelsVH(View itemView,String isFreshman) {
        super(itemView);
        mIsFreshman = isFreshman;
        // Four fixed slots, matching the four channel layouts; onBind never writes past index 3.
        mTvChannels = new TextView[4];
        TextView tvChannel1 = itemView.findViewById(R.id.tv_channel1);
        TextView tvChannel2 = itemView.findViewById(R.id.tv_channel2);
        TextView tvChannel3 = itemView.findViewById(R.id.tv_channel3);
        TextView tvChannel4 = itemView.findViewById(R.id.tv_channel4);
        mTvChannels[0] = tvChannel1;
        mTvChannels[1] = tvChannel2;
        mTvChannels[2] = tvChannel3;
        mTvChannels[3] = tvChannel4;
        mIvChannels = new ImageView[4];
        ImageView chImg1 = itemView.findViewById(R.id.iv_channel1);
        ImageView chImg2 = itemView.findViewById(R.id.iv_channel2);
        ImageView chImg3 = itemView.findViewById(R.id.iv_channel3);
        ImageView chImg4 = itemView.findViewById(R.id.iv_channel4);
        mIvChannels[0] = chImg1;
        mIvChannels[1] = chImg2;
        mIvChannels[2] = chImg3;
        mIvChannels[3] = chImg4;
        mTvChannelBadges = new TextView[4];
        TextView channel1Spot = itemView.findViewById(R.id.tv_channel1_spot);
        TextView channel2Spot = itemView.findViewById(R.id.tv_channel2_spot);
        TextView channel3Spot = itemView.findViewById(R.id.tv_channel3_spot);
        TextView channel4Spot = itemView.findViewById(R.id.tv_channel4_spot);
        mTvChannelBadges[0] = channel1Spot;
        mTvChannelBadges[1] = channel2Spot;
        mTvChannelBadges[2] = channel3Spot;
        mTvChannelBadges[3] = channel4Spot;
    }

    private void setBackgroundBitmap(Bitmap bitmap) {
        // A null bitmap from a failed fetch leaves the current background unchanged.
        if (bitmap == null) {
            return;
        }
        itemView.setBackgroundDrawable(new BitmapDrawable(bitmap));
    }

    public static ThemeChannelsVH create(Context ctx,ViewGroup parent,String isFreshMan) {
        View convertView = ParentVH.inflate(ctx,R.layout.hh_item_channels,parent);
        return new ThemeChannelsVH(convertView,isFreshMan);
    }

    @Override
    public void onBind(ThemeEntity data) {
        if(!TextUtils.isEmpty(data.bg_img)) {
            // The fetch completes later, so the background may appear after the rest of the row is
            // bound.
            ImageLoader.fetchBitmap(mContext, data.bg_img, bitmap -> setBackgroundBitmap(bitmap));
        }
        // Only the value "YES", in any letter case, marks a freshman.
        boolean isfreshman = !TextUtils.isEmpty(mIsFreshman) && "YES".equalsIgnoreCase(mIsFreshman);
        List<ActionImageEntity> images = data.action_image_list;
        // With no entries the whole item is hidden; a later non-empty bind makes it visible again.
        if (images == null || images.isEmpty()) {
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);
        int size = images.size();
        // The fresh swap runs only for more than four entries, so a list of four or fewer is shown
        // as given.
        if(size > 4) { // 超过4个时按是否新人处理 fresh / fresh_replace 频道
            int freshIndex = -1;
            int replaceIndex = -1;
            // Each index keeps the last matching position, so if a type appears twice the later
            // entry wins.
            for (int i = 0; i < size; i++) {
                ActionImageEntity actionImageEntity = images.get(i);
                ActionEntity actionEntity = actionImageEntity.action;
                if (null != actionEntity && "fresh".equals(actionEntity.type)) {
                    freshIndex = i;
                }
                ActionEntity actionEntity1 = actionImageEntity.action;
                if (null != actionEntity1 && "fresh_replace".equals(actionEntity1.type)) {
                    replaceIndex = i;
                }
            }
            // A freshman keeps "fresh" and drops "fresh_replace". For example, [A, fresh, B, C,
            // replace] becomes [A, fresh, B, C].
            if(isfreshman && replaceIndex >= 0) {
                images.remove(replaceIndex);
            }else if(freshIndex >= 0){ //不是新人则用替换频道顶替 fresh 频道
                // A non-freshman gets the replacement moved into the fresh position. For example,
                // [A, fresh, B, C, replace] becomes [A, replace, B, C]. Because data's own list is
                // changed, rebinding the same entity sees four entries and skips this block.
                if(replaceIndex != -1 ){
                    images.set(freshIndex,images.get(replaceIndex));
                    images.remove(replaceIndex);
                }
            }
        }
        // Size is recomputed because one of the removals above may have shortened the list.
        size = images.size();
        int i = 0;
        // The loop ends at the first i that reaches size or 4, so at most four slots are bound.
        while (true) {
            if (i < size) {
                if (i <= 3) {
                    ActionImageEntity actionImageEntity = images.get(i);
                    // Every shown entry needs a non-null action and type, or this comparison
                    // throws.
                    if (actionImageEntity.action.type.equals("wish")) {
                        int unreadCount = PrefsWriter.getInstance().getInt("wish_unread");
                        // The wish badge follows the unread count stored in preferences, not the
                        // entry's is_show_point.
                        mTvChannelBadges[i].setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
                    } else {
                        mTvChannelBadges[i].setVisibility("yes".equalsIgnoreCase(actionImageEntity.is_show_point) ? View.VISIBLE : View.GONE);
                    }
                    // index is a fixed copy of i for the listener, because i keeps changing after
                    // this point.
                    int index = i;
                    ((ViewGroup) mTvChannels[i].getParent()).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int viewId = v.getId();
                            if (viewId == R.id.ll1) {
                                EventLogger.sendLog(14090, "title=" + actionImageEntity.title);
                            } else if (viewId == R.id.ll2) {
                                EventLogger.sendLog(14100, "title=" + actionImageEntity.title);
                            } else if (viewId == R.id.ll3) {
                                EventLogger.sendLog(14110, "title=" + actionImageEntity.title);
                            } else if (viewId == R.id.ll4) {
                                EventLogger.sendLog(14120, "title=" + actionImageEntity.title);
                            }
                            ActionUtils.handleAction(mContext, actionImageEntity, true);
                            // Opening the wish channel resets the stored count to 0 and hides this
                            // slot's badge right away.
                            if (actionImageEntity.action.type.equals("wish")) {
                                PrefsWriter.getInstance().saveInt("wish_unread", 0);
                                mTvChannelBadges[index].setVisibility(View.GONE);
                            }
                        }
                    });
                    TextViewHelper.setTextSafe(mTvChannels[i], actionImageEntity.title);
                    if (!TextUtils.isEmpty(actionImageEntity.title_color)) {
                        // A color is set only when given; otherwise the TextView keeps its current
                        // color.
                        mTvChannels[i].setTextColor(NumberUtils.parseColor(actionImageEntity.title_color));
                    }
                    ImageLoader.display(mIvChannels[i], actionImageEntity.image_url);
                    i++;
                } else {
                    return;
                }
            } else {
                return;
            }
        }
    }

}
