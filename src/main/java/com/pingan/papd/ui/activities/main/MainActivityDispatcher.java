/*
 * Runs once per launch with no UI of its own: onCreate passes the incoming intent to dispatch,
 * which picks a branch by action string, then always calls finish so the dispatcher never stays on
 * the back stack. The pending-intent branches read a parceled Intent extra and start it, and the
 * scheme branches hand strings to SchemeUtil. Any unknown or missing action falls through to
 * openHome, which forwards all incoming extras to the current home.
 */
package com.pingan.papd.ui.activities.main;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixrovo.support.logger.PajkLogger;
import com.pingan.papd.utils.SchemeUtil;

/**
 * Entry that the health half's links, pushes and web pages go through: by its action it opens the
 * home screen, starts a pending screen or runs a scheme link, then closes.
 */
public class MainActivityDispatcher extends Activity {

    private static final String TAG = "MainActivityDispatcher";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only ActivityNotFoundException and SecurityException from the started targets are caught
        // and logged; either way finish still runs.
        try {
            dispatch(getIntent());
        } catch (ActivityNotFoundException | SecurityException e) {
            PajkLogger.error(TAG, "dispatch failed", e);
        }
        finish();
    }

    private void dispatch(Intent intent) {
        // A null intent gets the default action, so it always reaches openHome and the case
        // branches never see a null intent.
        String action = intent == null ? null : intent.getAction();
        if (action == null) {
            action = "action_scheme_open_home";
        }
        switch (action) {
            case "action_open_activity":
                // Two actions carry the pending screen under different extra keys; both go through
                // startPending, which logs and skips a missing one.
                startPending(intent.<Intent>getParcelableExtra("extra_pending_intent"));
                break;
            case "action_start_pending_intent":
                startPending(intent.<Intent>getParcelableExtra("extras_push_pending_intent"));
                break;
            case "action_open_scheme_type":
                SchemeUtil.openScheme(this, intent.getStringExtra("extra_scheme_type"),
                        intent.getStringExtra("extra_scheme_content"));
                break;
            case "action_open_scheme_url":
                SchemeUtil.openScheme(this, null, intent.getStringExtra("extra_scheme_url"));
                break;
            case "action_execute_scheme":
                SchemeUtil.openScheme(this, null, intent.getStringExtra("extras_push_scheme_url"));
                break;
            case "action_operate_url":
                // Scheme URLs go to openScheme, any other non-empty string opens as a link, and a
                // null or empty value does nothing.
                String url = intent.getStringExtra("extras_push_scheme_url");
                if (SchemeUtil.isScheme(url)) {
                    SchemeUtil.openScheme(this, null, url);
                } else if (!TextUtils.isEmpty(url)) {
                    SchemeUtil.openLink(this, url);
                }
                break;
            default:
                openHome(intent);
                break;
        }
    }

    private void openHome(Intent intent) {
        Intent home = HomeManager.getCurrentHomeIntent(this);
        home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // All extras are copied, so keys such as the tab extra pass through to the home unchanged.
        if (intent != null && intent.getExtras() != null) {
            home.putExtras(intent.getExtras());
        }
        startActivity(home);
    }

    private void startPending(Intent pending) {
        if (pending == null) {
            PajkLogger.error(TAG, "no pending intent");
            return;
        }
        startActivity(pending);
    }
}
