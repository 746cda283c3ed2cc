/*
 * Serializable, so SaveObjUtil can store it; every field is a public string, isTOAUser included,
 * so that flag is text rather than a boolean.
 */
package com.pingan.anydoor.sdk.module.pcenter.model;

import java.io.Serializable;

/**
 * The signed-in user's personal-centre data.
 */
public class PersonalData implements Serializable {
    public String accessTicket;
    public String clientNo;
    public String partyNo;
    public String name;
    public String headurl;
    public String dealMobileNo;
    public String isTOAUser;
}
