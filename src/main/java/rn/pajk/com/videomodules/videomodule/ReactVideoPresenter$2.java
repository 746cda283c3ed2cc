package rn.pajk.com.videomodules.videomodule;

import com.ixrovo.healthmodulebridge.service.NetworkService;

import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Api_BoolResp;

/**
 * Response listener for the end-play report; it forwards every outcome to
 * presenter.reportEndPlayVideo.
 */
class ReactVideoPresenter$2 implements NetworkService.OnResponseListener<Api_BoolResp> {
    ReactVideoPresenter presenter;

    @Override
    public void onComplete(boolean success, Api_BoolResp data, int errorCode, String msg) {
        handleResponse(success, data, errorCode, msg);
    }

    public void handleResponse(boolean success, Api_BoolResp data, int errorCode, String msg) {
        // Only errorCode 0 reads data.value; any other code reports false. The success flag is not
        // consulted.
        if(errorCode == 0)
            presenter.reportEndPlayVideo(errorCode, data.value);
        else
            presenter.reportEndPlayVideo(errorCode, false);
    }

    @Override
    public void onInernError(int errorCode, String msg) {
        presenter.reportEndPlayVideo(errorCode, false);
    }
};
