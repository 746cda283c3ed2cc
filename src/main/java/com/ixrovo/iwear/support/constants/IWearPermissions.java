/*
 * Lists the external storage write and read permissions as one array to request together at
 * runtime.
 */
package com.ixrovo.iwear.support.constants;

import android.Manifest;

/**
 * 动态权限(原生应用)
 */

public class IWearPermissions {

  public static String[] storagePermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

}
