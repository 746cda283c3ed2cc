/*
 * Provides a base screen for the app's activities. It wraps each subclass layout in a shared frame
 * that holds a custom title bar, an error and empty panel, a top network banner and a loading
 * dialog. onCreate installs the action bar's custom view. setContentView then inflates the frame,
 * inserts the page and calls initTitleInfo, which binds the frame's views into fields that the
 * title, error and loading helpers read later. The lifecycle methods style the status bar when
 * immersive mode is on, keep an account broadcast receiver registered only between onResume and
 * onPause, and remove the optional connectivity receiver in onDestroy.
 */
package com.pingan.activity;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrovo.androidtools.PackageInfoUtil;
import com.ixrovo.eventanalysis.autoevent.activity.AutoEventAppCompatActivity;
import com.ixrovo.hm.sdk.android.R;
import com.ixrovo.hm.sdk.android.util.LocalUtils;
import com.ixrovo.mobileapi.netcode.ApiErrorMessage;
import com.ixrovo.modulebasic.util.PajkStatusBar;
import com.ixrovo.support.util.NetworkUtil;
import com.pingan.BaseApplication;
import com.pingan.common.EventHelper;
import com.pingan.views.LottieLoadingDialog;

public abstract class BaseActivity extends AutoEventAppCompatActivity {
    /**
     * Assigned to this activity in onCreate and stays null before then; the immersive branch of
     * setContentView reads it to measure the status bar, so that call has to come after
     * super.onCreate.
     */
    public Context mContext;

    private final static String TAG = BaseActivity.class.getSimpleName();
    private RelativeLayout title_bar;

    protected ImageView backIcon;
    private TextView backText;
    private LinearLayout backViewLL;
    private TextView titleView;
    private ImageView moreIcon;

    private ImageView mIvBack;
    private TextView moreText;
    private TextView title_more_second_text;
    private ImageView title_more_second_icon;
    private LinearLayout title_bar_iv_right;

    private LinearLayout top_net_error_msg;
    private LinearLayout ll_net_error;
    private TextView tv_error;
    private ImageView iv_error;
    private Button btn_refresh_net;

    private LottieLoadingDialog loadingDialog;
    /**
     * Records whether the connectivity receiver was registered through
     * setAutoNetErrorMsgOnTop(true); onDestroy reads it to decide whether to unregister.
     */
    private Boolean NeedErrorMsg = Boolean.valueOf(false);
    /**
     * Set in registerNoActiveDevideReceiver and checked by onPause before it unregisters the
     * account receiver; nothing in this class sets it back to false.
     */
    private boolean isReceiverRegister = false;
    protected boolean isInitCreate = false;

    //是否开启沉浸式,默认关闭
    protected boolean isOpenImmersive = false;
    /**
     * Passed unchanged to PajkStatusBar.setLightStatusBar in onStart and onResume; it has no
     * effect unless isOpenImmersive is also true.
     */
    protected boolean isDarkMode = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setCustomView(R.layout.activity_title);
            getSupportActionBar().setDisplayOptions(
                    ActionBar.DISPLAY_SHOW_CUSTOM);
        }
        mContext = this;

        // Passing false stores the flag and registers nothing, so the connectivity banner stays
        // off until a subclass calls this again with true.
        setAutoNetErrorMsgOnTop(false);
    }

    @Override
    protected void onDestroy() {
        // Reads the flag as it is at destroy time, so the receiver is removed only if the last
        // call to setAutoNetErrorMsgOnTop passed true.
        if (NeedErrorMsg.booleanValue()) {
            unregisterReceiver(this.ConnectionChangeReceiver);
        }
        super.onDestroy();
    }

    /**
     * 设置anroid水平方向字体放大后不受影响
     */
    @Override
    public Resources getResources() {
        // Every lookup through this activity's resources goes here, including the getColor calls
        // in the title helpers, so the font scale is pinned before any of them use it.
        Resources resource = super.getResources();
        // When the user's system font scale is anything other than 1.0, for example 1.3, the
        // shared configuration is reset to 1.0 and pushed back with updateConfiguration, so
        // sp-sized text keeps its designed size.
        if (resource != null && resource.getConfiguration().fontScale != 1.0f) {
            Configuration configuration = resource.getConfiguration();
            configuration.fontScale = 1.0f;
            resource.updateConfiguration(configuration, resource.getDisplayMetrics());
        }
        return resource;
    }

    /**
     * 将页面内容放入带标题栏的基础布局中
     */

    public void setContentView(int layoutResID) {

        // The subclass layout is never installed directly; it goes inside the shared frame, so the
        // title bar and error views exist on every screen that uses this overload.
        super.setContentView(R.layout.base_activity_layout_new);
        LayoutInflater mInflater = LayoutInflater.from(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        // isOpenImmersive must be set before this call, because the flag only decides the padding
        // here at inflation time.
        if (isOpenImmersive) {
            int statusBarHeight = PajkStatusBar.getStatusBarHeight(mContext);
            View view1 = mInflater.inflate(layoutResID, null);
            //针对含有状态栏的页面，指定高度
            view1.setPadding(0, statusBarHeight, 0, 0);
            LinearLayout ll_content = (LinearLayout) findViewById(R.id.ll_content_new);
            ll_content.addView(view1, params);

        } else {
            View view = mInflater.inflate(layoutResID, null);
            LinearLayout ll_content = (LinearLayout) findViewById(R.id.ll_content_new);
            ll_content.addView(view, params);
        }

        // Must run after the frame is installed, since findViewById can only find the title and
        // error views once the frame exists; before this call those fields are null and most
        // helpers return early.
        initTitleInfo();
    }

    /**
     * Unlike the resId overload, this one applies no immersive padding or MATCH_PARENT params.
     */
    public void setContentView(View view) {
        super.setContentView(R.layout.base_activity_layout_new);
        LinearLayout ll_content = (LinearLayout) findViewById(R.id.ll_content_new);
        ll_content.addView(view);
        initTitleInfo();
        // initTitleInfo has already bound this view; the second lookup finds the same view.
        mIvBack = (ImageView) findViewById(R.id.native_title_bar_iv_left);

    }

    @Override
    protected void onResume() {
        super.onResume();

        //设置黑色和白色状态栏
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP && isOpenImmersive) {
            PajkStatusBar.setLightStatusBar(this, isDarkMode);
        }

        // Registered on every resume and removed in onPause, so account broadcasts reach this
        // activity only while it is in the foreground.
        registerNoActiveDevideReceiver();

    }

    @Override
    protected void onStart() {
        //设置黑色和白色状态栏
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP && isOpenImmersive) {
            PajkStatusBar.setLightStatusBar(this, isDarkMode);
        }
        super.onStart();
    }

    @Override
    protected void onPause() {

        super.onPause();

        if (isReceiverRegister) {
            // Unregistering a receiver that is not registered throws, and the empty catch swallows
            // that so onPause always goes on to the event hook.
            try {
                unregisterReceiver(this.mBroadcastReceiver);
            } catch (Exception e) {
            }
        }

        // EventAnalysis hook
        if (!PackageInfoUtil.shouldSkipEventTracking(getApplicationContext())) {
            EventHelper.onPause(this);
        }

    }


    //透明状态栏并设置状态栏颜色
    protected void setStatusBarBackgroundTraslucent(Activity activity) {
        // Does nothing unless immersive mode is on and the device runs Lollipop or later; both
        // window flags and setStatusBarColor need that API level.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP && isOpenImmersive) {
            //由应用绘制系统栏背景
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //透明状态栏
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //状态栏颜色
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void finish() {
        // This must come before super.finish, because hideLoadingDialog returns early once
        // isFinishing is true, so a dialog left open until after finish would not be dismissed
        // here.
        hideLoadingDialog();
        super.finish();
    }

    /**
     * Activity是否还存活（还可以执行此Activity的方法）
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public boolean isAlive() {
        // isDestroyed is only available from API 17, so older devices check isFinishing alone.
        if (Build.VERSION.SDK_INT >= 17) {
            return (this != null && !this.isFinishing() && !this
                    .isDestroyed());
        } else {
            return (this != null && !this.isFinishing());
        }
    }

    public void showNativeBackInH5(boolean isNativeBack) {
        if (isNativeBack) {
            // mIvBack is bound only by setContentView, and this method has no null check, so it
            // has to be called after the content is set.
            mIvBack.setVisibility(View.VISIBLE);
            mIvBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the icon goes through onBackPressed and not through onBackCallback,
                    // so subclass back handling for the title bar back view does not apply here.
                    onBackPressed();
                }
            });
        } else {
            mIvBack.setVisibility(View.GONE);
        }
    }

    public void initTitleInfo() {
        // Every field below is looked up in the shared frame; any id the frame lacks leaves its
        // field null, and the helpers that check for null then do nothing.
        this.title_bar = (RelativeLayout) findViewById(R.id.title_bar);
        this.backIcon = ((ImageView) findViewById(R.id.title_back_icon));
        this.backText = ((TextView) findViewById(R.id.title_back_text));
        this.backViewLL = ((LinearLayout) findViewById(R.id.title_bar_iv_left));
        this.titleView = ((TextView) findViewById(R.id.title_bar_name));
        this.mIvBack = (ImageView) findViewById(R.id.native_title_bar_iv_left);
        this.moreIcon = ((ImageView) findViewById(R.id.title_more_icon));
        this.moreText = ((TextView) findViewById(R.id.title_more_text));
        this.title_more_second_text = ((TextView) findViewById(R.id.title_more_second_text));
        this.title_more_second_icon = ((ImageView) findViewById(R.id.title_more_second_icon));
        this.title_bar_iv_right = (LinearLayout) findViewById(R.id.title_bar_iv_right);
        this.top_net_error_msg = (LinearLayout) findViewById(R.id.error_layout);
        this.ll_net_error = ((LinearLayout) findViewById(R.id.ll_error));
        this.tv_error = ((TextView) findViewById(R.id.tv_error));
        this.iv_error = ((ImageView) findViewById(R.id.iv_error));
        this.btn_refresh_net = ((Button) findViewById(R.id.btn_error_refresh));
    }

    public void setTitle(final String title) {
        if (this.titleView != null) {
            // Posting defers setText to the view's message queue, so the text is applied on the UI
            // thread even when the caller is on another thread; if titleView is not yet bound, the
            // call is dropped.
            this.titleView.post(new Runnable() {
                public void run() {
                    BaseActivity.this.titleView.setText(title);
                }
            });
        }
    }

    /**
     * This has the same signature as Activity.setTitle(int) and does not call super, so a resource
     * title goes only to the custom title view.
     */
    public void setTitle(final int titleId) {
        if (this.titleView != null) {
            this.titleView.post(new Runnable() {
                public void run() {

                    BaseActivity.this.titleView
                            .setText(BaseActivity.this.getString(titleId));
                }
            });
        }
    }

    /**
     * The argument is a colour resource id, not a colour value, because it is resolved through
     * getResources().getColor.
     */
    public void setTitleBarColor(int color) {
        if (this.title_bar != null)
            this.title_bar.setBackgroundColor(getResources().getColor(color));
    }

    public void setTitleColor(int color) {
        if (this.titleView != null)
            this.titleView.setTextColor(getResources().getColor(color));
    }

    protected RelativeLayout getTitlebar() {
        return title_bar;
    }

    public void showBackView() {
        if (this.backViewLL == null) {
            return;
        }
        this.backViewLL.setVisibility(View.VISIBLE);
        // The default click goes through onBackCallback, which finishes the activity unless a
        // subclass overrides it.
        this.backViewLL.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BaseActivity.this.onBackCallback();
            }
        });
    }

    public void showBackView(boolean showIcon, String text, int color,
                             View.OnClickListener listener) {
        if (this.backViewLL == null) {
            return;
        }
        // Only backViewLL is null-checked; backIcon and backText are assumed to be bound along
        // with it by initTitleInfo.
        if (showIcon)
            this.backIcon.setVisibility(View.VISIBLE);
        else {
            this.backIcon.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(text)) {
            this.backText.setText(text);
            this.backText.setVisibility(View.VISIBLE);

            // A positive value is treated as a colour resource id. Zero or a negative value falls
            // back to black; for example, color = 0 gives black text.
            if (color > 0)
                this.backText.setTextColor(getResources().getColor(color));
            else
                this.backText.setTextColor(Color.BLACK);
        } else {
            // Clearing the text as well as hiding it means a later showBackView call without text
            // does not bring back the old label.
            this.backText.setText("");
            this.backText.setVisibility(View.GONE);
        }

        this.backViewLL.setVisibility(View.VISIBLE);
        // A null listener falls back to the same onBackCallback handler that the no-argument
        // showBackView installs.
        if (listener == null) {
            this.backViewLL.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    BaseActivity.this.onBackCallback();
                }
            });
        } else {
            this.backViewLL.setOnClickListener(listener);
        }
    }

    /**
     * This is the shared back action for the title bar back view; subclasses can override it to
     * intercept back taps before the activity finishes.
     */
    protected void onBackCallback() {
        finish();
    }

    public void showBackView(View.OnClickListener listener) {
        if (this.backViewLL == null) {
            return;
        }
        this.backViewLL.setVisibility(View.VISIBLE);
        this.backViewLL.setOnClickListener(listener);
    }

    public void showBackView(int iconid) {
        if (this.backViewLL == null) {
            return;
        }
        // The new icon is set first, and the call then delegates to the plain showBackView for
        // visibility and the default click handler.
        this.backIcon.setImageResource(iconid);
        showBackView();
    }

    public void setNativeBackIcon(int iconid) {
        mIvBack.setImageResource(iconid);
    }


    public void hideBackView() {
        if (this.backViewLL == null) {
            return;
        }
        this.backViewLL.setVisibility(View.GONE);
    }

    public void showCloseButton() {
        // The guard checks only backText, although backViewLL is also made visible below.
        if (this.backText == null) {
            return;
        }
        this.backViewLL.setVisibility(View.VISIBLE);
        this.backText.setText(getString(R.string.title_lable_close));
        // The listener is attached to the text rather than the container and calls finish
        // directly, so it skips onBackCallback.
        this.backText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BaseActivity.this.finish();
            }
        });
        this.backText.setVisibility(View.VISIBLE);
    }

    public void hideCloseButton() {
        if (this.backText == null) {
            return;
        }
        this.backText.setVisibility(View.GONE);
    }

    public void hideBackIcon() {
        if (this.backIcon == null) {
            return;
        }
        this.backIcon.setVisibility(View.GONE);
    }


    public void showMoreView(View.OnClickListener listener) {
        if (this.title_bar_iv_right == null) {
            return;
        }
        this.title_bar_iv_right.setVisibility(View.VISIBLE);
        // The listener goes on the whole right-hand container, while the resId overloads attach
        // theirs to the icon inside it.
        this.title_bar_iv_right.setOnClickListener(listener);
    }

    public void showSearchView(int resId, View.OnClickListener listener) {
        showMoreView(resId, listener);
    }

    public void showMoreView(int resId, View.OnClickListener listener) {
        if ((this.title_bar_iv_right == null) || (this.moreText == null)
                || (this.moreIcon == null)) {
            return;
        }
        this.title_bar_iv_right.setVisibility(View.VISIBLE);
        // The text and the icon share the right-hand slot, so the text is hidden before the icon
        // is shown.
        this.moreText.setVisibility(View.GONE);

        this.moreIcon.setVisibility(View.VISIBLE);
        this.moreIcon.setImageResource(resId);
        this.moreIcon.setOnClickListener(listener);
    }

    public void showMoreView(int resId1, View.OnClickListener listener1,
                             int resId2, View.OnClickListener listener2) {
        if (this.title_bar_iv_right == null) {
            return;
        }

        // The second pair of icon and text is required here; if any of the four views is missing,
        // nothing changes, not even the container's visibility.
        if ((this.moreText == null) || (this.moreIcon == null)
                || (this.title_more_second_icon == null)
                || (this.title_more_second_text == null)) {
            return;
        }

        this.title_bar_iv_right.setVisibility(View.VISIBLE);
        this.moreText.setVisibility(View.GONE);

        this.moreIcon.setVisibility(View.VISIBLE);
        this.moreIcon.setImageResource(resId1);
        this.moreIcon.setOnClickListener(listener1);

        this.title_more_second_text.setVisibility(View.GONE);

        this.title_more_second_icon.setVisibility(View.VISIBLE);
        this.title_more_second_icon.setImageResource(resId2);
        this.title_more_second_icon.setOnClickListener(listener2);
    }

    public void showRightButton(int resId, View.OnClickListener listener) {
        // Unlike showMoreView(int, listener), this leaves moreText visible if it was showing, so
        // text and icon can appear together.
        if ((this.title_bar_iv_right == null) || (this.moreIcon == null)) {
            return;
        }
        this.title_bar_iv_right.setVisibility(View.VISIBLE);
        this.moreIcon.setVisibility(View.VISIBLE);
        this.moreIcon.setImageResource(resId);
        this.moreIcon.setOnClickListener(listener);
    }

    public LinearLayout getMoreView() {
        return this.title_bar_iv_right;
    }

    /**
     * There are no null checks, so this needs initTitleInfo to have bound all three views. The
     * color is a colour value applied directly, not a resource id.
     */
    public void setRightText(String text, View.OnClickListener l, int color) {
        this.title_bar_iv_right.setVisibility(View.VISIBLE);
        this.moreText.setVisibility(View.VISIBLE);
        this.moreIcon.setVisibility(View.GONE);
        this.moreText.setText(text);
        this.moreText.setTextColor(color);
        this.moreText.setOnClickListener(l);
    }

    public void hideMoreIcon() {
        if (this.moreIcon == null) {
            return;
        }
        this.moreIcon.setVisibility(View.GONE);
    }

    public void hideMoreView() {
        if (this.title_bar_iv_right == null) {
            return;
        }
        this.title_bar_iv_right.setVisibility(View.GONE);
    }

    public void setMoreText(String str) {
        if ((this.title_bar_iv_right == null) || (this.moreIcon == null)
                || (this.moreText == null)) {
            return;
        }
        this.title_bar_iv_right.setVisibility(View.VISIBLE);

        // The reverse of the icon variants: the icon is hidden and the text shown, so only one of
        // them occupies the slot.
        this.moreIcon.setVisibility(View.GONE);
        this.moreText.setVisibility(View.VISIBLE);
        this.moreText.setText(str);
    }

    public void setMoreText(String str, View.OnClickListener listener) {
        if ((this.title_bar_iv_right == null) || (this.moreIcon == null)
                || (this.moreText == null)) {
            return;
        }
        this.title_bar_iv_right.setVisibility(View.VISIBLE);
        this.moreIcon.setVisibility(View.GONE);
        this.moreText.setVisibility(View.VISIBLE);
        this.moreText.setText(str);
        this.moreText.setOnClickListener(listener);
    }

    public void setMoreText(String str, View.OnClickListener listener, int id) {
        if (this.moreText == null) {
            return;
        }
        // The delegate does the visibility and listener work. The colour and size are applied
        // afterwards and override anything set earlier; the third argument is used as a text size
        // in pixels, so passing 30 gives 30 px text.
        setMoreText(str, listener);
        this.moreText.setTextColor(getResources().getColor(R.color.deep_gray));
        this.moreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, id);
    }

    public void setMoreText(String str, int color,
                            View.OnClickListener listener) {
        if (this.moreText == null) {
            return;
        }
        // Here color is a resource id, set before delegating, because setMoreText(str, listener)
        // does not touch the text colour.
        this.moreText.setTextColor(getResources().getColor(color));
        setMoreText(str, listener);
    }

    public void setMoreTextColor(int color) {
        // There is no null guard, and the argument is a colour value, not a resource id.
        this.moreText.setTextColor(color);
    }

    public void setMoreTextBG(int id) {
        if ((this.title_bar_iv_right == null) || (this.moreIcon == null)
                || (this.moreText == null)) {
            return;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // The view keeps a reference to this params object, so the right margin set on it
        // afterwards applies on the next layout pass.
        this.moreText.setLayoutParams(params);
        params.setMargins(
                0,
                0,
                getResources().getDimensionPixelSize(
                        R.dimen.title_bar_right_icon_padding_right), 0);
        this.moreText.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(
                        R.dimen.title_bar_right_text_size));
        this.moreText.setBackgroundResource(id);
    }

    public void setMoreTextSize(float width) {
        // The single-argument setTextSize uses scaled pixels, and the value is applied as a text
        // size whatever the parameter name suggests.
        this.moreText.setTextSize(width);
    }

    /**
     * 显示dialog
     */
    public void showLoadingDialogWithLightStatus(String message, int statusBarColor) {
        try {
            // No dialog is created for an activity that is already finishing, since its window
            // would be going away.
            if (isFinishing()) {
                return;
            }
            // Any dialog already shown is dismissed and replaced, so at most one loading dialog
            // belongs to this activity at a time.
            hideLoadingDialog();
            loadingDialog = null;
            loadingDialog = new LottieLoadingDialog(this);
            loadingDialog.setAnimation("loading.json");
            //设置白色状态栏
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                PajkStatusBar.setLightStatusBarFlag(loadingDialog.getWindow());
                PajkStatusBar.setStatusBarColor(loadingDialog.getWindow(), statusBarColor);
            }

            loadingDialog.show();
        } catch (Exception e) {
            // Failures while building or showing the dialog are logged and not rethrown, so
            // callers never see an exception from this method.
            e.printStackTrace();
        }
    }


    /**
     * 显示dialog
     */
    public void showLoadingDialog(String message) {
        try {
            if (isFinishing()) {
                return;
            }
            hideLoadingDialog();
            loadingDialog = null;
            loadingDialog = new LottieLoadingDialog(this);
            loadingDialog.setAnimation("loading.json");
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideLoadingDialog() {
        try {
            if (isFinishing()) {
                return;
            }
            // The reference is cleared only when the dialog was showing; a dialog that was created
            // but not yet shown keeps its reference.
            if ((loadingDialog != null) && (loadingDialog.isShowing())) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isLoadingShowing() {
        // Returns false both when no dialog exists and when one exists but has been dismissed
        // elsewhere.
        return (loadingDialog != null) && (loadingDialog.isShowing());
    }


    public void showNullPage() {
        // iv_error is not part of this guard, although it is used below.
        if ((this.ll_net_error == null) || (this.btn_refresh_net == null)
                || (this.tv_error == null)) {
            return;
        }
        this.ll_net_error.setVisibility(View.VISIBLE);
        // The same panel serves as the empty state, so the refresh button is hidden, a no-data
        // text and image are shown, and an earlier error message is overwritten.
        this.btn_refresh_net.setVisibility(View.GONE);
        this.tv_error.setText(R.string.label_popup_zwsj);
        this.iv_error.setImageResource(R.drawable.net_empty);
    }

    public void hideNullPage() {
        if (this.ll_net_error == null) {
            return;
        }
        this.ll_net_error.setVisibility(View.GONE);


    }

    public void showHttpDataError(View.OnClickListener listener) {
        if ((this.ll_net_error == null) || (this.btn_refresh_net == null)) {
            return;
        }
        this.ll_net_error.setVisibility(View.VISIBLE);
        // Only the panel and button are changed; the message and image keep whatever the last
        // network error or empty page call set.
        this.btn_refresh_net.setVisibility(View.VISIBLE);
        this.btn_refresh_net.setOnClickListener(listener);
    }

    public void hideHttpDataError() {
        if (this.ll_net_error == null) {
            return;
        }
        this.ll_net_error.setVisibility(View.GONE);

    }

    public void showErrorPage(int error, String message,
                              View.OnClickListener listener) {
        // Codes -8, -7 and -1 show network error message type 1 and -2 shows type 0, while 4097
        // shows the data error panel with a retry button. Codes 4100 to 4104 show a fixed toast,
        // and every other code shows a toast with the text ApiErrorMessage gives for it.
        switch (error) {
            case -8:
            case -7:
            case -1:
                showNetWorkError(1, listener);
                break;
            case -2:
                showNetWorkError(0, listener);
                break;
            case 4097:
                showHttpDataError(listener);
                break;
            case 4100:
                LocalUtils.showToast(getBaseContext(), "DEVICE_TOKEN_MISSING");
                break;
            case 4102:
                LocalUtils.showToast(getBaseContext(), "NOT_LOGIN");
                break;
            case 4103:
                LocalUtils.showToast(getBaseContext(), "NO_RECOMMAND_DOCTORS");
                break;
            case 4104:
                LocalUtils.showToast(getBaseContext(), "NO_GET_DOCTOR_INFO");
                break;
            default:
                LocalUtils.showToast(getBaseContext(),
                        ApiErrorMessage.getMessage(getBaseContext(), error));
        }

    }

    public void hideErrorPage(int error) {
        // This mirrors showErrorPage. The toast-only codes have no panel to hide, so they do
        // nothing, while an unknown code hides both panels because the caller's earlier state is
        // not known.
        switch (error) {
            case -8:
            case -7:
            case -2:
            case -1:
                hideNetWorkError();
                break;
            case 4097:
                hideHttpDataError();
                break;
            case 4100:
            case 4102:
            case 4103:
            case 4104:
                break;
            default:
                hideNetWorkError();
                hideHttpDataError();
        }
    }

    public void showNetWorkErrorOnTop() {
        // The banner is changed only from GONE to VISIBLE; if it is INVISIBLE, it is left alone.
        if ((this.top_net_error_msg == null)
                || (this.top_net_error_msg.getVisibility() != View.GONE))
            return;
        this.top_net_error_msg.setVisibility(View.VISIBLE);
    }

    public void hideNetWorkErrorOnTop() {
        // The reverse check: only a VISIBLE banner is set to GONE, so repeated calls cost nothing.
        if ((this.top_net_error_msg == null)
                || (this.top_net_error_msg.getVisibility() != View.VISIBLE))
            return;
        this.top_net_error_msg.setVisibility(View.GONE);
    }

    public void showNetWorkError(int type, View.OnClickListener listener) {
        // There are no null guards, so this needs the error views bound by setContentView.
        this.ll_net_error.setVisibility(View.VISIBLE);
        // Type 0 and type 1 pick different messages; any other type keeps the previous text but
        // still switches the image to the network error image.
        if (type == 0) {
            ((TextView) this.ll_net_error.findViewById(R.id.tv_error))
                    .setText(getString(R.string.recheck_textview_no_network));
        } else if (type == 1) {
            ((TextView) this.ll_net_error.findViewById(R.id.tv_error))
                    .setText(getString(R.string.recheck_textview));
        }
        this.iv_error.setImageResource(R.drawable.net_error);
        // The refresh button's visibility is not changed here, so after showNullPage it stays
        // hidden even though it now has a listener.
        this.btn_refresh_net.setOnClickListener(listener);
    }

    public void hideNetWorkError() {
        this.ll_net_error.setVisibility(View.GONE);
    }

    public void setAutoNetErrorMsgOnTop(Boolean value) {
        NeedErrorMsg = value;
        if (NeedErrorMsg) {
            IntentFilter iChange = new IntentFilter();
            iChange.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // Each call with true registers the receiver; onDestroy removes it only when the flag
            // is still true at that point.
            registerReceiver(this.ConnectionChangeReceiver, iChange);
            // The banner is set from the current network state right away, because the receiver
            // ignores the first broadcast it gets after registration.
            if (!NetworkUtil.isNetworkAvailable(this))
                showNetWorkErrorOnTop();
            else
                hideNetWorkErrorOnTop();
        }
    }

    /**
     * Starts true so the connectivity broadcast that arrives on registration is skipped;
     * setAutoNetErrorMsgOnTop has already set the banner for that state.
     */
    private boolean is_first_net_change = true;

    private BroadcastReceiver ConnectionChangeReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (context == null) {
                return;
            }

            if (intent == null) {
                return;
            }

            // 注册时收到的首个广播不处理
            if (is_first_net_change) {
                // The flag is cleared only once the broadcast has passed the null checks, so a
                // null context or intent does not use up the skip.
                is_first_net_change = false;
                return;
            }

            if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                return;
            }

            ConnectivityManager connectivityManager = (ConnectivityManager) BaseActivity.this
                    .getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager
                    .getActiveNetworkInfo();
            // A null active network means there is no connection at all, so the banner is shown;
            // it is hidden only when a network exists and is available.
            if ((networkInfo != null) && (networkInfo.isAvailable()))
                hideNetWorkErrorOnTop();
            else
                showNetWorkErrorOnTop();
        }
    };

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context,
                              Intent intent) {
            // The action is matched without a null check on the intent; the no-active-device
            // action hands this activity to the application's onBaseContextReady.
            if ("com.ixrovo.usercenter.action_no_active_device"
                    .equals(intent.getAction())) {
                Application application = BaseActivity.this.getApplication();
                // If the application is not a BaseApplication, the broadcast is logged as a
                // warning and nothing else happens.
                if ((application instanceof BaseApplication)) {
                    ((BaseApplication) application)
                            .onBaseContextReady(BaseActivity.this);
                } else {
                    Log.w(BaseActivity.TAG,
                            "接收到设备过期的广播,但是app=" + application
                                    + ", 不是期望的类型!");
                }
            } else if ("com.ixrovo.usercenter.action_notify_credits"
                    .equals(intent.getAction())) {
                // The credits action passes the intent itself to the application, so the
                // application reads the extras rather than this class.
                Application application = BaseActivity.this.getApplication();
                if ((application instanceof BaseApplication)) {
                    ((BaseApplication) application).onIntentReceived(
                            BaseActivity.this, intent);
                }
            }
        }
    };

    private void registerNoActiveDevideReceiver() {
        IntentFilter intentFilter = new IntentFilter(
                "com.ixrovo.usercenter.action_no_active_device");
        intentFilter.addAction("com.ixrovo.usercenter.action_notify_credits");
        intentFilter.addAction("com.ixrovo.usercenter.action_notify_message");
        // From Android 13 a receiver registered at runtime must declare whether it is exported;
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(this.mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(this.mBroadcastReceiver, intentFilter);
        }
        // Set on every registration, which lets onPause know that an unregister should be
        // attempted.
        this.isReceiverRegister = true;
    }
}
