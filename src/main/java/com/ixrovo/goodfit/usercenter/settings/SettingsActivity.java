/*
 * Builds the user-center settings screen. It sends each menu row to a destination screen, a web
 * page or an update check, and reloads the avatar from the shared user model on every resume. It
 * also shows app-update state in the version row. A local-broadcast receiver is registered in
 * initView and unregistered in onDestroy, and receiverRegistered3 guards both steps so each
 * happens once. The receiver turns broadcasts into calls on onDownloadStatusChanged,
 * showDownloadProgress and onUpdateStatusChanged, which rewrite only the version row's text.
 * Logging out needs a network connection and a confirmation before LoginUtil.logout3 runs and the
 * screen closes.
 */
package com.ixrovo.goodfit.usercenter.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.nostra13.universalimageloader.utils.ImageLoaderUtil;
import com.ixrovo.goodfit.home.appupdate.AppUpdateHelper;
import com.ixrovo.goodfit.usercenter.base.UserCenterBaseActivity;
import com.ixrovo.goodfit.usercenter.data.account.GDCancelAccountDesActivity;
import com.ixrovo.goodfit.usercenter.data.userdata.UserDataActivity;
import com.ixrovo.goodfit.usercenter.data.userdata.model.UserCenterInfoModel;
import com.ixrovo.goodfit.usercenter.login.afterlogin.SportsPreferActivity;
import com.ixrovo.goodfit.usercenter.settings.presenter.SettingPresenter;
import com.ixrovo.goodfit.usercenter.utils.DialogUtil;
import com.ixrovo.goodfit.usercenter.utils.LoginUtil;
import com.ixrovo.goodfit.usercenter.utils.UserCenterUtils;
import com.ixrovo.goodfit.usercenter.widget.ItemMoreDescView;
import com.ixrovo.goodfit.usercenter.widget.ItemMoreImgView;
import com.ixrovo.goodfit.usercenter.widget.ItemMoreView;
import com.ixrovo.iwear.R;
import com.ixrovo.pajkenvirenment.EnvWrapper;
import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.support.ui.util.ToastUtil;
import com.ixrovo.support.util.NetworkUtil;
import com.ixrovo.support.util.PackageInfoUtil;

/**
 * Clicks from every wired row and the logout button go through the single onClick below, which
 * picks the action by view id.
 */
public class SettingsActivity extends UserCenterBaseActivity implements View.OnClickListener {

    private SettingPresenter presenter;

    private ImageView avatarView;
    private ItemMoreImgView personInfoItem;
    private ItemMoreView sportAssessItem;
    private ItemMoreView sportClauseItem;
    private ItemMoreView sportRiskItem;
    private ItemMoreView aboutItem;
    private ItemMoreView debugItem;
    private ItemMoreDescView logoutItem;

    private Button logoutButton;
    private ItemMoreDescView versionItem;
    /**
     * True from registration in initContentView until unregistration in getStatusBarHeight, so
     * registering and unregistering each happen once.
     */
    private boolean receiverRegistered3;
    /**
     * Kept so the same instance given to registerReceiver can later be given to
     * unregisterReceiver.
     */
    private DownloadReceiver downloadReceiver;
    @Override
    protected String getTitleText() {
        return getString(R.string.menses_settings);
    }

    @Override
    protected void initView() {
        // Registers the broadcast receiver before the presenter is created; see initContentView.
        initContentView();
        presenter = new SettingPresenter(this);
    }

    @Override
    protected void initData() {
        // These lookups assume the layout from registerActionReceivers is already in place; each
        // row found here sends its clicks to onClick.
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        personInfoItem = (ItemMoreImgView) findViewById(R.id.imv_persion_info);
        sportAssessItem = (ItemMoreView) findViewById(R.id.im_sport_assess);
        sportClauseItem = (ItemMoreView) findViewById(R.id.im_sport_clause);
        sportRiskItem = (ItemMoreView) findViewById(R.id.im_sport_risk);
        aboutItem = (ItemMoreView) findViewById(R.id.im_about);
        versionItem = (ItemMoreDescView) findViewById(R.id.im_check_version);
        logoutItem = (ItemMoreDescView) findViewById(R.id.imd_login_out);
        logoutButton = (Button) findViewById(R.id.btn_logout);
        personInfoItem.setOnClickListener(this);
        sportAssessItem.setOnClickListener(this);
        sportClauseItem.setOnClickListener(this);
        sportRiskItem.setOnClickListener(this);
        aboutItem.setOnClickListener(this);
        logoutItem.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        versionItem.setOnClickListener(this);
        debugItem = (ItemMoreView) findViewById(R.id.im_debug);
        debugItem.setOnClickListener(this);
        // The debug row is switched to visible only outside the release environment; in release it
        // keeps whatever visibility the layout declares.
        if(!EnvWrapper.isReleaseEnv()){
            debugItem.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void initListener() {
        super.initListener();
        AppUpdateHelper.queryUpdateStatus(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from another screen reloads the avatar from
        // whatever UserCenterInfoModel holds at that moment.
        navigateToGenderBirth();
    }

    private void navigateToGenderBirth(){
        UserCenterInfoModel userInfo = UserCenterInfoModel.getInstance();

        // The stored avatar value is appended to a fixed host prefix, and the same default circle
        // drawable is passed for both fallback image slots.
        ImageLoaderUtil.loadCircleImage(this,avatarView
                ,"https://static.cdn.example/"+userInfo.getAvatar()
                ,R.drawable.ic_def_avatar_circle,R.drawable.ic_def_avatar_circle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the local-broadcast receiver after the base teardown; see getStatusBarHeight.
        getStatusBarHeight();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each case opens one destination; an id with no case gets only the base onClick handling.
        switch (v.getId()){
            case R.id.imv_persion_info:
                Intent intent1 = new Intent(this, UserDataActivity.class);
                startActivity(intent1);
                break;
            case R.id.im_sport_assess:
                Intent intent2 = new Intent(this, SportsPreferActivity.class);
                startActivity(intent2);
                break;
            case R.id.im_sport_clause:
                Intent intent3 = new Intent(this, AssessActivity.class);
                startActivity(intent3);
                break;
            case R.id.im_sport_risk:
                // The page address is the environment's fitPrivacy property with "4" joined
                // directly onto it, with no separator added.
                String url= EnvWrapper.getProperty("fitPrivacy")+"4";
                UserCenterUtils.openWebView(this, url);
                break;
            case R.id.im_about:
                Intent intent5 = new Intent(this, AboutActivity.class);
                startActivity(intent5);
                break;
            case R.id.im_check_version:
                // Starts the check on tap; the version row's text changes only through the
                // broadcast handlers below.
                AppUpdateHelper.checkAppUpdate(this, false);
                break;
            case R.id.im_debug:
                Intent intent6 = new Intent(this, DebugActivity.class);
                startActivity(intent6);
                break;
            case R.id.imd_login_out:
                // This row opens the account-cancel description screen, while the real logout is
                // the btn_logout case below.
                Intent intent7 = new Intent(this, GDCancelAccountDesActivity.class);
                startActivity(intent7);
                break;
            case R.id.btn_logout:
                // Without connectivity a toast is shown, using a string from another module's R,
                // and no dialog appears.
                if (!NetworkUtil.isNetworkAvailable((this))) {
                    ToastUtil.showToast(getApplicationContext(), com.ixrovo.scan.R.string.network_unavailable);
                    return;
                }
                // Only the confirm button has a listener, and cancel passes null. Confirming calls
                // LoginUtil.logout3 and then finishes this screen.
                DialogUtil.createTwoButtonDialog(this, "确定退出吗?", "取消", "确定", null, v1 -> {
                    LoginUtil.logout3(SettingsActivity.this);
                    SettingsActivity.this.finish();
                }).show();
                break;
        }
    }

    private void initContentView() {
        // The guard makes repeated calls register only one receiver.
        if (!this.receiverRegistered3) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("action_download_status_change");
            filter.addAction("action_download_process_change");
            filter.addAction("action_update_status_change");
            filter.addAction("action_voice_status_change");
            // Five actions are subscribed, but onReceive dispatches only the first three; the
            // other two are logged and then dropped.
            filter.addAction("action_yzt_upgrade_done");
            downloadReceiver = new DownloadReceiver();
            LocalBroadcastManager.getInstance(this).registerReceiver(downloadReceiver, filter);
            this.receiverRegistered3 = true;
        }

    }

    /**
     * Undoes initContentView: it unregisters the receiver and clears the flag, and does nothing if
     * registration never happened.
     */
    private void getStatusBarHeight() {
        if (receiverRegistered3) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadReceiver);
            receiverRegistered3 = false;
        }

    }

    /**
     * Declared as an inner class so it can call the activity's private update handlers.
     */
    class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast with no action is ignored; any other broadcast is logged before
            // dispatch.
            if (intent != null && intent.getAction() != null) {
                PajkLogger.debug("SettingsActivity", "Receive local broadcast: "+ intent.getAction());
                String action = intent.getAction();
                byte actionIndex = -1;
                // Maps the action to an index by switching on its hash and then checking with
                // equals. A string that only shares a hash with a known action stays at -1 and is
                // ignored.
                switch(action.hashCode()) {
                    case -1715540722:
                        if (action.equals("action_download_process_change")) {
                            actionIndex = 1;
                        }
                        break;
                    case 2021170511:
                        if (action.equals("action_download_status_change")) {
                            actionIndex = 0;
                        }
                        break;
                    case 2111110672:
                        if (action.equals("action_update_status_change")) {
                            actionIndex = 2;
                        }
                }

                int status;
                int fileSize;
                int percent;
                // A missing extra reads as 0. For example, a progress broadcast with percent 42
                // shows the download label followed by " 42%".
                switch(actionIndex) {
                    case 0:
                        status = intent.getIntExtra("extra_download_status", 0);
                        SettingsActivity.this.onDownloadStatusChanged(status);
                        break;
                    case 1:
                        fileSize = intent.getIntExtra("extra_download_file_size", 0);
                        percent = intent.getIntExtra("extra_download_percent", 0);
                        SettingsActivity.this.showDownloadProgress(fileSize, percent);
                        break;
                    case 2:
                        status = intent.getIntExtra("extra_update_status", 0);
                        SettingsActivity.this.onUpdateStatusChanged(status);
                }

            }
        }
    }

    /**
     * Status 1 resets the version row to 0% progress; 2, 3 and any other value leave the text as
     * it is.
     */
    private void onDownloadStatusChanged(int status) {
        switch(status) {
            case 1:
                this.showDownloadProgress(0L, 0);
                break;
            case 2:
            case 3:
        }
    }

    /**
     * Status 2 shows the update-available text and 4 the install text, while 1 and 3 leave the row
     * unchanged. Any other value, including the 0 default for a missing extra, shows the current
     * version name.
     */
    private void onUpdateStatusChanged(int status) {
        switch(status) {
            case 1:
            case 3:
                break;
            default:
                String appVer = PackageInfoUtil.getVersionName(SettingsActivity.this);
                this.versionItem.setContent(getString(R.string.current_version, new Object[]{appVer}));
                break;
            case 2:
                this.versionItem.setContent(R.string.update_have_update);
                break;
            case 4:
                this.versionItem.setContent(R.string.update_have_install);
        }

    }

    private void showDownloadProgress(long fileSize, int percent) {
        // The %% in the format prints a literal percent sign, so percent 7 appends " 7%" to the
        // label.
        this.versionItem.setContent(getResources().getString(R.string.update_download_percent) + String.format(" %d%%", new Object[]{percent}));
    }

    @Override
    protected boolean isTitleBarVisible() {
        return true;
    }

    /**
     * Supplies the settings layout resource id to the base class.
     */
    @Override
    protected int registerActionReceivers() {
        return R.layout.activity_settings;
    }
}
