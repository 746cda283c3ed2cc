/*
 * Plain holder whose two fields are package-private, so only this package sets and reads them.
 */
package com.ixrovo.android.base.utility.permission;

/**
 * One line of the permission dialog: a permission group's title and why it is needed.
 */
class PermissionItem {
    String mTitle;
    String mDescription;
}
