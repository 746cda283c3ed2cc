package com.ixrovo.bricks2.infonotify.badge;

/**
 * State shared by the badge operators.
 */
public class BadgeManager {
    /**
     * Whether the app is in the foreground, where no badge is shown.
     */
    public static volatile boolean isInFront;
}
