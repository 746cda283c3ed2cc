/*
 * Shows and removes one React Native progress dialog fragment, holding the current dialog in a
 * single field. show adds a new dialog to the activity through a fragment transaction. dismiss and
 * onDestroy remove the dialog and clear the field.
 */
package com.ixrovo.goodfit.sport.widget.rn;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import com.facebook.react.bridge.ReactContext;
import com.ixrovo.reactnative.consult.kit.plugin.prompt.RNPromptInterface;

public class RNPromptImpl implements RNPromptInterface {

    private RNProgressDialog progressDialog;

    @Override
    public void initialize(ReactContext ctx) {
    }

    @Override
    public void onDestroy(ReactContext ctx) {
        dismiss();
    }

    @Override
    public void operation(ReactContext ctx, String type, Object... args) {

    }

    @Override
    public void show(Activity activity, String msg, String type) {

        synchronized (RNPromptImpl.class) {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (null != progressDialog) {
                try {
                    // When a dialog is already held, the thread waits half a second, still holding
                    // the class lock, before checking visibility. A dialog that is still visible
                    // is kept, and no second one is added.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (progressDialog.isVisible()) {
                    return;
                }
                dismiss();
            }
            FragmentManager fm = activity.getFragmentManager();
            progressDialog = RNProgressDialog.newInstance();
            FragmentTransaction ft = fm.beginTransaction();
            // The fragment tag is the message plus "_rnprogress". commitAllowingStateLoss lets the
            // commit go through even after the activity has saved its state.
            ft.add(progressDialog, msg + "_rnprogress");
            ft.commitAllowingStateLoss();
            ft.show(progressDialog);
        }

    }

    @Override
    public void dismiss() {
        if (null != progressDialog) {
            progressDialog.dismissAllowingStateLoss();
            // Clearing the field lets the next show build a fresh dialog without the half-second
            // wait.
            progressDialog = null;
        }
    }
}
