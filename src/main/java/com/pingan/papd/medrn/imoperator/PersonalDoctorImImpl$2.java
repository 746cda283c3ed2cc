package com.pingan.papd.medrn.imoperator;

import android.content.Context;
import android.view.View;

import com.pingan.papd.utils.SchemeUtil;

/**
 * Click handler that opens the private doctor main tab through a fixed scheme.
 */
class PersonalDoctorImImpl$2 implements View.OnClickListener {
    Context context;

    @Override
    public void onClick(View v) {
        // The scheme carries URL-unencoded JSON with an empty subScheme and tab "pdMain".
        SchemeUtil.handleScheme(null, context, "pajk://global_goto_privatedoctor_subScheme?content={\"subScheme\":\"\",\"tab\":\"pdMain\"}");
    }
}
