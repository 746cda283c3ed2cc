/*
 * Picks the image loader: the one set on PAAnydoorPic when it is non-null, else a RymPicProxy
 * created once and reused on later calls.
 */
package com.pingan.anydoor.sdk.module.pic;

public class PicManager {

    private static IPAAnydoorPic rymPicProxy;

    public static IPAAnydoorPic getIPAAnydoorPic() {
        if (PAAnydoorPic.getInstance().getAnydoorPic() != null) {
            return PAAnydoorPic.getInstance().getAnydoorPic();
        } else {
            if (rymPicProxy == null) {
                rymPicProxy = new RymPicProxy();
            }
            return rymPicProxy;
        }
    }
}
