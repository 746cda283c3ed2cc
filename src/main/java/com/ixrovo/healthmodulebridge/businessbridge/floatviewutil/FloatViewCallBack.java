/*
 * A two-method callback that hides a view and reports its visibility.
 */
package com.ixrovo.healthmodulebridge.businessbridge.floatviewutil;

public interface FloatViewCallBack {
    void hide();

    boolean isVisibility();
}
