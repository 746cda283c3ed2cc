/*
 * Fragment that hosts one React Native module. It builds a PlugModuleInfo from its arguments,
 * loads that module's bundle through either a debug host or the regular host, and places the
 * resulting root view in its content container. A main fragment starts loading in onCreateView; a
 * non-main one starts when it becomes visible to the user. On the regular host the script loads
 * asynchronously and reports back through onLoadScriptResult. The root view is attached only once
 * both loaded and layoutReady are true, and whichever becomes true last triggers attachReactView.
 * Recycled fragments release the delegate when hidden and reload when shown again.
 */
package com.ixrovo.reactnative.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.react.ReactRootView;
import com.ixrovo.reactnative.R;
import com.ixrovo.reactnative.base.PingAnReactDelegate;
import com.ixrovo.reactnative.base.PingAnReactNativeHost;
import com.ixrovo.reactnative.base.ReactEnvManager;
import com.ixrovo.reactnative.base.debug.ReactDebugEnvManager;
import com.ixrovo.reactnative.download.DLPluginManagement;
import com.ixrovo.reactnative.model.PlugModuleInfo;
import com.ixrovo.reactnative.utils.ReactLoadUtils;
import com.ixrovo.reactnative.utils.ReactUtils;

public class ReactNativeFragment extends Fragment implements ReactLoadUtils.OnLoadScriptListener {

    protected PingAnReactDelegate delegate;
    protected Activity activity;
    protected View errorView;
    protected ReactFragmentRootView contentView;
    protected boolean viewCreated = false;//Fragment的onCreateView方法是否执行
    protected boolean loaded = false;//包是否加载完成
    /**
     * Main fragments load as soon as their view is created instead of waiting to be shown.
     */
    protected boolean isMain = false;
    /**
     * When true, the bundle is loaded on every show and released on every hide.
     */
    protected boolean needRecycle = false;
    private boolean layoutReady = false;//视图加载完毕
    /**
     * Rebuilt on every loadBundle call; release reads its component name and plugin id.
     */
    protected PlugModuleInfo moduleInfo;

    /**
     * @param pluginId      :Rn组件包名
     * @param modulePath    :Rn组件模块名
     * @param componentName :Rn组件主页面
     * @param params        :传递参数
     * @return :ReactNativeFragment
     */
    public static ReactNativeFragment newInstance(String pluginId, String modulePath,
                                                  String componentName, Bundle params, boolean eventFlag, boolean isMain) {
        // Always passes needRecycle as true.
        return newInstanceWithRecycle(pluginId, modulePath, componentName, params, true, eventFlag, isMain);
    }

    /**
     * @param pluginId      :Rn组件包名
     * @param modulePath    :Rn组件模块名
     * @param componentName :Rn组件主页面
     * @param params        :传递参数
     * @return :ReactNativeFragment
     */
    public static ReactNativeFragment newInstanceWithRecycle(String pluginId, String modulePath, String componentName,
                                                             Bundle params, boolean needRecycle, boolean eventFlag, boolean isMain) {
        // These keys must match the ones read back in onCreateView and buildModuleInfo.
        Bundle args = new Bundle();
        args.putString("rn_key_plugin_id", pluginId);
        args.putString("rn_key_module_id", modulePath);
        args.putString("rn_key_component_name", componentName);
        args.putBundle("rn_key_params", params);
        args.putBoolean("rn_key_eventflag", eventFlag);
        args.putBoolean("key_ismain", isMain);
        args.putBoolean("key_need_recycle", needRecycle);
        ReactNativeFragment fragment = new ReactNativeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the debug host lookup and for saveDebugHost.
        activity = getActivity();
        // Reset so that a reattached fragment waits for a fresh layout pass before attaching the
        // root view.
        layoutReady = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.rn_common_fragment_headline, container, false);
        errorView = root.findViewById(R.id.rn_error);
        contentView = (ReactFragmentRootView) root.findViewById(R.id.rn_content);
        // This listener runs on every layout pass, not only the first. The height check in
        // attachReactView keeps repeated passes from re-adding an unchanged view.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            layoutReady = true;
            attachReactView();
        });
        viewCreated = true;
        // Read before loadBundle is called below, because the branches in setUserVisibleHint also
        // depend on them.
        isMain = getArguments().getBoolean("key_ismain");
        needRecycle = getArguments().getBoolean("key_need_recycle");
        if (isMain) {
            loadBundle();
        }
        return root;
    }

    /**
     * Does nothing until both the bundle has loaded and a layout pass has happened. It gives the
     * root view the content view's current height in pixels and skips the re-add when that height
     * is already set. Example: content 1200px with root params height 1200 is a no-op; after a
     * resize to 1000 the view is re-added with height 1000.
     */
    private void attachReactView() {
        if (!loaded) {
            return;
        }
        if (!layoutReady) {
            return;
        }
        ReactRootView reactRootView = delegate.getRootView();
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = reactRootView.getLayoutParams();
            if (params != null) {
                if (params.height == contentView.getHeight()) {
                    return;
                }
            }
            contentView.removeAllViews();
            contentView.addView(reactRootView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, contentView.getHeight()));
        }
    }

    @Override
    public void onDestroyView() {
        // Skips teardown when no view was created or it was already torn down. Clearing
        // viewCreated below also stops the visibility and resume callbacks from touching views.
        if (!viewCreated) {
            return;
        }
        errorView = null;
        if (contentView != null) {
            contentView.removeAllViews();
            contentView = null;
        }
        viewCreated = false;
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!viewCreated) {
            return;
        }
        // Every branch ends in loadBundle unless the fragment is already loaded, because
        // loadBundle itself returns early once loaded is true.
        if (isVisibleToUser) {
            if (needRecycle) {
                loadBundle();
            } else {
                if (!isMain) {
                    loadBundle();
                } else {
                    if (!loaded) {
                        loadBundle();
                    }
                }
            }
            // The delegate is null when no load has started or after release.
            if (delegate == null) {
                return;
            }
            delegate.onResume();
        } else {
            if (delegate == null) {
                return;
            }
            delegate.onPause();
            if (needRecycle) {
                // Recycling destroys the delegate and resets loaded, so the next show reloads the
                // bundle.
                release();
                loaded = false;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!viewCreated) {
            return;
        }
        if (delegate != null) {
            delegate.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!viewCreated) {
            return;
        }
        if (delegate != null) {
            delegate.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases on destroy whether or not recycling is enabled.
        release();
    }

    /**
     * In debug mode the root view is created and added at once with MATCH_PARENT, and loaded
     * becomes true synchronously. Otherwise the regular host loads the module,
     * ReactLoadUtils.loadBundle runs with this fragment as the listener, and loaded is set only in
     * onLoadScriptResult. Any Throwable is printed and leaves loaded unchanged.
     */
    public void loadBundle() {
        try {
            if (loaded) {
                return;
            }
            delegate = new PingAnReactDelegate(getActivity());
            moduleInfo = buildModuleInfo(getActivity());
            if (moduleInfo == null || !moduleInfo.isValid()) {
                // -4 is the status that showError maps to "params is illegal".
                showError(moduleInfo, -4);
                return;
            }
            String debugHttpHost = ReactUtils.getDebugHttpHost(activity, moduleInfo.getPluginId());
            PingAnReactNativeHost reactNativeHost;
            if (!TextUtils.isEmpty(debugHttpHost)) {
                // Stored under "debug_http_host" in the default SharedPreferences; apply writes it
                // asynchronously.
                saveDebugHost(debugHttpHost);
                logMessage("debugStatue:true plugin:" + moduleInfo.getPluginId() + " ,ip:" + debugHttpHost);
                reactNativeHost = ReactDebugEnvManager.getInstance().getHost(moduleInfo.getPluginId());
                reactNativeHost.setModuleId(moduleInfo.getModuleId());
                delegate.init(reactNativeHost, moduleInfo);
                ReactRootView reactRootView = delegate.createRootView();
                if (contentView != null) {
                    contentView.removeAllViews();
                    contentView.addView(reactRootView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                loaded = true;
            } else {
                reactNativeHost = ReactEnvManager.getInstance().getHost(moduleInfo);
                reactNativeHost.loadModule(moduleInfo, this);
                delegate.init(reactNativeHost, moduleInfo);
                ReactLoadUtils.loadBundle(delegate.getReactNativeHost(), this, moduleInfo);
                logMessage("debugStatue:false plugin:" + moduleInfo.getPluginId());
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    protected void saveDebugHost(String debugHttpHost) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("debug_http_host", debugHttpHost);
        editor.apply();
    }

    /**
     * Always swaps the error view in for the content view. Only the codes -1 to -4 are logged, so
     * for example status 5 changes visibility without writing any message.
     */
    protected void showError(PlugModuleInfo moduleInfo, int loadStatue) {
        if (null != errorView) {
            errorView.setVisibility(View.VISIBLE);
        }
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
        String errorMsg = "";
        switch (loadStatue) {
            case -2:
                errorMsg = "load assets bundle failed";
                break;
            case -1:
                errorMsg = "load bundle failed by not found";
                break;
            case -4:
                errorMsg = "load bundle failed by params is illegal";
                break;
            case -3:
                errorMsg = "load bundle failed by context not ready";
                break;
        }
        if (TextUtils.isEmpty(errorMsg)) {
            return;
        }
        if (moduleInfo != null) {
            logMessage(errorMsg + " ," + moduleInfo.toString());
        } else {
            logMessage(errorMsg);
        }
    }

    protected void logMessage(String message) {
        ReactUtils.log("[ReactNativeFragment]: " + message);
    }

    /**
     * Destroys the delegate, asks its host to release the component keyed by component name and
     * plugin id, and empties the container. It does not reset loaded; setUserVisibleHint does that
     * after calling it.
     */
    protected void release() {
        if (delegate == null) {
            return;
        }
        delegate.onDestroy();
        if (delegate.getReactNativeHost() != null) {
            delegate.getReactNativeHost().releaseComponent(moduleInfo.getComponentName(), moduleInfo.getPluginId());
        }
        if (contentView != null) {
            contentView.removeAllViews();
        }
        delegate = null;
    }

    @Override
    public void onLoadScriptResult(int status, String info) {
        logMessage("onResponse responseStatus:" + status + " ,msg:" + info);
        if (delegate == null) {
            return;
        }
        if (status == 0) {
            loaded = true;
            delegate.createRootView();
            attachReactView();
        } else {
            loaded = false;
            showError(moduleInfo, status);
        }
    }

    /**
     * Reads the arguments and writes hideNavigationBar=false into the params Bundle passed at
     * creation. It also re-reads isMain and needRecycle, then gets the partial-bundle flag, the
     * versions and the storage path from DLPluginManagement. An exception before the constructor
     * runs returns null, which loadBundle reports as -4.
     */
    protected PlugModuleInfo buildModuleInfo(Activity context) {
        PlugModuleInfo moduleInfo = null;
        try {
            Bundle bundle = getArguments();
            String pluginId = bundle.getString("rn_key_plugin_id");
            String modulePath = bundle.getString("rn_key_module_id");
            String componentName = bundle.getString("rn_key_component_name");
            Bundle params = bundle.getBundle("rn_key_params");
            if (null == params) {
                params = new Bundle();
            }
            params.putBoolean("hideNavigationBar", false);
            boolean eventFlag = bundle.getBoolean("rn_key_eventflag");
            isMain = bundle.getBoolean("key_ismain");
            needRecycle = bundle.getBoolean("key_need_recycle");
            String bundleType = DLPluginManagement.getPartialBundleFlag(context, pluginId);
            moduleInfo = new PlugModuleInfo(pluginId, modulePath, componentName, params, bundleType, eventFlag);
            // 初始化版本号和包Path
            String sdVersion = DLPluginManagement.getSdVersion(context, pluginId);
            String lcVersion = DLPluginManagement.getLocalVersion(context, pluginId);
            String sdPath = DLPluginManagement.getSdPath(context, pluginId);
            // The stored activity is passed here rather than the context parameter.
            moduleInfo.setBundlePathAndVersion(this.activity, sdPath, sdVersion, lcVersion);
            logMessage("initInfoData success:" + moduleInfo.toString());
        } catch (Exception e) {
            logMessage("initInfoData error:" + e.toString());
        }
        return moduleInfo;
    }

    /**
     * Null until loadBundle has built the module info.
     */
    public String getPluginId() {
        if (moduleInfo != null)
            return moduleInfo.getPluginId();
        return null;
    }

    /**
     * Key events go to the delegate; with no delegate this returns false, leaving the event
     * unhandled here.
     */
    public boolean handleKeyEvent(int keyCode, KeyEvent keyEvent) {
        if (delegate != null) {
            return delegate.onKeyEvent(keyCode, keyEvent);
        } else {
            return false;
        }
    }
}
