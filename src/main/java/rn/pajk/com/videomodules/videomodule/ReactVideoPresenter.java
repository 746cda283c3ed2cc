/*
 * Turns the responses to start-play and end-play report requests into debug log lines. Each static
 * listener holds a presenter, which must be set before any callback arrives, and forwards the
 * error code and result flag to it.
 */
package rn.pajk.com.videomodules.videomodule;

import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Api_BoolResp;
import com.ixrovo.healthmodulebridge.service.NetworkService;
import com.ixrovo.support.logger.PajkLogger;

public class ReactVideoPresenter {
    /**
     * Logs with the runtime class name as the tag; for example, code 0 with true logs "errorCode0
     * StartPlayVideotrue".
     */
    final void reportStartPlayVideo(int errorCode, boolean isOk){
        PajkLogger.d(getClass().getName(), "errorCode" + errorCode + " StartPlayVideo" + isOk );
    }

    final void reportEndPlayVideo(int errorCode, boolean isOk){
        PajkLogger.d(getClass().getName(), "errorCode" + errorCode + " EndPlayVideo" + isOk );
    }

    static class StartPlayReportListener implements NetworkService.OnResponseListener<Api_BoolResp>{
        ReactVideoPresenter presenter;

        @Override
        public void onComplete(boolean success, Api_BoolResp data, int errorCode, String msg) {
            handleResponse(success, data , errorCode, msg);
        }

        /**
         * Decides by errorCode alone and never reads success. With code 0, data must be non-null
         * because data.value is read; any other code reports false.
         */
        public void handleResponse(boolean success, Api_BoolResp data, int errorCode, String msg) {
            if(errorCode == 0)
                presenter.reportStartPlayVideo(errorCode, data.value);
            else
                presenter.reportStartPlayVideo(errorCode, false);

        }

        @Override
        public void onInernError(int errorCode, String msg) {
            presenter.reportStartPlayVideo(errorCode, false);
        }
    }

    static class EndPlayReportListener implements NetworkService.OnResponseListener<Api_BoolResp> {
        ReactVideoPresenter presenter;

        @Override
        public void onComplete(boolean success, Api_BoolResp data, int errorCode, String msg) {
            handleResponse(success, data, errorCode, msg);
        }

        /**
         * Applies the same rule as the start listener: data.value is used only when errorCode is
         * 0, and false otherwise.
         */
        public void handleResponse(boolean success, Api_BoolResp data, int errorCode, String msg) {
            if(errorCode == 0)
                presenter.reportEndPlayVideo(errorCode, data.value);
            else
                presenter.reportEndPlayVideo(errorCode, false);
        }

        @Override
        public void onInernError(int errorCode, String msg) {
            presenter.reportEndPlayVideo(errorCode, false);
        }
    }
}
