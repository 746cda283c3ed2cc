package com.ixrovo.hm.sdk.android.entity;

import java.io.Serializable;

/**
 * A doctor's profile as the gateway returns it.
 */
public class DoctorInfo implements Serializable {
}
