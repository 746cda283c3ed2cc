/*
 * Web page screen for merging an account. createLaunchIntent builds the page address from the
 * configured "UserMergeURL" with channelType, bindType and mergeTicket as query parameters, and
 * passes it under the "web_url" extra to this WebViewActivity subclass.
 */
package com.pingan.papd.ui.activities.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixrovo.goodfit.webview.WebViewActivity;
import com.ixrovo.pajkenvirenment.EnvWrapper;

/** The web page where the user merges a third-party account into the account of the phone number just bound. */
public class MergeWebViewActivity extends WebViewActivity {

    public static Intent createLaunchIntent(Context context, String channelType, int bindType, String mergeTicket) {
        String base = EnvWrapper.getUrl("UserMergeURL");
        // Null inputs become empty strings, and the values are URL-encoded by
        // appendQueryParameter. A base "B" with channel "x", type 2 and ticket "t" gives
        // "B?channelType=x&bindType=2&mergeTicket=t".
        String url = Uri.parse(base == null ? "" : base).buildUpon()
                .appendQueryParameter("channelType", channelType == null ? "" : channelType)
                .appendQueryParameter("bindType", String.valueOf(bindType))
                .appendQueryParameter("mergeTicket", mergeTicket == null ? "" : mergeTicket)
                .build().toString();
        Intent intent = new Intent(context, MergeWebViewActivity.class);
        intent.putExtra("web_url", url);
        return intent;
    }
}
