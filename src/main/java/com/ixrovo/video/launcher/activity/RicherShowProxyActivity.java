/*
 * Empty host activity that adds nothing to DLProxyFragmentAutoActivity.
 */
package com.ixrovo.video.launcher.activity;

import com.ryg.dynamicload.DLProxyFragmentAutoActivity;

public class RicherShowProxyActivity extends DLProxyFragmentAutoActivity {
}
