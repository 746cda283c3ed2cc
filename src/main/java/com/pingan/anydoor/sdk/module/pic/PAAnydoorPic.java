/*
 * Holds one process-wide image loader that can be replaced; the JVM creates the single instance on
 * the first getInstance call, and the loader stays null until setAnydoorPic supplies one.
 */
package com.pingan.anydoor.sdk.module.pic;

public class PAAnydoorPic {
    private IPAAnydoorPic mAnydoorPic;

    public static PAAnydoorPic getInstance() {
        return SingletonHolder.instance;
    }

    public void setAnydoorPic(IPAAnydoorPic mAnydoorPic) {
        this.mAnydoorPic = mAnydoorPic;
    }

    public IPAAnydoorPic getAnydoorPic() {
        return mAnydoorPic;
    }

    private PAAnydoorPic() {
    }

    private static class SingletonHolder {
        private final static PAAnydoorPic instance = new PAAnydoorPic();
    }
}
