/*
 * No arguments and no result; the host alone decides what the upgrade page shows.
 */
package com.pingan.anydoor.sdk.module.login;

/**
 * Shows the host's account-upgrade page.
 */
public interface IShowLoginUpgradeViewListener {
    void setUpgradeLogin();
}
