/*
 * Forwards every launch the same way, whatever the action. HomeActivity is named by a class-name
 * string, so the compiler won't catch a rename there.
 */
package com.ixrovo.goodfit.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Entry that routes to the home screen: action "action_scheme_open_home" (the end of the profile
 * steps, a scheme asking for home) brings HomeActivity to the front; then this screen closes.
 */
public class MainActivityDispatcher extends Activity {

    public static final String ACTION_OPEN_HOME = "action_scheme_open_home";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent home = new Intent();
        home.setClassName(this, "com.ixrovo.goodfit.home.HomeActivity");
        // With CLEAR_TOP and SINGLE_TOP, a HomeActivity already in the task has the screens above
        // it closed and gets the intent through onNewIntent instead of being created again.
        home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (getIntent() != null && getIntent().getExtras() != null) {
            home.putExtras(getIntent().getExtras());
        }
        startActivity(home);
        finish();
    }
}
