/*
 * Plain holder with public fields; miniProgramType is a raw int and is not range-checked here.
 */
package com.ixrovo.sharemodule.entity;

/**
 * A WeChat mini program to open: its original id, the page path and its type (release, test,
 * preview).
 */
public class WXMiniProgramInfo {
    public String userName;
    public String path;
    public int miniProgramType;
}
