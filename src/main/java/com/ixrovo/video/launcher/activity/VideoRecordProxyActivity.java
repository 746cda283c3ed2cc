package com.ixrovo.video.launcher.activity;

import com.ryg.dynamicload.DLProxyActivity;

/**
 * 摄像头代理activity
 */
public class VideoRecordProxyActivity extends DLProxyActivity {
}
