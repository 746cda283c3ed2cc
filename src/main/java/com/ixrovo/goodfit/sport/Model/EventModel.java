/*
 * Pairs a tab name with a parameter string and has no JSON mapping annotations.
 */
package com.ixrovo.goodfit.sport.Model;

public class EventModel {
    public String tab;
    public String params;
}
