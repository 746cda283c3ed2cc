/*
 * Plain holder with public fields and no logic; the card reads the text and the two pictures
 * straight from them.
 */
package com.pingan.papd.hmp.entity;

/**
 * One recent action of a doctor or user (an appraisal, a consultation) shown in the appraisal card.
 */
public class DocActionInfDTO {
    public String actContent;
    public String userPic;
    public String docPic;
}
