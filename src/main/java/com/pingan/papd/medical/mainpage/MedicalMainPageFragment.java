package com.pingan.papd.medical.mainpage;

/**
 * Empty placeholder class with no members.
 */
public class MedicalMainPageFragment {
}
