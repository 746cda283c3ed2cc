/*
 * Pairs a text label with an integer count. count starts at 0 and text starts as null until they
 * are set.
 */
package com.ixrovo.goodfit.bean;

public class FunctionBean {
    private String text;
    private int count;
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
