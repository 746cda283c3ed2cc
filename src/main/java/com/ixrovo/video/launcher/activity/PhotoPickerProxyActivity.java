/*
 * Empty host activity that inherits all behaviour from DLProxyFragmentActivity.
 */
package com.ixrovo.video.launcher.activity;

import com.ryg.dynamicload.DLProxyFragmentActivity;

public class PhotoPickerProxyActivity extends DLProxyFragmentActivity {
}
