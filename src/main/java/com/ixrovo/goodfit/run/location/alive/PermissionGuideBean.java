package com.ixrovo.goodfit.run.location.alive;

import java.io.Serializable;

/**
 * Content of iotgateway.queryAndroidPermissionList (the permission guide for this device); no caller reads a field yet.
 */
public class PermissionGuideBean implements Serializable {
}
