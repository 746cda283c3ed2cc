/*
 * WebViewActivity variant for pages with a share feature: it registers the inherited shareReceiver
 * for action_share_append and action_share_result broadcasts. When started with
 * is_recommand_awards true, it also shows a share_invite_code text action that opens
 * InviteCodeActivity. share only delegates to WebViewActivity.
 */
package com.pingan.papd.ui.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.ixrovo.goodfit.webview.WebViewActivity;
import com.ixrovo.iwear.R;
import com.pingan.papd.ui.activities.scan.InviteCodeActivity;

import org.json.JSONObject;

/**
 * 继承自WebViewActivity，用于处理有分享事件的页面
 */
public class ShareWebViewActivity extends WebViewActivity {
    private static final String TAG = "ShareWebViewActivity";

    private boolean isRecommendAwards = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFinishRequired();
        initActionBar();
    }

    /**
     * Must run before initActionBar, which reads the flag set here.
     */
    private void isFinishRequired() {
        isRecommendAwards = getIntent().getBooleanExtra("is_recommand_awards", false);
        registerReceiver(shareReceiver, new IntentFilter("action_share_append"));
        registerReceiver(shareReceiver, new IntentFilter("action_share_result"));
    }

    private void initActionBar() {
        if (isRecommendAwards) {
            setMoreText(getResources().getString(R.string.share_invite_code), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showOverflowMenu();
                }
            });
        }
    }

    /**
     * Starts InviteCodeActivity on top of this page.
     */
    private void showOverflowMenu() {
        Intent intent = new Intent(this, InviteCodeActivity.class);
        startActivity(intent);

    }

    @Override
    public void share(JSONObject parameters) {
        super.share(parameters);
    }
}
