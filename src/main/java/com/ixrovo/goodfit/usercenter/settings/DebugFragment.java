/*
 * Builds a developer debug screen as a preference list. The debug XML is loaded, then entries are
 * appended in code to its "content" category. Some entries only display build, user, version and
 * plugin information. Others run an action on click, such as opening debug pages, toggling API
 * response logging, switching the grey environment, exporting databases to external storage, or
 * picking a local HTML file to open in a web view. The fragment listens to the default shared
 * preferences from onCreate until onDetach, and logs changes to the h5_cache key. Database exports
 * run on a thread pool and report back with toasts posted to the UI thread.
 */
package com.ixrovo.goodfit.usercenter.settings;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.dianping.logan.Util;
import com.ixrovo.android.base.monitor.ApmAgent;
import com.ixrovo.androidtools.FileUtil;
import com.ixrovo.bricksandroid.basicsupport.Config.ConfigReader;
import com.ixrovo.consult.im.ConsultImClient;
import com.ixrovo.goodfit.error.BaseErrorHandler;
import com.ixrovo.goodfit.run.location.LocationGpsCheckActivity;
import com.ixrovo.goodfit.webview.WebViewActivity;
import com.ixrovo.iwear.R;
import com.ixrovo.modulebasic.user.common.UserInfoUtil;
import com.ixrovo.reactnative.download.DLPluginManagement;
import com.ixrovo.reactnative.base.debug.RnDebugActivity;
import com.ixrovo.support.permission.PermissionChecker;
import com.ixrovo.support.permission.PermissionHelper;
import com.ixrovo.support.ui.util.ToastUtil;
import com.ixrovo.support.util.JKThreadPool;
import com.ixrovo.support.util.PackageInfoUtil;
import com.ixrovo.support.util.SharedPreferenceUtil;
import com.pingan.papd.envgrey.GreyDnsApiService;
import com.pingan.papd.hotfix.HotfixDebug;
import com.pingan.papd.trafficstatus.PajkTrafficDataExportDb;
import com.pingan.papd.ui.activities.mine.fragment.BaseCheckBoxPreference;
import com.pingan.papd.ui.activities.mine.fragment.BasePreference;
import com.pingan.papd.ui.activities.mine.fragment.PluginNavigator;
import com.pingan.papd.ui.activities.mine.fragment.ScanPreference;
import com.pingan.papd.ui.activities.mine.pm.RNPackageManagerActivity;
import com.pingan.papd.ui.views.preference.PreferenceFragment;
import com.pingan.papd.utils.NavigationUtils;

import java.io.File;
import java.io.FilenameFilter;

public class DebugFragment extends PreferenceFragment implements SharedPreferences
        .OnSharedPreferenceChangeListener {
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    });

    /**
     * Factory used by DebugActivity; it takes no arguments, so each instance starts without state.
     */
    public static DebugFragment newInstance() {
        return new DebugFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The XML must define a PreferenceCategory keyed "content"; otherwise findPreference
        // returns null and the first addPreference call below throws.
        addPreferencesFromResource(R.xml.debug);
        // Registered here and unregistered in onDetach, so changes to default preferences, such as
        // the h5_cache checkbox, reach onSharedPreferenceChanged while the fragment is attached.
        PreferenceManager.getDefaultSharedPreferences(getActivity()).
                registerOnSharedPreferenceChangeListener(this);//同步设置显示

        PreferenceCategory category = (PreferenceCategory) findPreference("content");
        // The build summary is a fixed string; each '#' becomes a newline, so it shows as three
        // lines.
        category.addPreference(new BasePreference(getActivity(),
                getString(R.string.debug_compile),
                "编译时间 ：2020-07-23 17:51:29#最后一次提交记录 ： fa33a4e#当前分支 ： remotes/origin/dev_5_7_8"
                        .replaceAll("#", "\n")));
        category.addPreference(new ScanPreference(getActivity(),
                getString(R.string.debug_scan), getString(R.string.debug_scan)));
        category.addPreference(new BaseCheckBoxPreference(getActivity(),
                getString(R.string.debug_pf_h5_cache_title),
                getString(R.string.debug_pf_h5_cache_value)));
        // Appending an empty string turns the uid into its text form for the summary.
        category.addPreference(new BasePreference(getActivity(),
                getString(R.string.debug_pf_userid_title), ConfigReader.getUid() + ""));
        // Fills the three placeholders of the version format with the version name, a constant "1"
        // and the version code as text.
        String appVersion = String.format(getString(R.string.debug_pf_appversion_value),
                PackageInfoUtil.getVersionName(getActivity()), "1",
                PackageInfoUtil.getVersionCode(getActivity()) + "");
        category.addPreference(new BasePreference(getActivity(),
                getString(R.string.debug_pf_appversion_title), appVersion));
        // The user center entry and the API base entry both display the same fixed address string
        // rather than a value read at runtime.
        category.addPreference(new BasePreference(getActivity(),
                getString(R.string.debug_pf_usercenter_title), "https://api.service.example/m.api"));
        category.addPreference(new BasePreference(getActivity(),
                getString(R.string.debug_pf_APIBaseUrl_title), "https://api.service.example/m.api"));
        category.addPreference(new BasePreference(getActivity(),
                getString(R.string.debug_pf_DoctorStatus_title), ""));
        category.addPreference(new BasePreference(getActivity(),
                getString(R.string.debug_pf_DUserStatus_title), ""));

        // Plugin key versions are formatted once, at creation; later plugin changes appear only
        // when the fragment is rebuilt.
        String pluginInfo = String.format(getString(R.string.debug_pf_apkplugin_value), DLPluginManagement.getInstance().getKeyVersions(getActivity()));
        category.addPreference(new BasePreference(getActivity(),
                getString(R.string.debug_pf_apkplugin_title), pluginInfo));

        category.addPreference(new BaseCheckBoxPreference(getActivity(),
                getString(R.string.debug_pf_hotfix_title), HotfixDebug.getDebugInfo()));

        Preference medicalhome = new BasePreference(getActivity(),
                getString(R.string.debug_pf_medicalhome_title),
                getString(R.string.debug_pf_medicalhome_value));
        // Every click handler that returns false lets the preference framework go on with its
        // default click handling after the action runs.
        medicalhome.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                NavigationUtils.openTimeLineDebug(getActivity());
                return false;
            }
        });
        category.addPreference(medicalhome);

        category.addPreference(new BasePreference(getActivity(),
                getString(R.string.debug_pf_projid_title), ""));

        Preference rndiff = new BasePreference(getActivity(),
                getString(R.string.debug_pf_reactnative_title), "");
        rndiff.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                startActivity(new Intent(getActivity(), RnDebugActivity.class));
                return false;
            }
        });
        category.addPreference(rndiff);

        Preference rnPkgView = new BasePreference(getActivity(),
                getString(R.string.debug_pf_reactnative_pkg_manager_title), "");
        rnPkgView.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                startActivity(new Intent(getActivity(), RNPackageManagerActivity.class));
                return false;
            }
        });
        category.addPreference(rnPkgView);

        // Reuses the medical home summary but opens the regular timeline instead of the debug one.
        Preference xingneng = new BasePreference(getActivity(),
                getString(R.string.debug_pf_xingneng_title),
                getString(R.string.debug_pf_medicalhome_value));
        xingneng.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                NavigationUtils.openTimeLine(getActivity());
                return false;
            }
        });
        category.addPreference(xingneng);

        Preference appPermission = new BasePreference(getActivity(),
                getString(R.string.debug_pf_apppermission_title),
                getString(R.string.debug_pf_apppermission_value));
        appPermission.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                PermissionHelper.openPermissionSettings(getActivity());
                return false;
            }
        });
        category.addPreference(appPermission);

        Preference logupload = new BasePreference(getActivity(),
                getString(R.string.debug_pf_logupload_title),
                getString(R.string.debug_pf_logupload_value));
        logupload.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The APM agent is asked to pick up logs for the date of the current time, passed
                // as a one-element path array.
                String paths = Util.getDateStr(Util.getCurrentTime());
                ApmAgent.getApmAgent().pickup(new String[]{paths}, 0);
                return false;
            }
        });
        category.addPreference(logupload);

        Preference apilog = new BasePreference(getActivity(), getString(R.string.debug_pf_api_title),
                getString(R.string.debug_pf_api_value));
        apilog.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Reads the current flag and writes its negation, so each tap flips API response
                // debugging. The new value is also saved through SharedPreferenceUtil, so the
                // stored setting matches the handler.
                boolean status = !BaseErrorHandler.getInstance(getContext().getApplicationContext())
                        .isDebugEnabled();
                BaseErrorHandler.getInstance(getContext().getApplicationContext())
                        .setDebugEnabled(status);
                SharedPreferenceUtil.saveBoolean(getContext(), "log_status",
                        "pajk-api-response-debug", status);
                return false;
            }
        });
        category.addPreference(apilog);

        Preference essc = new BasePreference(getActivity(), "ESSC(MOCK)", "社保支付");
        essc.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                return false;
            }
        });
        category.addPreference(essc);

        Preference camera = new BasePreference(getActivity(), getString(R.string.debug_pf_live_title),
                getString(R.string.debug_pf_live_value));
        camera.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @SuppressWarnings("ConstantConditions")
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Launches the take-photo activity inside the record plugin APK, given by its
                // package and a class name relative to that package, with no extras.
                PluginNavigator.openPlugin(getActivity(), "/gofit-record.apk", "com.ixrovo.videorecord", ".takephoto.TakePhotoActivity", null, 0);
                return false;
            }
        });
        category.addPreference(camera);

        Preference exportdb = new BasePreference(getActivity(), getString(R.string.debug_pf_exportdb_title),
                getString(R.string.debug_pf_exportdb_value));
        exportdb.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Without storage permission only a toast appears. With it, papd.db is exported
                // first, then the per-user message database, but only when the IM client has a
                // user info provider. That file name comes from the user id; for example, user id
                // 42 gives "u42.msg".
                if (PermissionChecker.hasStoragePermission(getContext())) {
                    exportDatabase("papd.db");
                    if (ConsultImClient.get().getUserInfoProvider() == null) {
                        return false;
                    }

                    String userName = String.format("u%d.msg", ConsultImClient.get()
                            .getUserInfoProvider().userId());
                    exportDatabase(userName);
                } else {
                    ToastUtil.showToast(getContext().getApplicationContext(), R.string
                            .debug_pf_tips_no_permission);
                }
                return false;
            }
        });
        category.addPreference(exportdb);

        // A plain checkbox stored under key enable_rn_plugins_predownload with a default of true.
        // The framework persists its value to the default preferences when it is toggled. Per its
        // summary, turning it off stops the latest RN packages from downloading on restart, so
        // local packages can be tested.
        CheckBoxPreference enablePrdown = new CheckBoxPreference(getActivity());
        enablePrdown.setTitle("RN预下载功能开关");
        enablePrdown.setSummary("默认开，只要杀进程重启就会下载最新的RN包，关闭可以方便测试本地包");
        enablePrdown.setDefaultValue(true);
        enablePrdown.setKey("enable_rn_plugins_predownload");
        category.addPreference(enablePrdown);

        Preference prevideo = new BasePreference(getActivity(),
                getString(R.string.debug_pf_prevideo_title),
                getString(R.string.debug_pf_prevideo_value));
        prevideo.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                NavigationUtils.openMedicalScheme(getActivity());
                return false;
            }
        });
        category.addPreference(prevideo);

        Preference updategrey = new BasePreference(
                getActivity(),
                getString(R.string.debug_pf_updategrey_title),
                getString(R.string.debug_pf_updategrey_title)
        );
        updategrey.setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // The grey entry passes true and the normal entry below passes false to
                        // the same call.
                        GreyDnsApiService.setGreyEnv(getContext(), true);
                        return false;
                    }
                }
        );
        category.addPreference(updategrey);

        Preference updatenormal = new BasePreference(
                getActivity(),
                getString(R.string.debug_pf_updatenormal_title),
                getString(R.string.debug_pf_updatenormal_title)
        );
        updatenormal.setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        GreyDnsApiService.setGreyEnv(getContext(), false);
                        return false;
                    }
                }
        );
        category.addPreference(updatenormal);

        Preference pajkhtml = new BasePreference(
                getActivity(),
                getString(R.string.debug_pf_pajk_html),
                getString(R.string.debug_pf_pajk_html)
        );
        pajkhtml.setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {

                        // The directory path is kept in a one-element array so the dialog's
                        // listener can append the chosen file name, because anonymous classes can
                        // only capture effectively final variables.
                        final String[] ss = new String[]{
                                Environment.getExternalStorageDirectory().getAbsolutePath()
                                        + File.separator + "pajktesthtml" + File.separator
                        };

                        File f = new File(ss[0]);
                        if (f == null) {
                            return false;
                        }
                        // A missing directory, a null listing, or a listing with no matching files
                        // all end in the same no-files toast.
                        if (!f.exists()) {
                            ToastUtil.showToast(getContext(), "没有可以选择的文件");
                            return false;
                        }
                        // Only names ending in ".html" are listed; the match is case-sensitive, so
                        // ".HTML" files are left out.
                        String[] b = f.list(new FilenameFilter() {
                            @Override
                            public boolean accept(File file, String s) {
                                return s.endsWith(".html");
                            }
                        });
                        if (b == null) {
                            ToastUtil.showToast(getContext(), "没有可以选择的文件");
                            return false;
                        }

                        if (b.length == 0) {
                            ToastUtil.showToast(getContext(), "没有可以选择的文件");
                            return false;
                        }

                        // Starts at 0 to match the initial checked item passed below, so
                        // confirming without touching the list opens the first file.
                        final int[] selectedIndex = {0};


                        AlertDialog.Builder bul = new AlertDialog.Builder(getContext());
                        bul.setTitle("选择调试网页：");
                        bul.setSingleChoiceItems(b, 0, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                selectedIndex[0] = i;
                            }
                        });

                        bul.setPositiveButton(
                                "确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Appends the chosen name to the directory path; for
                                        // example, picking "a.html" yields the test directory
                                        // followed by "a.html".
                                        ss[0] = ss[0] + b[selectedIndex[0]];
                                        File f = new File(ss[0]);
                                        // The file is checked again at confirm time, because it
                                        // may have been removed after the listing was taken.
                                        if(f.isFile() && f.exists()){

                                            Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                            // The file is handed to WebViewActivity as a file URL
                                            // under the "web_url" extra.
                                            intent.putExtra("web_url", "file:///" + ss[0]);
                                            startActivity(intent);
                                        }else{
                                            ToastUtil.showLongToast(getContext(), "文件不存在 ： " + ss[0]);
                                        }
                                    }
                                }
                        );

                        bul.setNegativeButton(
                                "取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                    }
                                }
                        );

                        AlertDialog dl = bul.create();

                        dl.show();
                        // Returns true, unlike the other handlers, so the click counts as handled
                        // once the dialog is showing.
                        return true;
                    }
                }
        );
        category.addPreference(pajkhtml);

        Preference pajktrafficdata = new BasePreference(
                getActivity(),
                getString(R.string.debug_pf_pajk_trafficdata),
                getString(R.string.debug_pf_pajk_trafficdata)
        );
        pajktrafficdata.setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // Needs storage permission like the database export; without it, the same
                        // no-permission toast is shown.
                        if (PermissionChecker.hasStoragePermission(getContext())) {
                            new PajkTrafficDataExportDb().export(getContext());
                        } else {
                            ToastUtil.showToast(
                                    getContext().getApplicationContext(),
                                    R.string.debug_pf_tips_no_permission
                            );
                        }
                        return false;
                    }
                }
        );
        category.addPreference(pajktrafficdata);

        Preference updatePrivacyProtocol = new BasePreference(getActivity(), getString(R.string.debug_pf_privacy_protocol),
                getString(R.string.debug_pf_privacy_protocol));
        updatePrivacyProtocol.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                UserInfoUtil.updatePrivacyProtocol(getContext());
                return false;
            }
        });
        category.addPreference(updatePrivacyProtocol);

        Preference gpsSettings = new BasePreference(getActivity(), getString(R.string.debug_pf_gps_location_check),
                getString(R.string.debug_pf_gps_location_check));
        gpsSettings.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                getContext().startActivity(new Intent(getContext(), LocationGpsCheckActivity.class));
                return false;
            }
        });
        category.addPreference(gpsSettings);
    }

    /**
     * 导出数据库文件
     *
     * @param dbName 数据库名称
     */
    private void exportDatabase(String dbName) {
        // The activity and its application context are captured before the task runs, so the
        // background code never calls getActivity(), which can return null once the fragment is
        // detached.
        final Activity activity = getActivity();
        final Context context = activity.getApplicationContext();
        JKThreadPool.getInstance().execute(() -> {
            try {
                // Resolves the app-private database file by name. If it is absent, a toast shows
                // the path that was searched and nothing is copied.
                File dbFile = context.getDatabasePath(dbName);
                if (!dbFile.exists()) {
                    activity.runOnUiThread(() -> Toast.makeText(context,
                            context.getString(R.string.debug_pf_tips_no_db) + dbFile
                                    .getAbsolutePath(), Toast.LENGTH_SHORT).show());
                    return;
                }

                // The copy goes to the external storage root with a millisecond timestamp prefix.
                // For example, papd.db exported at 1700000000000 becomes "1700000000000_papd.db",
                // so repeated exports do not overwrite each other.
                File desFile = new File(Environment.getExternalStorageDirectory(),
                        System.currentTimeMillis() + "_" + dbName);
                FileUtil.copyFile(dbFile, desFile);

                // This runs on a pool thread, so every toast is posted through runOnUiThread.
                activity.runOnUiThread(() -> Toast
                        .makeText(context, context.getString(R.string
                                        .debug_pf_tips_save_success) + desFile.getAbsolutePath(),
                                Toast
                                        .LENGTH_SHORT).show());
            } catch (Exception e) {
                // Any exception from the lookup or the copy is printed and then reported with a
                // failure toast.
                e.printStackTrace();
                activity.runOnUiThread(() -> Toast.makeText(context,
                        context.getString(R.string.debug_pf_tips_save_fail), Toast
                                .LENGTH_SHORT)
                        .show());
            }

        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the registration in onCreate, so the default preferences stop calling this
        // fragment after detach.
        PreferenceManager.getDefaultSharedPreferences(getActivity()).
                unregisterOnSharedPreferenceChangeListener(this);//取消同步设置显示
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the h5_cache key is handled, and only by logging its value; it reads true when the
        // key is unset.
        if ("h5_cache".equals(key)) {
            boolean isCache = sharedPreferences.getBoolean("h5_cache", true);
            Log.w("MyPreferenceFragment", "onSharedPreferenceChanged()--->: key=" + key
                    + ", value=" + isCache);
        }
    }
}
