/*
 * Shows no screen of its own: onCreate builds a ShareContent from the intent's string extras,
 * hands it to ShareUtils.share and finishes at once. A positive share_action number selects one
 * channel with action 2; otherwise action 1 carries one item per DEFAULT_CHANNELS entry. Every
 * item carries the same title, text, image and page URL.
 */
package com.pingan.papd.sns.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixrovo.sharemodule.entity.ShareContent;
import com.ixrovo.sharemodule.entity.ShareItem;
import com.ixrovo.sharemodule.sns.ShareUtils;

import java.util.ArrayList;

/**
 * Shares what DialogUtil.createShareIntent put in its intent through the share module: to the one
 * channel named by "share_action" (a ShareItem type number), else by the module's channel choice
 * (WeChat friends, WeChat moments, Weibo).
 */
public class SnsShareActivity extends Activity {

    private static final int[] DEFAULT_CHANNELS = {ShareItem.TYPE_WEIXIN, ShareItem.TYPE_WX_FRIEND, ShareItem.TYPE_WEIBO};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareUtils.share(this, buildShareContent());
        // Finishes right after handing off, so no screen of this activity remains.
        finish();
    }

    ShareContent buildShareContent() {
        ShareContent share = new ShareContent();
        share.appendAction = getIntent().getStringExtra("share_append_action");
        int channel = parseChannel(getIntent().getStringExtra("share_action"));
        // parseChannel returns 0 for a missing, blank or non-numeric extra, and these cases, like
        // zero or negative numbers, fall back to the channel list.
        if (channel > 0) {
            share.action = 2;
            share.content = buildItem(channel);
        } else {
            share.action = 1;
            share.itemList = new ArrayList<ShareItem>();
            for (int type : DEFAULT_CHANNELS) {
                share.itemList.add(buildItem(type));
            }
        }
        return share;
    }

    private ShareItem buildItem(int type) {
        ShareItem item = new ShareItem();
        item.shareType = type;
        item.title = getIntent().getStringExtra("share_title");
        item.content = getIntent().getStringExtra("share_content");
        String local = getIntent().getStringExtra("share_image_local");
        // A local image path takes priority over the image URL when both are present.
        item.imageUrl = TextUtils.isEmpty(local) ? getIntent().getStringExtra("share_image_url") : local;
        item.pageUrl = getIntent().getStringExtra("share_web_page");
        return item;
    }

    private static int parseChannel(String channel) {
        if (TextUtils.isEmpty(channel)) {
            return 0;
        }
        try {
            // Trimmed, so " 3 " parses as 3.
            return Integer.parseInt(channel.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
