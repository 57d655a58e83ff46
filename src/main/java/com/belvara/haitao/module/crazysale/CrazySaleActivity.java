/*
 * Shows a flash-sale popup built from a CrazySaleModel passed in the intent: a short countdown
 * first, then a grid of goods that fades in. A static Handler holds the activity weakly and
 * handles two messages. COUNT ticks the countdown once a second through handle, and FINISHED
 * closes the screen once the model's remaining time has passed. The screen also closes when a
 * CrazyBuyEvent arrives on the bus, so it registers in onCreate and unregisters in onDestroy,
 * which also drops any pending handler messages. Back and the close button only act once the goods
 * list is showing.
 */
package com.belvara.haitao.module.crazysale;

import app.parse.NumberUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.R;
import com.belvara.haitao.data.models.CrazySaleModel;
import com.belvara.haitao.tools.bus.BusManager;
import com.belvara.haitao.ui.BaseActivity;
import com.belvara.haitao.utils.EventLogger;
import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;

public class CrazySaleActivity extends BaseActivity {
    /**
     * Message what codes for CrazySaleHandler: COUNT runs one countdown tick and FINISHED closes
     * the screen; the two values only need to differ.
     */
    private static final int COUNT = 864;
    private static final int FINISHED = 231;
    /**
     * Intent extra key shared by comeOn, which writes the model, and initIntent, which reads it
     * back.
     */
    private static final String KEY_CRAZY = "CRAZY";
    private View goods_root;
    private CrazySaleHandler mHandler;
    private CrazySaleModel mCrazySaleModel;
    private TextView tv_count;
    private RecyclerView rv;
    private TextView tv_tip;
    private TextView tv_cd_title;

    /**
     * Puts the model into the intent as a Serializable and starts the popup. When the caller is a
     * child activity, the fade transition is set on its parent instead of on the caller.
     */
    public static void comeOn(Activity activity, CrazySaleModel model) {
        Intent intent = new Intent(activity, CrazySaleActivity.class);
        intent.putExtra(KEY_CRAZY, model);
        activity.startActivity(intent);
        if (activity.isChild()) {
            activity.getParent().overridePendingTransition(R.anim.hh_alpha_in_200, R.anim.hh_alpha_out_200);
        } else {
            activity.overridePendingTransition(R.anim.hh_alpha_in_200, R.anim.hh_alpha_out_200);
        }
    }

    // Counts down once per second, then fades in the goods list
    private void handle(Message msg) {
        // arg1 is the number still to show. A nonzero value is displayed, and a COUNT message with
        // arg1 minus one is queued 1000 ms later. Starting from 2, the screen shows 2, then 1, and
        // on 0 it hides the countdown, so the goods appear about three seconds after initViews.
        if (msg.arg1 != 0) {
            tv_count.setText(String.valueOf(msg.arg1));
            Message message = Message.obtain(mHandler, COUNT);
            message.arg1 = msg.arg1 - 1;
            mHandler.sendMessageDelayed(message, 1000);
        } else {
            tv_count.setVisibility(View.GONE);
            tv_cd_title.setVisibility(View.GONE);
            goods_root.setVisibility(View.VISIBLE);
            // Alpha is reset to 0 before animating to 1 over 100 ms, which gives the fade-in;
            // onCloseClick only finishes once this view is visible.
            goods_root.setAlpha(0);
            goods_root.animate().alpha(1).setDuration(100).start();
        }
    }

    @Override
    protected void initIntent() {
        // initViews dereferences this model straight away, so this must run before it.
        mCrazySaleModel = (CrazySaleModel) getIntent().getSerializableExtra(KEY_CRAZY);
    }

    @Override
    protected void initViews() {
        // An invalid model finishes the screen before any view, listener or handler is set up,
        // which leaves mHandler null; onDestroy checks for that.
        if (!mCrazySaleModel.isValidate()) {
            finish();
            return;
        }
        View root = find(R.id.root);
        // Only a non-empty value starting with '#' goes to parseColor; any other value keeps the
        // layout's own background.
        if (!TextUtils.isEmpty(mCrazySaleModel.bg_color) && mCrazySaleModel.bg_color.startsWith("#")) {
            root.setBackgroundColor(NumberUtils.parseColor(mCrazySaleModel.bg_color));
        }
        tv_tip = find(R.id.tv_tip);
        tv_cd_title = find(R.id.tv_cd_title);
        tv_cd_title.setText(mCrazySaleModel.countdown_title);
        tv_count = find(R.id.tv_count);
        goods_root = find(R.id.goods_root);
        TextView tv_goods_title = find(R.id.tv_goods_title);
        tv_goods_title.setText(mCrazySaleModel.goods_list_title);
        final CrazySaleAdapter adapter = new CrazySaleAdapter(mCrazySaleModel.goods_list, this);
        final int goodsCount = mCrazySaleModel.goods_list.size();
        rv = find(R.id.rv);
        rv.setAdapter(adapter);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Vertical scrolls only. The cast needs the list's layout manager to be a
                // GridLayoutManager. The tip hides only when the last completely visible position
                // is the final item: with 6 goods it hides when last is 5 and shows again for any
                // smaller value.
                if (dy == 0) {
                    return;
                }
                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                int last = layoutManager.findLastCompletelyVisibleItemPosition();
                if (goodsCount == last + 1) {
                    tv_tip.setVisibility(View.INVISIBLE);
                } else {
                    tv_tip.setVisibility(View.VISIBLE);
                }
            }
        });
        // Runs once after the first layout, then removes itself, using the older method name below
        // Jelly Bean. It shows the tip only if the list can still scroll down, so a list that fits
        // on screen starts without it.
        rv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    rv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    rv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                tv_tip.setVisibility(ViewCompat.canScrollVertically(rv, 1)
                        ? View.VISIBLE : View.INVISIBLE);
            }
        });
        // Set up before the delayed runnable below fires, because that runnable sends through
        // mHandler.
        mHandler = new CrazySaleHandler(this);
        // The first countdown tick is sent one second after setup with arg1 2; handle takes over
        // the sequence from there.
        tv_count.postDelayed(new Runnable() {
            @Override
            public void run() {
                Message message = Message.obtain();
                message.what = COUNT;
                message.arg1 = 2;
                mHandler.sendMessage(message);
            }
        }, 1000);
        // This runs apart from the countdown: FINISHED closes the screen after getLeftTime
        // milliseconds, even if the countdown is still running.
        mHandler.sendEmptyMessageDelayed(FINISHED, mCrazySaleModel.getLeftTime());
    }

    @Override
    public void onBackPressed() {
        onCloseClick(goods_root);
    }

    /**
     * Does nothing while the countdown is running, so back presses and close taps during it are
     * ignored. Once the goods are visible, it finishes the screen and logs the close event.
     */
    public void onCloseClick(View view) {
        if (goods_root.getVisibility() == View.VISIBLE) {
            finish();
            EventLogger.logEvent(10006);
        }
    }

    /**
     * Posted by a goods row's buy button after it starts its navigation, so the popup closes
     * behind the page that was opened.
     */
    @Subscribe
    public void onCrazyBuyClick(CrazyBuyEvent e) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the layout inflates with it.
        setTheme(R.style.hh_Crazy_Sale);
        setContentView(R.layout.hh_activity_crazy_sale);
        BusManager.getInstance().register(this);
        overridePendingTransition(R.anim.hh_alpha_in_200, R.anim.hh_alpha_out_200);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusManager.getInstance().unregister(this);
        // mHandler is null if initViews bailed out on an invalid model. Removing all its messages
        // stops pending COUNT and FINISHED messages from reaching a destroyed screen.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        overridePendingTransition(R.anim.hh_alpha_in_200, R.anim.hh_alpha_out_200);
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(R.anim.hh_alpha_in_200, R.anim.hh_alpha_out_200);
    }

    /**
     * Static and holding the activity weakly, so delayed messages in the queue do not keep a
     * destroyed activity reachable; messages that arrive after the activity has been collected are
     * dropped.
     */
    static class CrazySaleHandler extends Handler {
        final WeakReference<CrazySaleActivity> activityRef;

        public CrazySaleHandler(CrazySaleActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            CrazySaleActivity activity = activityRef.get();
            int wh = msg.what;
            if (COUNT == wh) {
                activity.handle(msg);
            } else if (FINISHED == wh) {
                activity.finish();
            }
        }
    }
}
