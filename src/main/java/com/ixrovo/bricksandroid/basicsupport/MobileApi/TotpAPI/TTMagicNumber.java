/*
 * Plain holder for four long values, all 0 until the caller assigns them.
 */
package com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI;

/**
 * The four numbers that the app hands to the signing library (TTSignature.SetMagicNumber).
 */
public class TTMagicNumber {
    public long a;
    public long b;
    public long c;
    public long d;

    public TTMagicNumber() {
    }
}
