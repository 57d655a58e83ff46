/*
 * Hosts the app's five main tabs (home, Hobuy, category, trolley, mine) as fragments in one
 * container, hiding all but the selected one. onCreate builds or recovers the fragments and
 * selects a tab. It then passes the launch intent through the push, scheme and tab-jump handlers,
 * and finally through any action-image extra. onNewIntent repeats the first three handlers for
 * later intents. Every tab switch and every resume calls requestInstant, whose response updates
 * WebConfig values, preferences, the Hobuy red dot and MessageManager, and is then posted on
 * BusManager. onDestroy unregisters from the bus and releases the message manager, the sale
 * watcher and the static trolley list.
 */
package com.belvara.haitao.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.igexin.sdk.PushManager;
import com.belvara.haitao.R;
import com.belvara.haitao.api.ApiClient;
import com.belvara.haitao.config.WebConfig;
import com.belvara.haitao.data.models.ActionImageEntity;
import com.belvara.haitao.data.models.PushEntity;
import com.belvara.haitao.event.bus.EventBus;
import com.belvara.haitao.brand.BrandDbHelper;
import com.belvara.haitao.prefs.PrefsWriter;
import com.belvara.haitao.manager.MessageManager;
import com.belvara.haitao.module.crazysale.CrazySaleWatcher;
import com.belvara.haitao.module.main.MainCategoryFragment;
import com.belvara.haitao.module.main.MainHobuyFragment;
import com.belvara.haitao.module.main.MainHomeFragment;
import com.belvara.haitao.module.main.MainNewCategoryFragment;
import com.belvara.haitao.module.main.MainTrolleyFragment;
import com.belvara.haitao.module.main.mine.MainMineFragment;
import com.belvara.haitao.hotfix.PatchLoaderService;
import com.belvara.haitao.network.IxlavikApi;
import com.belvara.haitao.network.response.InstantResponse;
import com.belvara.haitao.router.ActionUtils;
import com.belvara.haitao.router.PushNotifier;
import com.belvara.haitao.appconfig.NavigatorManager;
import com.belvara.haitao.appconfig.PicSuffixManager;
import com.belvara.haitao.sdk.SdkConfig;
import com.belvara.haitao.tools.bus.BusManager;
import com.belvara.haitao.tools.bus.models.TopHomeModel;
import com.belvara.haitao.ui.BaseActivity;
import com.belvara.haitao.ui.views.business.MainTabView;
import app.parse.NumberUtils;
import com.belvara.haitao.utils.EventLogger;
import com.belvara.haitao.utils.GsonUtil;
import com.belvara.haitao.utils.UIUtil;
import com.belvara.haitao.utils.StatusBarUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainTabActivity extends BaseActivity {

    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no instance sits between
     * those two calls.
     */
    public static MainTabActivity instance = null;
    public MainHomeFragment mMainHomeFragment;

    public MainHobuyFragment mMainHobuyFragment;

    private MainNewCategoryFragment mMainCategoryFragment;
    private MainTrolleyFragment mMainTrolleyFragment;
    private MainMineFragment mMainMineFragment;
    private MainTabView maintab_view;
    /**
     * Bundle key under which onSaveInstanceState stores the last selected tab index; getFragment
     * reads it back into mRecoverIndex.
     */
    public static final String INTENT_SAVE_INSTANCE_TAB = "intent_save_instance_tab";
    /**
     * Intent extra holding a tab type, read by dealTabGuide, where -1 (the default when the extra
     * is absent) means no jump.
     */
    public static final String INTENT_TAB_JUMP = "tab_jump";
    public static final String INTENT_ACTION_IMAGE = "action_image";
    /**
     * Intent extra holding a serialized PushEntity; dealPush casts it, so any other Serializable
     * type here would throw ClassCastException.
     */
    public static final String PUSH_ACTION = "push_action";

    private CrazySaleWatcher mCrazySaleHandler;
    /**
     * Set once state is saved, so that the next fragment commit uses commitAllowingStateLoss,
     * since commit() after onSaveInstanceState throws IllegalStateException.
     */
    private boolean mIsSaveSate;
    /**
     * Tab index restored from the saved bundle; -1 means there is nothing to restore, and
     * restoreSelectedTab then does nothing.
     */
    private int mRecoverIndex = -1;
    /**
     * Last tab that toSwitchTab actually accepted; a login-gated tab that redirects to login
     * leaves it unchanged. It is saved across recreation and compared to detect home being tapped
     * again.
     */
    private int mLastSelectedIndex = 0;
    /**
     * Tab currently shown, which lets switchFragment skip a repeat request; it is -1 before the
     * first switch, so the first switch always runs.
     */
    private int mIndexNeedSwitch = -1;
    /**
     * Slots 0 to 4 hold home, Hobuy, category, trolley and mine, matching the indexes in
     * toSwitchTab and the tags in switchFragment.
     */
    private Fragment[] mFragments = new Fragment[5];
    /**
     * Time of the last first back press; because it starts at 0, the first press always shows the
     * exit toast.
     */
    private long exitTime = 0;
    /**
     * Taken only from the first non-empty value a response carries, so later responses never
     * overwrite it.
     */
    private String auth_link;
    /**
     * Likewise kept only from the first non-null list received, then saved as JSON under
     * domain_list.
     */
    private List<String> domain_list;//另外的域名备选地址

    @Override
    protected void initViews() {
        maintab_view = (MainTabView) findViewById(R.id.maintab_view);
        // Taps on the tab bar go through toSwitchTab, so they get the same login gating and event
        // logging as switches made in code.
        maintab_view.setMainTabSelectedListener(new MainTabView.MainTabSelectedListener() {
            @Override
            public void onMainTabSelected(int index) {
                toSwitchTab(index);
            }
        });

    }

    @Override
    protected void initIntent() {
    }

    @Override
    protected int getThemeId() {
        return R.style.hh_transparent_background;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hh_activity_main);

        instance = this;

        PicSuffixManager.getInstance(this);

        if(SdkConfig.isIxlavik()){
            PushManager.getInstance().initialize(getApplicationContext());
        }

        //注册消息总线
        BusManager.getInstance().register(this);
        UIUtil.isShowForceRequireUpdate = false;

        // The fragments must exist before handleIntent runs, because a tab-jump extra calls
        // toSwitchTab, which commits them.
        getFragment(savedInstanceState);
        initData();

        /**
         * 初始化品牌
         */
        BrandDbHelper.getInstance(this);

        /**
         * 处理Tab／推送／Scheme
         */
        handleIntent(getIntent());

        /**
         * 首页活动弹窗跳转处理
         */
        dealAction();

        EventLogger.logEvent(10052);

    }

    @Override
    protected void onResume() {
        super.onResume();
        UIUtil.showUpgradeAlertDialog(this, false);
        // Together with the call in toSwitchTab, counts and links are refreshed whenever the
        // screen comes back.
        requestInstant();
        GuideHelper.showGuideOnce(this, "homeGuide");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
        //注销消息总线
        BusManager.getInstance().unregister(this);
        MessageManager.getInstance().cleanup();
        mCrazySaleHandler.release();
        // Clears the trolley fragment's static list so its contents do not outlive this activity.
        if (MainTrolleyFragment.mTrolleyList != null) {
            MainTrolleyFragment.mTrolleyList.clear();
        }
        sBaseActivity = null;
    }

    private void initData() {
        mCrazySaleHandler = new CrazySaleWatcher(this);
        mCrazySaleHandler.loadSale();
        requestPreprocess();
    }

    /**
     * With no saved state, creates five new fragments and selects home. After recreation, it looks
     * up each fragment by the same tag switchFragment added it with, so the FragmentManager's
     * restored copies are reused rather than duplicated; it creates any that were never added and
     * reselects the saved tab.
     */
    private void getFragment(final Bundle savedInstanceState) {
        boolean mIsInitFragment = false;
        if (savedInstanceState == null) {
            newFragment();
            mIsInitFragment = true;
        } else {
            // Holds mLastSelectedIndex as it was when state was saved; getInt returns 0 if the key
            // is missing.
            mRecoverIndex = savedInstanceState.getInt(INTENT_SAVE_INSTANCE_TAB);
            mMainHomeFragment = (MainHomeFragment) getSupportFragmentManager()
                    .findFragmentByTag("main_home_fragment_position");
            mMainHobuyFragment = (MainHobuyFragment) getSupportFragmentManager()
                    .findFragmentByTag(MainHobuyFragment.ARG_POSITION);
            mMainCategoryFragment = (MainNewCategoryFragment) getSupportFragmentManager()
                    .findFragmentByTag(MainCategoryFragment.ARG_POSITION);
            mMainTrolleyFragment = (MainTrolleyFragment) getSupportFragmentManager()
                    .findFragmentByTag(MainTrolleyFragment.ARG_POSITION);
            mMainMineFragment = (MainMineFragment) getSupportFragmentManager()
                    .findFragmentByTag(MainMineFragment.ARG_POSITION);
            if (mMainHomeFragment == null) {
                mMainHomeFragment = new MainHomeFragment();
            }
            if (mMainHobuyFragment == null) {
                mMainHobuyFragment = new MainHobuyFragment();
            }
            if (mMainCategoryFragment == null) {
                mMainCategoryFragment = new MainNewCategoryFragment();
            }
            if (mMainTrolleyFragment == null) {
                mMainTrolleyFragment = new MainTrolleyFragment();
            }
            if (mMainMineFragment == null) {
                mMainMineFragment = new MainMineFragment();
            }
        }
        mFragments[0] = mMainHomeFragment;
        mFragments[1] = mMainHobuyFragment;
        mFragments[2] = mMainCategoryFragment;
        mFragments[3] = mMainTrolleyFragment;
        mFragments[4] = mMainMineFragment;
        if (mIsInitFragment) {
            toSwitchTab(0);
        } else {
            restoreSelectedTab();
        }
    }

    /**
     * The push, scheme and tab-jump handlers each run, in that order, even when an intent carries
     * more than one of them.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        dealPush(intent);
        dealScheme(intent);
        dealTabGuide(intent);
    }

    private void dealTabGuide(Intent intent) {

        if (intent == null) {
            return;
        }
        int tabType = intent.getIntExtra(INTENT_TAB_JUMP, -1);
        // Example: tab type 0 first posts a scroll-to-top event with refresh to the home list,
        // then switches to whatever index MainTabView.getTabIndex maps the type to.
        if (tabType != -1 && maintab_view != null) {
            if(tabType == 0){
                postHomeToTop(true);
            }
            toSwitchTab(MainTabView.getTabIndex(tabType));
        }
    }

    private void dealScheme(Intent intent) {
        // The scheme check ignores case, but the data string below must start with the lowercase
        // prefix exactly; otherwise nothing is dispatched.
        if (intent == null ||
                TextUtils.isEmpty(intent.getScheme()) ||
                !"ht-client".equalsIgnoreCase(intent.getScheme())) {
            return;
        }
        String url = intent.getDataString();
        if (!TextUtils.isEmpty(url) && url.startsWith("ht-client://")) {
            url = url.substring("ht-client://".length(), url.length());
            try {
                url = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            NavigatorManager.dispatchJson(this, url);
        }
    }

    private void dealPush(Intent intent) {
        if (intent == null) {
            return;
        }
        Serializable pushAction = intent.getSerializableExtra(PUSH_ACTION);
        if (pushAction != null) {
            PushNotifier.openTarget(this, ((PushEntity) pushAction).action_target);
            EventLogger.logEvent(10202);
        }

    }

    private void restoreSelectedTab() {
        // Runs only after recreation with a saved index of 0 or more; the saved value goes through
        // MainTabView.getTabIndex just as a tab-jump extra does.
        if (mRecoverIndex >= 0 && maintab_view != null) {
            int index = mRecoverIndex;
            toSwitchTab(MainTabView.getTabIndex(index));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }
        // setIntent makes later getIntent calls see this intent. dealAction is not run here, so an
        // action-image extra takes effect only on creation.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The flag stays set until a switchFragment call actually commits and clears it.
        mIsSaveSate = true;
        outState.putInt(INTENT_SAVE_INSTANCE_TAB, mLastSelectedIndex);
    }

    /**
     * Logs an event, applies the status-bar style and shows the fragment for the index, then marks
     * the tab selected, records it and refreshes instant data. When no user is logged in, tabs 3
     * and 4 open login and return before any of that, so the previous tab stays selected. An index
     * outside 0 to 4 shows no fragment but is still recorded as selected.
     */
    public void toSwitchTab(int index) {
        switch (index) {
            case 0:
                EventLogger.logEvent(14001);
                // Tapping home again asks it to scroll to top without refreshing and leaves the
                // status bar as it is; switchFragment then sees the same index and does no
                // transaction.
                if(index == mLastSelectedIndex){
                    postHomeToTop(false);
                }else{
                    dealStatusColor(false);
                }
                switchFragment(0, mMainHomeFragment);
                break;
            case 1:
                EventLogger.logEvent(30210);
                dealStatusColor(false);
                switchFragment(1, mMainHobuyFragment);
                // Opening Hobuy clears its red dot; requestInstant at the end may set the dot
                // again if top_goods_no is above 0.
                maintab_view.setHobuyRedPoint(false);
                EventBus.getInstance().post("refreshHobuy", null, null);
                break;
            case 2:
                EventLogger.logEvent(11031);/*分类*/
                dealStatusColor(false);
                switchFragment(2, mMainCategoryFragment);
                break;
            case 3:
                EventLogger.logEvent(10060);//主界面购物车入口点
                if (ActionUtils.isNotLoggedIn()) {
                    ActionUtils.startLoginActivity(this);
                    return;
                }
                dealStatusColor(false);
                switchFragment(3, mMainTrolleyFragment);
                GuideHelper.showGuideOnce(this, "trolleyGuide");
                break;
            case 4:
                EventLogger.logEvent(22812);
                if (ActionUtils.isNotLoggedIn()) {
                    ActionUtils.startLoginActivity(MainTabActivity.this);
                    return;
                }
                // Mine is shown first and then gets its own status-bar style; it is the only tab
                // that passes true.
                switchFragment(4, mMainMineFragment);
                dealStatusColor(true);
                break;
            default:
                break;
        }
        if (maintab_view != null) {
            maintab_view.switchSelected(index);
        }
        mLastSelectedIndex = index;
        // Both fields now equal index; mIndexNeedSwitch lets switchFragment skip showing this tab
        // again.
        mIndexNeedSwitch = index;
        requestInstant();
    }

    /**
     * True applies the hh_c_fc2a56 colour used for the mine tab. False sets the bar colour to
     * color_white_d95 on API 23 and above and theme_color_primary_dark below it, while
     * updateStatusBar always gets color_white_d95.
     */
    private void dealStatusColor(boolean change) {
        if (change) {
            StatusBarUtil.setLightStatusBar(this, true);
            StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.hh_c_fc2a56));
            StatusBarUtil.updateStatusBar(this, getResources().getColor(R.color.hh_c_fc2a56), false);
        } else {
            int color;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                color = getResources().getColor(R.color.color_white_d95);
            } else {
                color = getResources().getColor(R.color.theme_color_primary_dark);
            }
            StatusBarUtil.setLightStatusBar(this, false);
            StatusBarUtil.setStatusBarColor(this, color);
            StatusBarUtil.updateStatusBar(this, getResources().getColor(R.color.color_white_d95), true);
        }
    }

    private boolean needToDoSwitchFragment(int index) {
        // Returns false only when index equals the tab already shown; -1 never matches a tab
        // index.
        if (mIndexNeedSwitch != -1 && mIndexNeedSwitch == index) {
            return false;
        } else {
            return true;
        }
    }

    private void newFragment() {
        mMainHomeFragment = new MainHomeFragment();
        mMainHobuyFragment = new MainHobuyFragment();
        mMainCategoryFragment = new MainNewCategoryFragment();
        mMainTrolleyFragment = new MainTrolleyFragment();
        mMainMineFragment = new MainMineFragment();
    }

    /**
     * Builds one transaction that hides every other fragment, adds the target under its tab tag if
     * it is not yet in the FragmentManager, and shows it. These tags must stay identical to the
     * ones getFragment looks up, or a recreated activity would add a second copy of a fragment.
     */
    private void switchFragment(int index, Fragment fragment) {
        if (!needToDoSwitchFragment(index)) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager()
                .beginTransaction();
        for (int i = 0; i < mFragments.length; i++) {
            if (index != i && mFragments[i] != null) {
                ft.hide(mFragments[i]);
            }
        }
        if (!fragment.isAdded()) {
            String tag ="";
            switch (index){
                case 0:
                    tag = "main_home_fragment_position";
                    break;
                case 1:
                    tag = MainHobuyFragment.ARG_POSITION;
                    break;
                case 2:
                    tag = MainCategoryFragment.ARG_POSITION;
                    break;
                case 3:
                    tag = MainTrolleyFragment.ARG_POSITION;
                    break;
                case 4:
                    tag = MainMineFragment.ARG_POSITION;
                    break;

            }
            // Fragments are added lazily into R.id.frame_content, the first time their tab is
            // shown.
            ft.add(R.id.frame_content, fragment, tag);
        }
        if (mIsSaveSate) {
            ft.show(fragment).commitAllowingStateLoss();
            mIsSaveSate = false;
        } else {
            ft.show(fragment).commit();
        }
    }

    public static void openActivity(Context context) {
        Intent intent = new Intent(context, MainTabActivity.class);
        context.startActivity(intent);
    }

    public static void openActivityClearTop(Context context) {
        Intent intent = new Intent(context, MainTabActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP finishes the activities stacked above an existing instance of
        // this activity in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void openActivityClearTop(Context context, int tab) {
        Intent intent = new Intent(context, MainTabActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // dealTabGuide reads this extra, both on creation and on a new intent.
        intent.putExtra(INTENT_TAB_JUMP, tab);
        context.startActivity(intent);
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, MainTabActivity.class);
    }

    public static Intent createIntent(Context context, int tab) {
        Intent intent = new Intent(context, MainTabActivity.class);
        intent.putExtra(INTENT_TAB_JUMP, tab);
        return intent;
    }

    public static Intent createIntent(Context context, ActionImageEntity actionImage) {
        Intent intent = new Intent(context, MainTabActivity.class);
        // Only dealAction reads this extra, and only from the intent that created the activity.
        intent.putExtra(INTENT_ACTION_IMAGE, actionImage);
        return intent;
    }

    public static Intent createIntent(Context context, PushEntity action) {
        Intent intent = new Intent(context, MainTabActivity.class);
        // dealPush reads this extra and opens the entity's action_target.
        intent.putExtra(PUSH_ACTION, action);
        return intent;
    }

    private void dealAction() {
        Intent intent = getIntent();
        if(intent != null){
            ActionImageEntity actionImage = (ActionImageEntity) intent.getSerializableExtra(INTENT_ACTION_IMAGE);
            if(actionImage != null){
                ActionUtils.handleAction(this,actionImage,false);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        /**
         * 购物车页优先处理按键
         */
        if (mMainTrolleyFragment != null && mMainTrolleyFragment.dispatchEdit(event)) {
            return false;
        }

        /**
         * 按两次退出
         */
        if (SdkConfig.isIxlavik() && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: with exitTime at 0, a back press shows the toast and stores the current
            // time; a second press 1500 ms later is within 2000 ms and finishes, while one 2500 ms
            // later shows the toast again. Key-up events fall through to super.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /** Asks once for a hot patch; one that names a script is fetched by PatchLoaderService. */
    private void requestPreprocess() {
        IxlavikApi.getIns().preprocess(new HashMap<>()).subscribe(model -> {
            // A response with an empty script_url starts no download; errors are only printed.
            if (!TextUtils.isEmpty(model.script_url)) {
                PatchLoaderService.startActionDownloadPatch(this, model);
            }
        }, Throwable::printStackTrace);
    }

    private void requestInstant(){
        Map<String,String> params = new HashMap<>();
        // The method name goes into the params map, and no other parameter is sent.
        params.put("method", "ht.ginza.instant");

        // Each call replaces mSubscription with the new subscription.
        mSubscription = ApiClient.getInstance().getInstant(params)
                .subscribe(new io.reactivex.functions.Consumer<InstantResponse.InstantModel>() {
                    @Override
                    public void accept(InstantResponse.InstantModel instantModel) throws Exception {
                        if(instantModel != null){
                            if(instantModel.app != null){
                                if(TextUtils.isEmpty(auth_link) && !TextUtils.isEmpty(instantModel.app.auth_link)){
                                    auth_link = instantModel.app.auth_link;
                                    PrefsWriter.getInstance().saveString("group_address",auth_link);
                                }
                                // Host and WeChat id are static WebConfig fields, so a changed
                                // value applies app-wide, and an empty value keeps the current
                                // one.
                                if (!TextUtils.isEmpty(instantModel.app.hh_link) && !WebConfig.mobileHost.equals(instantModel.app.hh_link)) {
                                    WebConfig.mobileHost = instantModel.app.hh_link;
                                }
                                if (!TextUtils.isEmpty(instantModel.app.wechat_id) && !WebConfig.wechatAppId.equals(instantModel.app.wechat_id)) {
                                    WebConfig.wechatAppId = instantModel.app.wechat_id;
                                }
                            }
                            if (instantModel.order != null) {

                                // A count that is empty or "0" is stored as an empty string; any
                                // other string is stored as given.
                                if (!TextUtils.isEmpty(instantModel.order.not_received_goods) && !instantModel.order.not_received_goods.equals("0")) {
                                    PrefsWriter.getInstance().saveString("order_not_received", instantModel.order.not_received_goods);
                                } else {
                                    PrefsWriter.getInstance().saveString("order_not_received", "");
                                }
                                if (!TextUtils.isEmpty(instantModel.order.signed_goods) && !instantModel.order.signed_goods.equals("0")) {
                                    PrefsWriter.getInstance().saveString("order_signed", instantModel.order.signed_goods);
                                } else {
                                    PrefsWriter.getInstance().saveString("order_signed", "");
                                }

                            }
                            if (instantModel.domain_list != null && domain_list == null) {
                                domain_list = instantModel.domain_list;
                                PrefsWriter.getInstance().saveString("domain_list", GsonUtil.toJson(domain_list));
                            }
                            String top_goods_no = instantModel.top_goods_no;
                            // A top_goods_no that NumberUtils.parseInt turns into a value above 0
                            // shows the Hobuy dot; null or anything else hides it.
                            if(top_goods_no != null && NumberUtils.parseInt(top_goods_no) > 0){
                                maintab_view.setHobuyRedPoint(true);
                            }else{
                                maintab_view.setHobuyRedPoint(false);
                            }
                            // The static unread count is set before updateFromInstant runs.
                            MessageManager.sIxlavikUnreadCount = instantModel.ixlavik_unread_count;
                            MessageManager.getInstance().updateFromInstant();

                            // Posted last, after all local state is updated, for other bus
                            // subscribers.
                            BusManager.getInstance().post(instantModel);
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failure is only shown to the user; stored values stay as they were.
                        UIUtil.showError(MainTabActivity.this,throwable);
                    }
                });
    }

    private void postHomeToTop(boolean is_NeedRefresh){
        TopHomeModel model =new TopHomeModel();
        // category_id is null when no home fragment exists.
        model.category_id = mMainHomeFragment != null ? mMainHomeFragment.getCurrentCategoryId():null;
        model.need_Refresh = is_NeedRefresh;
        BusManager.getInstance().post(model);
    }

    private static void logPushMessage(String msg){
        Log.e("GTPUSH",msg);
    }

    static class GuideHelper {
        /**
         * Returns at once if the tag key is already in preferences; otherwise records it as true,
         * so only the first call for each tag writes anything.
         */
        static void showGuideOnce(Activity activity, String tag) {
            if (PrefsWriter.getInstance().contains(tag)) {
                return;
            }
            PrefsWriter.getInstance().saveBoolean(tag, true);
        }
    }
}
