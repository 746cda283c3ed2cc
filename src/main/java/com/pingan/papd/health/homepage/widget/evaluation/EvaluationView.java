/*
 * Constitution self-test floor of the home page. It is a BoothFloorView on the KEY_EVALUATION
 * booth key.
 */
package com.pingan.papd.health.homepage.widget.evaluation;

import android.content.Context;

import com.pingan.papd.health.homepage.widget.BoothFloorView;
import com.pingan.papd.health.homepage.widget.BoothKeyType;

/**
 * Constitution self-test floor (EVALUATION).
 */
public class EvaluationView extends BoothFloorView {

    public EvaluationView(Context context) {
        super(context, BoothKeyType.KEY_EVALUATION);
    }
}
