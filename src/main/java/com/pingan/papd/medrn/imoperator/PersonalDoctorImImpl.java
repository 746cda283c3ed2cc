/*
 * Consult route for the user's own doctor. It accepts a non-null gateway result whose
 * personalDoctor flag is set and opens the chat through gotoConsultIM. The nested click listener
 * opens the private doctor main tab instead, and its context field must be set before a click.
 */
package com.pingan.papd.medrn.imoperator;

import android.content.Context;
import android.view.View;

import com.ixrovo.hm.sdk.android.entity.TargetImDoctorResult;
import com.pingan.papd.utils.SchemeUtil;
import com.pingan.plugin.rn.router.MedicalSchemeWrapper;

/**
 * Opens the chat with the user's own (private) doctor.
 */
public class PersonalDoctorImImpl extends AbsBaseDoctorIMOperator {

    @Override
    public boolean onDoctorResult(TargetImDoctorResult result) {
        super.onDoctorResult(result);
        return result != null && result.personalDoctor;
    }

    @Override
    protected void openScheme(Context context, String params) {
        MedicalSchemeWrapper.gotoConsultIM(context, params);
    }

    /**
     * Click handler that opens the private doctor main tab through a fixed scheme.
     */
    static class OpenPrivateDoctorClick implements View.OnClickListener {
        /**
         * Set by whoever builds the listener, then passed as it is to handleScheme.
         */
        Context context;

        @Override
        public void onClick(View v) {
            // The scheme carries URL-unencoded JSON with an empty subScheme and tab "pdMain".
            SchemeUtil.handleScheme(null, context, "pajk://global_goto_privatedoctor_subScheme?content={\"subScheme\":\"\",\"tab\":\"pdMain\"}");
        }
    }
}
