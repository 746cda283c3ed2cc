/*
 * Empty subclass of DLProxyActivity with no members of its own.
 */
package com.ixrovo.video.launcher.activity;

import com.ryg.dynamicload.DLProxyActivity;

public class LiveEndProxyActivity extends DLProxyActivity {
}
