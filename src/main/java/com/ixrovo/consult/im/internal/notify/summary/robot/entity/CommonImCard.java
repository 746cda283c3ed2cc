/*
 * Plain data holder with public fields; nothing here fills or checks them.
 */
package com.ixrovo.consult.im.internal.notify.summary.robot.entity;

/**
 * A card that links somewhere: its name and where it goes.
 */
public class CommonImCard {

    public String name;
    public String icon;
    public String url;
}
