/*
 * onCreate reads the category id and display name put there by createIntent and wires the submit
 * button to submit. submit checks the trimmed text and blocks repeat taps with the sending flag
 * while a request is in flight. It then sends through FeedbackApiService.submitFeedback and, on
 * the main thread, either closes with a result or shows a toast and lets the user try again.
 */
package com.pingan.papd.ui.activities.mine.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrovo.iwear.R;
import com.ixrovo.support.ui.util.ToastUtil;
import com.pingan.activity.BaseActivity;
import com.pingan.api.exception.ResponseException;
import com.pingan.rxjava.RxApiResponseHelper;
import com.pingan.rxjava.RxSchedulersHelper;

/**
 * The feedback form of a category: the user's words and a way to reach them go to the gateway;
 * once taken the screen closes with RESULT_OK (which closes the category screens too).
 */
public class FeedbackActivity extends BaseActivity {

    private long categoryId;
    private EditText contentEdit;
    private EditText contactEdit;
    /**
     * True from the send until either callback runs; both callbacks reset it, so a failed send can
     * be retried.
     */
    private boolean sending;

    public static Intent createIntent(Context context, long categoryId, String categoryName) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        intent.putExtra("key_category_id", categoryId);
        intent.putExtra("key_category_name", categoryName);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        showBackView();
        setTitle(R.string.about_feedback_title);
        // A missing id reads as 0.
        categoryId = getIntent().getLongExtra("key_category_id", 0);
        ((TextView) findViewById(R.id.feedback_category)).setText(getIntent().getStringExtra("key_category_name"));
        contentEdit = (EditText) findViewById(R.id.feedback_content);
        contactEdit = (EditText) findViewById(R.id.feedback_contact);
        findViewById(R.id.feedback_submit).setOnClickListener(v -> submit());
    }

    private void submit() {
        String content = contentEdit.getText().toString().trim();
        // Whitespace-only text trims to empty and is refused before the sending check, so this
        // toast shows even while a send is pending.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(this, getString(R.string.feedback_content_empty));
            return;
        }
        if (sending) {
            return;
        }
        sending = true;
        FeedbackApiService.submitFeedback(categoryId, content, contactEdit.getText().toString().trim())
                .compose(RxApiResponseHelper.handleResponse(this))
                .compose(RxSchedulersHelper.ioToMain())
                .subscribe(resp -> {
                    sending = false;
                    // A null response or a value of false counts as failure and keeps the screen
                    // open.
                    if (resp != null && resp.value) {
                        ToastUtil.showToast(this, getString(R.string.feedback_submit_success));
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtil.showToast(this, getString(R.string.feedback_submit_failed));
                    }
                }, throwable -> {
                    sending = false;
                    // Only a ResponseException's message is shown to the user; other errors, or an
                    // empty message, fall back to the generic failure text.
                    String msg = throwable instanceof ResponseException ? throwable.getMessage() : null;
                    ToastUtil.showToast(this, TextUtils.isEmpty(msg) ? getString(R.string.feedback_submit_failed) : msg);
                });
    }
}
