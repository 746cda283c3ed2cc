/*
 * Default prompt implementation that shows a single MRNProgressDialog fragment on the given
 * activity. It dismisses the dialog on request or when the React context is destroyed. It holds at
 * most one dialog reference: show keeps a still-visible dialog and replaces a hidden one.
 */
package com.ixrovo.reactnative.consult.kit.plugin.prompt;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import com.facebook.react.bridge.ReactContext;
import com.ixrovo.reactnative.consult.kit.view.MRNProgressDialog;

public class DefaultPromptImpl implements RNPromptInterface {
    private MRNProgressDialog progressDialog;

    @Override
    public void initialize(ReactContext context) {

    }

    @Override
    public void onDestroy(ReactContext context) {
        dismiss();
    }

    @Override
    public void operation(ReactContext context, String methodName, Object... args) {

    }

    @Override
    public void show(Activity activity, String promptKey, String des) {
        // A null or finishing activity is skipped, so no fragment is added to a closing activity.
        if (activity != null && !activity.isFinishing()) {
            if (progressDialog != null) {
                try {
                    // Waits half a second on the calling thread before checking the earlier
                    // dialog; a dialog that is still visible turns this call into a no-op, even if
                    // des differs.
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (progressDialog.isVisible()) {
                    return;
                } else {
                    dismiss();
                }
            }
            FragmentManager fragmentManager = activity.getFragmentManager();
            progressDialog = MRNProgressDialog.newInstance(des);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // The tag is promptKey plus "_rnprogress"; commitAllowingStateLoss lets the add go
            // ahead even after the activity has saved its state.
            fragmentTransaction.add(progressDialog, promptKey + "_rnprogress");
            fragmentTransaction.commitAllowingStateLoss();
            fragmentTransaction.show(progressDialog);
        }
    }

    @Override
    public void dismiss() {
        if (progressDialog != null) {
            progressDialog.dismissAllowingStateLoss();
            progressDialog = null;
        }
    }


}
