package com.pingan.papd.medical.mainpage.ventity.dnews;

/**
 * The news of the user's private doctors shown on the main page.
 */
public class PDoctorNews {
}
