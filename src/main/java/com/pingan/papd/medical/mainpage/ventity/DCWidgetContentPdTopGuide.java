/*
 * Holds two banner image and link pairs: active for users with cards to activate and buy for the
 * others. Which pair shows is not chosen here.
 */
package com.pingan.papd.medical.mainpage.ventity;

/**
 * Content of the upgrade/activate entry widget (contentclass-upgradeactive): the banner and link for
 * a user with cards to activate, and for one without.
 */
public class DCWidgetContentPdTopGuide extends DCWidgetContent {
    public String activeImg;
    public String activeUrl;
    public String buyImg;
    public String buyUrl;
}
