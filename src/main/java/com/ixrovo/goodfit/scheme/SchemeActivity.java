/*
 * Short-lived activity that reads a scheme type and content from its launch intent and hands them
 * to JkSchemeUtil.resolveOutsideScheme. It normally finishes on its first resume. initFromIntent
 * runs on creation and on each new intent, and sets finishOnResume, which onResume then consumes.
 * A receiver registered in onCreate and removed in onDestroy finishes the activity when the finish
 * action is broadcast.
 */
package com.ixrovo.goodfit.scheme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.ixrovo.goodfit.scheme.model.SchemeItem;
import com.ixrovo.goodfit.scheme.utils.JkSchemeUtil;
import com.pingan.papd.utils.SchemeUtil;

public class SchemeActivity extends FragmentActivity {

    private static final String TAG = "SchemeActivity";

    /**
     * True means the next onResume finishes the activity; initFromIntent clears it for group chat
     * types or dialog content, so the activity stays until a later resume.
     */
    private boolean finishOnResume = true;

    /**
     * 收到关闭广播时结束当前页面
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                return;
            }

            String action = intent.getAction();

            if (action != null && action.equals("gofit_action_finish_schemeactivity_string")) {
                SchemeActivity.this.finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initFromIntent();

        registerFinishReceiver();
    }

    protected void initFromIntent() {
        // Reset before any early return, so a new intent without extras finishes on resume even if
        // the previous intent kept the activity open.
        finishOnResume = true;
        Intent intent = this.getIntent();
        if (intent == null) {
            Log.w(TAG, "init()--->: intent maybe not null!");
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            Log.w(TAG, "init()--->: bundle maybe not null!");
            return;
        }

        String type = null, content = null;
        // A SchemeItem under EXTRA takes precedence; without it, type and content are read as
        // separate string extras, and an EXTRA of any other type leaves both null.
        Object obj = bundle.get(SchemeItem.EXTRA);
        if (obj == null) {
            type = bundle.getString(SchemeItem.TYPE);
            content = bundle.getString(SchemeItem.CONTENT);
        } else {
            if (obj instanceof SchemeItem) {
                SchemeItem item = (SchemeItem) obj;
                type = item.type;
                content = item.content;
            }
        }

        // Missing values are only logged; resolution below still runs with them.
        if (type == null || content == null) {
            Log.w(TAG, "init()--->: type and content maybe null!");
        }

        JkSchemeUtil.resolveOutsideScheme(this, type, content);

        // 对于需要弹出会话界面的情况，不立马finish
        if ((type != null && (type.equals("BANNER_CON_GROUP_CHAT") || type.equals("CHAT_GROUP")))
                || SchemeUtil.matchScheme(content, "pajk://dialog?")) {
            finishOnResume = false;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent comes first so the getIntent call in initFromIntent reads the new intent
        // rather than the launching one.
        setIntent(intent);
        initFromIntent();
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        if (finishOnResume) {
            finish();
        } else {
            // Staying open lasts for one resume only: the flag is rearmed here, so a later return
            // to this activity finishes it.
            finishOnResume = true;
        }
        super.onResume();
    }

    private void registerFinishReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("gofit_action_finish_schemeactivity_string");
        registerReceiver(finishReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        if (null != finishReceiver) {
            unregisterReceiver(finishReceiver);
        }
        super.onDestroy();
    }

}
