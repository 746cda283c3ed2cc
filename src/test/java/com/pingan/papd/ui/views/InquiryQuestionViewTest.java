package com.pingan.papd.ui.views;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.RadioGroup;

import com.ixrovo.iwear.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InquiryQuestionViewTest {

    @Test
    public void theCheckedHospitalDiagnosisOptionIsReported() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InquiryQuestionView view = new InquiryQuestionView(activity);
        RadioGroup options = view.findViewById(R.id.rg_inquiry_hospital_diagnose);

        options.getChildAt(0).performClick(); // "Diagnosed in hospital"
        assertTrue(view.getHospitalDiagnose());

        options.getChildAt(1).performClick(); // "Not diagnosed"
        assertFalse(view.getHospitalDiagnose());
    }
}
