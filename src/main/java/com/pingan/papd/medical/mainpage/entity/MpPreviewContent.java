/*
 * Preview parameters, a type string and a numeric snapshot; any non-null instance puts MPRequest
 * into preview mode.
 */
package com.pingan.papd.medical.mainpage.entity;

public class MpPreviewContent {
    public String type;
    public long snapshot;
}
