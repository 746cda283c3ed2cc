/*
 * Opens a doctor's web page at a configured address, with the doctor id appended as a query
 * parameter.
 */
package com.pingan.plugin.rn.router.consult.doctor;

import android.content.Context;
import android.text.TextUtils;

import com.ixrovo.pajkenvirenment.EnvWrapper;
import com.pingan.papd.utils.SchemeUtil;

/**
 * Opens the web detail page of a doctor of an outside service; its address comes from the config.
 */
public class H5DetailJumpDispatcher {

    static final String URL_KEY = "h5_doctor_detail_url";

    public boolean dispatch(Context context, long doctorId) {
        String url = EnvWrapper.getUrl(URL_KEY);
        // With no configured address, it returns false without opening anything.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // The separator depends on whether a query already exists: page gives page?doctorId=42,
        // and page?from=app gives page?from=app&doctorId=42.
        return SchemeUtil.openLink(context, url + (url.contains("?") ? "&" : "?") + "doctorId=" + doctorId);
    }
}
