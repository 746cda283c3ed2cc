/*
 * Holds account ids; isEmpty treats a null array and a zero-length array alike, so both mean no
 * accounts.
 */
package com.pingan.papd.medical.mainpage.entity.api.resp;

/**
 * The gateway's headline accounts of the user's favourite doctors.
 */
public class HeadLineAccountsResult {
    public long[] headLineAccounts;

    public boolean isEmpty() {
        return headLineAccounts == null || headLineAccounts.length == 0;
    }
}
