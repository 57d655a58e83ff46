/*
 * Rotates a list of items through one banner line, each shown with an icon and two-colored text
 * for a while, then hidden before the next. setData keeps the list in the view's tag and starts a
 * chain of delayed messages on a handler. A show message fades the banner in, binds the next item
 * and schedules a hide; a hide message fades it out and schedules the next show, or stops once
 * every item has appeared. The handler holds the view weakly and rereads the tag on each message,
 * so clearing the tag or a finishing Activity ends the chain.
 */
package com.belvara.haitao.ui.views.business;

import app.image.ImageLoader;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvara.haitao.R;
import com.belvara.haitao.appconfig.NavigatorManager;
import com.belvara.haitao.data.models.SupportEntity;
import com.belvara.haitao.utils.BitmapUtils;
import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.haitao.utils.EventLogger;
import com.belvara.haitao.utils.LogUtils;
import com.belvara.haitao.utils.TextDrawUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class ShowOrderView extends LinearLayout {
    private final LinearLayout root_view;
    /**
     * Delay in milliseconds between steps: each item stays about 3000 ms and the gap before the
     * next is another 3000 ms.
     */
    private static final int CHANGE_DELAY = 3000;
    private static final int MSG_CHANGE_SHOW = 99999;
    private static final int MSG_CHANGE_NO_SHOW = 99998;
    private final Context mContext;


    public ShowOrderView(Context context) {
        this(context, null);
    }

    public ShowOrderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShowOrderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        setOrientation(VERTICAL);
        // Inflated detached and added as the only child; the handler reaches icon and text by
        // child position, not through these ids.
        root_view = (LinearLayout) inflate(context, R.layout.hh_show_order_view, null);
        ImageView iv_store_icon = (ImageView) root_view.findViewById(R.id.iv_store_icon);
        TextView tv_store_order = (TextView) root_view.findViewById(R.id.tv_store_order);
        addView(root_view);

    }

    public void setData(List<SupportEntity> data) {
        // An empty or null list clears the tag and hides the view; any message still queued then
        // returns early because the tag is null.
        if (CollectionUtils.isEmpty(data)) {
            setTag(null);
            setVisibility(GONE);
            return;
        }
        setTag(data);

        // Drops a pending show or hide so repeated calls don't queue a second chain, and starts the
        // new list from its first item.
        mShowHandler.mCurrentSize = 0;
        if (mShowHandler.hasMessages(MSG_CHANGE_SHOW)) {
            mShowHandler.removeMessages(MSG_CHANGE_SHOW);
        }
        mShowHandler.removeMessages(MSG_CHANGE_NO_SHOW);
        // The first item appears after one delay. With two items: first shown at 3 s, hidden at 6
        // s, second shown at 9 s, hidden at 12 s, then the chain stops and the view goes GONE.
        mShowHandler.sendEmptyMessageDelayed(MSG_CHANGE_SHOW, CHANGE_DELAY);
    }

    /**
     * Field initializers run before the constructor body, so the handler exists by the time
     * setData can be called.
     */
    private final ShowHandler mShowHandler = new ShowHandler(this);


    /**
     * Static with a weak reference, so queued messages do not keep the view alive; once it is
     * collected, messages are dropped.
     */
    private static class ShowHandler extends Handler {
        private int color_a8a8a8;
        private int color_white;

        private final WeakReference<LinearLayout> linearLayoutWeakReference;
        private List<SupportEntity> mList;
        private int mLoopSize = 0;
        /**
         * Index of the next item to show; reset to 0 by setData and advanced after each show.
         */
        private int mCurrentSize = 0;


        public ShowHandler(LinearLayout linearLayout) {
            linearLayoutWeakReference = new WeakReference<>(linearLayout);
        }

        /**
         * Activity结束
         */
        private boolean isFinishDoSomething(Context context, LinearLayout view) {
            // When the hosting Activity is finishing, both message kinds are cleared and the view
            // hidden; a non-Activity context never stops here.
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                removeMsg(view);
                return true;
            }
            return false;
        }

        private void isShow(final boolean isShow, final LinearLayout linearLayout) {
            // Animates only when visibility must change: hiding a visible banner or showing one
            // that is not visible; any other call does nothing.
            if (linearLayout.getVisibility() == VISIBLE) {
                if (!isShow) {
                    // Slides up by half the height while fading out over 300 ms; a height of 81 px
                    // ends at -40 because of integer division. The view goes GONE on end or
                    // cancel.
                    ObjectAnimator oa1 = ObjectAnimator.ofFloat(linearLayout, "translationY", 0, -linearLayout.getHeight() / 2);
                    ObjectAnimator oa2 = ObjectAnimator.ofFloat(linearLayout, "alpha", 1, 0);

                    AnimatorSet set = new AnimatorSet();
                    set.play(oa1).with(oa2);
                    set.setDuration(300);
                    set.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            linearLayout.setVisibility(GONE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                            linearLayout.setVisibility(GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
                    set.start();
                }
            } else {
                if (isShow) {
                    // Made visible before animating so the fade-in can be seen while it slides
                    // from half its height down into place.
                    linearLayout.setVisibility(VISIBLE);

                    ObjectAnimator oa1 = ObjectAnimator.ofFloat(linearLayout, "translationY", linearLayout.getHeight() / 2, 0);
                    ObjectAnimator oa2 = ObjectAnimator.ofFloat(linearLayout, "alpha", 0, 1);

                    AnimatorSet set = new AnimatorSet();
                    set.play(oa1).with(oa2);
                    set.setDuration(300);
                    set.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            linearLayout.setVisibility(VISIBLE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                            linearLayout.setVisibility(VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
                    set.start();
                }
            }
        }

        private void removeMsg(LinearLayout v) {
            removeMessages(MSG_CHANGE_SHOW);
            removeMessages(MSG_CHANGE_NO_SHOW);
            // The view is hidden at once, even if a fade-out started just before is still running.
            v.setVisibility(GONE);
        }

        @Override
        public void handleMessage(Message msg) {
            LogUtils.verbose("handleMessage=" + mCurrentSize + "  lo=" + mLoopSize);
            LinearLayout linearLayout = linearLayoutWeakReference.get();
            // Ends the chain when the view was collected or its data were cleared.
            if (null == linearLayout || null == linearLayout.getTag()) {
                return;
            }
            final Context context = linearLayout.getContext();

            if (isFinishDoSomething(context, linearLayout)) {
                return;
            }

            color_a8a8a8 = context.getResources().getColor(R.color.color_a8a8a8);
            color_white = context.getResources().getColor(R.color.white);

            // List and size are reread on every message, so a new list from setData takes effect
            // at the next step.
            mList = (List<SupportEntity>) linearLayout.getTag();
            mLoopSize = mList.size();

            switch (msg.what) {
                case MSG_CHANGE_SHOW:

                    isShow(true, linearLayout);

                    // Relies on layout order: this view's first child is the inflated row, whose
                    // first child is the icon and second the text.
                    LinearLayout ll_store = (LinearLayout) linearLayout.getChildAt(0);
                    final ImageView iv_store_icon = (ImageView) ll_store.getChildAt(0);
                    final TextView tv_store_order = (TextView) ll_store.getChildAt(1);


                    // Past the last item the chain stops and the view is hidden.
                    if (mCurrentSize >= mLoopSize) {
                        removeMsg(linearLayout);
                        return;
                    }
                    final SupportEntity entity = mList.get(mCurrentSize);
                    // The image loads asynchronously; a null bitmap leaves the previous icon in
                    // place.
                    ImageLoader.fetchBitmap(context, entity.img_url, bitmap -> {
                        if (null == bitmap) {
                            return;
                        }
                        iv_store_icon.setImageBitmap(BitmapUtils.scaleBitmap(context, bitmap, 23.9f));
                    });

                    String store_order = entity.title;
                    String store_name = entity.desc;

                    // Title in grey followed by description in white; title "ab" and desc "cde"
                    // give "abcde" with grey on 0 to 2 and white on 2 to 5.
                    String show_order = store_order + store_name;

                    TextDrawUtil.SpanStyle order_style = new TextDrawUtil.SpanStyle(color_a8a8a8, 0, store_order.length());
                    TextDrawUtil.SpanStyle name_style = new TextDrawUtil.SpanStyle(color_white, store_order.length(), show_order.length());
                    TextDrawUtil.setForegroundSpans(tv_store_order, show_order, order_style, name_style);


                    //隐藏，然后再显示下一个
                    sendEmptyMessageDelayed(MSG_CHANGE_NO_SHOW, CHANGE_DELAY);
                    // Incremented after the hide is queued; the hide step compares this new value
                    // with the list size.
                    mCurrentSize++;


                    // Checked again after queuing the hide; if the Activity is finishing, that
                    // message is cleared and the view hidden.
                    isFinishDoSomething(context, linearLayout);

                    // Replaced on every show, so a tap acts on the item currently displayed.
                    ll_store.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Navigation runs first; a log follows only for a "productDetails"
                            // action whose args parse to a non-empty map, sending its goodsId with
                            // event 30006.
                            NavigatorManager.dispatch2(context, entity.action);

                            //点击事件
                            if (null != entity.action && !TextUtils.isEmpty(entity.action.key)) {
                                if ("productDetails".equals(entity.action.key) && !TextUtils.isEmpty(entity.action.args)) {
                                    HashMap params = NavigatorManager.parseParams(entity.action.args);
                                    if (null != params && params.size() > 0) {
                                        String extensionProductId = (String) params.get("goodsId");
                                        EventLogger.sendLog(30006, "product_id=" + extensionProductId);//统计产品点击量
                                    }
                                }
                            }

                        }
                    });
                    break;

                case MSG_CHANGE_NO_SHOW:


                    isShow(false, linearLayout);

                    // After the last item's hide nothing more is queued and the view is hidden;
                    // otherwise the next show follows after another delay.
                    if (mCurrentSize >= mLoopSize) {
                        removeMsg(linearLayout);
                        return;
                    }
                    sendEmptyMessageDelayed(MSG_CHANGE_SHOW, CHANGE_DELAY);

                    isFinishDoSomething(context, linearLayout);
                    break;
            }
        }
    }
}
