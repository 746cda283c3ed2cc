/*
 * Holds one static scan-result listener for the whole process; setting a new one replaces the old
 * one, and null clears it.
 */
package com.pingan.anydoor.hybird.bridge;

/**
 * Holds the page call waiting for a scanned code.
 */
public class ADH5Interface {

    public interface ScanQRCodeListener {
        void scanQRCode(String qrcode);
    }

    private static ScanQRCodeListener scanQRCodeListener;

    public static void setScanQRCodeListener(ScanQRCodeListener listener) {
        scanQRCodeListener = listener;
    }

    public static ScanQRCodeListener getScanQRCodeListener() {
        return scanQRCodeListener;
    }
}
