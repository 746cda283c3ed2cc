/*
 * Tests that picking WeChat in ShareForMoneyPostDialog reports the share to the gateway even
 * though WeChat is not installed. The test builds a FragmentActivity, connects the gateway and
 * sets the WeChat ids. It shows the dialog for spuId 8801, clicks the WeChat icon, checks the
 * install toast, waits for the gateway's wechat share count to rise by one, and checks that the
 * dialog was removed. The activity is destroyed at the end, and tearDown clears the service
 * provider.
 */
package com.ixrovo.sharemodule.shareformoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.ixrovo.advertmodule.AdTestServices;
import com.ixrovo.healthmodulebridge.ServiceManager;
import com.ixrovo.sharemodule.R;
import com.ixrovo.sharemodule.sns.ShareConfig;
import com.ixrovo.stub.gateway.AdshareMethods;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareForMoneyPostDialogTest {

    @After
    public void tearDown() {
        ServiceManager.get().injectServiceProvider(null);
    }

    /** Picking WeChat for the poster reports the share to the server; WeChat is not installed here, so the user is told to install it. */
    @Test
    public void weChatPickIsReportedAndAsksToInstall() throws Exception {
        // The controller is kept, not just the activity, so the activity can be paused, stopped
        // and destroyed at the end.
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = screen.get();
        Gateway gateway = AppGateway.connect(activity);
        AdTestServices.install();
        ShareConfig.getInstance().setAppContext(activity.getApplicationContext())
                .setWeiXinAppID("YOUR_WEIXIN_APP_ID").setWeiXinAppSecret("YOUR_WEIXIN_APP_SECRET");
        // Baseline share count; getOrDefault gives 0 when the gateway has no wechat entry yet, so
        // the later check works on a fresh gateway too.
        int before = AdshareMethods.shareTimes(gateway).getOrDefault("wechat", 0);

        ShareForMoneyPostDialog dialog = new ShareForMoneyPostDialog(8801);
        dialog.showDialog(activity.getSupportFragmentManager());
        // showDialog only queues a fragment transaction, so it is run now to make isAdded true
        // before the view is touched.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(dialog.isAdded());

        dialog.getView().findViewById(R.id.iv_wx).performClick();
        assertEquals("未安装微信，请先安装", ShadowToast.getTextOfLatestToast());
        AdTestServices.await(() -> AdshareMethods.shareTimes(gateway).getOrDefault("wechat", 0) > before);
        // Exactly one report: a baseline of 0 must become 1, which also rules out the click being
        // reported twice.
        assertEquals(before + 1, (int) AdshareMethods.shareTimes(gateway).getOrDefault("wechat", 0));
        // The dismissal is also a queued transaction and must be run before isAdded can turn
        // false.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertFalse(dialog.isAdded());
        // its window goes, so no late answer of the share report lays it out during the next test
        screen.pause().stop().destroy();
    }
}
