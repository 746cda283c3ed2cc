/*
 * Startup screen that requests storage permissions on API 23 and above, then asks the server for
 * app-init data and routes to the next screen. Control flows from requestPermissions to
 * proceedToApp, then to checkUpgrade's asynchronous callback, then to enterMainScreen. Because
 * checkUpgrade returns true once the request is sent, the callback normally decides when the main
 * screen opens. Every route into enterMainScreen finishes this activity. The only exception is the
 * settings button, which finishes it directly.
 */
package com.ixrovo.iwear;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.ixrovo.bricksandroid.basicsupport.Config.MobileApiConfig;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.ASyncApiRequest;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkCallback;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkRequest;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkResponse;
import com.ixrovo.goodfit.usercenter.login.FitApplication;
import com.ixrovo.goodfit.usercenter.login.GDLoginActivity;
import com.ixrovo.goodfit.usercenter.login.PrivacyActivity;
import com.ixrovo.goodfit.usercenter.utils.DialogUtil;
import com.ixrovo.goodfit.usercenter.utils.LoginUtil;
import com.ixrovo.iwear.support.IWearSDK;
import com.ixrovo.iwear.support.activity.widget.TabBarDelegate;
import com.ixrovo.iwear.support.constants.IWearPermissions;
import com.ixrovo.iwear.support.framework.AppConfig;
import com.ixrovo.iwear.support.framework.activity.BaseActivity;
import com.ixrovo.iwear.support.js.IWearJsInterface;
import com.ixrovo.support.permission.PermissionHelper;
import com.valrato.permission.PermissionWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class SplashActivity extends BaseActivity {
    /**
     * Also read from the request callback for logging.
     */
    private static String TAG = "SplashActivity";

    @Override
    protected void onCreate(@Nullable Bundle crashed) {
        super.onCreate(crashed);
        // A launch intent carrying this flag bit finishes the activity at once, skipping
        // permissions and the tab bar preload.
        if ((getIntent().getFlags() & 4194304) != 0) {
            finish();
            return;
        }
        requestPermissions();
        // Runs after requestPermissions returns, whichever path it took.
        TabBarDelegate.preloadBarData(getApplicationContext());
    }

    private void requestPermissions() {
        // Below API 23, permissions are granted at install time, so the code falls through to the
        // direct path below.
        if (Build.VERSION.SDK_INT >= 23 || "MNC".equals(Build.VERSION.CODENAME)) {
            List<String> permissions = new ArrayList<>();
            // The two arrays are concatenated without removing duplicates.
            permissions.addAll(Arrays.asList(IWearPermissions.storagePermissions));
            permissions.addAll(Arrays.asList(PermissionWrapper.STORAGE_PERMISSIONS));
            checkPermissions(permissions, new PermissionListener() {
                @Override
                public void onPermissionsResult(List<String> permissions, boolean result) {
                    // A false result does nothing in this method.
                    if (result) {
                        ((FitApplication) SplashActivity.this.getApplication()).retryPermissionInit();
                        SplashActivity.this.proceedToApp();
                    }
                }

                @Override
                public void onPermissionsDenied(List<String> permissions) {
                    StringBuilder stringBuilder = new StringBuilder(SplashActivity.this.getString(R.string.permission_hint));
                    // hasStorage turns false when a storage permission is in the denied list, and
                    // hasPhone turns 0 when phone state is denied.
                    boolean hasStorage = true;
                    int hasPhone = 1;
                    for (int i = 0; i < permissions.size(); i++) {
                        if ("android.permission.READ_EXTERNAL_STORAGE".equals(permissions.get(i)) || "android.permission.WRITE_EXTERNAL_STORAGE".equals(permissions.get(i))) {
                            hasStorage = false;
                        } else if ("android.permission.READ_PHONE_STATE".equals(permissions.get(i))) {
                            hasPhone = 0;
                        }
                    }
                    // Example: if WRITE_EXTERNAL_STORAGE and READ_PHONE_STATE are denied, the text
                    // becomes hint, then storage, then "和", then phone, then suffix. If only phone
                    // is denied, the joiner is dropped. If neither is denied, only hint and suffix
                    // remain.
                    if (!hasStorage) {
                        stringBuilder.append(SplashActivity.this.getString(R.string.permission_hint_storage));
                    }
                    if (hasPhone == 0) {
                        if (!hasStorage) {
                            stringBuilder.append("和");
                        }
                        stringBuilder.append(SplashActivity.this.getString(R.string.permission_hint_phone));
                    }
                    stringBuilder.append(SplashActivity.this.getString(R.string.permission_hint_suffix));
                    // The first listener continues into the app despite the denial. The second
                    // opens the permission settings and finishes the splash, so the user must
                    // relaunch.
                    Dialog dialog = DialogUtil.createPermissionDialog(SplashActivity.this, SplashActivity.this.getString(R.string.support_perm_deny_title), stringBuilder.toString(), SplashActivity.this.getString(R.string.permission_not_to_set), SplashActivity.this.getString(R.string.permission_to_set), new View.OnClickListener() {
                        @Override
                        public void onClick(View paramAnonymousView) {
                            SplashActivity.this.proceedToApp();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PermissionHelper.gotoPermissionSettings(SplashActivity.this);
                            SplashActivity.this.finish();
                        }
                    });
                    // Not cancelable, so the user must pick one of the two buttons. Dismissing the
                    // dialog would otherwise leave the splash with no way forward.
                    dialog.setCancelable(false);
                    dialog.show();
                }
            });
            // Returning here stops the direct path below from also running.
            return;
        }
        ((FitApplication) getApplication()).retryPermissionInit();
        proceedToApp();
    }

    private void proceedToApp() {
        // False means the request could not be built, so the main screen opens at once. True means
        // the callback will navigate later.
        if (!checkUpgrade()) {
            Log.i(TAG, "leave2IWear");
            enterMainScreen();
        }
    }

    private boolean checkUpgrade() {
        JSONObject selfInfo = new JSONObject();
        try {
            selfInfo.put("_mt", "appInit");
            // getPackageInfo can throw NameNotFoundException, which the catch below handles.
            selfInfo.put("appVersion", getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
            selfInfo.put("platform", "1");
        } catch (Exception e) {
            return false;
        }
        JkRequest.Builder builder = new JkRequest.Builder();
        // The JSON object is sent as a single string parameter.
        builder.setApiName("iotgateway.appData").putParam("extraParams", selfInfo.toString());
        ASyncApiRequest.send(builder.build(), new JkCallback() {
            @Override
            public void onComplete(int code, Object content) {
                // Content that is not a JSONObject makes this cast throw ClassCastException.
                checkUpgradeResult(code, (JSONObject) content);
            }

            public void checkUpgradeResult(int code, JSONObject content) {
                Log.i(SplashActivity.TAG, "[checkUpgrade][code==]" + code + ", [content==]" + content);
                // A non-zero code or null content enters the main screen directly; otherwise
                // handleUpgrade receives the content. Example: code 0 with content, and
                // handleUpgrade returns true, so nothing happens now and the main screen opens
                // only from the listener. If it returns false, the main screen opens immediately.
                if (code != 0 || content == null || !IWearJsInterface.handleUpgrade(SplashActivity.this, content.toString(), new View.OnClickListener() {
                    @Override
                    public void onClick(View paramAnonymousView) {
                        SplashActivity.this.enterMainScreen();
                    }
                })) {
                    SplashActivity.this.enterMainScreen();
                }
            }

            @Override
            public boolean onRawResponse(JkResponse response) {
                return false;
            }
        });
        return true;
    }

    private void enterMainScreen() {
        // A standalone app that needs login goes to the login screen if privacy was agreed, or to
        // the privacy screen if not. Every other case starts the SDK.
        if (AppConfig.isStandaloneApp() && MobileApiConfig.GetInstant().needLogin()) {
            if (LoginUtil.isUserPrivacyAgreed(this)) {
                startActivity(new Intent(this, GDLoginActivity.class));
            } else {
                startActivity(new Intent(this, PrivacyActivity.class));
            }
        } else {
            IWearSDK.startup(this);
        }
        // Finishing on every branch removes the splash from the back stack.
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }
}
