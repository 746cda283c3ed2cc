/*
 * Filters repeated clicks by comparing each call's time with the last accepted click.
 */
package com.ixrovo.sharemodule.common;

public class NoDoubleClick {
    private long lastClickTime=0;
    private int intervalMillis=300;

    public NoDoubleClick(int intervalMillis) {
        super();
        this.intervalMillis = intervalMillis;
    }

    public boolean isDoubleClick(){
        long time = System.currentTimeMillis();
        // With interval 300 and a last accepted click at 1000: a click at 1200 is rejected and
        // leaves 1000 as the reference. A click at 1400 is accepted and becomes the new reference.
        // A difference of 0 or less is treated as a fresh click.
        if(time - lastClickTime > 0 && time - lastClickTime < intervalMillis){
            return true;
        }else{
            lastClickTime = time;
            return false;
        }
    }

}
