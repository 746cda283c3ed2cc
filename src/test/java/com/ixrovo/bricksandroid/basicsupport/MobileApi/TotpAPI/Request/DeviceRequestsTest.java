/*
 * Checks two device calls against the gateway stub. The first renews the device seed key, after
 * which a signed user call must still succeed. The second reports device details, which the
 * gateway keeps per device token. Both results appear asynchronously, so each test polls every 20
 * ms for up to 250 rounds (about five seconds).
 */
package com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;

import com.ixrovo.bricksandroid.basicsupport.Config.MobileApiConfig;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkConfigManager;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkRequest;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.SyncApiRequest;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceRequestsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void renewedDeviceKeySignsTheNextCalls() throws Exception {
        AppGateway.login(context, "13600000001");
        MobileApiConfig config = MobileApiConfig.GetInstant();
        String old = config.GetDSeedKeyString();
        TTDeviceRenewDeviceKey.renew();
        // Polling stops as soon as GetDSeedKeyString differs from the value read before renew.
        for (int i = 0; i < 250 && old.equals(config.GetDSeedKeyString()); i++) {
            Thread.sleep(20);
        }
        assertNotEquals(old, config.GetDSeedKeyString());
        // The follow-up call is made only once dispatch is no longer paused, so a result of 0
        // shows that the new key signs it.
        for (int i = 0; i < 250 && JkConfigManager.getInstance().isDispatchPaused(); i++) {
            Thread.sleep(20);
        }
        assertEquals(0, SyncApiRequest.execute(new JkRequest.Builder().setApiName("sims.getUserProfile").build()).getErrorCode());
    }

    @Test
    public void deviceInfoReachesTheGateway() throws Exception {
        // The sticky battery broadcast (level 42 of scale 100) is sent before connecting, so the
        // level read for the report is 42.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 42).putExtra(BatteryManager.EXTRA_SCALE, 100));
        Gateway gateway = AppGateway.connect(context);
        AppGateway.login(context, "13600000002");
        Gateway.Device device = gateway.device(MobileApiConfig.GetInstant().getDeviceToken());
        // The device info sent at login carries Build.MODEL as its model.
        assertEquals(Build.MODEL, new JSONObject(device.jsonInfo).getString("model"));
        // The entry is cleared first, so the poll below sees only the value this report writes.
        device.extraInfo.remove("extraInfo");
        TTDeviceReportExtraDeviceInfo.reportExtraInfo(context, "szlm-7");
        for (int i = 0; i < 250 && device.extraInfo.get("extraInfo") == null; i++) {
            Thread.sleep(20);
        }
        assertNotNull(device.extraInfo.get("extraInfo"));
        JSONObject info = new JSONObject(device.extraInfo.get("extraInfo"));
        assertEquals(42, info.getInt("batterylevel"));
        // The report carries the given szlmDid and a screen entry alongside the battery level.
        assertEquals("szlm-7", info.getString("szlmDid"));
        assertTrue(info.has("screen"));
    }
}
