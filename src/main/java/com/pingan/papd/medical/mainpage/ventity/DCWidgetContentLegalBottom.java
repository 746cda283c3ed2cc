/*
 * Holds the single text the legal case floor shows.
 */
package com.pingan.papd.medical.mainpage.ventity;

/**
 * Content of the legal case widget (contentclass-legalcase): the text shown at the page's foot.
 */
public class DCWidgetContentLegalBottom extends DCWidgetContent {
    public String legalCase;
}
