/*
 * Builds a progress dialog fragment whose message is stored in its arguments.
 */
package com.ixrovo.reactnative.consult.kit.view;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;

/**
 * The kit's waiting prompt: a progress dialog with the given text.
 */
public class MRNProgressDialog extends DialogFragment {

    public static MRNProgressDialog newInstance(String des) {
        MRNProgressDialog dialog = new MRNProgressDialog();
        Bundle args = new Bundle();
        // Arguments, unlike fields, are restored when the framework recreates the fragment, so the
        // text survives a rotation.
        args.putString("des", des);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getArguments().getString("des"));
        // Touching outside the dialog does not close it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
