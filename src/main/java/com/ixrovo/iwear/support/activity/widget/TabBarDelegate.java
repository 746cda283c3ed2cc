/*
 * Builds and drives a bottom tab bar for pages identified by URL. preloadBarData seeds a
 * preferences cache from the bundled bar.json when the cache is empty. install then builds one tab
 * per cached bar, or two default tabs, and starts a network fetch that rewrites the cache for the
 * next build. notifyUrl checks the tab whose URL matches and slides the bar in or out, while the
 * other static methods select tabs, show red points and report the selection on the single
 * installed instance. The layout's tag holds 1 when the bar is slid in and 0 when it is out, and
 * each static method returns at once when AppConfig disables the bar.
 */
package com.ixrovo.iwear.support.activity.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkRequest;
import com.ixrovo.iwear.R;
import com.ixrovo.iwear.support.config.ApiManager;
import com.ixrovo.iwear.support.framework.AppConfig;
import com.ixrovo.iwear.support.framework.util.Utils;
import com.ixrovo.iwear.support.network.RedPointData;
import com.ixrovo.iwear.support.network.TabBarResponse;
import com.ixrovo.iwear.support.network.TabData;
import com.ixrovo.support.logger.PajkLogger;
import com.pingan.repository.JKSyncRequest;
import com.pingan.rxjava.RxApiResponseHelper;
import com.pingan.rxjava.RxSchedulersHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class TabBarDelegate implements TabButton.OnCheckedChangeListener {

    private static final String TAG = "TabBarDelegate";

    /**
     * Receives the name and URL of a tab picked by a tap or by selectTab, but not of one checked
     * through notifyUrl.
     */
    public interface TabBarListener {
        void onTabSelected(String name, String url);
    }

    private LinearLayout layout;
    private TabBarListener listener;
    /**
     * Tabs are keyed by bar name, the same names that selectTab and red point data use to find
     * them.
     */
    private HashMap<String, TabButton> tabButtons;
    private String selectedName;

    /**
     * Held statically for the static API; release drops it.
     */
    @SuppressLint("StaticFieldLeak")
    private static TabBarDelegate instance;

    private TabBarDelegate(View container, @NonNull TabBarListener listener) {
        tabButtons = new HashMap<>();
        this.listener = listener;
        this.layout = (LinearLayout) container.findViewById(R.id.layout_tab_bar);
        this.layout.setVisibility(View.VISIBLE);
        // Tag 1 marks the bar as shown, and updateSelection compares against it before animating.
        this.layout.setTag(1);
        this.layout.setClickable(true);
        buildTabs();
    }

    @SuppressLint("CheckResult")
    public static void preloadBarData(Context context) {
        // The just(1) item only starts the chain. The cache read and any asset read run on an IO
        // thread, and the result is only logged on the main thread.
        Observable.just(1)
                .map(s -> context.getSharedPreferences(TAG, Context.MODE_PRIVATE).getString("value", ""))
                .map(result -> {
                    // With an empty cache, the asset is read line by line and joined without line
                    // breaks. The text is cached only when it is non-empty, so an empty asset is
                    // read again on the next call.
                    if (TextUtils.isEmpty(result)) {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("bar.json")));
                        StringBuilder builder = new StringBuilder();
                        String readLine;
                        while ((readLine = reader.readLine()) != null) {
                            builder.append(readLine);
                        }
                        reader.close();

                        String barJson = builder.toString();
                        if (!TextUtils.isEmpty(barJson)) {
                            try {
                                context.getSharedPreferences(TAG, Context.MODE_PRIVATE).edit().putString("value", barJson).apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        result = barJson;
                    }

                    return result;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> PajkLogger.d(TAG, "底部bar数据已准备"), error -> PajkLogger.error(TAG, "加载底部bar数据失败"));
    }


    public static void install(View container, @NonNull TabBarListener listener) {
        if (AppConfig.isTabBarDisabled()) {
            return;
        }
        instance = new TabBarDelegate(container, listener);
    }

    /**
     * Before install this does nothing.
     */
    public static void notifyUrl(String url) {
        if (AppConfig.isTabBarDisabled()) {
            return;
        }
        if (instance != null) {
            instance.updateSelection(url);
        }
    }

    /**
     * Requires install to have run while the bar is enabled, because it calls the instance
     * directly; the same holds for selectTab, updateRedPoint and getSelectedName.
     */
    public static void setBarVisible(boolean visible) {
        if (AppConfig.isTabBarDisabled()) {
            return;
        }
        instance.applyBarVisibility(visible);
    }

    public static void selectTab(String name) {
        if (AppConfig.isTabBarDisabled()) {
            return;
        }
        instance.selectByName(name);
    }

    public static void updateRedPoint(RedPointData redPointData) {
        if (AppConfig.isTabBarDisabled()) {
            return;
        }
        if (redPointData != null) {
            instance.applyRedPoint(redPointData);
        }
    }

    /**
     * Null until some tab has been checked, and also when the bar is disabled.
     */
    public static String getSelectedName() {
        if (AppConfig.isTabBarDisabled()) {
            return null;
        }
        return instance.selectedName;
    }

    /**
     * With no instance every URL counts as a tab URL; with the bar disabled none does.
     */
    public static boolean containsUrl(String url) {
        if (AppConfig.isTabBarDisabled()) {
            return false;
        }

        boolean contains = true;
        if (instance != null) {
            contains = instance.matchesUrl(url);
        }

        return contains;
    }

    public static void release() {
        instance = null;
    }

    @Override
    public void onCheckedChanged(TabButton buttonView, boolean isChecked) {
        // Keeps a single tab checked: checking one unchecks the rest, and those calls come back
        // here with false and are ignored. selectedName records the newly checked tab.
        if (isChecked) {
            Iterator<TabButton> iterator = tabButtons.values().iterator();
            while (iterator.hasNext()) {
                TabButton tabButton = iterator.next();
                if (tabButton != buttonView) {
                    tabButton.setChecked(false);
                } else {
                    selectedName = tabButton.getData().getName();
                }
            }
        }
    }

    private void updateSelection(String url) {
        boolean containsTab = false;

        Iterator<TabButton> iterator = tabButtons.values().iterator();
        while (iterator.hasNext()) {
            TabButton tabButton = iterator.next();
            // A URL matches a tab when it equals the tab URL or ends with it, so a full URL ending
            // in a tab's path matches that tab. Every matching tab is checked in turn, and because
            // of the single-check rule the last one iterated stays checked.
            if (url.equals(tabButton.getData().getUrl()) || url.endsWith(tabButton.getData().getUrl())) {
                tabButton.setChecked(true);
                containsTab = true;
            }
        }

        // These two pages keep the bar in even though no tab points at them.
        if ("about:blank".equals(url) || url.endsWith("gdfit-foods/#/updateInfo?isNewUser=true")) {
            containsTab = true;
        }

        // Animates only when the wanted state differs from the tag, so repeated URLs that lead to
        // the same state do nothing.
        if (containsTab) {
            if (1 != (int) layout.getTag()) {
                animateBar(true);
            }
        } else {
            if (0 != (int) layout.getTag()) {
                animateBar(false);
            }
        }
    }

    private void applyBarVisibility(boolean visible) {
        // Acts only while the bar is slid in. It cancels any slide still running and toggles
        // visibility and clickability without changing the tag, so a later updateSelection still
        // sees the bar as shown.
        if (1 == (int) layout.getTag()) {
            layout.clearAnimation();
            if (visible) {
                layout.setClickable(true);
                layout.setVisibility(View.VISIBLE);
            } else {
                layout.setClickable(false);
                layout.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void animateBar(boolean visible) {
        if (visible) {
            // Slides up over 300 ms from one bar height below to its place; fillAfter keeps the
            // final frame drawn because the layout itself is never moved.
            TranslateAnimation anim = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 1f,
                    Animation.RELATIVE_TO_SELF, 0f);
            anim.setDuration(300);
            anim.setRepeatCount(0);
            anim.setInterpolator(new LinearInterpolator());
            anim.setStartOffset(0);
            anim.setFillAfter(true);
            layout.startAnimation(anim);
            // The tag and clickability change as the slide starts, not when it ends.
            layout.setTag(1);
            layout.setClickable(true);
            Iterator<TabButton> iterator = tabButtons.values().iterator();
            while (iterator.hasNext()) {
                iterator.next().setClickable(true);
            }
        } else {
            // Slides down by the bar's own height and stays there, out of view, while the tabs
            // stop taking taps.
            TranslateAnimation anim = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 1f);
            anim.setDuration(300);
            anim.setRepeatCount(0);
            anim.setInterpolator(new LinearInterpolator());
            anim.setStartOffset(0);
            anim.setFillAfter(true);
            layout.startAnimation(anim);
            layout.setTag(0);
            layout.setClickable(false);
            Iterator<TabButton> iterator = tabButtons.values().iterator();
            while (iterator.hasNext()) {
                iterator.next().setClickable(false);
            }
        }
    }

    /**
     * Checks the named tab and reports it to the listener as a tap would; unknown names do
     * nothing.
     */
    private void selectByName(String name) {
        TabButton tab = tabButtons.get(name);
        if (tab != null) {
            tab.setChecked(true);
            if (listener != null) {
                listener.onTabSelected(tab.getData().getName(), tab.getData().getUrl());
            }
        }
    }

    private void applyRedPoint(RedPointData redPointData) {
        // Posted to the layout so the lookup and change run on the main thread. A count above zero
        // shows the dot, zero or less hides it, and an unknown tab name is ignored.
        layout.post(new Runnable() {
            @Override
            public void run() {
                boolean visible = redPointData.getNum() > 0;
                String name = redPointData.getName();
                TabButton button = tabButtons.get(name);
                if (button != null) {
                    button.setRedPointVisible(visible);
                }
            }
        });
    }

    /**
     * Uses the same matching rule as updateSelection but checks no tab.
     */
    private boolean matchesUrl(String url) {
        boolean contains = false;

        Iterator<TabButton> iterator = tabButtons.values().iterator();
        while (iterator.hasNext()) {
            TabButton tabButton = iterator.next();
            if (url.equals(tabButton.getData().getUrl()) || url.endsWith(tabButton.getData().getUrl())) {
                contains = true;
            }
        }

        return contains;
    }

    private void buildTabs() {
        Context context = layout.getContext();
        SharedPreferences sp = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        // A null result selects two default tabs, home and my, whose URLs come from the homepage
        // and ucenter API entries.
        TabData tabData = gson.fromJson(sp.getString("value", ""), TabData.class);
        if (tabData == null) {
            tabData = new TabData();
            List<TabData.Bar> barLists = new ArrayList<>();
            TabData.Bar bar = new TabData.Bar();
            bar.setName("home");
            bar.setImg1("");
            bar.setImg2("");
            bar.setUrl(ApiManager.getInstance().getApi("homepage"));
            TabData.Bar bar1 = new TabData.Bar();
            bar1.setName("my");
            bar1.setImg1("");
            bar1.setImg2("");
            bar1.setUrl(ApiManager.getInstance().getApi("ucenter"));
            barLists.add(bar);
            barLists.add(bar1);
            tabData.setBars(barLists);
        }

        // Each bar becomes an equal-width tab, with width 0 and weight 1 so the tabs share the
        // row. A later bar with a duplicate name replaces the earlier one in the map, though both
        // views stay in the layout.
        for (TabData.Bar bar : tabData.getBars()) {
            TabButton button = TabButton.create(context, bar);
            // This delegate hears check changes so it can keep one tab selected. The click
            // listener reports the bar on every tap, including taps on the tab that is already
            // checked.
            button.setOnCheckedChangeListener(this);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onTabSelected(bar.getName(), bar.getUrl());
                    }
                }
            });
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1;
            layout.addView(button, layoutParams);
            tabButtons.put(bar.getName(), button);
        }
        // The fetched config is only written to the cache, so it changes the tabs from the next
        // build onward, not the ones just added.
        fetchBarConfig(context.getApplicationContext());
    }

    @SuppressLint("CheckResult")
    private void fetchBarConfig(Context context) {
        JkRequest.Builder build = new JkRequest.Builder();
        build.setApiName("iotgateway.queryAppBarList");
        // The app's version code is sent with the request.
        build.putParam("androidAppVersion", String.valueOf(Utils.getVersionCode(context)));
        JKSyncRequest.toObservable(build.build(), TabBarResponse.class)
                .compose(RxApiResponseHelper.handleApiResponse(context.getApplicationContext()))
                .compose(RxSchedulersHelper.applySchedulers())
                .subscribe(response -> {
                    // On code 0 only the first value's content list is used. Any exception during
                    // the conversion, such as an empty value list or a missing item, is caught and
                    // leaves the cache as it was.
                    if (response.getCode() == 0) {
                        try {
                            List<TabBarResponse.TabBarContent> contents = response.getValue().get(0).getContent();
                            TabData tabData = new TabData();
                            List<TabData.Bar> barLists = new ArrayList<>();
                            tabData.setBars(barLists);
                            for (TabBarResponse.TabBarContent content : contents) {
                                TabData.Bar bar = new TabData.Bar();
                                bar.setName(content.getName());
                                TabBarResponse.AndroidItem item = content.getAndroid();
                                String url = item.getUrl();
                                // skip native tabs whose class is not present in this build
                                if (url.startsWith("native://")) {
                                    // Everything after the prefix is the class name that
                                    // Class.forName must be able to load.
                                    String className = url.replace("native://", "");
                                    try {
                                        Class.forName(className);
                                    } catch (ClassNotFoundException e) {
                                        continue;
                                    }
                                }
                                bar.setUrl(url);
                                // The stored image values are the keys of the two icons, normal
                                // then selected, which TabButton appends to its base address.
                                bar.setImg1(item.getImg1().getKey());
                                bar.setImg2(item.getImg2().getKey());
                                barLists.add(bar);
                            }
                            // The new list replaces the cached JSON under the same key that
                            // buildTabs and preloadBarData read.
                            context.getSharedPreferences(TAG, Context.MODE_PRIVATE)
                                    .edit()
                                    .putString("value", new Gson().toJson(tabData))
                                    .apply();
                            PajkLogger.d(TAG, new Gson().toJson(tabData));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, Throwable::printStackTrace);
    }
}
