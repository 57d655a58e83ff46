/*
 * Runs the launch screen: it first asks for protocol consent when required, then fetches splash
 * data and optionally shows a downloaded image with a countdown before moving on. onCreate chooses
 * between showProtocol and requestData, and confirming the protocol also leads to requestData. The
 * splash response flows through handleSplash into an RxJava chain that downloads the image, shows
 * it via SplashImageMapper, then ticks a countdown on the skip label. Every exit path (missing
 * image, request or download error, timeout, countdown end, skip tap) ends in go2NextPage. That
 * method picks the guide or the main tab from the stored "first_in" flag.
 */
package com.belvara.haitao.module.splash;

import app.image.ImageLoader;
import app.parse.NumberUtils;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvara.haitao.utils.CustomToast;
import com.belvara.haitao.R;
import com.belvara.haitao.api.ApiClient;
import com.belvara.haitao.base.BuglyHelper;
import com.belvara.haitao.config.AppConfig;
import com.belvara.haitao.prefs.PrefsWriter;
import com.belvara.haitao.data.models.SplashModel;
import com.belvara.haitao.sdk.SdkConfig;
import com.belvara.haitao.ui.BaseActivity;
import com.belvara.haitao.ui.activity.GuideActivity;
import com.belvara.haitao.ui.activity.LinkActivity;
import com.belvara.haitao.ui.activity.MainTabActivity;
import com.belvara.haitao.ui.views.SpacingTextView;
import com.belvara.haitao.utils.EventLogger;
import com.belvara.haitao.utils.LogUtils;
import com.belvara.haitao.utils.StatusBarUtil;
import com.belvara.haitao.utils.shortcut.ShortcutUtil;
import com.belvara.taofen8.sdk.util.ScreenUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 启动页
 */
public class SplashActivity extends BaseActivity {

    private ImageView mIvLogo;
    private ImageView mIvBg;
    private ImageView mIvSplash;
    private TextView mTvSplashSkip;
    private View mSloganRoot;
    private SpacingTextView mTvTop;
    private FrameLayout mFlProtocol;
    TextView protocolTv;
    /**
     * The five protocol pieces are concatenated into the consent text, and both clickable spans
     * take their ranges from these lengths, so editing one piece shifts the link positions.
     */
    String protocol1 = "我们依据最新的监管要求更新了示例商城";
    String protocol2 = "《用户使用协议》";
    String protocol3 = "";
    String protocol4 = "";
    String protocol5 = "";

    @Override
    protected void initIntent() {
    }


    /**
     * 跳转路由
     */
    private void checkIsUpdateAndFirstIn() {
        // 首次进入
        checkIsFirstIn();
        // 标记已进入
        PrefsWriter.getInstance().saveBoolean("first_in", false);
    }

    /**
     * 是否首次进入
     */
    private void checkIsFirstIn() {
        // The flag defaults to true when never saved, so the first launch goes to the guide, and
        // every later launch goes to the main tab once checkIsUpdateAndFirstIn has stored false.
        if (PrefsWriter.getInstance().getBooleanDefaultTrue("first_in")) {
            go2Guide();
        } else {
            go2Main();
        }
    }

    /**
     * Bridges the callback-based image loader into the Observable emitter: the bitmap is emitted
     * as a single item, or a null result becomes an error that onSplashError turns into
     * navigation.
     */
    private void downloadSplashImage(SplashModel splashModel, ObservableEmitter<Object> source) throws Exception {
        ImageLoader.fetchBitmap(mContext, splashModel.action_image.image_url, bitmap -> {
            LogUtils.info("闪屏图 下载成功");
            // After the timeout has disposed the chain, a late callback returns here instead of
            // emitting into a cancelled stream.
            if (source.isDisposed()) {
                return;
            }
            if (bitmap != null) {
                source.onNext(bitmap);
            } else {
                source.onError(new NullPointerException("download error"));
            }
            source.onComplete();
        });
    }

    private void onSkipClick(View view) {
        go2NextPage();
    }

    private void go2NextPage() {
        checkIsUpdateAndFirstIn();
    }

    /**
     * Shows the splash image, then counts down endDuration in 100 ms ticks. Completion moves to
     * the next page, and any error or timeout does the same through onSplashError.
     */
    @SuppressLint("")
    private void handleSplash(Object splashData) {
        SplashModel splashModel = (SplashModel) splashData;
        // Splash data without an image skips straight to routing; nothing is shown.
        if (splashModel.action_image == null) {
            LogUtils.info("有闪屏数据 但是 action_image 为 null");
            go2NextPage();
            return;
        }
        //设置倒计时起始时长
        final long endDuration = splashModel.duration + 1300L;
        //闪屏展示总时长 = 图片下载 + 闪屏停留
        addDisposable(Observable.create(source -> downloadSplashImage(splashModel, source))
                //闪屏超过3秒不显示
                .timeout(3, TimeUnit.SECONDS)
                //切回主线程
                .observeOn(AndroidSchedulers.mainThread())
                //副作用 显示闪屏图片
                .map(new SplashImageMapper(this, splashModel))
                .observeOn(Schedulers.computation())
                //执行结束倒计时
                .timeout(endDuration, TimeUnit.MILLISECONDS)
                .flatMap((bitmap)-> Observable.interval(0, 100, TimeUnit.MILLISECONDS)
                        .take(endDuration / 100))
                //切回主线程
                .observeOn(AndroidSchedulers.mainThread())
                //订阅倒计时
                .subscribe(
                        //总时长 当前时刻
                        (curr)->updateCountdown(endDuration, (Long) curr),
                        //报错则跳出
                        (e)->onSplashError((Throwable) e),
                        //结束则跳转下一页
                        ()->go2NextPage()
                )
        );
    }

    private void onSplashError(Throwable throwable) throws Exception {
        //闪屏异常 跳转下一页
        throwable.printStackTrace();
        go2NextPage();
    }

    /**
     * Public entry point for SplashImageMapper; it displays the image and hands the same bitmap on
     * down the chain.
     */
    public Bitmap applySplashImage(SplashModel splashModel, Bitmap bitmap) throws Exception {
        displaySplashImage(splashModel, bitmap);
        return bitmap;
    }

    /**
     * Tapping the image opens the main tab with the splash action and finishes this screen.
     */
    private void onSplashImageClick(SplashModel splashModel, View view) {
        // 统计
        EventLogger.logEvent(10002);
        startActivity(MainTabActivity.createIntent(mContext, splashModel.action_image));
        finish();
        overridePendingTransition(R.anim.hh_alpha_in, R.anim.hh_alpha_out);
    }

    private Bitmap displaySplashImage(SplashModel splashModel, Bitmap bitmap) throws Exception {
        mIvSplash.setImageBitmap(bitmap);
        mIvSplash.setAlpha(0.1f);
        // The image starts nearly transparent and fades to full opacity after a one-second delay.
        // The view swap happens in onAnimationStart, so the logo and slogan stay visible during
        // that delay.
        mIvSplash.animate()
                .alpha(1f)
                .setDuration(300)
                .setStartDelay(1000)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        mTvSplashSkip.setVisibility(View.VISIBLE);
                        mIvSplash.setVisibility(View.VISIBLE);
                        mSloganRoot.setVisibility(View.GONE);
                        mTvTop.setVisibility(View.GONE);
                        mIvLogo.setVisibility(View.GONE);
                        mIvBg.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                })
                .start();
        // 统计
        EventLogger.logEvent(10001);
        // 跳过
        mTvSplashSkip.setOnClickListener(view -> onSkipClick(view));
        mIvSplash.setOnClickListener(view -> onSplashImageClick(splashModel, view));
        return bitmap;
    }

    //总时长 当前时刻
    private void updateCountdown(long endDuration, Long currentDuration) throws Exception {
        //剩余秒数 + 1
        int currentSecond = (int) ((endDuration - currentDuration * 100) / 1000) + 1;
        CharSequence countdown = currentSecond + "";
        mTvSplashSkip.setText(countdown);
    }

    private void onRequestError(Throwable throwable) throws Exception {
        go2NextPage();
    }

    @Override
    protected void initViews() {
    }

    /**
     * Confirming initializes Bugly, remembers the consent so onCreate skips the panel next time,
     * and then proceeds as an already-consented launch.
     */
    private void onProtocolConfirm(View view) {
        BuglyHelper.initBugly(this);
        PrefsWriter.getInstance().saveBoolean("protocol_confirm", true);
        requestData();
    }

    /**
     * Hides the protocol panel and asks the server for splash data, sending the screen size as
     * "width_height" (for example "1080_1920"). A response after 3 s, or any failure, routes to
     * the next page without a splash.
     */
    private void requestData() {
        ShortcutUtil.addLauncherShortcut(this);
        mFlProtocol.setVisibility(View.GONE);
        Map<String, String> params = new HashMap<>();
        params.put("screen_info", ScreenUtil.getScreenWidth(this) + "_" + ScreenUtil.getScreenHeight(this));
        addDisposable(mSubscription = ApiClient.getInstance().getSplash(params)
                .timeout(3,  TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(splashData->handleSplash(splashData), (error)->onRequestError(error)));
    }

    /**
     * Shows the consent panel and wires its buttons: confirm continues the launch, while cancel
     * ends the whole process.
     */
    private void showProtocol() {
        mFlProtocol.setVisibility(View.VISIBLE);
        protocolTv = findViewById(R.id.tf_tv_protocol);
        findViewById(R.id.tf_btn_confirm).setOnClickListener(view ->
                onProtocolConfirm(view)
        );
        findViewById(R.id.tf_btn_cancel).setOnClickListener(view -> System.exit(0));
        SpannableStringBuilder ssb = new SpannableStringBuilder(protocol1 + protocol2 + protocol3 + protocol4 + protocol5);
        // The first link spans exactly protocol2, from the end of protocol1 to that end plus
        // protocol2's length, and opens the protocol URL.
        ssb.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            startActivity(LinkActivity.createIntent(SplashActivity.this, AppConfig.protocolUrl, false));

                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(NumberUtils.parseColor(""));
                        }
                    }, protocol1.length(), protocol1.length() + protocol2.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The second link covers the protocol4 range, which starts after protocol1 to protocol3,
        // and opens the privacy URL.
        ssb.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            startActivity(LinkActivity.createIntent(SplashActivity.this, AppConfig.privacyUrl, false));

                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(NumberUtils.parseColor("") );
                        }
                    }, protocol1.length() + protocol2.length() + protocol3.length(),
                protocol1.length() + protocol2.length() + protocol3.length() + protocol4.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView does not forward taps to the ClickableSpans.
        protocolTv.setMovementMethod(LinkMovementMethod.getInstance());
        protocolTv.setText(ssb);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hh_activity_splash);

        Window window = getWindow();
        // Translucent status and navigation bars let the layout draw under them, which is why the
        // skip label's top margin below adds the status bar height.
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        mIvLogo = find(R.id.iv_logo);
        mIvBg = find(R.id.iv_bg);
        mIvSplash = find(R.id.iv_splash_bg);
        mTvSplashSkip = find(R.id.tv_splash_skip);
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) mTvSplashSkip.getLayoutParams();
        // The margin is the status bar height plus 10 dp, keeping the skip label clear of the
        // translucent status bar.
        mlp.topMargin = StatusBarUtil.getStatusBarHeight(this) + ScreenUtil.dpToPx(this, 10);
        mTvSplashSkip.setLayoutParams(mlp);
        mSloganRoot = find(R.id.hh_relativeLayout);
        mTvTop = find(R.id.tv_top);
        mFlProtocol = findViewById(R.id.fl_protocol);
        // 协议未确认时先展示协议
        if (SdkConfig.isProtocolRequired() && !PrefsWriter.getInstance().getBoolean("protocol_confirm")) {
            showProtocol();
        } else {
            requestData();
        }
    }

    @Override
    public void onBackClick(View view) {
        // Back presses are ignored while the consent panel is visible, so the user must confirm or
        // cancel.
        if (mFlProtocol != null && mFlProtocol.getVisibility() == View.VISIBLE) {
            return;
        }
        super.onBackClick(view);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // 文件读写权限
            case 99: {
                // An empty result array or a denial only shows a toast; the splash request
                // proceeds in either case.
                if (grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    CustomToast.show("ㄒoㄒ 存储卡不能读取, 宝宝不开心");
                }
                requestData();
                break;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Both routes finish this activity, so back from the next screen does not return to the
     * splash.
     */
    public void go2Guide() {
        startActivity(new Intent(this, GuideActivity.class));
        finish();
        overridePendingTransition(R.anim.hh_alpha_in, R.anim.hh_alpha_out);
    }

    public void go2Main() {
        startActivity(MainTabActivity.createIntent(this));
        finish();
        overridePendingTransition(R.anim.hh_alpha_in, R.anim.hh_alpha_out);
    }

}
