package com.pingan.papd.ui.activities.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;

import com.ixrovo.bricksandroid.basicsupport.Config.MobileApiConfig;
import com.ixrovo.iwear.R;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;
import com.pingan.papd.utils.ExecuteSchemeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SMSLoginActivityTest {

    @Test
    public void aCodeThatIsNotSixDigitsIsRefusedBeforeAnyLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Gateway gateway = AppGateway.connect(app);
        ExecuteSchemeUtil.gotoSmsLogin(app, "13800138062", "+86");
        SMSLoginActivity login = Robolectric.buildActivity(SMSLoginActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        for (int i = 0; i < 500 && !login.isDynamicCodeReady; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(login.isDynamicCodeReady);

        long logins = gateway.calls().stream().filter("user.smsPasswordLogin"::equals).count();
        ((EditText) login.findViewById(R.id.sms_code_edit)).setText(gateway.lastSms("+8613800138062").substring(1));
        login.findViewById(R.id.login_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.verify_code_error), ShadowToast.getTextOfLatestToast());
        assertEquals(logins, gateway.calls().stream().filter("user.smsPasswordLogin"::equals).count());
        assertEquals(-1, MobileApiConfig.GetInstant().getUserId());
    }
}
