/*
 * Defines a bridge for a floating video view: check whether it is visible, hide it, or register a
 * callback. DEFAULT reports not visible and ignores both other calls.
 */
package com.ixrovo.healthmodulebridge.businessbridge.floatviewutil;

public interface FloatVideoViewBridge {

    FloatVideoViewBridge DEFAULT = new FloatVideoViewBridge() {
        @Override
        public boolean isVisibility() {
            return false;
        }

        @Override
        public void hide() {

        }

        @Override
        public void setCallBack(FloatViewCallBack floatViewCallBack) {

        }
    };

    boolean isVisibility();

    void hide();

    void setCallBack(FloatViewCallBack floatViewCallBack);
}
