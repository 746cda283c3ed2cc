/*
 * Holds the float ball's image and tap target; jumpUrl() returns the field unchanged.
 */
package com.pingan.papd.medical.mainpage.ventity;

/**
 * Content of the float ball widget (contentclass-floatball): its image and where a tap goes.
 */
public class DCWidgetContentFloatBall extends DCWidgetContent {
    public String img;
    public String jumpUrl;

    public String jumpUrl() {
        return jumpUrl;
    }
}
