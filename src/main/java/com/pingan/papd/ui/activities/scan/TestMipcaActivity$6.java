package com.pingan.papd.ui.activities.scan;

import com.ixrovo.hm.sdk.android.util.LocalUtils;
import com.ixrovo.iwear.R;
import com.ixrovo.mobileapi.netcode.ApiErrorMessage;
import com.pingan.api.exception.ResponseException;

import io.reactivex.functions.Consumer;

class TestMipcaActivity$6 implements Consumer {
    TestMipcaActivity activity;

    @Override
    public void accept(Object object) throws Exception {
        handleSubmitError((Throwable) object);
    }

    public void handleSubmitError(Throwable throwable) throws Exception {
        // A ResponseException shows a message for its code. Any other throwable shows the generic
        // submit-failed text. Either way the loading dialog is hidden and the activity closes.
        if (throwable instanceof ResponseException) {
            int code = ((ResponseException) throwable).getErrorCode();
            throwable.getMessage();
            activity.hideLoadingDialog();
            // Code -100 gets the generic submit-failed text; any other code shows the API's
            // message for that code.
            if (code == -100) {
                LocalUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.toast_submit_invite_code_failed));
            } else {
                LocalUtils.showToast(activity.getApplicationContext(), ApiErrorMessage.getMessage(activity.getApplicationContext(), code));
            }
            activity.finish();

        } else {
            activity.hideLoadingDialog();
            LocalUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.toast_submit_invite_code_failed));
            activity.finish();
        }
    }
}
