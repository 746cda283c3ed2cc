package com.ixrovo.goodfit.home.appupdate;

import com.ixrovo.iwear.R;
import com.ixrovo.support.logger.PajkLogger;
import com.pingan.api.exception.ResponseException;

import io.reactivex.functions.Consumer;

/**
 * Error callback of the update check; always finishes the startup task first.
 */
class AppUpdateService$2 implements Consumer<Throwable> {
    AppUpdateService service;

    @Override
    public void accept(Throwable error) throws Exception {
        onCheckError(error);
    }

    public void onCheckError(Throwable error) throws Exception {
        CheckUpdateTask.getInstance(service.getApplication()).notifyTaskFinished(false);
        if (error instanceof ResponseException) {
            int errorCode = ((ResponseException) error).getErrorCode();
            String errorMsg = error.getMessage();

            // Only error code -1 is handled; other ResponseException codes leave the service
            // running without a toast.
            if (-1 == errorCode) {
                PajkLogger.e("AppUpdateService",
                        String.format("checkAppUpdate onInernError. errorCode=%d, errorMsg=%s", errorCode,
                                errorMsg));
                service.showToastIfManual(R.string.toast_net_error);
                service.stopUpdate();
            }
        } else {
            PajkLogger.e("AppUpdateService",
                    String.format("checkAppUpdate failed. errorCode=%d, errorMsg=%s", 0, ""));
            service.showToastIfManual(R.string.toast_server_error);
            service.stopUpdate();
            error.printStackTrace();
        }
    }
}
