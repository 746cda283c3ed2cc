package rn.pajk.com.videomodules.videomodule;

import com.ixrovo.support.logger.PajkLogger;

/**
 * Logs the outcome of the start and end play-video reports.
 */
public class ReactVideoPresenter {
    final void reportStartPlayVideo(int errorCode, boolean isOk){
        PajkLogger.d(getClass().getName(), "errorCode" + errorCode + " StartPlayVideo" + isOk );
    }

    final void reportEndPlayVideo(int errorCode, boolean isOk){
        PajkLogger.d(getClass().getName(), "errorCode" + errorCode + " EndPlayVideo" + isOk );
    }
}
