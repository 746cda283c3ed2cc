/*
 * Opens AppSettingsActivity through ExecuteSchemeUtil.gotoAppSettings from a blank activity after
 * logging in through AppGateway, then works its items. These are the auto-update network choice
 * and logout, the voice password item and the voice settings scheme link, and the two-step account
 * cancel. Each step that finishes later is waited on by sleeping 10 ms and draining the main
 * looper, for up to 500 rounds. The helpers shows and button walk a view tree depth-first to find
 * a TextView by its text.
 */
package com.pingan.papd.ui.activities.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrovo.bricksandroid.basicsupport.Config.MobileApiConfig;
import com.ixrovo.goodfit.scheme.SchemeActivity;
import com.ixrovo.goodfit.scheme.model.SchemeItem;
import com.ixrovo.goodfit.usercenter.login.GDLoginActivity;
import com.ixrovo.iwear.R;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;
import com.ixrovo.support.util.SharedPreferenceUtil;
import com.pingan.papd.ui.activities.main.MainActivityDispatcher;
import com.pingan.papd.utils.ExecuteSchemeUtil;
import com.pingan.papd.voicepassword.VoiceInputActivity;
import com.pingan.papd.voicepassword.VoicePWDSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsActivityTest {

    @Test
    public void theUpdateSettingIsChangedAndLogoutEndsTheLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppGateway.connect(app);
        AppGateway.login(app, "13800138064");
        Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
        ExecuteSchemeUtil.gotoAppSettings(mine);
        AppSettingsActivity settings = Robolectric.buildActivity(AppSettingsActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup().get();
        // Runs work posted during create, so the rows show their stored values before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup netType = settings.findViewById(R.id.settings_app_update_net_type);
        assertTrue(shows(netType, app.getString(R.string.update_auto_type_wifi)));
        netType.performClick();
        // Choosing item 1 of the dialog should store 1 under KEY_UPDATE_NET_TYPE and switch the
        // row's label to the none text.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The default of 0 differs from the chosen 1, so this assert tells a save apart from no
        // save.
        assertEquals(1, SharedPreferenceUtil.getInt(app, "others", "KEY_UPDATE_NET_TYPE", 0));
        assertTrue(shows(netType, app.getString(R.string.update_auto_type_none)));

        settings.findViewById(R.id.settings_logout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Logout is confirmed above. The first activity the application starts after that must be
        // the login screen.
        Intent next = null;
        for (int i = 0; i < 500 && next == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(GDLoginActivity.class.getName(), next.getComponent().getClassName());
        // A user id of -1 means no user is logged in.
        assertEquals(-1, MobileApiConfig.GetInstant().getUserId());
        // Logout must also finish the settings screen.
        assertTrue(settings.isFinishing());
    }

    @Test
    public void theVoicePasswordItemOpensTheVoiceRecordingAndTheSettingsLinkItsScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppGateway.connect(app);
        AppGateway.login(app, "13800138072");
        // Granting recording up front lets the voice item go on without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
        ExecuteSchemeUtil.gotoAppSettings(mine);
        AppSettingsActivity settings = Robolectric.buildActivity(AppSettingsActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // no voice password yet and no safe password: the register link
        settings.findViewById(R.id.settings_voice_password).performClick();
        Intent next = null;
        for (int i = 0; i < 500 && next == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(app).getNextStartedActivity();
        }
        // With neither a voice password nor a safe password, the item's intent goes to
        // MainActivityDispatcher. Creating that forwards to SchemeActivity, and setting up
        // SchemeActivity starts VoiceInputActivity.
        Robolectric.buildActivity(MainActivityDispatcher.class, next).create();
        Robolectric.buildActivity(SchemeActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        assertEquals(VoiceInputActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        Robolectric.buildActivity(SchemeActivity.class, SchemeItem.getIntent(app, "pajk://voice_pwd_settings", null)).setup();
        assertEquals(VoicePWDSettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        settings.finish();
    }

    /**
     * Returns true if this view, or any view under it, is a TextView whose text equals the given
     * string. Any other view with no children gives false.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return text.contentEquals(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void confirmingCancelAccountTagsTheAccountAndEndsTheLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Gateway gateway = AppGateway.connect(app);
        long uid = AppGateway.login(app, "13800138070").uid;
        Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
        ExecuteSchemeUtil.gotoAppSettings(mine);
        AppSettingsActivity settings = Robolectric.buildActivity(AppSettingsActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        settings.findViewById(R.id.settings_cancle_account).performClick();
        // Cancelling asks for confirmation twice. Each round drains the looper so the newest
        // dialog is the latest one, then clicks the view labelled with the affirm text.
        for (int confirm = 0; confirm < 2; confirm++) {
            shadowOf(Looper.getMainLooper()).idle();
            View affirm = button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.app_btn_affirm));
            affirm.performClick();
        }
        // Waits until the cancel finishes the logout and the user id drops to -1, or until 500
        // rounds pass.
        for (int i = 0; i < 500 && MobileApiConfig.GetInstant().getUserId() != -1; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(app.getString(R.string.app_dialog_cancle_account_success), ShadowToast.getTextOfLatestToast());
        assertEquals(-1, MobileApiConfig.GetInstant().getUserId());
        // Reads the gateway's user tag store, created empty if it is absent, and expects the
        // user's userTempLogout tag to be "1". If the user has no tags, get(uid) returns null and
        // the test fails.
        assertEquals("1", gateway.<Map<Long, Map<String, String>>>store("fituser.tags", HashMap::new).get(uid).get("userTempLogout"));
        settings.finish();
    }

    /**
     * Returns the first view, depth-first, that is a TextView with exactly this text, or null. The
     * dialog's buttons are found by their label this way.
     */
    private static View button(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
