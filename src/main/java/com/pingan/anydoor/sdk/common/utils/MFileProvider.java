package com.pingan.anydoor.sdk.common.utils;

import android.support.v4.content.FileProvider;

/**
 * The SDK's own file provider (authority "&lt;package&gt;.anydoor.fileProvider"), so its camera and
 * download files can be shared with other apps.
 */
public class MFileProvider extends FileProvider {
}
