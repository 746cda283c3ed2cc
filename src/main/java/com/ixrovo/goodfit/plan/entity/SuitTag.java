/*
 * Holds one plan tag as a type string and its display content.
 */
package com.ixrovo.goodfit.plan.entity;

public class SuitTag {
    public String type;
    public String content;
}
