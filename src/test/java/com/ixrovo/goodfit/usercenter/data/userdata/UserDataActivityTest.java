package com.ixrovo.goodfit.usercenter.data.userdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;

import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Api_USER_LoginResp;
import com.ixrovo.iwear.R;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UserDataActivityTest {

    @Test
    public void savingTheProfileSendsItAndABadNameIsKept() {
        Application app = RuntimeEnvironment.getApplication();
        Gateway gateway = AppGateway.connect(app);
        Api_USER_LoginResp login = AppGateway.login(app, "13800138051");
        UserDataActivity screen = Robolectric.buildActivity(UserDataActivity.class).setup().get();
        EditText name = screen.findViewById(R.id.et_name);

        name.setText("a!");
        screen.findViewById(R.id.tv_right).performClick();
        assertNotEquals("a!", profile(gateway, login.uid).get("nickName"));

        name.setText("晨跑者");
        ((EditText) screen.findViewById(R.id.et_intro)).setText("每天五公里");
        screen.findViewById(R.id.tv_right).performClick();
        for (int i = 0; i < 1000 && !"晨跑者".equals(profile(gateway, login.uid).get("nickName")); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertEquals("晨跑者", profile(gateway, login.uid).get("nickName"));
        assertEquals("每天五公里", profile(gateway, login.uid).get("intro"));
        assertTrue(profile(gateway, login.uid).containsKey("birthday"));
    }

    private static Map<String, String> profile(Gateway gateway, long uid) {
        Map<Long, Map<String, String>> all = gateway.store("fituser.profile", HashMap::new);
        return all.computeIfAbsent(uid, k -> new HashMap<>());
    }
}
