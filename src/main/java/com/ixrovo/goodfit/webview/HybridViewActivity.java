/*
 * A subclass calls initHybridView after onCreate to set the layout, find the web view, progress
 * bar, error view and floating back button, and build the custom title bar. Until then, and when
 * there is no action bar, the title bar fields stay null, so every show and hide method checks for
 * null and does nothing. A subclass that implements InstanceObjectInterface is handed to the web
 * view, and onDestroy takes it back and closes the loading dialog.
 */
package com.ixrovo.goodfit.webview;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixrovo.iwear.R;
import com.ixrovo.support.ui.dialog.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the web page screens: a SystemWebView under a title bar (the action bar's custom view with
 * back, close, title, "more" and menu icons), a load progress bar, a network error view with a retry
 * button, a floating back button for pages shown without the title bar, and a loading dialog.
 */
public class HybridViewActivity extends AppCompatActivity {

    protected Context mContext;
    /**
     * Both contexts are set to this activity in onCreate.
     */
    protected Context hostContext;
    protected SystemWebView webView;
    protected ProgressBar progressBar;
    /** The page's scheme callbacks, by the md5 of the scheme without its query. */
    protected Map<String, String> callbackStore = new HashMap<String, String>();

    private View networkErrorView;
    private ImageView nativeBackView;
    private ImageView backView;
    private TextView closeView;
    private TextView titleView;
    private ImageView moreView;
    private TextView moreTextView;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        hostContext = this;
    }

    /** Sets the page layout and the title bar up; the web view is ready afterwards. */
    protected void initHybridView() {
        // Replaces any layout a subclass has set; call it once, before anything touches webView.
        setContentView(R.layout.base_activity_layout);
        webView = (SystemWebView) findViewById(R.id.hybrid_web_view);
        progressBar = (ProgressBar) findViewById(R.id.hybrid_progress);
        networkErrorView = findViewById(R.id.hybrid_network_error);
        nativeBackView = (ImageView) findViewById(R.id.hybrid_native_back);
        // The floating button takes the same path as the system back key.
        nativeBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Only a subclass that implements InstanceObjectInterface is wired to the page; onDestroy
        // clears it again.
        if (this instanceof InstanceObjectInterface) {
            webView.setInterface((InstanceObjectInterface) this);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The custom bar replaces the title, the home icon and the up arrow.
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setCustomView(R.layout.hybrid_title_bar);
            View bar = actionBar.getCustomView();
            backView = (ImageView) bar.findViewById(R.id.hybrid_title_back);
            closeView = (TextView) bar.findViewById(R.id.hybrid_title_close);
            titleView = (TextView) bar.findViewById(R.id.hybrid_title_text);
            moreView = (ImageView) bar.findViewById(R.id.hybrid_title_more);
            moreTextView = (TextView) bar.findViewById(R.id.hybrid_title_more_text);
            // Close finishes the screen at once, while back is wired by showBackView to whatever
            // listener the caller passes.
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * Overloads the CharSequence form, so both the window title and the custom title text change.
     */
    public void setTitle(String title) {
        super.setTitle(title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void showBackView(View.OnClickListener listener) {
        if (backView != null) {
            backView.setVisibility(View.VISIBLE);
            // Each call replaces the earlier listener.
            backView.setOnClickListener(listener);
        }
    }

    public void hideBackIcon() {
        if (backView != null) {
            backView.setVisibility(View.GONE);
        }
    }

    public void setNativeBackIcon(int resId) {
        // The same icon goes to both back buttons, whichever one is shown.
        if (backView != null) {
            backView.setImageResource(resId);
        }
        if (nativeBackView != null) {
            nativeBackView.setImageResource(resId);
        }
    }

    /** The floating back button, for a page shown without the title bar. */
    public void showNativeBackInH5(boolean show) {
        if (nativeBackView != null) {
            nativeBackView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void showCloseButton() {
        if (closeView != null) {
            closeView.setVisibility(View.VISIBLE);
        }
    }

    public void hideCloseButton() {
        if (closeView != null) {
            closeView.setVisibility(View.GONE);
        }
    }

    public void showMoreView(int iconRes, View.OnClickListener listener) {
        if (moreView != null) {
            moreView.setImageResource(iconRes);
            moreView.setOnClickListener(listener);
            moreView.setVisibility(View.VISIBLE);
        }
    }

    /** A text button on the right of the title bar. */
    public void setMoreText(String text, View.OnClickListener listener) {
        if (moreTextView != null) {
            moreTextView.setText(text);
            moreTextView.setOnClickListener(listener);
            moreTextView.setVisibility(View.VISIBLE);
        }
    }

    public void hideMoreView() {
        if (moreView != null) {
            moreView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides only the icon; a text button set by setMoreText stays.
     */
    public void hideMoreIcon() {
        hideMoreView();
    }

    /** Shows the error view over the page; its button runs retry. */
    public void showNetWorkError(int type, View.OnClickListener retry) {
        // Does nothing before initHybridView; the retry button is looked up on each call and its
        // listener replaced.
        if (networkErrorView == null) {
            return;
        }
        networkErrorView.setVisibility(View.VISIBLE);
        findViewById(R.id.hybrid_retry).setOnClickListener(retry);
    }

    public void hideNetWorkError() {
        if (networkErrorView != null) {
            networkErrorView.setVisibility(View.GONE);
        }
    }

    public void showLoadingDialog(String message) {
        // A finishing activity cannot show a dialog window, so the call is dropped.
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            // Created once with the first call's message and reused afterwards; the third argument
            // is true in all cases.
            loadingDialog = LoadingDialog.create(this, message, true);
        }
        // Repeated calls while the dialog is showing do nothing.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void dismissLoading() {
        hideLoadingDialog();
    }

    public void clearCache() {
        if (webView != null) {
            webView.clearCache(true);
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is closed before super.onDestroy() so its window is not left attached to a
        // destroyed activity.
        hideLoadingDialog();
        if (webView != null) {
            // Undoes the setInterface call made in initHybridView.
            webView.clearInterface();
        }
        super.onDestroy();
    }
}
