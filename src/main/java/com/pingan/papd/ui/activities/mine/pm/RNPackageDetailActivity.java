/*
 * A debug screen that queries the published package versions of one plugin between two picked
 * dates and lets the user mark one of them as the version to use. The plugin id arrives as the
 * Consts.KEY_PLUGIN_ID extra, and the date dialogs store epoch milliseconds in each EditText's
 * tag. The toolbar action checks both tags, runs a blocking OkHttp request on the io scheduler,
 * parses the JSON with Gson and hands the list to the adapter on the main thread. Tapping a row
 * asks for confirmation and then writes the choice to shared preferences.
 */
package com.pingan.papd.ui.activities.mine.pm;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrovo.iwear.R;
import com.ixrovo.support.util.GsonUtil;
import com.ixrovo.support.util.PackageInfoUtil;
import com.ixrovo.support.util.SharedPreferenceUtil;
import com.pingan.activity.BaseActivity;
import com.pingan.papd.utils.DialogUtil;
import com.pingan.views.recycler.HorizontalDividerItemDecoration;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RNPackageDetailActivity extends BaseActivity implements View.OnClickListener {
    private String appId;
    private String appVersion;
    private String pluginId;
    private String pluginPath;

    private EditText startTime, endTime;
    private TextView pluginIdTV, appVersionTV;
    private RecyclerView recyclerView;

    private PackageListAdapter adapter;
    private Dialog dialog;

    /**
     * Holds the query subscription. It is cleared in onDestroy so that a late response does not
     * reach the adapter of a destroyed screen.
     */
    private CompositeDisposable disposable = new CompositeDisposable();


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rn_package_manager_detail_layout);
        // initIntent must run before initTitleView, which uses pluginId as the title, and initView
        // must run before initData, which writes into the TextViews found there.
        initIntent();
        initTitleView();
        initView();
        initData();
    }

    private void initData() {
        appId = "43";
        // The version code is rendered as a decimal string for the query parameter.
        appVersion = "" + PackageInfoUtil.getVersionCode(this);
        pluginPath = this.getExternalFilesDir("plugin").getAbsolutePath();

        pluginIdTV.setText("Plugin ID:" + pluginId);
        appVersionTV.setText("客户端版本号:" + appVersion);
    }

    private void initIntent() {
        pluginId = getIntent().getStringExtra(Consts.KEY_PLUGIN_ID);
    }

    private void initTitleView() {

        setTitle(pluginId);
        showBackView();
        setRightText("查询", v -> startLoadData(), Color.parseColor("#33aacc"));
    }

    private void initView() {
        pluginIdTV = findViewById(R.id.rn_pm_d_plugin_id);
        appVersionTV = findViewById(R.id.rn_pm_d_app_version);
        startTime = findViewById(R.id.rn_pm_d_start_time);
        endTime = findViewById(R.id.rn_pm_d_end_time);
        recyclerView = findViewById(R.id.rn_pkg_list);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PackageListAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(Color.WHITE)
                .sizeResId(R.dimen.dp_1)
                .build());

        startTime.setOnClickListener(this);
        endTime.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposable.clear();
    }

    private void updateView(List<PluginInformation> list) {
        adapter.setData(list);
        adapter.notifyDataSetChanged();
    }

    private void startLoadData() {
        // The tags, not the visible text, hold the timestamps sent to the server. A tag is set
        // only once a date is picked, so an untouched field fails this check.
        if (startTime.getTag() == null) {
            Toast.makeText(this, "开始时间为空", Toast.LENGTH_SHORT).show();
            return;
        }

        if (endTime.getTag() == null) {
            Toast.makeText(this, "结束时间为空", Toast.LENGTH_SHORT).show();
            return;
        }

        disposable.add(queryRNList().observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.data != null) {
                        updateView(response.data.model);
                    }
                }, e -> {

                }));
    }

    private Observable<PackageResp> queryRNList() {
        // Requests only the first page (pageNo 0) with up to 20 entries. The time parameters are
        // the millisecond strings from the field tags, so startLoadData must check them first.
        String url = UrlBuilder.create("http://plugins.test.example/snatch/utils/selectPlugins")
                .addParam("appId", appId)
                .addParam("pluginId", pluginId)
                .addParam("appVersion", appVersion)
                .addParam("pageSize", 20)
                .addParam("pageNo", 0)
                .addParam("startTime", startTime.getTag().toString())
                .addParam("endTime", endTime.getTag().toString()).build();

        // execute() blocks, which is why the chain subscribes on Schedulers.io(). A new client is
        // built for each call, and a network IOException reaches the subscriber's error callback.
        return Observable.just(url).map(s -> {
            final OkHttpClient client = new OkHttpClient().newBuilder().build();
            final Request request = new Request.Builder().url(url).build();
            return client.newCall(request).execute();
        }).map(response -> parseResp(response)).subscribeOn(Schedulers.io());
    }

    private PackageResp parseResp(Response resp) throws IOException {
        // Reads the whole body as one string. Gson fills PackageResp by field name, so the JSON
        // must nest the list as data.model.
        String body = resp.body().string();
        return GsonUtil.fromJson(body, PackageResp.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rn_pm_d_start_time:
            case R.id.rn_pm_d_end_time:
                startPickTime((EditText) v);
                break;

        }
    }

    private void showChangePackageDialog(PluginInformation info) {
        // The dialog is kept in a field so that both button handlers can dismiss it.
        dialog = DialogUtil.showMessageDialog(this,
                "是否需要下载" + info.pluginVersion + "版本的插件？",
                "设置后需要杀掉App后重启才会生效",
                "确定",
                "取消",
                v -> {
                    doChangePackage(info);
                    dialog.dismiss();
                },
                v -> {
                    dialog.dismiss();
                });
        dialog.show();
    }

    private void doChangePackage(PluginInformation info) {
        // Writes two entries into the LOCAL_KEY_CHANG_PLUGIN_PREFS file: the version as a decimal
        // string under the plugin id, and the whole record as JSON under the id plus the _INFO
        // suffix. A later pick for the same id overwrites both.
        SharedPreferenceUtil.saveString(this, Consts.LOCAL_KEY_CHANG_PLUGIN_PREFS, info.pluginId, "" + info.pluginVersion);
        SharedPreferenceUtil.saveString(this, Consts.LOCAL_KEY_CHANG_PLUGIN_PREFS, info.pluginId + Consts.LOCAL_KEY_CHANG_PLUGIN_INFO, GsonUtil.toJson(info));
    }

    private void startPickTime(final EditText v) {
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // month is zero-based
                v.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                // Calendar.getInstance starts at the current moment, and set(year, month, day)
                // changes only the date fields. The stored milliseconds therefore carry the
                // current time of day on the picked date.
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, month, dayOfMonth);
                // Stored as a string, which queryRNList reads back with toString().
                v.setTag("" + calendar.getTimeInMillis());
            }
        }, 2019, 1, 1).show();
    }

    /**
     * The Gson target: the response body must have a data object holding a model array.
     */
    public static class PackageResp {
        PackageData data;
    }

    public static class PackageData {
        List<PluginInformation> model;
    }

    /**
     * One package entry, both as returned by the server and as saved to preferences by
     * doChangePackage.
     */
    public static class PluginInformation {
        public String pluginId;
        public String md5;
        public long pluginVersion;
        public String url;
        public String ext;
        public long maxAppVersion;
        public long miniAppVersion;
    }

    private class PackageListAdapter extends RecyclerView.Adapter<PackageViewHolder> {
        private List<PluginInformation> data = new ArrayList<>();

        @Override
        public PackageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent drops the layout's own root parameters, so full-width
            // layout params are set by hand.
            View view = LayoutInflater.from(mContext).inflate(R.layout.rn_package_manager_item_layout, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new PackageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(PackageViewHolder holder, int position) {
            final PluginInformation info = data.get(position);
            holder.pluginId.setText(info.pluginId);
            holder.pluginVersion.setText("" + info.pluginVersion);
            // Each bind replaces the click listener, so a recycled row opens the dialog for the
            // entry it now shows.
            holder.itemView.setOnClickListener(v -> {
                showChangePackageDialog(info);
            });
        }

        /**
         * Copies into the adapter's own list, and null clears it. Callers must call
         * notifyDataSetChanged afterwards, as updateView does.
         */
        public void setData(List<PluginInformation> data) {
            this.data.clear();
            if (data != null) {
                this.data.addAll(data);
            }
        }

        @Override
        public int getItemCount() {
            return data != null ? data.size() : 0;
        }
    }

    private class PackageViewHolder extends RecyclerView.ViewHolder {

        /**
         * Plugin ID
         */
        TextView pluginId;

        /**
         * Plugin Version
         */
        TextView pluginVersion;

        public PackageViewHolder(View itemView) {
            super(itemView);

            pluginId = itemView.findViewById(R.id.plugin_id);
            pluginVersion = itemView.findViewById(R.id.plugin_version);
        }
    }
}
