/*
 * Plain mutable holder that pairs a package name with a launcher activity class name, both filled
 * by its one constructor.
 */
package com.ixrovo.bricks2.infonotify.badge.model;

/**
 * The launcher activity whose icon carries the badge.
 */
public class LauncherInfo {
    public String packageName;
    public String launcherClassName;

    public LauncherInfo(String packageName, String launcherClassName) {
        this.packageName = packageName;
        this.launcherClassName = launcherClassName;
    }
}
