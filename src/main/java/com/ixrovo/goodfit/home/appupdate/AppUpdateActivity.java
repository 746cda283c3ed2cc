/*
 * Hosts the update dialogs as full-screen fragments: AppUpdateFragment for types 1 and 2,
 * AppDownloadFragment for type 3. The intent must carry the update info and a UI type, and
 * HomeStandardDialogUtils.canShowPop must allow the pop-up; otherwise the activity finishes at
 * once. Every exit runs the overridden finish, which notifies CheckUpdateTask, and onDestroy sets
 * AppUpdateService.updateDialogAllowed back to true.
 */
package com.ixrovo.goodfit.home.appupdate;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.ixrovo.hm.sdk.android.entity.AppUpdateInfo;
import com.ixrovo.iwear.R;
import com.ixrovo.support.logger.PajkLogger;
import com.pingan.papd.homedialog.HomeStandardDialogUtils;

public class AppUpdateActivity extends FragmentActivity {
    private AppUpdateInfo updateInfo = null;
    private Fragment currentFragment;
    /**
     * Type of the fragment last shown. It is 0 until showFragment succeeds, and onNewIntent
     * compares against it to decide whether to swap fragments.
     */
    private int pageType;

    public int getPageType() {
        return pageType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PajkLogger.info("AppUpdateActivity", "onCreate");

        if (getIntent() == null) {
            finish();
            return;
        }

        updateInfo = (AppUpdateInfo) getIntent().getSerializableExtra(AppUpdateHelper.EXTRA_UPDATE_INFO);
        int type = getIntent().getIntExtra(AppUpdateHelper.EXTRA_UPDATE_UI_TYPE, -1);

        if (updateInfo == null || type == -1) {
            finish();
            return;
        }

        boolean allowed = HomeStandardDialogUtils.canShowPop(updateInfo.forceUpgrade);
        if (allowed) {
            showFragment(type);
        } else {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        PajkLogger.info("AppUpdateActivity", "onNewIntent");

        // A new intent with the same type as the current page leaves the fragment untouched; an
        // intent missing the info or the type is logged and ignored without finishing.
        updateInfo = (AppUpdateInfo) intent.getSerializableExtra(AppUpdateHelper.EXTRA_UPDATE_INFO);
        int type = intent.getIntExtra(AppUpdateHelper.EXTRA_UPDATE_UI_TYPE, -1);
        if (updateInfo == null || type == -1) {
            PajkLogger.error("AppUpdateActivity", "The info null or type invalid");
            return;
        }
        PajkLogger.info("AppUpdateActivity", "The type is: " + type);
        PajkLogger.info("AppUpdateActivity", "The currentType is: " + pageType);
        boolean allowed = HomeStandardDialogUtils.canShowPop(updateInfo.forceUpgrade);

        if (!allowed) {
            finish();
        } else if (type != pageType) {
            PajkLogger.info("AppUpdateActivity", "Change the fragment");
            getSupportFragmentManager().beginTransaction().remove(currentFragment);
            currentFragment = null;
            showFragment(type);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppUpdateService.updateDialogAllowed = true;
    }

    /**
     * Every path that closes this screen comes through here, including the fragments' calls to
     * getActivity().finish(), so CheckUpdateTask is notified before the activity finishes.
     */
    @Override
    public void finish() {
        CheckUpdateTask.getInstance(getApplication()).notifyTaskFinished(true);
        super.finish();
    }

    /**
     * Unknown types return early and leave currentFragment and pageType unchanged. The Bundle keys
     * "type" and "info" are the ones both fragments read in onCreate.
     */
    public void showFragment(int type) {
        switch (type) {
            case 1: // ask to update
            case 2: // ask to install
                currentFragment = new AppUpdateFragment();
                break;
            case 3: // download progress
                currentFragment = new AppDownloadFragment();
                break;
            default:
                return;
        }
        Bundle data = new Bundle();
        data.putInt("type", type);
        data.putSerializable("info", updateInfo);
        currentFragment.setArguments(data);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(android.R.id.content, currentFragment)
                .commit();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        pageType = type;
    }

    /**
     * Back is ignored, so the dialog closes only through the fragments' buttons or a finish call.
     */
    @Override
    public void onBackPressed() {
        // DO NOTHING
    }
}
