/*
 * Plain holder with public fields that start at zero and null; nothing checks them.
 */
package com.ixrovo.sharemodule.entity;

/**
 * Outcome of a call handed back to a scheme caller: code 0 for success, and a message.
 */
public class ResponseBean {
    public int code;
    public String message;
}
