package com.ixrovo.hm.sdk.android.entity;

/**
 * The gateway's answer about a finished video consult (nothing of it is read yet).
 */
public class ConsultResultInfo {
}
