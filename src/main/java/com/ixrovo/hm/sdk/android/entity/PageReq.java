/*
 * Left unchanged, it asks for page 1 with 20 items.
 */
package com.ixrovo.hm.sdk.android.entity;

/**
 * Paging of a list request: the page wanted and its size.
 */
public class PageReq {
    public int pageNo = 1;
    public int pageSize = 20;
}
