package com.ixrovo.hm.sdk.android.entity;

import java.io.Serializable;

/**
 * A task of a health plan on one day of the calendar.
 */
public class HealthTask implements Serializable {
}
