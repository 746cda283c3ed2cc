/*
 * Checks the share-for-money bottom panel that BusinessShareViewFactory adds to the share screen.
 * ShareUtils.doNormalShare starts ShareCustomizeViewActivity2, and the test builds that activity
 * from the recorded intent. The first leave message and the subtitle come from the content's
 * ext.data, so they are read at once. Pressing change fetches the next message from the item
 * placed on the gateway under spuId 7701, so that text is awaited.
 */
package com.ixrovo.sharemodule.shareformoney.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrovo.advertmodule.AdTestServices;
import com.ixrovo.healthmodulebridge.ServiceManager;
import com.ixrovo.sharemodule.R;
import com.ixrovo.sharemodule.entity.ShareContent;
import com.ixrovo.sharemodule.entity.ShareExtData;
import com.ixrovo.sharemodule.entity.ShareItem;
import com.ixrovo.sharemodule.sns.ShareConfig;
import com.ixrovo.sharemodule.sns.ShareUtils;
import com.ixrovo.sharemodule.sns.view.BusinessShareViewFactory;
import com.ixrovo.sharemodule.ui.activity.ShareCustomizeViewActivity2;
import com.ixrovo.stub.gateway.AdshareMethods;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ShareForMoneyViewTest {

    @After
    public void tearDown() {
        // Clears the process-wide service provider so nothing set during the test carries into
        // other test classes.
        ServiceManager.get().injectServiceProvider(null);
    }

    /** A share-for-money share puts the item's words under the channels; "change" brings the next words from the gateway. */
    @Test
    public void panelShowsTheItemsWordsAndChangesThem() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Gateway gateway = AppGateway.connect(activity);
        AdTestServices.install();
        // The WeChat and Weibo ids are set before sharing, so channel setup runs with a full
        // ShareConfig.
        ShareConfig.getInstance().setAppContext(activity.getApplicationContext())
                .setWeiXinAppID("YOUR_WEIXIN_APP_ID").setWeiXinAppSecret("YOUR_WEIXIN_APP_SECRET")
                .setWeiBoAppId("YOUR_WEIBO_APP_KEY");
        AdshareMethods.Item item = new AdshareMethods.Item();
        item.spuId = 7701;
        // The first message equals the leaveMessage in ext.data below, so change must move to the
        // second one.
        item.leaveMessages.addAll(Arrays.asList("first words", "second words"));
        AdshareMethods.placeItem(gateway, item);

        ShareContent content = new ShareContent();
        content.action = 1;
        content.ext = new ShareExtData();
        content.ext.type = BusinessShareViewFactory.SHARE_MONEY;
        // leaveMessage and subtitle are given inline, which is why the panel shows them without
        // waiting for the gateway.
        content.ext.data = "{\"spuId\":7701,\"leaveMessage\":\"first words\",\"subtitle\":\"Earn 5\"}";
        content.itemList = new ArrayList<>();
        ShareItem wx = new ShareItem();
        wx.shareType = ShareItem.TYPE_WEIXIN;
        content.itemList.add(wx);
        // The share screen is only started, not shown, so the panel is built from the recorded
        // intent below.
        ShareUtils.doNormalShare(activity, content, new BusinessShareViewFactory(), null);

        Intent started = shadowOf(activity).getNextStartedActivity();
        ShareCustomizeViewActivity2 panel = Robolectric.buildActivity(ShareCustomizeViewActivity2.class, started).setup().get();
        RelativeLayout bottom = panel.findViewById(R.id.share_bottom_customize_layout_id);
        // The bottom customize layout is shown because the content's ext type is SHARE_MONEY.
        assertEquals(View.VISIBLE, bottom.getVisibility());
        TextView words = bottom.findViewById(R.id.tv_leave_msg);
        assertEquals("first words", words.getText().toString());
        assertEquals("Earn 5", ((TextView) bottom.findViewById(R.id.tv_sub_title)).getText().toString());

        bottom.findViewById(R.id.tv_change).performClick();
        // The next message is a gateway reply that arrives after the click, so it is polled.
        AdTestServices.await(() -> "second words".equals(words.getText().toString()));
        assertEquals("second words", words.getText().toString());
    }
}
