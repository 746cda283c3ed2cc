package com.pingan.papd.medical.mainpage.adapter.delegate;

/**
 * Has no members.
 */
public class MedicalDelegateManagerProvider {
}
