package com.pingan.papd.ui.activities.scan;

import com.ixrovo.hm.sdk.android.util.LocalUtils;
import com.ixrovo.iwear.R;

import io.reactivex.functions.Consumer;

/**
 * Consumer for the invite-code submit result; the activity field must be set before accept is
 * called.
 */
class TestMipcaActivity$5 implements Consumer {
    TestMipcaActivity activity;

    @Override
    public void accept(Object object) throws Exception {
        handleSubmitResult((Boolean) object);
    }

    public void handleSubmitResult(Boolean success) throws Exception {
        activity.hideLoadingDialog();
        // Success and failure both finish the activity after the toast, so no retry happens on
        // this screen.
        if (success) {
            LocalUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.toast_submit_invite_code_successed));
        } else {
            LocalUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.toast_submit_invite_code_failed));
        }
        activity.finish();
    }
}
