/*
 * Binds one flash-sale goods row: picture, optional badge icon, title, prices, discount, a
 * sold-progress bar, and a group-buy button that opens the goods' group detail page. The row
 * heading the flash section also shows a title bar with a live countdown, driven by
 * setupTitleAndCountDown through one CountdownTimer per holder. That timer and an attach listener
 * are shared state. The listener restarts the timer with a freshly computed remaining time when
 * the row is attached and cancels it on detach, so an off-screen row stops ticking. When the timer
 * runs out it posts a FlashFinishEvent on the bus.
 */
package com.belvara.haitao.module.group;

import app.image.ImageLoader;
import app.parse.NumberUtils;

import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvara.haitao.R;
import com.belvara.haitao.router.ActionUtils;
import com.belvara.haitao.base.BaseVH;
import com.belvara.haitao.data.models.ActionImageEntity;
import com.belvara.haitao.data.models.FlashEntity;
import com.belvara.haitao.data.models.GroupGoodsAbridgedEntity;
import com.belvara.haitao.tools.bus.BusManager;
import com.belvara.haitao.utils.CountdownTimer;
import com.belvara.haitao.utils.EventLogger;
import com.belvara.haitao.utils.StringUtils;
import com.belvara.haitao.utils.DateUtil;

public class FlashVH extends BaseVH<FlashEntity> {

    private final ImageView iv_goods;
    private final ImageView iv_sold_out;
    private final ImageView iv_icon;

    private final TextView tv_goods_name;
    private final TextView tv_desc;
    private final TextView tv_top_title;
    private final TextView tv_count_down;

    private final TextView tv_price;
    private final TextView tv_compare_price;
    private final TextView tv_discount;

    private final View top;

    private final TextView tv_left;
    private final ProgressBar pb;

    private final TextView tv_status;
    private final FrameLayout fl_status;

    public FlashVH(View itemView) {
        super(itemView);

        iv_goods = (ImageView) itemView.findViewById(R.id.iv_goods);
        iv_sold_out = (ImageView) itemView.findViewById(R.id.iv_sold_out);
        iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
        tv_goods_name = (TextView) itemView.findViewById(R.id.tv_goods_name);
        tv_desc = (TextView) itemView.findViewById(R.id.tv_desc);
        tv_price = (TextView) itemView.findViewById(R.id.tv_price);
        tv_compare_price = (TextView) itemView.findViewById(R.id.tv_compare_price);
        tv_discount = (TextView) itemView.findViewById(R.id.tv_discount);
        tv_left = (TextView) itemView.findViewById(R.id.tv_left);
        tv_top_title = (TextView) itemView.findViewById(R.id.tv_top_title);
        tv_count_down = (TextView) itemView.findViewById(R.id.tv_count_down);
        top = itemView.findViewById(R.id.top);
        pb = (ProgressBar) itemView.findViewById(R.id.pb);
        tv_status = (TextView) itemView.findViewById(R.id.tv_status);
        fl_status = (FrameLayout) itemView.findViewById(R.id.fl_status);
    }

    public static int layoutId() {
        return R.layout.hh_item_group_theme_flash;
    }

    /**
     * firstFlash selects whether this row shows the header and countdown; any other row hides
     * them, drops the listener and cancels the timer. Called per bind, this keeps a recycled
     * holder from showing an old countdown.
     */
    public void setupTitleAndCountDown(boolean firstFlash, final FlashEntity entity) {
        if (firstFlash) {
            top.setVisibility(View.VISIBLE);
            tv_count_down.setVisibility(View.VISIBLE);
            // Returns after making the header visible, leaving any timer and listener as they
            // were.
            if (entity == null)
                return;
            if (timer != null) {
                timer.cancel();
            }

            // Removing the previous listener first keeps at most one registered on this view,
            // however often the row is rebound.
            tv_top_title.removeOnAttachStateChangeListener(attachListener);
            tv_top_title.addOnAttachStateChangeListener(attachListener = new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (timer != null) {
                        long sysTime = NumberUtils.parseLong(entity.sys_time);
                        long endTime = NumberUtils.parseLong(entity.end_time);
                        // Recomputed at attach time so the countdown also accounts for time spent
                        // detached.
                        long delta = System.currentTimeMillis() - entity.currTime;
                        long leftTime = (endTime - sysTime) - delta;

                        timer.millisInFuture = leftTime;
                        timer.start();
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (timer != null) {
                        timer.cancel();
                    }
                }
            });

            long sysTime = NumberUtils.parseLong(entity.sys_time);
            long endTime = NumberUtils.parseLong(entity.end_time);
            long delta = System.currentTimeMillis() - entity.currTime;
            // Remaining time is the server's window (end_time minus sys_time) less the device time
            // passed since entity.currTime. Example: end_time 10,000,000, sys_time 9,400,000 and
            // 30,000 elapsed leave 570,000.
            long leftTime = (endTime - sysTime) - delta;
            // Created once per holder and reused; later binds only reset millisInFuture and
            // restart it.
            if (timer == null) {
                timer = new CountdownTimer(leftTime, 1000) {
                    @Override
                    public void onFinish() {
                        tv_count_down.setText("已结束");
                        // Lets bus subscribers learn that the flash sale has ended.
                        BusManager.getInstance().post(new FlashFinishEvent());
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        tv_count_down.setText("距结束" + DateUtil.formatDuration(millisUntilFinished));
                    }
                };
            }
            timer.millisInFuture = leftTime;
            timer.start();
        } else {
            top.setVisibility(View.GONE);
            tv_count_down.setVisibility(View.GONE);
            tv_top_title.removeOnAttachStateChangeListener(attachListener);
            if (timer != null) {
                timer.cancel();
            }
        }
    }

    /**
     * Shared by setupTitleAndCountDown, the attach listener and the timer callbacks; null until a
     * first-flash row is set up.
     */
    private CountdownTimer timer;

    /**
     * Kept so the next setup, or a bind as a non-first row, can remove it.
     */
    private View.OnAttachStateChangeListener attachListener;

    @Override
    public void onBind(final FlashEntity entity) {
        // Returns before touching any view when entity or its goods is missing, so the row keeps
        // whatever a previous bind showed.
        if (entity == null)
            return;
        final GroupGoodsAbridgedEntity goods = entity.goods;
        if (goods == null)
            return;

        ImageLoader.display(iv_goods, goods.default_square_image_250);

        if (!TextUtils.isEmpty(entity.icon_url)) {
            iv_icon.setVisibility(View.VISIBLE);
            ImageLoader.display(iv_icon, entity.icon_url);
        } else {
            iv_icon.setVisibility(View.GONE);
        }

        tv_goods_name.setText(entity.goods.title);
        tv_desc.setText(entity.goods.short_desc);

        tv_compare_price.setText("¥" + StringUtils.stripFraction(entity.goods.compare_price));
        SpannableString price = new SpannableString("¥" + StringUtils.stripFraction(entity.goods.flash_price));
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.5f);
        // Shrinks only the first character, the currency sign, to half size.
        price.setSpan(sizeSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        tv_price.setText(price);
        tv_compare_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        // A discount beginning with '-' is shown as 0%; the entity field itself is overwritten, so
        // later binds also read 0%.
        if (!TextUtils.isEmpty(entity.discount) && entity.discount.startsWith("-")) {
            entity.discount = "0%";
        }
        tv_discount.setText("便宜" + entity.discount);

        int countTotal = NumberUtils.parseInt(entity.count_total);
        int countLeft = NumberUtils.parseInt(entity.count_left);
        int progress;
        pb.setMax(100);
        tv_left.setVisibility(View.VISIBLE);
        // Status "1" is treated as sold out: full bar, sold-out badge, and a disabled status
        // button.
        if ("1".equals(entity.goods.status)) {
            progress = 100;
            iv_sold_out.setVisibility(View.VISIBLE);
            tv_status.setText("已抢光");
            fl_status.setEnabled(false);
            tv_left.setText("已抢购100%");
            pb.setProgress(100);
        } else {
            if (countTotal == 0) {
                progress = 100;
            } else {
                // Integer percent sold. For example, a total of 50 with 13 left gives 100*37/50 =
                // 74; a zero total counts as fully sold.
                progress = 100 * (countTotal - countLeft) / countTotal;
            }
            pb.setProgress(progress);
            iv_sold_out.setVisibility(View.GONE);
            tv_status.setText(entity.goods.require_count + "人团 | 去开团 >");
            fl_status.setEnabled(true);
            // Equal counts, including both zero, show 0% even though a zero total set the bar to
            // 100.
            if (countTotal == countLeft) {
                tv_left.setText("已抢购0%");
            } else {
                if (countLeft > 0) {
                    CharSequence cs = String.format("已抢购%d", progress);
                    // The percent sign is appended after String.format so it is not read as a
                    // format specifier.
                    tv_left.setText(cs + "%");
                } else {
                    tv_left.setText("已抢购100%");
                }
            }
            // progress goes negative when count_left exceeds count_total; the text is then hidden
            // but keeps its space.
            if (progress < 0) {
                tv_left.setVisibility(View.INVISIBLE);
            }
            // This button and the whole row log event 21030 and open the group detail page for the
            // goods' package_id.
            fl_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventLogger.logEvent(21030);
                    ActionImageEntity link = ActionUtils.buildGroupDetailAction(entity.goods.package_id);
                    ActionUtils.handleAction(mContext, link, false);
                }
            });
        }
        // isEnabled reflects the branch just taken, so a sold-out row gets no row click.
        if (fl_status.isEnabled()) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventLogger.logEvent(21030);
                    ActionImageEntity link = ActionUtils.buildGroupDetailAction(entity.goods.package_id);
                    ActionUtils.handleAction(mContext, link, false);
                }
            });
        } else {
            itemView.setOnClickListener(null);
        }
    }

}
