/*
 * The host gets opaque extra parameters and answers through the given callback rather than with a
 * return value.
 */
package com.pingan.anydoor.sdk.module.login;

import com.pingan.anydoor.route.IModuleCallback;

/**
 * Asks the host to complete the user's details; the answer comes through the callback.
 */
public interface ICompUserInfoListener {
    void compUserInfo(String exParams, IModuleCallback callback);
}
