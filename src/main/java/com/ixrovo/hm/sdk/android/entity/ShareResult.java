/*
 * A one-field record holding the text of the share answer.
 */
package com.ixrovo.hm.sdk.android.entity;

/** The activity centre's answer to a share: the message to show the user. */
public class ShareResult {
    public String message;
}
