package com.ixrovo.iwear.support.network;

/**
 * A count to show as a red point on the tab of that name (none when 0).
 */
public class RedPointData {

    private String name;
    private int num;

    public String getName() {
        return name;
    }

    public int getNum() {
        return num;
    }
}
