/*
 * Tests the ShareUtils entry points and the Weibo result screen. Every test gets a fresh host
 * activity and a ShareConfig with app context and WeChat and Weibo ids. The listener from
 * listener() writes each callback into heard as a short string, so a test can assert the exact
 * order of calls. share() opens ShareCustomizeViewActivity2 only when the content keeps at least
 * one offered channel. Unoffered channels are removed from the content's own list.
 */
package com.ixrovo.sharemodule.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovo.sharemodule.R;
import com.ixrovo.sharemodule.entity.ShareContent;
import com.ixrovo.sharemodule.entity.ShareItem;
import com.ixrovo.sharemodule.entity.SnsActionCode;
import com.ixrovo.sharemodule.entity.SnsErrorCode;
import com.ixrovo.sharemodule.sns.weibo.WBSnsShareResultActivity;
import com.ixrovo.sharemodule.ui.activity.ShareCustomizeViewActivity2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareUtilsTest {

    private Activity activity;
    /**
     * Shared record of callbacks, as "result <shareType> <code>" for responses and "<action>
     * <shareType>" for actions.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        // Fresh host activity per test, used as the context for share calls and for reading
        // started activities and broadcasts.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // as PriDocApplication.initDeferred sets it up
        ShareConfig.getInstance().setAppContext(activity.getApplicationContext())
                .setWeiXinAppID("YOUR_WEIXIN_APP_ID").setWeiXinAppSecret("YOUR_WEIXIN_APP_SECRET")
                .setWeiBoAppId("YOUR_WEIBO_APP_KEY");
    }

    private static ShareItem item(int shareType, String title) {
        ShareItem item = new ShareItem();
        item.shareType = shareType;
        item.title = title;
        item.content = title + " text";
        item.pageUrl = "https://page.example/" + title;
        return item;
    }

    /**
     * Records both callbacks in heard, keeping their order, instead of acting on them.
     */
    private OnSnsResponseListener listener() {
        return new OnSnsResponseListener() {
            @Override
            public void response(Context context, int shareType, ShareContent content, SnsErrorCode code, String resp) {
                heard.add("result " + shareType + " " + code);
            }

            @Override
            public void doAction(Context context, SnsActionCode action, int shareType, ShareContent content) {
                heard.add(action + " " + shareType);
            }
        };
    }

    /** The panel lists the content's channels; WeChat, not installed here, says so and closes the panel. */
    @Test
    public void panelListsChannelsAndWeChatReportsNotInstalled() {
        ShareContent content = new ShareContent();
        content.action = 1;
        content.itemList = new ArrayList<>();
        content.itemList.add(item(ShareItem.TYPE_WEIXIN, "friend"));
        content.itemList.add(item(ShareItem.TYPE_WEIBO, "weibo"));
        content.itemList.add(item(ShareItem.TYPE_SMS, "sms"));
        ShareUtils.share(activity, content, listener());

        // share() only starts the panel activity; the recorded intent is checked for the target
        // class and then used to build it.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareCustomizeViewActivity2.class.getName(), started.getComponent().getClassName());
        ShareCustomizeViewActivity2 panel = Robolectric.buildActivity(ShareCustomizeViewActivity2.class, started).setup().get();
        // Runs any work the panel posted to the main thread, so its channel icons are in place
        // before they are counted.
        shadowOf(Looper.getMainLooper()).idle();

        LinearLayout icons = panel.findViewById(R.id.sns_share_ll);
        // All three channels are offered, so none is dropped; only the first two labels are
        // checked.
        assertEquals(3, icons.getChildCount());
        assertEquals("微信好友", ((TextView) icons.getChildAt(0).findViewById(R.id.sns_name)).getText().toString());
        assertEquals("新浪微博", ((TextView) icons.getChildAt(1).findViewById(R.id.sns_name)).getText().toString());

        // The click goes to the item container inside the icon, which is the view that handles the
        // click.
        icons.getChildAt(0).findViewById(R.id.ll_share_dlg_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        assertTrue(panel.isFinishing());
        // The click itself is reported as an action with the WeChat item's shareType; since WeChat
        // is missing, no result callback follows.
        assertEquals(List.of("ClICK_SHARE_ICON 1"), heard);
    }

    /** A channel the app does not offer is dropped; with none left no panel opens. */
    @Test
    public void contentWithoutOfferedChannelOpensNothing() {
        ShareContent content = new ShareContent();
        content.action = 1;
        content.itemList = new ArrayList<>();
        content.itemList.add(item(ShareItem.TYPE_QQ_ZONE, "qzone"));
        ShareUtils.share(activity, content, listener());
        // QZone is not offered, so the list is left empty and no activity is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The unoffered item was removed from the content's own list, so the caller sees the
        // filtering on its object.
        assertTrue(content.itemList.isEmpty());
    }

    /** Weibo's answer reaches the result screen, which tells the share listener and the app. */
    @Test
    public void weiboResultIsReportedToTheListener() {
        // The result screen is built directly, with no share call before it, so the recording
        // listener is registered as ShareConfig's default.
        ShareConfig.getInstance().setDefaultSnsRespondListener(listener());
        // The current share type set here is the shareType the listener reports, the 3 in "result
        // 3 CANCEL".
        ShareRespManager.get().setCurrentShareType(ShareItem.TYPE_WEIBO);
        Intent answer = new Intent(activity, WBSnsShareResultActivity.class);
        // errCode 1 in the answer intent ends up as SnsErrorCode.CANCEL, both in the listener call
        // and in the broadcast.
        answer.putExtra("errCode", 1);
        // create() alone is enough: the result is handled and finish requested before the activity
        // is started or resumed.
        WBSnsShareResultActivity result = Robolectric.buildActivity(WBSnsShareResultActivity.class, answer).create().get();

        assertEquals(List.of("result 3 CANCEL"), heard);
        // The result is also sent as an app-wide broadcast; EXTRA_CODE carries the code's ordinal,
        // so CANCEL is compared by ordinal.
        Intent broadcast = shadowOf(activity.getApplication()).getBroadcastIntents().stream()
                .filter(i -> ShareUtils.ACTION_SHARE_RESULT.equals(i.getAction())).findFirst().get();
        assertEquals(SnsErrorCode.CANCEL.ordinal(), broadcast.getIntExtra(ShareUtils.EXTRA_CODE, -1));
        assertTrue(result.isFinishing());
    }
}
