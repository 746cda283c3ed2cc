/*
 * Hosts a five-page bottom-tab home screen, with a ViewPager whose adapter builds each page
 * fragment on first request and five tab views whose selected state and bold label follow the
 * current page. The launch intent, later intents and saved state each choose the tab through
 * selectTab. selectTab also opens a plugin download screen when the home React Native plugin is
 * not available. The first window focus after creation or restore starts home initialisation on a
 * timer, and a local broadcast reloads the React Native page when its plugin finishes downloading.
 * Two back presses within three seconds close the whole app.
 */
package com.ixrovo.goodfit.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrovo.bricksandroid.basicsupport.Config.MobileApiConfig;
import com.ixrovo.eventanalysis.manualevent.ManualEventHelper;
import com.ixrovo.eventanalysis.manualevent.ManualEventInfo;
import com.ixrovo.goodfit.error.BaseErrorHandler;
import com.ixrovo.goodfit.error.UpdateTipActivity;
import com.ixrovo.goodfit.home.appupdate.AppUpdateHelper;
import com.ixrovo.goodfit.home.appupdate.CheckUpdateTask;
import com.ixrovo.goodfit.plan.PlanFragment;
import com.ixrovo.goodfit.reactnative.RnPluginProgressActivity;
import com.ixrovo.goodfit.run.runrecordinfo.SingleRunEndActivity;
import com.ixrovo.goodfit.sport.SportFragment;
import com.ixrovo.goodfit.usercenter.UsercenterFragment;
import com.ixrovo.goodfit.usercenter.utils.LoginUtil;
import com.ixrovo.goodfit.webview.HealthWebTabFragment;
import com.ixrovo.goodfit.webview.WebViewTabFragment;
import com.ixrovo.hm.sdk.android.util.LocalUtils;
import com.ixrovo.iwear.R;
import com.ixrovo.modulebasic.home.MainPageManager;
import com.ixrovo.modulebasic.util.ActivityListManager;
import com.ixrovo.pajkenvirenment.EnvWrapper;
import com.ixrovo.reactnative.model.RnSchemeModel;
import com.ixrovo.reactnative.ui.ReactNativeFragment;
import com.ixrovo.reactnative.utils.ReactUtils;
import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.support.util.JKThreadPool;
import com.pingan.papd.homedialog.AppHomeStartupManage;
import com.pingan.plugin.rn.mcache.RNMemoryCache;

import io.reactivex.Completable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class HomeActivity extends BaseHomeActivity {
    /**
     * Sizes the tab view arrays, the adapter's page count and the offscreen page limit; the bind
     * code, selectTab's range check and getItem's cases are all written for exactly five tabs.
     */
    private static int tabCount = 5;
    /**
     * Page titles indexed by pager position; getItem hands entries 2, 3 and 4 to their fragments.
     */
    public String[] tabTitles = new String[]{"首页", "计划", "运动", "商城", "我"};
    private ViewPager viewPager;
    private RelativeLayout mainLayout;
    private boolean resumed = false;
    public boolean visible = true;
    /**
     * Raw tab key from an intent extra, turned into a position by getTabIndexFromExtra; it is set
     * to empty after a restore and after onNewIntent has used it.
     */
    private String pendingTabIndex;
    /**
     * Plugin id of the React Native home page, set when getItem builds it from a configured model
     * or when a restored fragment is found; while it is empty, selectTab checks keep-rn instead.
     */
    private String currentPluginId = "";
    /**
     * Page 0, built in getItem or recovered in restorePageFragments; it stays null until one of
     * those runs, which is why the receiver and onKeyUp check it first.
     */
    protected ReactNativeFragment rnFragment;
    /**
     * Reloads the home bundle only when the broadcast's pluginid matches the home page's plugin
     * id, ignoring case; broadcasts with no id, or arriving before page 0 exists, are ignored.
     */
    private BroadcastReceiver downloadFinishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (rnFragment != null && intent != null) {
                String pluginId = intent.getStringExtra("pluginid");
                if (TextUtils.isEmpty(pluginId)) {
                    return;
                }
                if (pluginId.equalsIgnoreCase(rnFragment.getPluginId())) {
                    rnFragment.loadBundle();
                }
            }

        }
    };
    /**
     * Posted three seconds after the first back press, so a later press starts over with the toast
     * instead of exiting.
     */
    private Runnable resetExitCounter = new Runnable() {
        @Override
        public void run() {
            backPressCount = 0;
        }
    };
    /**
     * Filled in bindTabViews; index i in these arrays matches pager position i.
     */
    private View[] tabViews = new View[tabCount];
    private TextView[] tabTexts = new TextView[tabCount];
    private ImageView[] footTips = new ImageView[tabCount];
    /**
     * Tracks the download receiver's registration, so onDestroy unregisters it only if onCreate
     * registered it.
     */
    private boolean receiverRegistered2 = false;

    /**
     * One-shot flags consumed by onWindowFocusChanged: the first is set on a fresh start, the
     * second when the activity is recreated from saved state.
     */
    private boolean pendingFirstShow = false;
    private boolean pendingResumeShow = false;

    /**
     * Disposed in onDestroy, so an upload still waiting out its two-second delay is cancelled
     * along with the activity.
     */
    Disposable startupDisposable;

    /**
     * Created in onCreate; it carries the back-press reset, and onDestroy clears all of its
     * callbacks and messages.
     */
    private MyHandler handler = null;

    /**
     * 0 until the first back press, then 1 until resetExitCounter runs; a press while it is 1
     * exits.
     */
    private int backPressCount = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PajkLogger.info("HomeActivity", "onCreate " + getLocalClassName());

        handler = new MyHandler(this);


        // A null bundle means a fresh launch, so the launch tab extra is used and the first-show
        // path is armed; on recreation the extra is ignored because onRestoreInstanceState brings
        // back the saved tab.
        if (savedInstanceState == null) {
            pendingFirstShow = true;
            pendingResumeShow = false;
            pendingTabIndex = getIntent().getStringExtra("extra_tab_index");
        } else {
            pendingFirstShow = false;
            pendingResumeShow = true;
            pendingTabIndex = "";
        }

        MainPageManager.getInstance().setHomeState(3);
        try {
            LocalBroadcastManager local = LocalBroadcastManager.getInstance(this);
            if (receiverRegistered2) {
                local.unregisterReceiver(downloadFinishReceiver);
                receiverRegistered2 = false;
            }
            // Through LocalBroadcastManager only broadcasts sent inside this app process arrive; a
            // failure to register is printed and onCreate carries on.
            local.registerReceiver(downloadFinishReceiver, new IntentFilter("local_broadcast_rn_download_finish"));
            receiverRegistered2 = true;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        // Builds the layout, pager and tab views, which must exist before onRestoreInstanceState,
        // since that runs after onCreate and calls selectTab.
        initViews();


        // Starts the startup queue, which then gets a CheckUpdateTask on every resume; onDestroy
        // unregisters its receiver.
        AppHomeStartupManage.getInstance().startQueue();
        AppHomeStartupManage.getInstance().registerReceiver(getApplicationContext());

        // During an error cooldown the task is cleared and replaced by the update tip screen.
        // Otherwise, when login is required, the login screen opens only if the mobile API
        // environment is ready, and this activity finishes in both cases.
        if (BaseErrorHandler.getInstance(getApplicationContext()).isInCooldown()) {
            Intent intent = new Intent(this, UpdateTipActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else if (MobileApiConfig.GetInstant().needLogin()) {
            if (MobileApiConfig.GetInstant().IsMobileApiEnvOk()) {
                LoginUtil.startLogin(this, -340, false);
            }
            finish();
        }
        scheduleDelayedStartup();
    }

    /**
     * Runs the finished-run handling on an io thread, 2 seconds after start.
     */
    private void scheduleDelayedStartup() {
        // Upload errors go to the error consumer and are printed, so they do not reach RxJava's
        // global error handler.
        startupDisposable = Completable.fromAction(() -> SingleRunEndActivity.uploadFinishedRuns(getApplicationContext()))
                .delaySubscription(2, TimeUnit.SECONDS, Schedulers.io())
                .subscribe(() -> {
                }, Throwable::printStackTrace);
    }

    /**
     * Inflates the layout first, since the pager and tab lookups need it, and binds the tab arrays
     * before selectTab styles them.
     */
    private void initViews() {
        setContentView(R.layout.activity_home);
        mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
        initViewPager();
        bindTabViews();
        // Selects the launch extra's tab (the first tab without one); later extras come through
        // onNewIntent.
        selectTab(getTabIndexFromExtra());
    }

    private void bindTabViews() {
        tabViews[0] = findViewById(R.id.layoutTab1);
        tabViews[1] = findViewById(R.id.layoutTab2);
        tabViews[2] = findViewById(R.id.layoutTab3);
        tabViews[3] = findViewById(R.id.layoutTab4);
        tabViews[4] = findViewById(R.id.layoutTab5);
        tabTexts[0] = findViewById(R.id.textTab1);
        tabTexts[1] = findViewById(R.id.textTab2);
        tabTexts[2] = findViewById(R.id.textTab3);
        tabTexts[3] = findViewById(R.id.textTab4);
        tabTexts[4] = findViewById(R.id.textTab5);

        footTips[0] = findViewById(R.id.footTips1);
        footTips[1] = findViewById(R.id.footTips2);
        footTips[2] = findViewById(R.id.footTips3);
        footTips[3] = findViewById(R.id.footTips4);
        footTips[4] = findViewById(R.id.footTips5);

        // Each listener keeps its own copy of the index; a click switches the page first and then
        // reports the tab.
        for (int i = 0; i < tabCount; i++) {
            final int tabIndex = i;
            tabViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(tabIndex);
                    reportTabSpm(tabIndex);
                }
            });
        }
    }


    /**
     * report spm if has
     *
     * @param tabIndex current tab index
     */
    private void reportTabSpm(int tabIndex) {
        if (tabIndex < 0 || tabIndex >= tabCount) {
            return;
        }

        final HashMap<String, Object> spmSoucereMap = new HashMap<>();
        String spmPrefix = "";
        String eventName = "";
        switch (tabIndex) {
            default:
                break;
        }
        // An event is built and uploaded only when a tab case has set a non-empty prefix.
        if (!TextUtils.isEmpty(spmPrefix)) {
            ManualEventInfo mEventInfo = new ManualEventInfo.Builder()
                    .setEventName(eventName)
                    .setSpmPrefix(spmPrefix)
                    .putAllParams(spmSoucereMap)
                    .build();
            PajkLogger.info("BottomBarSPM", "bottom spm: source：" + spmSoucereMap.toString());
            ManualEventHelper.uploadManualEvent(this, mEventInfo);
        }

    }


    private void initViewPager() {
        PajkLogger.info("HomeActivity", "initViewPage");
        viewPager = (ViewPager) findViewById(R.id.vp_home);
        viewPager.setAdapter(new HomeTabPageAdapter(getSupportFragmentManager()));
        restorePageFragments();
        // With a limit of tabCount - 1, every page stays attached whichever tab is showing.
        viewPager.setOffscreenPageLimit(tabCount - 1);
    }

    /**
     * Pages restored by the fragment manager skip getItem, so their references are taken here.
     */
    private void restorePageFragments() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments == null) {
            return;
        }
        for (Fragment f : fragments) {
            // Only the home React Native page and the shop web page are kept in fields, so only
            // those two are recovered; if several match a type, the last one wins.
            if (f instanceof ReactNativeFragment) {
                rnFragment = (ReactNativeFragment) f;
                currentPluginId = rnFragment.getArguments().getString("rn_key_plugin_id");
            } else if (f instanceof HealthWebTabFragment) {
                shopTabFragment = (HealthWebTabFragment) f;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;

        // Every resume clears the React Native memory cache and adds the update check to the
        // startup queue.
        RNMemoryCache.getInstance().clear();
        CheckUpdateTask task = CheckUpdateTask.getInstance(this);
        AppHomeStartupManage.getInstance().addTask(task);
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    /**
     * Marks the home as shown, then a pool thread starts a timer that runs home initialisation
     * after 500 ms. On API 26 and above initHome runs on the timer thread; below that
     * HomeManagerService is started, and a start failure is only logged.
     */
    private void onHomeVisible(boolean resumed) {
        PajkLogger.info("HomeActivity", "First Home Page Visible!!!");
        ActivityListManager.onHomeShown(this);

        JKThreadPool.getInstance().execute(() -> new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= 26) {
                    HomeInitManager.initHome(HomeActivity.this);
                } else {
                    try {
                        Intent intent = new Intent(HomeActivity.this, HomeManagerService.class);
                        startService(intent);
                    } catch (Exception e) {
                        PajkLogger.error("HomeActivity", "Can't start HomeManagerService");
                    }
                }
            }
        }, 500));
    }

    /**
     * Indexes outside 0 to 4 are ignored. The pager jumps without animation, exactly one tab gets
     * selected state and a bold label, and the rest go back to normal. Every call, whatever tab
     * was chosen, then checks the home plugin (the current id, or keep-rn while none is known) and
     * opens the plugin progress screen if it is not available.
     */
    protected void selectTab(int index) {
        if (index < 0 || index > 4) {
            return;
        }

        viewPager.setCurrentItem(index, false);

        for (int i = 0; i < tabCount; i++) {
            if (i == index) {
                tabViews[i].setSelected(true);
                tabTexts[i].setTypeface(null, Typeface.BOLD);
            } else {
                tabViews[i].setSelected(false);
                tabTexts[i].setTypeface(null, Typeface.NORMAL);
            }
        }
        String pid;
        if (TextUtils.isEmpty(currentPluginId)) {
            pid = "keep-rn";
        } else {
            pid = currentPluginId;
        }
        if (!ReactUtils.isPluginAvailable(this, pid)) {
            RnPluginProgressActivity.start(this, pid, "", "RN");
        }


    }


    /**
     * Releases what onCreate and the back handling set up: the startup receiver, queued handler
     * work, the download receiver and a pending delayed upload, all before the superclass call.
     */
    @Override
    protected void onDestroy() {
        PajkLogger.info("HomeActivity", "onDestroy " + getLocalClassName());
        AppHomeStartupManage.getInstance().unregisterReceiver();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (receiverRegistered2) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadFinishReceiver);
            receiverRegistered2 = false;
        }

        if (startupDisposable != null) {
            startupDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * A re-delivered intent picks its tab from extra_tab_index, falling back to tab 0 when the
     * extra is missing or unknown; pendingTabIndex is then emptied so later lookups do not reuse
     * it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null) {
            pendingTabIndex = intent.getStringExtra("extra_tab_index");
            selectTab(getTabIndexFromExtra());
        } else {
            selectTab(0);
        }
        pendingTabIndex = "";
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        PajkLogger.info("HomeActivity", "onSaveInstanceState: TAB_INDEX = " + viewPager.getCurrentItem());
        // The current page is saved here and read back in onRestoreInstanceState, with 0 as the
        // default.
        outState.putInt("extra_last_tab_index", viewPager.getCurrentItem());

        super.onSaveInstanceState(outState);
    }



    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate, so the saved tab replaces the tab 0 that initViews selected;
        // clearing pendingFirstShow leaves only the resume-show path for the next focus gain.
        int lastTabIndex = savedInstanceState.getInt("extra_last_tab_index", 0);
        PajkLogger.info("HomeActivity", "onRestoreInstanceState: TAB_INDEX = " + lastTabIndex);
        selectTab(lastTabIndex);
        pendingFirstShow = false;
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.i("HomeActivity", "#onWindowFocusChanged " + hasFocus);

        // Only the first focus gain after creation or restore calls onHomeVisible, because each
        // branch clears its flag; after that, both flags are false and focus changes only log.
        if (pendingFirstShow && hasFocus) {
            pendingFirstShow = false;
            onHomeVisible(false);
        } else if (pendingResumeShow && hasFocus) {
            onHomeVisible(true);
            pendingResumeShow = false;
        }
    }

    private void handleHomeMessage(Message msg) {
        switch (msg.what) {
            default:
                break;
        }
    }

    /**
     * Maps the extra to a pager position: for example, plan gives 1 and mine gives 4, while a
     * null, empty or unknown key gives 0. The switch compares strings case-sensitively.
     */
    private int getTabIndexFromExtra() {
        if(!TextUtils.isEmpty(pendingTabIndex)) {
            switch (pendingTabIndex) {
                case "main":
                    return 0;
                case "plan":
                    return 1;
                case "sport":
                    return 2;
                case "shop":
                    return 3;
                case "mine":
                    return 4;
                default:
                    break;
            }
        }
        return 0;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (event != null && event.getAction() == KeyEvent.ACTION_UP
                && keyCode == KeyEvent.KEYCODE_BACK) {

            // On the first press this shows the toast, restarts the three-second reset and counts
            // the press. On a second press before the reset, it clears the update status, finishes
            // every tracked activity and starts ExitActivity in a new, cleared task.
            if (backPressCount == 0) {
                LocalUtils.showToast(HomeActivity.this, R.string.back_twice_exit);
                handler.removeCallbacks(resetExitCounter);
                handler.postDelayed(resetExitCounter, 3000);
                backPressCount++;
            } else {
                closeByUser();
                ActivityListManager.finishAll();
                startActivity(new Intent(this, ExitActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            }

            // Back is always consumed here; other keys go to the React Native page first, and only
            // the ones it does not handle reach the superclass.
            return true;
        } else if (null != rnFragment && rnFragment.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    private void closeByUser() {
        PajkLogger.info("HomeActivity", "Close Home by user!");
        AppUpdateHelper.resetUpdateStatus(this);
    }

    /**
     * Holds the activity weakly, so queued messages do not keep it alive; messages that arrive
     * after the activity has been collected are dropped.
     */
    static class MyHandler extends Handler {
        private WeakReference<HomeActivity> activityRef;

        public MyHandler(HomeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            HomeActivity activity = activityRef.get();
            if (activity != null) {
                activity.handleHomeMessage(msg);
            }
        }
    }

    /**
     * Shop page, set in getItem or in restorePageFragments.
     */
    protected HealthWebTabFragment shopTabFragment;

    /**
     * The fragment manager calls getItem once per page and reuses that fragment afterwards, and
     * getItem also fills rnFragment, currentPluginId and shopTabFragment as a side effect.
     */
    class HomeTabPageAdapter extends FragmentPagerAdapter {

        public HomeTabPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    {
                        // Uses the configured home entry when HomeTabUtils returns a valid model;
                        // otherwise it builds the keep-rn plugin with module index and component
                        // main, leaving currentPluginId unchanged.
                        RnSchemeModel model = HomeTabUtils.getHomeTabModel();
                        if (model != null) {
                            currentPluginId = model.pluginid;
                            rnFragment = ReactNativeFragment.newInstance(model.pluginid, model.moduleid, model.componentname, model.params, true, false);
                        } else {
                            rnFragment = ReactNativeFragment.newInstance("keep-rn", "index", "main", null, true, false);
                        }
                        fragment = rnFragment;
                    }

                    break;


                case 1:
                    fragment = Fragment.instantiate(HomeActivity.this, PlanFragment.class.getName());
                    break;
                case 2:
                    fragment = SportFragment.newInstance(tabTitles[position % tabTitles.length]);
                    break;
                case 3:
                    String shopURl;

                    // Takes the shop URL from the StoreGoFit environment value when it is set, or
                    // the built-in default otherwise, and creates the page with preloading on.
                    if (EnvWrapper.getValue("StoreGoFit") != null) {
                        shopURl = EnvWrapper.getValue("StoreGoFit");
                    } else {
                        shopURl = "https://shop.example/shop/?app=GOFIT&from=tab#/";
                    }
                    shopTabFragment = HealthWebTabFragment.newInstance(shopURl, tabTitles[position % tabTitles.length], 0, true, null, "pharmacy_tab");
                    shopTabFragment.setPreload(true);
                    fragment =  shopTabFragment;
                    break;
                case 4:
                    fragment = UsercenterFragment.newInstance(tabTitles[position % tabTitles.length]);
                    break;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return tabCount;
        }
    }
}
