/*
 * Holds the doctor headline floor's title and the labels of its two tabs.
 */
package com.pingan.papd.medical.mainpage.ventity.dnews;

import com.pingan.papd.medical.mainpage.ventity.DCWidgetContent;

/**
 * Content of the doctor headline widget (contentclass-doctorheadline): the floor's title and the
 * texts of its recommend and follow tabs.
 */
public class DCWidgetContentDoctorHeadLine extends DCWidgetContent {
    public String title;
    public String tabText1;
    public String tabText2;
}
