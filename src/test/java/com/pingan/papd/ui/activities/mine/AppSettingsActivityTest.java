package com.pingan.papd.ui.activities.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import com.ixrovo.goodfit.usercenter.login.GDLoginActivity;
import com.ixrovo.iwear.R;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.support.util.SharedPreferenceUtil;
import com.pingan.papd.utils.ExecuteSchemeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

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
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup netType = settings.findViewById(R.id.settings_app_update_net_type);
        assertTrue(shows(netType, app.getString(R.string.update_auto_type_wifi)));
        netType.performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, SharedPreferenceUtil.getInt(app, "others", "KEY_UPDATE_NET_TYPE", 0));
        assertTrue(shows(netType, app.getString(R.string.update_auto_type_none)));

        settings.findViewById(R.id.settings_logout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = null;
        for (int i = 0; i < 500 && next == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(GDLoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(-1, MobileApiConfig.GetInstant().getUserId());
        assertTrue(settings.isFinishing());
    }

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
}
