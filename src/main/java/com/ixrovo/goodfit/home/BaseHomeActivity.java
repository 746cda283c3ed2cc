package com.ixrovo.goodfit.home;

import android.support.v4.app.FragmentActivity;

/**
 * The base of the home screen: a FragmentActivity whose tabs are fragments.
 */
public abstract class BaseHomeActivity extends FragmentActivity {
}
