/*
 * Passes an upload step's name and details straight to PajkLogger.info, as its two arguments.
 */
package com.pingan.papd.tfs.upload;

import com.ixrovo.support.logger.PajkLogger;

/**
 * Records how an upload went (name of the step and its details) in the app log.
 */
public class TfsFileUploadApmLog {

    public static void log(String name, String info) {
        PajkLogger.info(name, info);
    }
}
