/*
 * Has no layout or state; its whole life is create, then finish.
 */
package com.ixrovo.goodfit.home;

import android.app.Activity;
import android.os.Bundle;

/**
 * Started on a cleared task when the user leaves the home screen for good: it closes at once, so
 * the app's task ends with it.
 */
public class ExitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calling finish in onCreate ends the activity before it is ever shown.
        finish();
    }
}
