package com.ixrovo.goodfit.run.runrecordinfo;

/**
 * Hears about map pictures taken on a record screen; the action names what the picture is for
 * ("share", "upload_data").
 */
public interface IRunTraceScreenShotListener {
    /** true: the picture for this action is not taken */
    boolean interceptScreenShot(String action);

    /** true when the picture was handled */
    boolean onScreenShotCompleted(boolean result, String path, String action);
}
