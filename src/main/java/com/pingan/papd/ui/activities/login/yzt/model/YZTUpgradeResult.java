/*
 * Serializable holder for the upgrade flag, so that it can travel as an intent extra to
 * YZTUpgradeMainActivity and back through the query callback.
 */
package com.pingan.papd.ui.activities.login.yzt.model;

import java.io.Serializable;

/** Whether the user's account is upgraded to a Yizhangtong account. */
public class YZTUpgradeResult implements Serializable {
    public boolean isUpgrade;

    @Override
    public String toString() {
        return "YZTUpgradeResult{isUpgrade=" + isUpgrade + "}";
    }
}
