/*
 * Builds share requests with the dialog helper, runs each through the share activity and reads the
 * share content it forwards to the share module's customize screen. A request with no channel
 * becomes a channel choice (action 1) with a list of items. A request naming Weibo becomes a
 * direct share (action 2) with a single content and no list. The share configuration is set first,
 * so the channels it registers exist when the requests are handled.
 */
package com.pingan.papd.sns.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ixrovo.sharemodule.entity.ShareContent;
import com.ixrovo.sharemodule.entity.ShareItem;
import com.ixrovo.sharemodule.sns.ShareConfig;
import com.ixrovo.sharemodule.sns.ShareUtils;
import com.ixrovo.sharemodule.ui.activity.ShareCustomizeViewActivity2;
import com.pingan.papd.utils.DialogUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SnsShareActivityTest {

    @Test
    public void aShareFromDialogUtilReachesTheShareModulesChannelChoiceOrItsOneChannel() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // the share channels as PriDocApplication.initDeferred sets them up at start
        ShareConfig.getInstance().setAppContext(host.getApplication()).setWeiXinAppID("wx-test")
                .setWeiXinAppSecret("wx-secret").setWeiBoAppId("wb-test");
        // The arguments after the host are title, text, page link and image link, followed by five
        // more. The Weibo request below passes a local image path in the first of those five and
        // the channel type in the second.
        Intent request = DialogUtil.createShareIntent(host, "Walk more", "10,000 steps today",
                "https://h5.service.example/steps", "https://cdn.service.example/a.png", null, null, null, null, null);
        ShareContent choice = share(request);
        assertEquals(1, choice.action);
        // Three items are offered, and only the first is checked for the copied title, text and
        // links.
        assertEquals(3, choice.itemList.size());
        ShareItem first = choice.itemList.get(0);
        assertEquals("Walk more", first.title);
        assertEquals("10,000 steps today", first.content);
        assertEquals("https://h5.service.example/steps", first.pageUrl);
        assertEquals("https://cdn.service.example/a.png", first.imageUrl);

        // The text and image link are null here; the local picture path and the Weibo type, as a
        // decimal string, fill the next two places.
        Intent toWeibo = DialogUtil.createShareIntent(host, "Walk more", null, "https://h5.service.example/steps",
                null, "/sdcard/steps.png", String.valueOf(ShareItem.TYPE_WEIBO), null, null, null);
        ShareContent one = share(toWeibo);
        assertEquals(2, one.action);
        assertNull(one.itemList);
        assertEquals(ShareItem.TYPE_WEIBO, one.content.shareType);
        // The local path ends up in imageUrl of the single content, so a file path and a web link
        // share the same field.
        assertEquals("/sdcard/steps.png", one.content.imageUrl);
    }

    /**
     * The share activity finishes during setup after starting the module's customize screen as its
     * next activity. The content arrives there as a serializable extra under the share utility's
     * key.
     */
    private static ShareContent share(Intent request) {
        SnsShareActivity activity = Robolectric.buildActivity(SnsShareActivity.class, request).setup().get();
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareCustomizeViewActivity2.class.getName(), next.getComponent().getClassName());
        return (ShareContent) next.getSerializableExtra(ShareUtils.EXTRA_SHARE_CONTENT);
    }
}
