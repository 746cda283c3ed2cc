/*
 * A prescription's id and its text.
 */
package com.ixrovo.hm.sdk.android.entity;

import java.io.Serializable;

/**
 * A prescription given in a video consult.
 */
public class ConsultPrescribeInfo implements Serializable {
    public long id;
    public String content;
}
