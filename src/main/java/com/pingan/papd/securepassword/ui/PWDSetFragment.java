/*
 * Runs a six-digit password pad in one of three steps chosen by the "fragment_step" argument: 1
 * enters a new password, 2 re-enters it, and 3 verifies a stored one. Each keystroke passes
 * through the text watcher into updateDots, which fills or clears one dot and, at the sixth
 * character, sends the string to the handler for the current step. Steps 1 and 2 share
 * firstPassword, and a match in step 2 uploads the encrypted password. The local copy is saved
 * only when the upload succeeds. Results come back as messages through handleResult, and the
 * outcome is reported to the host with notifyResult.
 */
package com.pingan.papd.securepassword.ui;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrovo.iwear.R;
import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.support.ui.dialog.BaseConfirmDialog;
import com.ixrovo.support.ui.dialog.ConfirmDialog;
import com.ixrovo.support.util.NetworkUtil;
import com.pingan.papd.securepassword.logic.SecurePasswordManager;
import com.pingan.papd.securepassword.logic.SecureSeverRequest;

/**
 * The mode is held in step and can change while the fragment is alive: 2 falls back to 1 on a
 * mismatch or on back, and 1 moves to 2 after six digits.
 */
public class PWDSetFragment extends BackFragment {

    /**
     * Stays 0 only when the argument is missing or 0, in which case onCreateView gives up before
     * any views are bound.
     */
    private int step = 0;

    private TextView pageMessageView;
    private TextView inputTipView;
    private TextView forgetPasswordView;
    private EditText passwordInput;
    private LinearLayout passwordLayout;
    /**
     * Six dot images, one per character slot; index i shows a dot once character i+1 has been
     * typed.
     */
    private ImageView[] passwordDots;
    private RelativeLayout tipsLayout;

    private Dialog confirmDialog;

    /**
     * The first entry from step 1, which step 2 compares against; set to "" whenever step 1 or
     * step 3 is shown, so a stale value never survives a restart of the flow.
     */
    private String firstPassword;
    /**
     * Set when a phone-number request starts and cleared in handlePhoneNumber, so repeated taps on
     * the forgot link send one request at a time.
     */
    private boolean phoneRequesting;
    /**
     * Decoded once in bindViews, shared by all six dots, and recycled in onDestroy.
     */
    private Bitmap dotBitmap;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base view is built first so it can be returned when the arguments are unusable; in
        // that case the password layout is never inflated and no view fields are set.
        View superView = super.onCreateView(inflater, container, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle == null) {
            PajkLogger.log("SecurePWDSet", "Empty fragment step! Exit");
            notifyResult(14);
            return superView;
        }
        step = bundle.getInt("fragment_step", 0);
        if (step == 0) {
            PajkLogger.log("SecurePWDSet", "Unknown fragment step! Exit");
            notifyResult(14);
            return superView;
        }
        // From here on, bindViews must run before showStep, because every show method touches the
        // bound views.
        View view = inflater.inflate(R.layout.secure_pwd_set, null);
        bindViews(view);
        showStep();
        return view;
    }

    @Override
    public void onDestroy() {
        if (dotBitmap != null) {
            dotBitmap.recycle();
            dotBitmap = null;
        }
        // Only a dialog still on screen is dismissed and dropped; one already closed is left as it
        // is.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onBack() {
        // Returning true consumes the back press, so in step 1 back does nothing at all, step 2
        // goes back to the first entry, and step 3 reports code 12 instead of closing directly.
        switch (step) {
            case 1:
                return true;

            case 2:
                showSetPasswordView();
                return true;

            case 3:
                Log.d("SecurePWDSet", "Notify verify view close");
                notifyResult(12);
                return true;

            default:
                return super.onBack();
        }
    }

    @Override
    protected void handleResult(Message msg, boolean success, String errorCode, Object data) {
        // what 1 is the upload reply to confirmPassword and what 2 is the phone-number reply to
        // the forgot link, since both requests are handed this fragment's handler.
        switch (msg.what) {
            case 1:
                handleUploadResult(success, errorCode, data);
                break;

            case 2:
                handlePhoneNumber(success, errorCode, data);
                break;

            default:
                break;
        }
    }

    private void bindViews(View rootView) {
        // Must precede the watcher setup, since updateDots draws this bitmap from the first
        // keystroke.
        dotBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_password);
        pageMessageView = (TextView) rootView.findViewById(R.id.txtPageMessage);
        inputTipView = (TextView) rootView.findViewById(R.id.txtInputTip);
        forgetPasswordView = (TextView) rootView.findViewById(R.id.txtPwdForget);
        passwordInput = (EditText) rootView.findViewById(R.id.txtPwd);

        tipsLayout = (RelativeLayout) rootView.findViewById(R.id.layout_tips);
        // Depends on pageMessageView, which is bound just above.
        showPasswordTip();
        passwordLayout = (LinearLayout) rootView.findViewById(R.id.layoutPWD);

        passwordDots = new ImageView[6];
        passwordDots[0] = (ImageView) rootView.findViewById(R.id.passwd1);
        passwordDots[1] = (ImageView) rootView.findViewById(R.id.passwd2);
        passwordDots[2] = (ImageView) rootView.findViewById(R.id.passwd3);
        passwordDots[3] = (ImageView) rootView.findViewById(R.id.passwd4);
        passwordDots[4] = (ImageView) rootView.findViewById(R.id.passwd5);
        passwordDots[5] = (ImageView) rootView.findViewById(R.id.passwd6);

        passwordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard(passwordInput);
            }
        });

        passwordInput.addTextChangedListener(new TextWatcher() {
            // Captured before each change so afterTextChanged can tell whether exactly one
            // character was added or removed.
            int lastLength = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lastLength = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateDots(s, lastLength);
            }

        });

        showKeyboard(passwordInput);
    }

    /**
     * Any value other than 1, 2 or 3 shows nothing; onCreateView has already rejected 0.
     */
    private void showStep() {
        switch (step) {
            case 1:
                showSetPasswordView();
                break;

            case 2:
                showConfirmPasswordView();
                break;

            case 3:
                showVerifyPasswordView();
                break;

            default:
                break;
        }
    }

    private void showSetPasswordView() {
        Log.d("SecurePWDSet", "Show set password view!");
        SecurePasswordManager.trackEvent(getContext(), "pajk_password_set_onload");// statistical code
        // Resetting step here matters when this view is reached from step 2, so the next six
        // digits go to onPasswordSet again.
        step = 1;
        pageMessageView.setVisibility(View.VISIBLE);
        inputTipView.setVisibility(View.VISIBLE);
        forgetPasswordView.setVisibility(View.GONE);

        inputTipView.setText(R.string.secure_input_password);
        tipsLayout.setVisibility(View.VISIBLE);
        // In this step the only way out is this cancel button, because back is consumed in onBack.
        setRightButton(getResString(R.string.app_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SecurePasswordManager.trackEvent(getContext(), "pajk_password_cancel_pass_set");// statistical code
                closePage();

            }
        }, R.color.secure_text_highlight);

        setTitle(R.string.secure_set_title);
        clearPasswordDots();
        firstPassword = "";
        hideLeftButton();
        showKeyboard(passwordInput);
    }

    private void showPasswordTip() {
        // The highlight text is appended to the tip and colored from the end of the tip to the end
        // of the whole string; with a 10-character tip and a 4-character highlight the span covers
        // indices 10 to 14.
        String tipString = getResString(R.string.secure_set_password_tip);
        String highlightTip = tipString + getResString(R.string.secure_set_password_tip_highlight);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(highlightTip);
        ForegroundColorSpan span = new ForegroundColorSpan(getResColor(R.color.secure_text_set_tip_highlight));
        stringBuilder.setSpan(span, tipString.length(), highlightTip.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        pageMessageView.setText(stringBuilder);
    }

    private void showConfirmPasswordView() {
        Log.d("SecurePWDSet", "Show confirm password view!");
        SecurePasswordManager.trackEvent(getContext(), "pajk_password_set_onload2");// statistical code
        step = 2;
        clearPasswordDots();
        pageMessageView.setVisibility(View.VISIBLE);
        inputTipView.setVisibility(View.VISIBLE);
        forgetPasswordView.setVisibility(View.GONE);
        inputTipView.setText(R.string.secure_input_password_again);
        tipsLayout.setVisibility(View.VISIBLE);
        // The back label returns to step 1, which also clears firstPassword, so the user starts
        // the pair of entries again.
        setLeftButton(false, getResString(R.string.secure_set_back), R.color.secure_text_highlight, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SecurePasswordManager.trackEvent(getContext(), "pajk_password_set_cancel");// statistical code
                showSetPasswordView();
            }
        });
        showKeyboard(passwordInput);
    }

    private void showVerifyPasswordView() {
        Log.d("SecurePWDSet", "Show verify password view!");
        step = 3;
        // Cleared on entry so an earlier, unfinished request cannot block the forgot link.
        phoneRequesting = false;
        setTitle(R.string.secure_verify);
        pageMessageView.setVisibility(View.INVISIBLE);
        inputTipView.setVisibility(View.VISIBLE);
        forgetPasswordView.setVisibility(View.VISIBLE);
        tipsLayout.setVisibility(View.GONE);
        inputTipView.setText(R.string.secure_input_verify);
        forgetPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network check comes before the in-flight check, so offline taps only show a
                // toast and never set the flag.
                if (!NetworkUtil.isNetworkAvailable(getContext())) {
                    Toast.makeText(getContext(), com.ixrovo.scan.R.string.network_unavailable, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (phoneRequesting) {
                    Log.w("SecurePWDSet", "Current is in get phone process!");
                    return;
                }
                phoneRequesting = true;
                showLoading(R.string.secure_tel_process);
                // The reply arrives as message 2 in handleResult, which hides the loading view and
                // clears phoneRequesting.
                SecurePasswordManager.requestPhoneNumber(getContext(), handler);
            }
        });
        firstPassword = "";
        setLeftButton(true, null, 0, null);
        showKeyboard(passwordInput);
    }

    private void clearPasswordDots() {
        // Emptying the field in one step matches neither branch of updateDots, so the dots are
        // wiped separately below.
        passwordInput.setText("");
        // The wipe runs 30 ms later on the layout's message queue, after the text-change callbacks
        // in progress have returned, including the one that may have just drawn the sixth dot.
        passwordLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (ImageView dot : passwordDots) {
                    dot.setImageBitmap(null);
                }
            }
        }, 30);
    }

    private void updateDots(Editable s, int lastLength) {
        int length = s.length();
        // Six characters draws the last dot and dispatches on step; the callee either resets the
        // field or, for a successful upload, leaves the six characters in place.
        if (length == 6) {
            passwordDots[length - 1].setImageBitmap(dotBitmap);
            switch (step) {
                case 1:
                    onPasswordSet(s.toString());
                    break;

                case 2:
                    confirmPassword(s.toString());
                    break;

                case 3:
                    verifyPassword(s.toString());
                    break;

                default:
                    break;
            }
        } else if (length >= 0 && length <= 6) {
            if (length == lastLength + 1) {
                passwordDots[length - 1].setImageBitmap(dotBitmap);
            } else if (length == lastLength - 1) {
                passwordDots[length].setImageBitmap(null);
            }
        } else {
            // More than six characters changes nothing and triggers no step handler.
            return;
        }
    }

    private void onPasswordSet(String pwd) {
        Log.d("SecurePWDSet", "setPassword");
        firstPassword = pwd;
        // Switching to step 2 clears the field, so the second entry starts from an empty pad.
        showConfirmPasswordView();
    }

    private void confirmPassword(String pwd) {
        Log.d("SecurePWDSet", "confirmPassword");
        if (pwd.equals(firstPassword)) {
            showLoading(R.string.secure_password_upload);
            // The field is not cleared on this path, so when the upload succeeds
            // handleUploadResult can read the confirmed password back from passwordInput.
            SecureSeverRequest.uploadPassword(getContext(), SecurePasswordManager.encryptPassword(getContext(), pwd), handler);
        } else {
            Toast.makeText(getContext(), R.string.secure_input_error, Toast.LENGTH_SHORT).show();
            // A mismatch discards both entries and starts over at step 1.
            showSetPasswordView();
        }
    }

    private void verifyPassword(String pwd) {
        Log.d("SecurePWDSet", "verifyPassword");
        int resultCode = SecurePasswordManager.verifyPassword(getContext(), pwd);
        // 1 reports code 10; 0 shows the remaining attempts and clears the pad for another try; 22
        // hands over to the error-limit screen; any other value logs and reports code 14.
        if (resultCode == 1) {
            notifyResult(10);
        } else if (resultCode == 0) {
            // The remaining count is read after verifyPassword has run, so the message reflects
            // this attempt.
            String countMessage = String.format(getResString(R.string.secure_verify_password_error), SecurePasswordManager.getRemainingCount(getContext()));
            inputTipView.setVisibility(View.VISIBLE);
            Toast.makeText(getContext(), countMessage, Toast.LENGTH_SHORT).show();
            clearPasswordDots();
        } else if (resultCode == 22) {
            Toast.makeText(getContext(), R.string.secure_verify_limit_count, Toast.LENGTH_SHORT).show();
            if (passwordActivity != null) {
                passwordActivity.showErrorLimitFragment();
            }
        } else {
            PajkLogger.log("SecurePWDSet", "Should not be here. The verifyPassword result is: " + String.valueOf(resultCode));
            notifyResult(14);
        }
    }

    private void handlePhoneNumber(boolean success, String error, Object data) {
        Log.d("SecurePWDSet", "handle getPhoneNumber");
        // On failure the error code is put into the message; on success, a null or empty number
        // means no phone is bound, and otherwise the activity switches to the reset screen with
        // that number.
        if (!success) {
            String message = formatResString(R.string.secure_tel_error, error);
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        } else {
            if (data == null || TextUtils.isEmpty(data.toString())) {
                SecurePasswordManager.trackEvent(getContext(), "pajk_password_phone_binding");// statistical code
                Toast.makeText(getContext(), R.string.secure_reset_bind, Toast.LENGTH_SHORT).show();
            } else {
                if (passwordActivity != null) {
                    passwordActivity.showForgetPasswordFragment(true, data.toString());
                }
            }
        }
        // Runs on every path, so the loading view closes and the forgot link works again whatever
        // the reply was.
        hideLoading();
        phoneRequesting = false;
    }

    private void handleUploadResult(boolean success, String error, Object data) {
        hideLoading();
        // The reply counts as success only when the request succeeded and its data reads as
        // "true", compared without regard to case.
        if (success && Boolean.parseBoolean(data.toString())) {
            // 密码上传成功后再进行本地存储
            int result = SecurePasswordManager.savePassword(getContext(), passwordInput.getText().toString());
            if (result != 1) {
                PajkLogger.log("SecurePWDSet", "Failed to save the password. RET: " + String.valueOf(result));
                Toast.makeText(getContext(), R.string.secure_set_error, Toast.LENGTH_SHORT).show();
                notifyResult(14);
            } else {
                // Kept in a field so onDestroy can dismiss it; it cannot be cancelled, so the
                // button is the only way to close it, and that button reports code 13.
                confirmDialog = ConfirmDialog.create(getContext())
                        .setTitle(R.string.secure_set_done_title)
                        .setMessage(R.string.secure_set_done_message)
                        .setButtonText(R.string.secure_set_done_know)
                        .setCancelable(false)
                        .setButtonClickListener(new BaseConfirmDialog.DialogButtonClickListener() {
                            @Override
                            public boolean onButtonClick() {
                                SecurePasswordManager.trackEvent(PWDSetFragment.this.getContext(), "pajk_password_set_success");// statistical code
                                PWDSetFragment.this.notifyResult(13);

                                return super.onButtonClick();
                            }
                        })
                        .show();
            }
        } else {
            PajkLogger.log("SecurePWDSet", "Failed to upload the password: " + error);
            String message = formatResString(R.string.secure_set_error, error);
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            notifyResult(14);
        }
    }


}
