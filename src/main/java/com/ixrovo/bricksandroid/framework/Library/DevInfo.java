/*
 * Declares DevInfo with one private static sInstance field and no methods.
 */
package com.ixrovo.bricksandroid.framework.Library;

public class DevInfo {

    private static DevInfo sInstance;

}
