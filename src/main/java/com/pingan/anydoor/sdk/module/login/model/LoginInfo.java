/*
 * Plain public-field holder; status starts at -1, so a new instance reads as signed out until it
 * is set.
 */
package com.pingan.anydoor.sdk.module.login.model;

/**
 * The user's sign-in state in the SDK: the host's status (1 signed in, -1 not) and its tickets.
 */
public class LoginInfo {
    public int status = -1;
    public String mamcSsoTicket;
    public String accessTicket;
    public String key;
    public String mamcID;
}
