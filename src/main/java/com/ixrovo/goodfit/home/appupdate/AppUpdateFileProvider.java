/*
 * Serves the downloaded APK to the system installer through content URIs.
 */
package com.ixrovo.goodfit.home.appupdate;

import android.support.v4.content.FileProvider;

public class AppUpdateFileProvider extends FileProvider {
}
