/*
 * Lets the user edit one text value, a nickname (type 1) or a "what's up" line (type 2), passed in
 * through the "type" and "value" intent extras. Every text change re-runs updateValidation, which
 * shows or hides the clear button, updates the remaining-character hint and error text, and shows
 * the title-bar submit action only when the input passes. Submitting returns the new text as the
 * "value" extra with RESULT_OK and closes the screen.
 */
package com.pingan.papd.ui.activities.mine;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrovo.iwear.R;
import com.ixrovo.modulebasic.util.PajkStatusBar;
import com.pingan.activity.BaseActivity;

public class ModifyNickNameActivity extends BaseActivity {
    private EditText inputEdit;
    private TextView countHint;
    private ImageView clearButton;
    private TextView errorHint;
    private int maxLength = 12;
    // 1: 昵称, 2: 想说
    private int inputType;
    /**
     * Text passed in by the caller; input equal to it is never submitted, so an unchanged value
     * cannot be sent back.
     */
    private String originalValue;
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            updateValidation();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    };

    /**
     * Recomputed on every text change by updateValidation; submitValue reads it so a tap cannot
     * send input that failed the last check.
     */
    private boolean canSubmit = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_text);
        showBackView();
        // -1 when the extra is absent; then no title is set and neither type branch in initViews
        // or setupInput applies.
        inputType = getIntent().getIntExtra("type", -1);
        if (inputType == 1) {
            setTitle(R.string.my_info_name_title);
        } else if (inputType == 2) {
            setTitle(R.string.my_info_whatsup_title);
        }
        originalValue = getIntent().getStringExtra("value");

        // The title bar's extra action acts as the submit button; updateValidation hides it while
        // the input is invalid.
        setMoreText(getString(R.string.fist_commit));
        showMoreView(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitValue();
            }
        });

        initViews();
    }

    @Override
    protected void onResume() {
        // Context.getColor(int) exists only from API 23, so older devices keep the default status
        // bar.
        if (Build.VERSION.SDK_INT >= 23) {
            PajkStatusBar.setLightStatusBarFlag(getWindow());
            PajkStatusBar.setStatusBarColor(getWindow(), getColor(R.color.ac_title_bg));
        }
        super.onResume();
    }

    private void initViews() {
        inputEdit = (EditText) findViewById(R.id.post_comment_edittext);
        if (inputType == 1) {
            // For nicknames the box shrinks to one wrapped line instead of the layout's multi-line
            // height.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) inputEdit.getLayoutParams();
            layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            inputEdit.setLayoutParams(layoutParams);
            inputEdit.setSingleLine();
        }
        // The text is set before the watcher is attached in setupInput, so this does not run
        // updateValidation while countHint and the other views are still unassigned.
        inputEdit.setText(originalValue);
        countHint = (TextView) findViewById(R.id.tv_hint_post_comment);
        clearButton = (ImageView) findViewById(R.id.img_clear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing fires the watcher, which hides this button and the submit action
                // because the length is zero.
                inputEdit.setText("");
            }
        });
        errorHint = (TextView) findViewById(R.id.tv_error_hint);

        setupInput();
    }

    private void submitValue() {
        String pendingValue = inputEdit.getText().toString();
        // Same conditions as updateValidation, checked again at tap time.
        if (!canSubmit || TextUtils.isEmpty(pendingValue) || pendingValue.equals(originalValue)) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("value", pendingValue);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void setupInput() {
        if (inputType == 1) {
            maxLength = 12;
            inputEdit.setSingleLine();
        } else if (inputType == 2) {
            maxLength = 150;
        }
        // Attached only after every view is found, because updateValidation touches all of them.
        inputEdit.addTextChangedListener(textWatcher);
        // Puts the cursor at the end of the prefilled text.
        inputEdit.setSelection(inputEdit.length());

        // Runs once by hand for the initial text, which was set before the watcher existed; an
        // unchanged original therefore starts with the submit action hidden.
        updateValidation();
    }

    private void updateValidation() {
        canSubmit = true;

        int length = inputEdit.getText().toString().length();
        if (length == 0) {
            clearButton.setVisibility(View.GONE);
            canSubmit = false;
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
        // The hint shows 20 minus the current length, e.g. 17 for "abc" and -1 for 21 characters.
        countHint.setText(String.format(getString(R.string.feed_back_left_char), String.valueOf(20 - length)));
        int left = 20 - length;
        // Unchanged text blocks submission without setting an error message.
        if (inputEdit.getText().toString().equals(originalValue)) {
            canSubmit = false;
        }
        // Only the first failing rule sets the message: a 1-character input reports the minimum
        // length even if it is also a symbol.
        if (length < 2) {
            errorHint.setText(getString(R.string.error_nick_must_bigger_than_two));
            canSubmit = false;
        } else if (left < 0) {
            errorHint.setText(getString(R.string.error_must_litter_than_tweety));
            canSubmit = false;
        } else if (!inputEdit.getText().toString().matches("^[a-zA-Z0-9\u4E00-\u9FA5]+$")) {
            errorHint.setText(getString(R.string.error_must_not_contain_spec_char));
            canSubmit = false;
        }
        // The error text is cleared only when every check passes.
        if (canSubmit && null != errorHint) {
            errorHint.setText("");
        }

        getMoreView().setVisibility(canSubmit ? View.VISIBLE : View.GONE);
    }
}
