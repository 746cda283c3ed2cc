/*
 * Base fragment for the secure password screens hosted by SecurePasswordActivity. It keeps a
 * main-looper Handler that unpacks each reply message into handleResult while the fragment is
 * added. It wraps the host's title bar buttons when the host is a BaseActivity and owns at most
 * one loading dialog. Subclasses override onBack and handleResult, and they end the flow with
 * notifyResult or closePage.
 */
package com.pingan.papd.securepassword.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ixrovo.support.ui.dialog.LoadingDialog;
import com.pingan.activity.BaseActivity;

/**
 * Base of the password pages: the host's title bar, a loading dialog, the soft keyboard, the
 * result handed back to whoever opened the page, and gateway replies on the main thread
 * (SecureSeverRequest's messages: data isOK and errorCode, obj = the reply).
 */
public class BackFragment extends Fragment {

    /**
     * Set only when attached to a SecurePasswordActivity and null otherwise, so subclasses check
     * it before use.
     */
    protected SecurePasswordActivity passwordActivity;
    private LoadingDialog loadingDialog;

    /**
     * Bound to the main looper, so replies sent from network threads reach handleResult on the UI
     * thread.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A reply arriving after the fragment was removed is dropped rather than handled by a
            // detached fragment.
            if (isAdded()) {
                Bundle b = msg.getData();
                handleResult(msg, b.getBoolean("isOK"), b.getString("errorCode"), msg.obj);
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SecurePasswordActivity) {
            passwordActivity = (SecurePasswordActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Clears queued replies so that none is handled after destruction, and dismisses the
        // dialog so it does not outlive the page.
        handler.removeCallbacksAndMessages(null);
        hideLoading();
        super.onDestroy();
    }

    /** True when the page used the back press itself. */
    public boolean onBack() {
        // The default false leaves the back press to the host.
        return false;
    }

    /**
     * Does nothing by default; subclasses that make gateway calls with this handler override it.
     */
    protected void handleResult(Message msg, boolean success, String errorCode, Object data) {
    }

    /** Ends the page with this result code for the one that opened it. */
    protected void notifyResult(int resultCode) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The result is set before finish so the opener receives it.
            activity.setResult(resultCode);
            activity.finish();
        }
    }

    protected void closePage() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    protected void showKeyboard(final EditText input) {
        input.requestFocus();
        // Posted, so the keyboard is requested once the view has been laid out and holds focus.
        input.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
    }

    protected void showLoading(int messageId) {
        // Any earlier dialog is dismissed first, so at most one is ever referenced; without a host
        // activity nothing is shown.
        hideLoading();
        if (getActivity() != null) {
            loadingDialog = LoadingDialog.create(getActivity(), getString(messageId), false);
            loadingDialog.show();
        }
    }

    protected void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Cleared even when not showing, so a later showLoading starts fresh.
        loadingDialog = null;
    }

    protected void setTitle(int titleId) {
        if (getActivity() != null) {
            getActivity().setTitle(titleId);
        }
    }

    protected void setRightButton(String text, View.OnClickListener listener, int colorId) {
        // Title bar changes apply only to BaseActivity hosts and do nothing elsewhere.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).setRightText(text, listener, getResColor(colorId));
        }
    }

    /** colorId: a colour resource (0 = black); a null listener leaves the host's own back action. */
    protected void setLeftButton(boolean showIcon, String text, int colorId, View.OnClickListener listener) {
        // The colour id goes to showBackView as a resource id, whereas setRightButton resolves its
        // colour first.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showBackView(showIcon, text, colorId, listener);
        }
    }

    protected void hideLeftButton() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideBackView();
        }
    }

    protected String getResString(int id) {
        return getResources().getString(id);
    }

    protected String formatResString(int id, Object... args) {
        return getResources().getString(id, args);
    }

    protected int getResColor(int id) {
        return getResources().getColor(id);
    }
}
