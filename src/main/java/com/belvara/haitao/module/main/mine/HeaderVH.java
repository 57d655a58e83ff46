/*
 * Binds the header row of the mine page: avatar, nickname and ID, the unread customer-service
 * count, order badges, a rotating logistics strip and a looping banner. onBind stores the entity,
 * then refreshes the unread count and the order badges from prefs, fills the logistics and banner
 * parts from the entity's lists, and last fills the user data and the coupon dot. Every click goes
 * through a login check first. When logged out, a tap opens the login screen. When logged in, the
 * view id picks settings, profile, address, coupons, customer service or an order tab. The banner
 * adapter is built only once per holder; later binds only change the banner's visibility.
 */
package com.belvara.haitao.module.main.mine;

import app.image.ImageLoader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvara.android.viewswitcher.FreeSwitcherView;
import com.belvara.common.views.loopviewpager.LoopViewPager;
import com.belvara.haitao.R;
import com.belvara.haitao.appconfig.NavigatorManager;
import com.belvara.haitao.base.BaseVH;
import com.belvara.haitao.base.ParentVH;
import com.belvara.haitao.config.UserSession;
import com.belvara.haitao.module.sobot.SobotHelper;
import com.belvara.haitao.data.models.ActionImageEntity;
import com.belvara.haitao.data.models.LogisticsInfo;
import com.belvara.haitao.data.models.MineModuleEntity;
import com.belvara.haitao.models.UserEntity;
import com.belvara.haitao.prefs.PrefsWriter;
import com.belvara.haitao.router.ActionUtils;
import com.belvara.haitao.ui.activity.AddressActivity;
import com.belvara.haitao.ui.activity.ContactServerActivity;
import com.belvara.haitao.ui.activity.LoginMainActivity;
import com.belvara.haitao.ui.activity.LuckyMoneyActivity;
import com.belvara.haitao.ui.activity.MyOrderActivity;
import com.belvara.haitao.ui.activity.PersonalProfileActivity;
import com.belvara.haitao.ui.activity.SettingActivity;
import com.belvara.haitao.ui.adapter.MineBannerAdapter;
import com.belvara.haitao.ui.views.Indicator;
import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.haitao.utils.EventLogger;
import com.belvara.haitao.utils.TagLayoutParams;
import com.belvara.haitao.utils.TextViewHelper;
import com.belvara.taofen8.sdk.util.ScreenUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class HeaderVH extends BaseVH<MineModuleEntity> implements View.OnClickListener {

    /**
     * Stays null until a bind arrives with a non-empty banner list, then is kept for the life of
     * this holder; while it is non-null, setLooperBanner skips adapter setup.
     */
    private MineBannerAdapter mBannerAdapter;

    private CircleImageView mine_avatar;
    private TextView mine_name;
    private TextView mine_id;
    private TextView tv_count;

    private ImageView iv_luckymoney_spot;
    private TextView not_received_spot;
    private TextView mine_signed_spot;
    private FreeSwitcherView mine_view_switcher;
    private LinearLayout ll_mine_logistics;

    private LoopViewPager mine_banner;
    private Indicator mine_banner_point;

    /**
     * Last bound entity; updateData writes the shown user back into it.
     */
    private MineModuleEntity entity;

    /**
     * Finds every child view once and registers this holder as the click listener for each
     * tappable area, so all taps are routed through onClick by view id.
     */
    public HeaderVH(View itemView) {
        super(itemView);
        itemView.findViewById(R.id.mine_userinfo).setOnClickListener(this);
        mine_avatar = (CircleImageView) itemView.findViewById(R.id.mine_avatar);
        mine_name = (TextView) itemView.findViewById(R.id.mine_name);
        mine_id = (TextView) itemView.findViewById(R.id.mine_id);
        tv_count = (TextView) itemView.findViewById(R.id.tv_count);

        mine_avatar.setOnClickListener(this);
        mine_name.setOnClickListener(this);

        itemView.findViewById(R.id.mine_all_order).setOnClickListener(this);
        itemView.findViewById(R.id.mine_not_received).setOnClickListener(this);
        itemView.findViewById(R.id.mine_signed).setOnClickListener(this);
        itemView.findViewById(R.id.mine_address).setOnClickListener(this);
        itemView.findViewById(R.id.mine_lucky_money).setOnClickListener(this);
        iv_luckymoney_spot = (ImageView) itemView.findViewById(R.id.iv_luckymoney_spot);
        itemView.findViewById(R.id.mine_call_server).setOnClickListener(this);
        itemView.findViewById(R.id.mine_set).setOnClickListener(this);
        itemView.findViewById(R.id.iv_mine_modifyuserinfo).setOnClickListener(this);

        not_received_spot = (TextView) itemView.findViewById(R.id.not_received_spot);
        mine_signed_spot = (TextView) itemView.findViewById(R.id.mine_signed_spot);
        // Both order badges start hidden; setupSpot decides their visibility from prefs on each
        // bind.
        not_received_spot.setVisibility(View.GONE);
        mine_signed_spot.setVisibility(View.GONE);

        mine_view_switcher = (FreeSwitcherView) itemView.findViewById(R.id.mine_view_switcher);

        ll_mine_logistics = (LinearLayout) itemView.findViewById(R.id.ll_mine_logistics);
        mine_banner = (LoopViewPager) itemView.findViewById(R.id.mine_banner);
        mine_banner_point = (Indicator) itemView.findViewById(R.id.mine_banner_point);
    }

    /**
     * Dispatches the entry's navigator target and logs an event carrying its args; an entry
     * without a target does nothing on tap.
     */
    private void openLogisticsTarget(List<LogisticsInfo> list, int i, View v) {
        if (list.get(i).navigator_target != null) {
            NavigatorManager.dispatch2(mContext, list.get(i).navigator_target);
            EventLogger.sendLog(30122, "navitor_args=" + list.get(i).navigator_target.args);
        }
    }

    /**
     * Fills a switcher item from the entry at position modulo list size, so a position that keeps
     * growing wraps around: with 3 entries, position 7 shows entry 1. A null view is skipped. The
     * list must be non-empty, which setLogisticsSwitcher ensures before it registers this
     * callback.
     */
    private void bindLogisticsItem(final List<LogisticsInfo> list, View view, int postion) {
        if (view == null) {
            return;
        }
        int i = postion % list.size();
        RoundedImageView ivImage = (RoundedImageView) view.findViewById(R.id.sw_image);
        TextView tvFlag = (TextView) view.findViewById(R.id.sw_text_flag);
        TextView tvTime = (TextView) view.findViewById(R.id.sw_text_time);
        TextView tvMsg = (TextView) view.findViewById(R.id.sw_text_info);
        ImageLoader.display(ivImage, list.get(i).imageUrl);
        tvFlag.setText(list.get(i).statusText);
        tvTime.setText(list.get(i).timeText);
        tvMsg.setText(list.get(i).message);
        // The index is copied into a final local so the click lambda opens the entry this view is
        // showing.
        final int finalI = i;
        view.setOnClickListener(v -> openLogisticsTarget(list, finalI, v));
    }

    public static RecyclerView.ViewHolder create(Context context, ViewGroup parent) {
        return new HeaderVH(ParentVH.inflate(context, R.layout.hh_item_main_mine_header, parent));
    }

    /**
     * The coupon dot shows only when the reminder equals "1"; null, empty or any other value hides
     * it.
     */
    private void luckmoneySpot(String coupon_reminder) {
        if (!TextUtils.isEmpty(coupon_reminder) && "1".equals(coupon_reminder)) {
            iv_luckymoney_spot.setVisibility(View.VISIBLE);
        } else {
            iv_luckymoney_spot.setVisibility(View.GONE);
        }
    }

    /**
     * A null or empty list hides the whole logistics row and returns before the switcher is
     * touched, so bindLogisticsItem never takes a modulo by zero.
     */
    private void setLogisticsSwitcher(List<LogisticsInfo> list) {
        if (list == null || list.isEmpty()) {
            ll_mine_logistics.setVisibility(View.GONE);
            return;
        } else {
            ll_mine_logistics.setVisibility(View.VISIBLE);
        }
        // Each view the switcher hands over is filled by bindLogisticsItem from this list.
        mine_view_switcher.setSwitcheNextViewListener((view, i) -> bindLogisticsItem(list, view, i));
        mine_view_switcher.setItemLayout(R.layout.hh_mine_switch_item);
        mine_view_switcher.startSwitch();
    }

    /**
     * Auto-looping, fixed-speed scrolling and the indicator are set up on every bind, even when
     * the banner ends up hidden.
     */
    private void setLooperBanner(List<ActionImageEntity> images) {
        mine_banner.needAutoLooper(true);
        mine_banner.fixedSpeedScroller();
        mine_banner_point.attach2ViewPager(mine_banner);

        // With no images the banner's parent view is hidden, which hides the banner together with
        // its surrounding container.
        if (images == null || CollectionUtils.isEmpty(images)) {
            ((View) mine_banner.getParent()).setVisibility(View.GONE);
        } else {
            ((View) mine_banner.getParent()).setVisibility(View.VISIBLE);
            // Only the first bind with images builds the adapter. With one image the indicator is
            // not reset and auto-looping is not opened. With two or more, the indicator is reset
            // to the image count and looping starts.
            if (mBannerAdapter == null) {
                int bannerSize = images.size();
                if (bannerSize > 1) {
                    mine_banner_point.resetIndicator(images.size());
                }
                // mContext must be an Activity here. The click callback only logs, and a null
                // action logs nothing.
                mBannerAdapter = new MineBannerAdapter((Activity) mContext, images, null, (categoryId, action) -> {
                    if (action != null) {
                        EventLogger.sendLog(30123, "theme_id=" + action.arg);
                    }
                });
                mBannerAdapter.needWriteCookie(true);
                mine_banner.setAdapter(mBannerAdapter);
                // Offscreen page limit is set to the image count, so with 4 images the limit is 4.
                mine_banner.setOffscreenPageLimit(bannerSize);
                mine_banner.setCurrentItem(0);
                if (bannerSize > 1) {
                    mine_banner.openAutoLooper(true);
                }
            }
        }
    }

    /**
     * Reads pending counts stored in prefs under order_not_received and order_signed. A badge
     * shows only when its string is non-empty and not "0".
     */
    private void setupSpot() {
        String order_not_received = PrefsWriter.getInstance().getString("order_not_received");
        String order_signed = PrefsWriter.getInstance().getString("order_signed");
        boolean notReceivedSpotHaveNum = !TextUtils.isEmpty(order_not_received) && !order_not_received.equals("0");
        boolean signedSpotHaveNum = !TextUtils.isEmpty(order_signed) && !order_signed.equals("0");
        not_received_spot.setVisibility(notReceivedSpotHaveNum ? View.VISIBLE : View.GONE);
        mine_signed_spot.setVisibility(signedSpotHaveNum ? View.VISIBLE : View.GONE);
        if (not_received_spot.getVisibility() == View.VISIBLE) {
            // A count of three or more characters is shown as "...": "120" becomes "...", while
            // "45" stays as is.
            if (order_not_received.length() >= 3) order_not_received = "...";
            RelativeLayout.LayoutParams params = null;
            // Layout params are rebuilt only when the new text length differs from the badge's
            // current text length. For example, "3" followed by "5" keeps the existing params.
            // When TagLayoutParams returns null, the current params are also kept.
            if (not_received_spot.getText() == null || order_not_received.length() != not_received_spot.length()) {
                params = TagLayoutParams.createRelativeLayoutParams(mContext, order_not_received);
            }
            if (params != null) {
                // A newly sized badge is placed 26dp from the left and 10dp from the top of its
                // parent.
                params.setMargins(ScreenUtil.dpToPx(mContext, 26.0f), ScreenUtil.dpToPx(mContext, 10.0f), 0, 0);
                not_received_spot.setLayoutParams(params);
            }
            not_received_spot.setText(order_not_received);
        }

        // The signed badge shows with empty text, so only its shape is visible. Tapping
        // mine_signed clears order_signed, which hides this badge on the next bind.
        if (mine_signed_spot.getVisibility() == View.VISIBLE) {
            mine_signed_spot.setText("");
        }
    }


    /**
     * Writes the user back into the bound entity, then fills in the name, the ID and the avatar.
     * The name view is hidden when the nickname is empty. A null user leaves whatever was shown
     * before.
     */
    private void updateData(UserEntity user) {
        if (entity != null) {
            entity.userEntity = user;
        }

        if (user != null) {
            TextViewHelper.setJoinedText(mine_name, true, user.user_nick);
            mine_name.setVisibility(TextUtils.isEmpty(user.user_nick) ? View.GONE : View.VISIBLE);
            TextViewHelper.setJoinedText(mine_id, false, "ID: ", user.user_id);

            ImageLoader.display(mine_avatar, user.user_avtar);
        }
    }

    /**
     * Saves SobotHelper's current unread count to prefs under unread_msg_count and reads it back
     * for display.
     */
    private void updateQYUnreadCount() {
        PrefsWriter.getInstance().saveInt("unread_msg_count", SobotHelper.get().getUnreadMsg());
        int unreadCount = PrefsWriter.getInstance().getInt("unread_msg_count");
        if (unreadCount > 0) {
            tv_count.setVisibility(View.VISIBLE);
            String countStr = unreadCount + "";
            // Counts above 99 show as "99+": 150 becomes "99+", while 7 stays "7". The params are
            // sized for the final text and pinned right, vertically centred. A count of zero or
            // less hides the badge.
            if (unreadCount > 99){
                countStr = "99+";
            }
            LinearLayout.LayoutParams params = TagLayoutParams.createLinearLayoutParams(mContext, countStr);
            if (params != null) {
                params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                tv_count.setLayoutParams(params);
            }
            tv_count.setText(countStr);
        } else {
            tv_count.setVisibility(View.GONE);
        }
    }

    /**
     * The login check runs before any branch, so a logged-out tap on any registered view opens
     * login and nothing else. Several branches below also open login when UserSession.getUser() is
     * null.
     */
    @Override
    public void onClick(View v) {
        if (ActionUtils.isNotLoggedIn()) {
            mContext.startActivity(LoginMainActivity.createIntent(mContext, ""));
            return;
        }
        int id = v.getId();
        // For the order screens, the "index" extra picks the tab: 1 for not received and 2 for
        // signed.
        if (id == R.id.mine_set) {
            Intent intent = new Intent(mContext, SettingActivity.class);
            mContext.startActivity(intent);
        } else if (id == R.id.mine_userinfo) {
            if (UserSession.getUser() == null) {
                mContext.startActivity(new Intent(mContext, LoginMainActivity.class));
            }
        } else if (id == R.id.mine_avatar) {
            if (UserSession.getUser() == null) {
                mContext.startActivity(new Intent(mContext, LoginMainActivity.class));
            } else {
                mContext.startActivity(new Intent(mContext, PersonalProfileActivity.class));
            }
        } else if (id == R.id.mine_name) {
        } else if (id == R.id.iv_mine_modifyuserinfo) {
            mContext.startActivity(new Intent(mContext, PersonalProfileActivity.class));
        } else if (id == R.id.mine_address) {
            if (UserSession.getUser() == null) {
                mContext.startActivity(new Intent(mContext, LoginMainActivity.class));
            } else {
                Intent intent = new Intent(mContext, AddressActivity.class);
                mContext.startActivity(intent);
            }
        } else if (id == R.id.mine_lucky_money) {
            if (UserSession.getUser() == null) {
                mContext.startActivity(new Intent(mContext, LoginMainActivity.class));
            } else {
                Intent intent = new Intent(mContext, LuckyMoneyActivity.class);
                mContext.startActivity(intent);
                EventLogger.logEvent(10030);
            }
        } else if (id == R.id.mine_call_server) {
            mContext.startActivity(new Intent(mContext, ContactServerActivity.class));
        } else if (id == R.id.mine_all_order) {
            mContext.startActivity(new Intent(mContext, MyOrderActivity.class));
            EventLogger.logEvent(10020);
        } else if (id == R.id.mine_all_order) {
            Intent intent = new Intent(mContext, MyOrderActivity.class);
            intent.putExtra("index", 0);
            mContext.startActivity(intent);
            EventLogger.logEvent(10140);
        } else if (id == R.id.mine_not_received) {
            Intent intent = new Intent(mContext, MyOrderActivity.class);
            intent.putExtra("index", 1);
            mContext.startActivity(intent);
            EventLogger.logEvent(10150);
        } else if (id == R.id.mine_signed) {
            // Clears the stored signed count before opening the signed tab, so setupSpot hides
            // that badge on the next bind.
            PrefsWriter.getInstance().saveString("order_signed", "");
            Intent intent = new Intent(mContext, MyOrderActivity.class);
            intent.putExtra("index", 2);
            mContext.startActivity(intent);
            EventLogger.logEvent(10160);
        }
    }

    /**
     * The entity is stored first so that updateData can write the user back into it. The unread
     * count and the order badges come from prefs, not from the bean.
     */
    @Override
    public void onBind(MineModuleEntity bean) {
        entity = bean;
        updateQYUnreadCount();
        setupSpot();
        setLogisticsSwitcher(bean.logistics_list);
        setLooperBanner(bean.banner_list);
        if (bean != null) {
            updateData(bean.userEntity);
            luckmoneySpot(bean.coupon_reminder);
        }
    }
}
