/*
 * Returns an int rather than a boolean, so an undecided state fits beside signed in and signed
 * out.
 */
package com.pingan.anydoor.sdk.module.login;

/**
 * The host's sign-in status: 1 signed in, -1 not, other values need a check.
 */
public interface IHostAPPLoginStatusListener {
    int getHostAPPLoginStatus();
}
