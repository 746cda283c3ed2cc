/*
 * One eagerly created instance holds the switch in a volatile field, so a disableSwitch call from
 * any thread is seen by every other thread.
 */
package com.pingan.papd.ui.activities.main.medical.manager;

/**
 * The switch between the personal and the enterprise view of the medical home; off after the
 * medical caches are refreshed.
 */
public class PersonalSwitchManager {

    private static final PersonalSwitchManager INSTANCE = new PersonalSwitchManager();

    private volatile boolean switchOn;

    public static PersonalSwitchManager getInstance() {
        return INSTANCE;
    }

    public void disableSwitch() {
        switchOn = false;
    }
}
