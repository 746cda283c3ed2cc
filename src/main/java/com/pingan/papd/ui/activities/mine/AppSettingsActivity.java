/*
 * Builds the app settings screen. The activity sets its title and back button, and on a first
 * start it places one settings fragment in its content area. The fragment attaches a click action
 * to each settings row, fills in the row labels, and starts lookups for update status, voice
 * password status and YZT upgrade status. Results come back through callbacks, and through local
 * broadcasts caught by an inner receiver that lives from the fragment's onCreate to its onDestroy.
 * Each result rewrites the content text and red marker of the matching row.
 */
package com.pingan.papd.ui.activities.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrovo.bricksandroid.basicsupport.Config.MobileApiConfig;
import com.ixrovo.goodfit.home.appupdate.AppUpdateHelper;
import com.ixrovo.goodfit.usercenter.settings.DebugActivity;
import com.ixrovo.goodfit.webview.WebViewActivity;
import com.ixrovo.hm.sdk.android.ContextHelper;
import com.ixrovo.hm.sdk.android.util.LocalUtils;
import com.ixrovo.iwear.R;
import com.ixrovo.mobileapi.netcode.ApiErrorMessage;
import com.ixrovo.modulebasic.util.PajkStatusBar;
import com.ixrovo.modulemessage.ui.MessageSettingsActivity;
import com.ixrovo.modulemessage.ui.MessageSwitchTypeActivity;
import com.ixrovo.pajkenvirenment.EnvWrapper;
import com.ixrovo.speech.VPR.VoiceLoginStatus;
import com.ixrovo.speech.tools.YzsUtil;
import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.support.ui.dialog.SelectListDialog;
import com.ixrovo.support.util.JKThreadPool;
import com.ixrovo.support.util.SharedPreferenceUtil;
import com.pingan.activity.BaseActivity;
import com.pingan.common.EventHelper;
import com.pingan.papd.securepassword.logic.SecurePasswordManager;
import com.pingan.papd.securepassword.logic.SecureSeverRequest;
import com.pingan.papd.securepassword.ui.SecureSettingActivity;
import com.pingan.papd.ui.activities.PushMsgTestActivity;
import com.pingan.papd.ui.activities.login.logic.LastUserInfoManager;
import com.pingan.papd.ui.activities.login.yzt.YZTUpgradeMainActivity;
import com.pingan.papd.ui.activities.login.yzt.YZTUpgradeManager;
import com.pingan.papd.ui.activities.login.yzt.model.YZTUpgradeResult;
import com.pingan.papd.ui.activities.login.yzt.view.YZTMoneyView;
import com.pingan.papd.ui.activities.mine.feedback.CancelAccountEvent;
import com.pingan.papd.ui.activities.mine.feedback.SPMEventCancelAccount;
import com.pingan.papd.ui.fragments.BaseFragment;
import com.pingan.papd.ui.fragments.DialogLogoutFragment;
import com.pingan.papd.ui.views.AppSettingItem;
import com.pingan.papd.utils.ExecuteSchemeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppSettingsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleInfo();
        showBackView();
        setTitle(R.string.my_settings_title);

        // When the activity is restored, the fragment manager re-adds the fragment it saved, so
        // the fragment is only put in place on a fresh start; replacing again would build a second
        // instance.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(android.R.id.content, new MySettingsPreferenceFragment())
                    .commit();
        }
    }

    @Override
    protected void onResume() {
        // Context.getColor(int) exists only from API 23 (M), so below that level the status bar
        // keeps its default look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PajkStatusBar.initStatusBar(getWindow());
            PajkStatusBar.setStatusBarColor(getWindow(), getColor(R.color.ac_title_bg));
        }

        super.onResume();
    }

    /**
     * Holds the row views and the state that later clicks read: the cached voice status, the last
     * update status and the last YZT upgrade result, all filled in by asynchronous callbacks or
     * broadcasts after the view is built.
     */
    public static class MySettingsPreferenceFragment extends BaseFragment {

        /**
         * Stays UnKown until fetchVoiceLoginStatus answers; no switch in this class has an UnKown
         * case, so until then a voice password click by a password-login user does nothing.
         */
        private VoiceLoginStatus voiceLoginStatus = VoiceLoginStatus.UnKown;
        /**
         * Last update status from an action_update_status_change broadcast; only 2, 3 and 4 are
         * tracked, as status 1, 2 and 3.
         */
        private int updateStatus = 0;

        private AppSettingItem appUpdateItem;
        private AppSettingItem appUpdateNetTypeItem;
        private AppSettingItem yztUpgradeItem;
        private AppSettingItem securePasswordItem;
        private AppSettingItem voicePasswordItem;
        private AppSettingItem userFeedbackItem;
        private AppSettingItem newMsgSwitchItem;
        private AppSettingItem newMsgItem;
        private TextView cancelAccountView;

        /**
         * Set in the fetchYztUpgrade callback and read by the upgrade row's worker task; it is
         * null until the first query answers, and for a logged-in user who has not upgraded, a
         * click meanwhile does nothing.
         */
        private YZTUpgradeResult upgradeResult;
        private AppSettingItem aboutItem;
        private AppSettingItem debugItem;
        private TextView logoutView;
        private AppSettingItem pushItem;
        private AppSettingItem securityItem;
        /**
         * Keeps registration and removal paired so the receiver is registered at most once and
         * only removed while registered.
         */
        private boolean receiverRegistered;
        private DownloadReceiver downloadReceiver;

        @Override
        public void onResume() {
            super.onResume();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.app_settings, null);
            initViews(view);
            // Must come after initViews, because initItems calls methods on the row fields that
            // initViews assigns.
            initItems();
            return view;
        }

        private void initViews(View view) {
            yztUpgradeItem = (AppSettingItem) view.findViewById(R.id.settings_yzt_upgrade);
            // 统计用户所属分组
            boolean isGold = YZTUpgradeManager.isGoldUser(context);
            boolean isGrey = YZTUpgradeManager.isGreyUser(context);

            // The group flags are read once, when the view is built, so every click of the upgrade
            // row reports the same values for this view's lifetime.
            final HashMap<String, Object> data = new HashMap<>();
            data.put("is_gold", isGold);
            data.put("is_grey", isGrey);
            yztUpgradeItem.setOnClickListener(v -> {
                EventHelper.onEventWithParams(getContext(), "pajk_app_my_option_upgrade_click", data);
                // The upgrade check runs off the main thread, and the activity is then started
                // from the worker thread. If the fragment detaches before the task runs, the task
                // does nothing.
                JKThreadPool.getInstance().execute(() -> {
                    final Context ctx = getContext();
                    if (ctx == null) {
                        return;
                    }
                    // A local upgraded flag opens the result screen at once with a new result
                    // marked upgraded, without using the server result; otherwise a user with no
                    // recorded last login account is sent to login first.
                    if (YZTUpgradeManager.isUpgraded(ctx)) {
                        YZTUpgradeResult result = new YZTUpgradeResult();
                        result.isUpgrade = true;
                        ctx.startActivity(YZTUpgradeMainActivity.createIntent(ctx, result));
                    } else {
                        if (TextUtils.isEmpty(LastUserInfoManager.getLastLoginAccount(ctx))) {
                            ExecuteSchemeUtil.gotoLogin(ctx, true, false);
                            return;
                        }
                        // Only a result already returned by fetchYztUpgrade is passed on; there is
                        // no query from here.
                        if (upgradeResult == null) {
                            return;
                        }
                        ctx.startActivity(YZTUpgradeMainActivity.createIntent(ctx, upgradeResult));
                    }
                });

            });

            securePasswordItem = (AppSettingItem) view.findViewById(R.id.settings_secure_password);
            securePasswordItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SecurePasswordManager.trackEvent(getContext(), "pajk_password_set_password");

                    Intent intent = new Intent(getActivity(), SecureSettingActivity.class);
                    startActivity(intent);
                }
            });
            // 按配置隐藏安全密码设置
            if (ContextHelper.isSecurePWDDisable.equals("1")) {
                // Hidden only when the flag is exactly "1"; any other value keeps the row shown.
                securePasswordItem.setVisibility(View.GONE);
            }

            voicePasswordItem = (AppSettingItem) view.findViewById(R.id.settings_voice_password);
            voicePasswordItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventHelper.onEvent(getContext(), "pajk_set_voice_password_click");

                    if (!LastUserInfoManager.isPasswordLogin(getContext())) {
                        // 先查询安全密码，结果在 handleMessage 中处理
                        SecureSeverRequest.querySecurePassword(getContext(), handler);
                        // The loading dialog is dismissed at the start of handleMessage once the
                        // reply arrives, provided the fragment is still attached.
                        showLoadingDialog("");
                        return;
                    }
                    // Password-login users skip the secure password query: UnBind opens voice
                    // enrolment, and either bound state opens voice password settings.
                    switch (voiceLoginStatus) {
                        case UnBind:
                            ExecuteSchemeUtil.openVoiceInput(getContext());
                            break;
                        case BindUnOpen:
                        case BindOpened:
                            ExecuteSchemeUtil.openVoicePwdSetting(getContext());
                            break;
                    }
                }
            });

            userFeedbackItem = (AppSettingItem) view.findViewById(R.id.settings_user_feedback);
            userFeedbackItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSurvey();
                }
            });

            newMsgSwitchItem = (AppSettingItem) view.findViewById(R.id.settings_new_msg_switch);
            newMsgSwitchItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMessageSwitch();
                }
            });

            newMsgItem = (AppSettingItem) view.findViewById(R.id.settings_new_msg);
            newMsgItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMessageSettings();
                }
            });

            appUpdateItem = (AppSettingItem) view.findViewById(R.id.settings_app_update);
            appUpdateItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onUpdateClicked();
                }
            });

            appUpdateNetTypeItem = (AppSettingItem) view.findViewById(R.id.settings_app_update_net_type);
            appUpdateNetTypeItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Option order matters: index 0 is Wi-Fi auto download and index 1 is never,
                    // matching the stored values that refreshUpdateNetType reads back.
                    List<String> commons = new ArrayList<>();
                    commons.add(getResources().getString(R.string.update_auto_type_wifi));
                    commons.add(getResources().getString(R.string.update_auto_type_none));
                    // Defaults to 0, the Wi-Fi option, when nothing has been stored yet.
                    int currentSelect = SharedPreferenceUtil.getInt(getContext(), "others",
                            "KEY_UPDATE_NET_TYPE", 0);

                    // data2 records the option in effect before the dialog opens, and the same map
                    // goes with the later button event, so that event reports the old option along
                    // with the chosen button; a stored value other than 0 or 1 leaves the map
                    // empty.
                    final HashMap<String, Object> data2 = new HashMap<>();
                    if (currentSelect == 0) {
                        data2.put("oldoption", "wifi");
                    } else if (currentSelect == 1) {
                        data2.put("oldoption", "never");
                    }

                    AppUpdateHelper.trackEvent(getContext(),
                            "pajk_app_set_version_status_autodown_click", data2);

                    SelectListDialog.builder(getContext()).setTitle(R.string.update_auto_download)
                            .setSelectedIndex(currentSelect)
                            .setItems(commons)
                            .setOnItemClickListener((button, extra, index, type) -> {
                                // The choice is saved as soon as an item is tapped; the row text
                                // changes only when the dialog is dismissed, through
                                // refreshUpdateNetType, so cancelling also refreshes it.
                                SharedPreferenceUtil.putInt(getContext(), "others",
                                        "KEY_UPDATE_NET_TYPE", index);
                                if (index == 0) {
                                    AppUpdateHelper.trackEvent(getContext(),
                                            "pajk_app_autodownload_box_wifi_click", data2);
                                } else if (index == 1) {
                                    AppUpdateHelper.trackEvent(getContext(),
                                            "pajk_app_autodownload_box_never_click", data2);
                                }
                            })
                            .setOnDismissListener(dialog -> refreshUpdateNetType())
                            .setCancelable(true)
                            .show();
                }
            });

            aboutItem = (AppSettingItem) view.findViewById(R.id.settings_about);
            aboutItem.setDividerVisible(View.GONE);
            aboutItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAbout();
                }
            });

            debugItem = (AppSettingItem) view.findViewById(R.id.settings_debug);
            debugItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDebug();
                }
            });

            pushItem = (AppSettingItem) view.findViewById(R.id.settings_push);
            pushItem.setDividerVisible(View.GONE);
            pushItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), PushMsgTestActivity.class);
                    startActivity(intent);
                }
            });

            logoutView = (TextView) view.findViewById(R.id.settings_logout);
            logoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showLogoutDialog();
                }
            });
            cancelAccountView = (TextView) view.findViewById(R.id.settings_cancle_account);
            cancelAccountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SPMEventCancelAccount.track("app.basic_settings.write_off");
                    showCancelAccountDialog();
                }
            });

            securityItem = (AppSettingItem) view.findViewById(R.id.settings_security);
            // 26 is API level O; below it the privacy row is hidden and gets no click listener.
            if (Build.VERSION.SDK_INT >= 26) {
                securityItem.setVisibility(View.VISIBLE);
                securityItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(getActivity(), PrivateSecurityActivity.class));
                    }
                });
            } else {
                securityItem.setVisibility(View.GONE);
            }
        }

        private void initItems() {
            yztUpgradeItem.initItem(-1, R.string.yzt_upgrade);
            // Only the upgrade row gets an extra content view, which later status updates show or
            // hide.
            yztUpgradeItem.setContentView(new YZTMoneyView(getContext()));
            securePasswordItem.initItem(-1, R.string.secure_password);


            voicePasswordItem.initItem(-1, R.string.voice_password);
            userFeedbackItem.initItem(-1, R.string.user_feedback);
            newMsgSwitchItem.initItem(-1, R.string.new_message_setting_title_switch);
            newMsgItem.initItem(-1, R.string.new_message_setting_title);
            appUpdateItem.initItem(-1, R.string.about_checkforupdates_title);
            aboutItem.initItem(-1, R.string.my_preference_about_title);
            appUpdateNetTypeItem.initItem(-1, R.string.update_auto_download);
            // Shows the stored auto-download choice at once, rather than only after a dialog is
            // dismissed.
            refreshUpdateNetType();
            if (!EnvWrapper.isRelease()) {
                // 按环境显示调试与推送测试入口
                debugItem.initItem(-1, R.string.about_debug_title);
                debugItem.setVisibility(View.VISIBLE);
                pushItem.initItem(-1, R.string.about_psuh_title);
                pushItem.setVisibility(View.VISIBLE);
            } else {
                debugItem.setVisibility(View.GONE);
                pushItem.setVisibility(View.GONE);
            }
            securityItem.initItem(-1, R.string.app_setting_private_security);
            // Nothing is read back from this call; the update row's text changes only through
            // onUpdateStatusChanged and onDownloadProgress, which the receiver calls.
            AppUpdateHelper.queryUpdateStatus(getContext());
            // 获取语音密码状态
            fetchVoiceLoginStatus();
            // 获取 YZT 升级状态
            if (!YZTUpgradeManager.isUpgraded(getContext())) {
                fetchYztUpgrade();
            } else {
                // A local upgraded flag skips the server query and sets the same display
                // fetchYztUpgrade shows for an upgraded result: done text with the extra view
                // hidden.
                yztUpgradeItem.setContent(R.string.yzt_upgrade_done);
                yztUpgradeItem.setContentViewVisible(View.GONE);
            }
        }

        private void refreshUpdateNetType() {
            int currentSelect = SharedPreferenceUtil.getInt(getContext(), "others",
                    "KEY_UPDATE_NET_TYPE", 0);
            // Any value other than 1 shows the Wi-Fi text, including the default 0 and any other
            // stored number; only 1 shows the never text.
            if (currentSelect != 1) {
                appUpdateNetTypeItem.setContent(R.string.update_auto_type_wifi);
            } else {
                appUpdateNetTypeItem.setContent(R.string.update_auto_type_none);
            }
        }

        private void openSurvey() {
            // Opens a fixed survey page in the in-app web view, passed as the web_url extra, then
            // records the click.
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            String surveyUrl = "https://www.diaochapai.com/survey1559740";
            intent.putExtra("web_url", surveyUrl);
            startActivity(intent);
            EventHelper.onEvent(getActivity(), "pajk_appuser_survey_click");
        }

        private void openMessageSettings() {
            startActivity(new Intent(getActivity(), MessageSettingsActivity.class));
            EventHelper.onEvent(getActivity(), "pajk_myset_msgnotice_click");
        }

        private void openMessageSwitch() {
            EventHelper.onEvent(getActivity(), "pajk_msglist_set_click");
            startActivity(new Intent(getActivity(), MessageSwitchTypeActivity.class));
        }

        /**
         * 点击应用内升级的监听
         */
        private void onUpdateClicked() {
            // Calls checkAppUpdate with false, then records which status was showing, mapping
            // update status 2, 3 and 4 to tracked status 1, 2 and 3. For example, after a
            // broadcast with status 4 a click sends status 3; any other status records nothing.
            stopUpdateCheck();
            HashMap<String, Object> data = new HashMap<>();
            switch (updateStatus) {
                case 2:
                    data.put("status", 1);
                    AppUpdateHelper.trackEvent(getContext(), "pajk_app_set_version_status_click", data);
                    break;
                case 3:
                    data.put("status", 2);
                    AppUpdateHelper.trackEvent(getContext(), "pajk_app_set_version_status_click", data);
                    break;
                case 4:
                    data.put("status", 3);
                    AppUpdateHelper.trackEvent(getContext(), "pajk_app_set_version_status_click", data);
                    break;
            }
        }

        private void openAbout() {
            startActivity(new Intent(getActivity(), AboutActivity.class));
        }

        private void openDebug() {
            startActivity(new Intent(getActivity(), DebugActivity.class));
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Paired with unregisterReceivers in onDestroy, so the receiver covers the fragment's
            // life from creation to destruction, not just the life of its view.
            registerReceivers();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            unregisterReceivers();
        }

        private void stopUpdateCheck() {
            AppUpdateHelper.checkAppUpdate(getContext(), false);
        }

        private void showLogoutDialog() {
            // Any logout dialog already shown with the same tag is removed in the same
            // transaction, so repeated taps leave a single dialog; adding the transaction to the
            // back stack lets Back pop the dialog.
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            Fragment prev = getFragmentManager().findFragmentByTag("logout_dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);
            DialogLogoutFragment.newInstance().show(ft, "logout_dialog");
        }

        private void showCancelAccountDialog() {
            String title = getString(R.string.app_dialog_title_cancel_account);
            // The numeric user id is turned into text by appending it to an empty string, then put
            // into the content format string of the first notice.
            String totalRemindString = String.format(getString(R.string.app_dialog_cancle_account_content), MobileApiConfig.GetInstant().getUserId() + "");
            String title2 = getString(R.string.app_dialog_title_clear_account_info);
            String totalRemindString2 = getString(R.string.app_dialog_clear_account_info_content);
            // Each inner pair is a title followed by its content; the loop keeps this order, so
            // the cancel-account notice is queued before the clear-info notice.
            String[][] castactTitles = new String[][]{{title, totalRemindString}, {title2, totalRemindString2}};
            CancelAccountEvent event = new CancelAccountEvent(getActivity());
            List<CancelAccountEvent.CustomEntity> entities = new ArrayList<>();
            for (int i = 0; i < castactTitles.length; i++) {
                CancelAccountEvent.CustomEntity entity = new CancelAccountEvent.CustomEntity();
                entity.title = castactTitles[i][0];
                entity.content = castactTitles[i][1];
                entities.add(entity);
            }
            event.enqueueEntities(entities);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The secure password reply can arrive after the fragment has left its activity, and
            // then no context is left for the toast or the screens opened below.
            if (!isAdded()) {
                PajkLogger.warn("AppSettingsActivity", "Fragment is not attach. Do not handle message!");
                return;
            }

            dismissLoadingDialog();

            Bundle b = msg.getData();
            // A missing bundle or missing isOK key counts as failure and shows the error toast.
            boolean isOK = false;
            if (b != null) {
                isOK = b.getBoolean("isOK");
            }

            if (!isOK) {
                Toast.makeText(getContext(), R.string.secure_tel_error, Toast.LENGTH_SHORT).show();
                return;
            }

            // A non-empty msg.obj takes the same direct helper path as a password-login click;
            // otherwise the voice screen is opened by scheme URL, the register scheme for UnBind
            // and the settings scheme for either bound state.
            if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                switch (voiceLoginStatus) {
                    case UnBind:
                        ExecuteSchemeUtil.openVoiceInput(getContext());
                        break;
                    case BindUnOpen:
                    case BindOpened:
                        ExecuteSchemeUtil.openVoicePwdSetting(getContext());
                        break;
                }
                return;
            }
            String url = "";
            switch (voiceLoginStatus) {
                case UnBind:
                    url = "pajk://voice_pwd_register";
                    break;
                case BindUnOpen:
                case BindOpened:
                    url = "pajk://voice_pwd_settings";
                    break;
            }

            ExecuteSchemeUtil.openSchemeUrl(getContext(), url);
        }

        /**
         * 下载apk的进度
         */
        private void onDownloadProgress(long total, int percent) {
            appUpdateItem.showRedTips(false);
            // Progress clears the red marker and shows the label followed by the percent; for
            // example, percent 42 appends " 42%".
            appUpdateItem.setContent(getResources().getString(R.string.update_download_percent)
                    + String.format(" %d%%", percent));
        }

        /**
         * 注册接收器
         */
        private void registerReceivers() {
            if (!receiverRegistered) {
                // These five actions are the ones DownloadReceiver.onReceive switches on; a new
                // case there also needs its action added here.
                IntentFilter filter = new IntentFilter();
                filter.addAction("action_download_status_change");
                filter.addAction("action_download_process_change");
                filter.addAction("action_update_status_change");
                filter.addAction("action_voice_status_change");
                filter.addAction("action_yzt_upgrade_done");
                downloadReceiver = new DownloadReceiver();
                LocalBroadcastManager.getInstance(getContext()).registerReceiver(downloadReceiver, filter);
                receiverRegistered = true;
            }
        }

        /**
         * 移除接受器
         */
        private void unregisterReceivers() {
            if (receiverRegistered) {
                // Uses the same receiver instance that was registered; onDestroy runs before the
                // fragment detaches, so getContext() still returns the host here.
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(downloadReceiver);
                receiverRegistered = false;
            }
        }

        /**
         * 下载状态变化的处理
         */
        private void onDownloadStatusChanged(int status) {
            // Only status 1 is acted on, by setting the row to 0%; every other download status
            // leaves the row unchanged.
            if (status == 1) {
                onDownloadProgress(0, 0);
            }
        }

        /**
         * 更新状态变化的处理
         */
        private void onUpdateStatusChanged(int status) {
            final HashMap<String, Object> data = new HashMap<>();
            // Stored before the switch so that a later click on the update row tracks the latest
            // status.
            updateStatus = status;
            switch (status) {
                case 2:
                    data.put("status", 1);
                    AppUpdateHelper.trackEvent(getContext(),
                            "pajk_app_set_version_status_show", data);
                    appUpdateItem.setContent(R.string.update_have_update);
                    appUpdateItem.showRedTips(true);
                    break;
                case 3:
                    data.put("status", 2);
                    AppUpdateHelper.trackEvent(getContext(), "pajk_app_set_version_status_show", data);
                    // Status 3 only clears the red marker and keeps the text already shown, such
                    // as the last download percent.
                    appUpdateItem.showRedTips(false);
                    break;
                case 4:
                    data.put("status", 3);
                    AppUpdateHelper.trackEvent(getContext(), "pajk_app_set_version_status_show", data);
                    appUpdateItem.setContent(R.string.update_have_install);
                    appUpdateItem.showRedTips(true);
                    break;
                // Any other status clears both text and marker, including the 0 that a broadcast
                // without the extra yields.
                default:
                    appUpdateItem.setContent("");
                    appUpdateItem.showRedTips(false);
                    break;
            }
        }

        private void fetchVoiceLoginStatus() {
            // The isAdded check keeps getActivity() from being null when the callback arrives
            // after detaching; the status change then runs on the UI thread, where clicks read it.
            YzsUtil.getVoiceLoginStatus((status, error) -> {
                if (!isAdded()) return;
                getActivity().runOnUiThread(() -> {
                    // A non-zero error shows its message, but the returned status is still stored
                    // and the row still refreshed.
                    if (error != 0) {
                        LocalUtils.showToast(context, ApiErrorMessage.getMessage(context, error));
                    }

                    voiceLoginStatus = status;
                    refreshVoiceStatus();
                });
            });
        }

        private void refreshVoiceStatus() {
            // -1 means no text. UnKown matches no case, so the row text stays as it was and only
            // the red marker is cleared; UnBind shows the configured tip with the red marker and
            // returns early.
            int contentId = -1;
            switch (voiceLoginStatus) {
                case BindOpened:
                    contentId = R.string.voice_status_open;
                    break;
                case BindUnOpen:
                    contentId = R.string.voice_status_unopen;
                    break;
                case UnBind:
                    voicePasswordItem.setContent(EnvWrapper.getConfigValue("VoiceNoneRegisterTips"));
                    voicePasswordItem.showRedTips(true);
                    return;
            }
            if (contentId != -1) {
                voicePasswordItem.setContent(contentId);
            }
            voicePasswordItem.showRedTips(false);

        }

        private void fetchYztUpgrade() {
            // The lambda's upgradeResult parameter hides the field, so the field is written
            // through this. It is set before the main-thread post, so the upgrade row's click task
            // sees it even before the row text changes.
            YZTUpgradeManager.queryUpgradeResult(getContext(), (result, upgradeResult) -> {
                this.upgradeResult = upgradeResult;
                JKThreadPool.getInstance().executeOnMain(() -> {
                    // A failed query or a null result only clears the row text; the field has
                    // already taken the callback's value, so a null result leaves clicks by users
                    // who have not upgraded with no effect.
                    if (!result || upgradeResult == null) {
                        yztUpgradeItem.setContent("");
                        return;
                    }
                    PajkLogger.debug("AppSettingsActivity", "isYZTUpgrade: " + this.upgradeResult.toString());
                    // isUpgrade chooses between the done text with the extra view hidden and the
                    // need-upgrade text with the extra view shown.
                    if (this.upgradeResult.isUpgrade) {
                        yztUpgradeItem.setContent(R.string.yzt_upgrade_done);
                        yztUpgradeItem.setContentViewVisible(View.GONE);
                    } else {
                        yztUpgradeItem.setContent(R.string.yzt_need_upgrade);
                        yztUpgradeItem.setContentViewVisible(View.VISIBLE);
                    }
                });
            });
        }

        /**
         * An inner, non-static class so it can call the fragment's private update methods;
         * LocalBroadcastManager delivers on the main thread, so those methods touch the row views
         * directly.
         */
        class DownloadReceiver extends BroadcastReceiver {

            @Override
            public void onReceive(Context context, Intent intent) {
                // A switch on a null String throws, so a null intent or a null action is dropped
                // first.
                if (intent == null || intent.getAction() == null) {
                    return;
                }
                PajkLogger.debug("AppSettingsActivity", "Receive local broadcast: " + intent.getAction());
                switch (intent.getAction()) {
                    case "action_download_process_change":
                        // Missing extras default to 0, so a progress broadcast without a percent
                        // shows 0%.
                        int fileSize = intent.getIntExtra("extra_download_file_size", 0);
                        int percent = intent.getIntExtra("extra_download_percent", 0);
                        onDownloadProgress(fileSize, percent);
                        break;

                    case "action_download_status_change":
                        int downloadStatus = intent.getIntExtra("extra_download_status", 0);
                        onDownloadStatusChanged(downloadStatus);
                        break;

                    case "action_update_status_change":
                        // This local hides the fragment's updateStatus field; the field itself is
                        // set inside onUpdateStatusChanged.
                        int updateStatus = intent.getIntExtra("extra_update_status", 0);
                        onUpdateStatusChanged(updateStatus);
                        break;

                    case "action_voice_status_change":
                        // The voice and YZT actions carry no data here; each starts a fresh query
                        // whose callback updates its row later.
                        fetchVoiceLoginStatus();
                        break;
                    case "action_yzt_upgrade_done":
                        fetchYztUpgrade();
                        break;
                }
            }
        }
    }
}
