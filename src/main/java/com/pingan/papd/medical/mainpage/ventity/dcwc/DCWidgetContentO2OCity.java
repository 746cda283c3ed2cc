/*
 * Holds the two texts the O2O city floor shows beside the city: the guide and the action.
 */
package com.pingan.papd.medical.mainpage.ventity.dcwc;

import com.pingan.papd.medical.mainpage.ventity.DCWidgetContent;

/**
 * Content of the O2O city widget (contentclass-o2ocity): the guide text and the action text beside
 * the city.
 */
public class DCWidgetContentO2OCity extends DCWidgetContent {
    public String content;
    public String actionContent;
}
