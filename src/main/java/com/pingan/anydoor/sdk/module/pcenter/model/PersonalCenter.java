/*
 * Decoded form of the answer, with data already parsed into PersonalData.
 */
package com.pingan.anydoor.sdk.module.pcenter.model;

/**
 * The personal-centre answer: its code and data.
 */
public class PersonalCenter {
    public String code;
    public PersonalData data;
}
