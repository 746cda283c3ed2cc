/*
 * Holds the permission names of one request and is Serializable, so PermissionActivity can carry
 * it in its intent. A null array is stored as an empty one, and the getter returns the stored
 * array itself.
 */
package com.ixrovo.android.base.utility.permission;

import java.io.Serializable;

/**
 * What one PermissionHelper request asks for.
 */
public class PermissionOptions implements Serializable {
    private String[] mPermissions = new String[0];

    public void setPermissions(String[] permissions) {
        mPermissions = permissions == null ? new String[0] : permissions;
    }

    public String[] getPermissions() {
        return mPermissions;
    }
}
