/*
 * A base activity that puts a subclass layout under a shared title bar and routes its taps.
 * onCreate runs in a fixed order: parseIntent, the base layout, the subclass layout, title bar
 * setup from the overridable getters, then initView, initData and initListener. Back taps and the
 * back key both go to finishPage, and the right image and right text both go to onRightClick. A
 * single loading dialog field is shared by the show and hide methods and is closed in onDestroy.
 */
package com.ixrovo.goodfit.usercenter.base;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrovo.iwear.R;
import com.ixrovo.support.ui.dialog.LoadingDialog;

/**
 * Base of the user centre screens: a title bar (back, title, right image) above the screen's own
 * layout, views set up in initView, initData, initListener (in that order), and a loading dialog.
 */
public class UserCenterBaseActivity extends AppCompatActivity implements View.OnClickListener {

    private LoadingDialog loadingDialog;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate and before any content is set, since window features
        // must be asked for ahead of content.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // On false, nothing is built and the activity stays open with no content unless the
        // subclass finishes it.
        if (!parseIntent()) {
            return;
        }
        setContentView(R.layout.activity_usercenter_base);
        int layoutId = getLayoutId();
        // A layout id of 0 leaves the content area empty.
        if (layoutId != 0) {
            getLayoutInflater().inflate(layoutId, (ViewGroup) findViewById(R.id.usercenter_content), true);
        }
        View titleBar = findViewById(R.id.usercenter_title_bar);
        titleBar.setVisibility(isTitleBarVisible() ? View.VISIBLE : View.GONE);
        // Any other value keeps the layout's own bar background.
        if (getTitleBarStyle() == 2) {
            titleBar.setBackgroundColor(Color.TRANSPARENT);
        }
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(getTitleText());
        ImageView rightView = (ImageView) findViewById(R.id.iv_right);
        // The right image and right text appear only when a subclass supplies them; the listeners
        // below are attached even while they stay hidden.
        if (getRightImageResId() != 0) {
            rightView.setImageResource(getRightImageResId());
            rightView.setVisibility(View.VISIBLE);
        }
        TextView rightText = (TextView) findViewById(R.id.tv_right);
        if (getRightText() != null && getRightText().length() > 0) {
            rightText.setText(getRightText());
            rightText.setVisibility(View.VISIBLE);
        }
        rightText.setOnClickListener(this);
        findViewById(R.id.icon_back).setOnClickListener(this);
        rightView.setOnClickListener(this);
        // Subclass hooks run only after every base view exists, so they can safely look those
        // views up.
        initView();
        initData();
        initListener();
    }

    /** Reads the intent before the screen is built; false stops building it. */
    protected boolean parseIntent() {
        return true;
    }

    /** The screen's layout; by default the one registerActionReceivers names. */
    protected int getLayoutId() {
        // Either method can be overridden to give the layout; both return 0 unless a subclass
        // changes them.
        return registerActionReceivers();
    }

    protected int registerActionReceivers() {
        return 0;
    }

    protected void initView() {
    }

    protected void initData() {
    }

    protected void initListener() {
    }

    protected boolean isTitleBarVisible() {
        return false;
    }

    protected String getTitleText() {
        return "";
    }

    /** 1: plain bar; 2: bar without background over a coloured screen. */
    protected int getTitleBarStyle() {
        return 1;
    }

    protected int getRightImageResId() {
        return 0;
    }

    /** A word at the right of the title bar (none by default); a tap runs onRightClick. */
    protected String getRightText() {
        return null;
    }

    /**
     * Works only after onCreate has found the title view. If parseIntent returned false, titleView
     * is still null.
     */
    protected void setTitleText(String title) {
        titleView.setText(title);
    }

    /**
     * Ids with no view are skipped. Taps on these views reach onClick, which itself handles only
     * back and the right items, so a subclass must override onClick for them.
     */
    protected void setClickListeners(int... ids) {
        for (int id : ids) {
            View view = findViewById(id);
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.icon_back) {
            finishPage();
        } else if (v.getId() == R.id.iv_right || v.getId() == R.id.tv_right) {
            onRightClick();
        }
    }

    /**
     * The back key and the back icon share finishPage, so one override changes both.
     */
    @Override
    public void onBackPressed() {
        finishPage();
    }

    protected void finishPage() {
        finish();
    }

    protected void onRightClick() {
    }

    public void showLoading() {
        showLoading("");
    }

    /**
     * Skipped while finishing. Any open dialog is closed first, so at most one loading dialog
     * exists at a time.
     */
    public void showLoading(String message) {
        if (isFinishing()) {
            return;
        }
        hideLoading();
        loadingDialog = LoadingDialog.create(this, message, true);
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Cleared even when the dialog had already closed, so isLoadingShowing reports false
        // afterwards.
        loadingDialog = null;
    }

    public boolean isLoadingShowing() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    public void showProgress(String message) {
        showLoading(message);
    }

    public void showLoadingDialog(String message) {
        showLoading(message);
    }

    public void hideLoadingDialog() {
        hideLoading();
    }

    /** Shows the message in the loading dialog while a request runs; hideLoading closes it. */
    public void showMessage(String message, int type) {
        showLoading(message);
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        super.onDestroy();
    }
}
