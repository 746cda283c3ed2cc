/*
 * A plain response item holding one booth code's corner data as the server sends it.
 */
package com.pingan.papd.health.homepage.widget.mine;

/** One booth's corner: type 1 a badge dot, type 2 a text tag (cornerInfoText), other none. */
public class Api_CONSULTASSIST_BoothDTO {
    public String boothCode;
    public int cornerInfoType;
    public String cornerInfoText;
}
