/*
 * Builds the kit's progress dialog with an empty arguments bundle; no behaviour is added.
 */
package com.ixrovo.goodfit.sport.widget.rn;

import android.os.Bundle;

import com.ixrovo.reactnative.consult.kit.view.MRNProgressDialog;

/**
 * The sport RN pages' waiting prompt: the kit's progress dialog without a text.
 */
public class RNProgressDialog extends MRNProgressDialog {

    public static RNProgressDialog newInstance() {
        RNProgressDialog dialog = new RNProgressDialog();
        dialog.setArguments(new Bundle());
        return dialog;
    }
}
