/*
 * Lists the locally installed React Native plugin packages that pass a whitelist and opens a
 * detail screen for a tapped one, all gated by a persisted on/off switch. Toggling the switch
 * saves its state and either scans the plugin folder on an IO thread or empties the list. The scan
 * result is cached in pkgList and rendered through PackageListAdapter. Before each render the
 * saved selected version of every item is copied from shared preferences, so onResume shows
 * choices made on the detail screen. The scan subscription is held in a CompositeDisposable that
 * onDestroy clears.
 */
package com.pingan.papd.ui.activities.mine.pm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrovo.iwear.R;
import com.ixrovo.reactnative.LocalVersionConttrollWhiterList;
import com.ixrovo.reactnative.utils.ReactUtils;
import com.ixrovo.support.ui.util.ToastUtil;
import com.ixrovo.support.util.SharedPreferenceUtil;
import com.pingan.activity.BaseActivity;
import com.pingan.views.recycler.HorizontalDividerItemDecoration;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RNPackageManagerActivity extends BaseActivity {

    private SwitchCompat switchCompat;
    private RecyclerView recyclerView;
    /**
     * Last scanned list; null until the first scan, and kept when the switch is turned off so
     * turning it on again re-renders without rescanning.
     */
    private List<PluginInformation> pkgList;
    private PackageListAdapter adapter;
    /**
     * Plugin directory under the app's external files, set in initData; each entry in it is
     * treated as one plugin whose id is its name.
     */
    private String pluginPath;
    private CompositeDisposable disposable = new CompositeDisposable();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rn_package_manager_layout);
        switchCompat = (SwitchCompat) findViewById(R.id.rn_pkg_open);
        recyclerView = (RecyclerView) findViewById(R.id.rn_pkg_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PackageListAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(Color.WHITE)
                .sizeResId(R.dimen.dp_1)
                .build());

        // Attached before initData calls setChecked, so restoring the saved state can fire this
        // listener and start the first scan.
        switchCompat.setOnCheckedChangeListener((buttonView, isChecked) -> {
            checkOrLoadPackageList(isChecked);
        });
        initTitleView();
        initData();
    }

    /**
     * 动态加载热更新包列表
     */
    private void checkOrLoadPackageList(boolean isChecked) {
        // When on, the disk is scanned only if nothing is cached (an earlier empty result also
        // rescans), otherwise the cache is re-rendered; when off, updateView(null, true) empties
        // the adapter but keeps pkgList.
        if (isChecked) {
            if (pkgList == null || pkgList.isEmpty()) {
                loadData();
            } else {
                updateView();
            }
        } else {
            // 主动清空视图数据
            updateView(null, true);
        }
        // Saved on every change, including the one fired when initData restores the state;
        // initData reads it back from the same file and key.
        SharedPreferenceUtil.putBoolean(RNPackageManagerActivity.this, "rn_chang_plugin_version_prefs",
                "rn_chang_plugin_version_open", isChecked);
    }

    private void initTitleView() {
        setTitle("RN 热更新包管理");
        showBackView();
    }

    private void initData() {
        // Set before setChecked below, because a restored "on" state triggers a scan that reads
        // pluginPath.
        pluginPath = getExternalFilesDir("plugin").getAbsolutePath();
        boolean isChecked = SharedPreferenceUtil.getBoolean(this, "rn_chang_plugin_version_prefs",
                "rn_chang_plugin_version_open");
        switchCompat.setChecked(isChecked);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes the pending scan so its result is not delivered after the activity is gone.
        disposable.clear();
    }

    private void updateView() {
        updateView(pkgList);
    }

    private void updateView(List<PluginInformation> informationList) {
        updateView(informationList, false);
    }

    /**
     * When justUpdateSwitchOpenClose is false the given list also replaces the cache; either way
     * the adapter shows exactly informationList, and null shows no rows.
     */
    private void updateView(List<PluginInformation> informationList, boolean justUpdateSwitchOpenClose) {
        if (!justUpdateSwitchOpenClose) {
            pkgList = informationList;
        }
        checkSelectedPlugin(informationList);
        adapter.setData(informationList);
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置已选的热更新版本，如果之前选中过
     */
    private void checkSelectedPlugin(List<PluginInformation> informationList) {
        // Every render overwrites selVersion: the non-empty value saved under the pluginId in
        // rn_chang_plugin_version_prefs, otherwise null, so a cleared selection also clears the
        // row highlight.
        if (informationList != null && !informationList.isEmpty()) {
            for (PluginInformation pluginInformation : informationList) {
                String sp = SharedPreferenceUtil.getString(mContext, "rn_chang_plugin_version_prefs", pluginInformation.pluginId);
                if (!TextUtils.isEmpty(sp)) {
                    pluginInformation.selVersion = sp;
                } else {
                    pluginInformation.selVersion = null;
                }
            }
        }
    }

    private void loadData() {
        // The scan runs on the IO scheduler and its result is rendered on the main thread; the
        // seed string only triggers the map and is ignored. A failed scan leaves the view as it
        // was.
        disposable.add(Observable.just("")
                .map(new Function<String, List<PluginInformation>>() {
                    @Override
                    public List<PluginInformation> apply(String s) throws Exception {
                        return getLocalRnPlugs();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    updateView(list);
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }));
    }

    /**
     * 获取本地的rn插件
     */
    private List<PluginInformation> getLocalRnPlugs() {
        List<PluginInformation> pkgList = new ArrayList<>();
        File dir = new File(pluginPath);
        // A path that is not a directory yields an empty list; entries without the react_native
        // type or outside the whitelist are skipped.
        if (dir.isDirectory()) {
            for (File file : dir.listFiles()) {
                // Version and type come from a preferences file named after the entry, not from
                // the entry's contents.
                String bizVersion = getString(file.getName(), this, "biz_version");
                String bizPlugType = getString(file.getName(), this, "biz_plugin_type");
                if (isWriteIntoPkgManager(file.getName(), bizPlugType)) {
                    PluginInformation pluginInformation = new PluginInformation();
                    pluginInformation.pluginId = file.getName();
                    pluginInformation.pluginVersion = bizVersion;
                    pkgList.add(pluginInformation);
                }
            }
        }
        // sort
        Collections.sort(pkgList);
        return pkgList;
    }

    /**
     * The preferences file name is the entry name, with ReactUtils' suffix appended when it
     * reports one.
     */
    private static String getString(@NonNull String params, Context context, String key) {
        String value;
        if (ReactUtils.hasPrefsNameSuffix(context)) {
            value = SharedPreferenceUtil.getString(context, params + ReactUtils.getPrefsNameSuffix(context), key);
        } else {
            value = SharedPreferenceUtil.getString(context, params, key);
        }
        return value;
    }

    /**
     * 命中白名单的包才支持版本控制
     **/
    private boolean isWriteIntoPkgManager(String bizPlugId, String bizPlugType) {
        // Both must hold: the id is whitelisted and the type equals react_native ignoring case, so
        // "React_Native" also passes.
        if (LocalVersionConttrollWhiterList.isInWhiteList(bizPlugId)
                && !TextUtils.isEmpty(bizPlugType)
                && "react_native".equalsIgnoreCase(bizPlugType)) {
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-renders the cached list so a version chosen on the detail screen is read back from
        // preferences and highlighted on return.
        updateView();
    }

    private void startPackageDetailActivity(PluginInformation pluginInformation) {
        // The detail screen opens only while the switch is on; otherwise a toast names the plugin.
        if (switchCompat.isChecked()) {
            Intent intent = new Intent(this, RNPackageDetailActivity.class);
            intent.putExtra("key_plugin_id", pluginInformation.pluginId);
            startActivity(intent);
        } else {
            ToastUtil.show(this, "请先打开包管理开关后再试" + pluginInformation.pluginId, Toast.LENGTH_SHORT);
        }
    }

    public static class PluginInformation implements Comparable<PluginInformation> {
        public String pluginId;
        public String pluginVersion;
        public String selVersion;

        @Override
        public int compareTo(@NonNull PluginInformation o) {
            // Sorts by pluginId length, longest first, with null counting as 0: "abcde" against
            // "ab" gives 2 - 5 = -3, so "abcde" comes first; equal lengths compare as 0 and keep
            // their scan order because Collections.sort is stable.
            int l = o != null && o.pluginId != null ? o.pluginId.length() : 0;
            int ot = pluginId != null ? pluginId.length() : 0;
            return l - ot;
        }
    }

    private class PackageListAdapter extends RecyclerView.Adapter<PackageViewHolder> {

        /**
         * The adapter's own list; setData refills it, so later structural changes to the caller's
         * list do not show until the next setData.
         */
        private List<PluginInformation> data = new ArrayList<>();

        @Override
        public PackageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.rn_package_manager_item_layout, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new PackageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(PackageViewHolder holder, int position) {
            PluginInformation pkgInfo = data.get(position);
            holder.pluginId.setText(pkgInfo.pluginId);
            holder.pluginVersion.setText("当前版本：" + pkgInfo.pluginVersion);

            // A row with a selected version gets the highlight colour and the version text;
            // otherwise the grey background and empty text, which also resets a recycled row.
            if (!TextUtils.isEmpty(pkgInfo.selVersion)) {
                holder.pluginVersionSelected.setText("选中版本：" + pkgInfo.selVersion);
                holder.itemView.setBackgroundColor(Color.parseColor("#28b0e2"));
            } else {
                holder.pluginVersionSelected.setText("");
                holder.itemView.setBackgroundColor(Color.parseColor("#f5f5f5"));
            }

            holder.itemView.setOnClickListener((v) -> {
                startPackageDetailActivity(pkgInfo);
            });
        }

        public void setData(List<PluginInformation> informationList) {
            data.clear();
            if (informationList != null) {
                data.addAll(informationList);
            }
        }

        @Override
        public int getItemCount() {
            return data != null ? data.size() : 0;
        }
    }

    private class PackageViewHolder extends RecyclerView.ViewHolder {
        TextView pluginId;
        TextView pluginVersion;
        TextView pluginVersionSelected;

        public PackageViewHolder(View itemView) {
            super(itemView);

            pluginId = (TextView) itemView.findViewById(R.id.plugin_id);
            pluginVersion = (TextView) itemView.findViewById(R.id.plugin_version);
            pluginVersionSelected = (TextView) itemView.findViewById(R.id.plugin_version_selected);
        }
    }

}
