/*
 * Holds one checkup card's texts, button label and link; arrivalStatus 0 marks an unchecked card.
 */
package com.pingan.papd.medical.mainpage.ventity;

/**
 * A checkup card of the user, as the health check widget shows it.
 */
public class VCheckupCardDTO extends BaseMarkable {
    public String title;
    public String subTitleA;
    public String subTitleB;
    public String buttonName;
    public String url;
    /** 0: not yet checked; otherwise checked */
    public int arrivalStatus;
}
