/*
 * Plain holder: the URL to encode, plus length and width as separate int fields.
 */
package com.ixrovo.sharemodule.shareformoney.model;

/**
 * The QR code the poster should carry: the link it opens and its size in pixels.
 */
public class QRCodeParam {
    public String shareUrl;
    public int length;
    public int width;
}
