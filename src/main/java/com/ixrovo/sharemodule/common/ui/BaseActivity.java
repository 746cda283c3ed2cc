/*
 * A base for this module's screens that wraps every subclass layout in a shared frame with a title
 * bar, a network-error bar and status views. `setContentView` installs the frame and places the
 * subclass content in its container. `initViews` then looks up the frame's views. The title, back
 * and right-icon helpers do nothing until that has happened. Optional connectivity watching
 * registers a receiver that shows or hides the error bar, and `onDestroy` unregisters it.
 * `getResources` pins the font scale to 1.0.
 */
package com.ixrovo.sharemodule.common.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrovo.sharemodule.R;
import com.ixrovo.sharemodule.ui.view.LoadingDialog;
import com.ixrovo.sharemodule.utils.NetworkUtil;

public abstract class BaseActivity extends AppCompatActivity {
    private static final String TAG = "BaseActivity";
    private RelativeLayout titleBar;
    private TextView titleName;
    private TextView backText;
    private TextView closeText;
    protected ImageView backIcon;
    private LinearLayout leftContainer;
    private ImageView searchIcon;
    private ImageView moreIcon;
    private LinearLayout rightContainer;
    private LinearLayout noContentView;
    private TextView moreText;
    private LinearLayout netErrorBar;
    private LinearLayout sourceErrorView;
    private Button refreshButton;
    private LoadingDialog loadingDialog;
    //是否监听网络变化
    private Boolean receiverRegistered = false;
    private boolean hasInitialized = false; // 是否已经初始化了
    protected boolean isStarted = false;
    private boolean skipFirstBroadcast = true;//第一次广播跳过

    private ImageView leftIcon;

    private ImageView searchIconView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // `getSupportActionBar()` is null when the theme has no action bar; the custom title view
        // is then not installed.
        if (getSupportActionBar()!=null) {
            //去除系统默认自带标题栏
            getSupportActionBar().setCustomView(R.layout.share_activity_title);
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
        //默认不开启网络广播监听
        setNetworkListening(false);
    }

    @Override
    protected void onDestroy() {
        // Unregistering a receiver that is not registered throws `IllegalArgumentException`, so
        // the flag guards the call.
        if (receiverRegistered) {
            unregisterReceiver(connectivityReceiver);
        }
        super.onDestroy();
    }


    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        if (null != resources) {
            // Text size ignores the system font-size setting. For example, with a user setting of
            // 1.3 the shared configuration is rewritten to 1.0 before the resources are returned.
            // The update only happens when the scale differs, although this method runs on every
            // call.
            if (resources.getConfiguration().fontScale != 1.0f) {
                Configuration configuration = resources.getConfiguration();
                configuration.fontScale = 1.0f;
                resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            }
        }
        return resources;
    }

    /**
     * 主要用作加载内容页面
     */
    @Override
    public void setContentView(int layoutResId) {
        // The shared frame is always installed first; the subclass layout goes inside its
        // `ll_content_new` container.
        super.setContentView(R.layout.share_base_activity_layout_new);

        LayoutInflater layoutInflater = LayoutInflater.from(this);

        LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        // Inflating with a null root drops the root layout params of the subclass layout, so
        // `contentLayoutParams` supplies MATCH_PARENT in both directions.
        View convertView = layoutInflater.inflate(layoutResId, null);
        //填充子页面的图层
        LinearLayout container = (LinearLayout) findViewById(R.id.ll_content_new);
        container.addView(convertView, contentLayoutParams);

        // The title and status views exist only after the frame is set, so `initViews` must run
        // after it. Before this call the helper methods below find null fields and return without
        // effect.
        initViews();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(R.layout.share_base_activity_layout_new);

        LayoutInflater layoutInflater = LayoutInflater.from(this);

        LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        //填充子页面的图层
        LinearLayout container = (LinearLayout) findViewById(R.id.ll_content_new);
        // Unlike the resource-id overload, the view is added with its own layout params, or the
        // container's defaults if it has none.
        container.addView(view);

        initViews();
        // `leftIcon` is looked up only in this overload.
        leftIcon=findViewById(R.id.native_title_bar_iv_left);
    }

    public void initViews() {
        titleBar = (RelativeLayout) findViewById(R.id.title_bar);
        backIcon = (ImageView) findViewById(R.id.title_back_icon);
        backText = (TextView) findViewById(R.id.title_back_text);
        closeText = (TextView) findViewById(R.id.title_close_text);
        leftContainer = (LinearLayout) findViewById(R.id.title_bar_iv_left);
        titleName = (TextView) findViewById(R.id.title_bar_name);
        searchIcon = (ImageView) findViewById(R.id.title_search_icon);
        moreIcon = (ImageView) findViewById(R.id.title_more_icon);
        moreText = (TextView) findViewById(R.id.title_more_text);
        rightContainer = (LinearLayout) findViewById(R.id.title_bar_iv_right);
        sourceErrorView = (LinearLayout) findViewById(R.id.ll_source_error);
        netErrorBar = (LinearLayout) findViewById(R.id.top_net_error_msg);
        noContentView = (LinearLayout) findViewById(R.id.ll_no_content);
        refreshButton = (Button) findViewById(R.id.btn_refresh_data);
        searchIconView=(ImageView)findView(R.id.search_icon_iv);
    }

    /**
     * 设置标题栏文字内容
     */
    public void setTitleText(final String text) {
        // `View.post` queues the change on the UI thread, so this can be called from any thread.
        // The text appears on a later turn of the message loop. Before `setContentView` the call
        // does nothing.
        if (titleName != null) {
            titleName.post(new Runnable() {
                @Override
                public void run() {
                    titleName.setText(text);
                }
            });
        }
    }

    /**
     * 设置标题栏文字内容
     */
    @Override
    public void setTitle(final int resId) {
        if (titleName != null) {
            titleName.post(new Runnable() {
                @Override
                public void run() {
                    // The string is resolved when the runnable runs, not when `setTitle` is
                    // called.
                    titleName.setText(getString(resId));
                }
            });
        }
    }

    /**
     * 设置返回按钮可见并点击退出页面
     */
    public void showBackButton() {
        // `leftContainer` is null until `initViews` runs. A click goes through `exitActivity`, so
        // subclass overrides of it apply.
        if (leftContainer == null) {
            return;
        }
        leftContainer.setVisibility(View.VISIBLE);

        leftContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitActivity();
            }
        });
    }

    /**
     * A hook for subclasses; by default it finishes, which also dismisses the loading dialog
     * through the `finish` override.
     */
    protected void exitActivity() {
        this.finish();
    }

    /**
     * Replaces any listener set by `showBackButton`, so the last call wins.
     */
    public void setBackButtonListener(View.OnClickListener listener) {
        if (leftContainer == null) {
            return;
        }
        leftContainer.setVisibility(View.VISIBLE);
        leftContainer.setOnClickListener(listener);
    }

    /**
     * 用于显示图片
     *
     * @param imgId
     * @param l
     */
    public void setRightIconAction(int imgId, View.OnClickListener l) {
        // All three views must exist. The more text is hidden so only the icon shows in the right
        // container.
        if (rightContainer == null || moreText == null || moreIcon == null) {
            return;
        }
        rightContainer.setVisibility(View.VISIBLE);
        moreText.setVisibility(View.GONE);
        moreIcon.setVisibility(View.VISIBLE);
        moreIcon.setImageResource(imgId);
        moreIcon.setOnClickListener(l);
    }

    /**
     * 拆取dismiss 用来包含异常状况处理
     */
    public void dismissLoading() {
        // Returns early once the activity is already finishing.
        try {
            if (isFinishing()) {
                return;
            }
            // The field is cleared after dismissal, so a second call is a no-op.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        } catch (Exception e) {
            // Exceptions from dismiss are printed and swallowed, so closing the dialog never
            // crashes the caller.
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void finish() {

        // This runs before `super.finish()`, while `isFinishing()` is still false, so the early
        // return in `dismissLoading` does not skip the dialog.
        dismissLoading();
        super.finish();
    }

    /**
     * 显示网络错误提示
     */
    public void showNetError() {
        if (netErrorBar != null) {
            // Only a GONE bar is made visible; an INVISIBLE bar is left as it is.
            if (netErrorBar.getVisibility() == View.GONE) {
                netErrorBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 隐藏网络错误提示
     */
    public void hideNetError() {
        if (netErrorBar != null) {
            // Only a VISIBLE bar is hidden; an INVISIBLE bar is left as it is.
            if (netErrorBar.getVisibility() == View.VISIBLE) {
                netErrorBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 默认不监听网络广播
     */
    public void setNetworkListening(Boolean enable) {
        // Unregisters only when currently registered, which avoids the `IllegalArgumentException`
        // for an unknown receiver. A null argument throws `NullPointerException` when unboxed
        // here.
        if (!enable && receiverRegistered) {
            unregisterReceiver(connectivityReceiver);
        }
        // The flag now follows the request, so `onDestroy` knows whether to unregister.
        receiverRegistered = enable;
        if (receiverRegistered) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(connectivityReceiver, intentFilter);
            // The bar is set from the current state right away, because the first broadcast after
            // registering is skipped in the receiver.
            if (!NetworkUtil.isNetworkConnected(BaseActivity.this)) {
                showNetError();
            } else {
                hideNetError();
            }
        }
    }


    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null) {
                return;
            }
            if (intent == null) {
                return;
            }
            // Registering for the sticky `CONNECTIVITY_ACTION` delivers the current state at once.
            // That state was already applied in `setNetworkListening`, so only that first delivery
            // is dropped. The flag is never set back to true.
            if (skipFirstBroadcast) {
                skipFirstBroadcast = false;
                return;
            }
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                // `getActiveNetworkInfo()` returns null when there is no active network; that case
                // shows the error bar.
                if (networkInfo != null && networkInfo.isAvailable()) {
                    // Network connect
                    hideNetError();
                } else {
                    // Network disconnect
                    showNetError();
                }
            }
        }
    };

    public <T extends View> T findView(int rid) {
        try {
            // The generic cast is erased and cannot fail here, so a wrong view type only fails at
            // the caller's assignment. A missing id returns null instead of reaching the catch.
            return (T) findViewById(rid);
        } catch (Exception e) {
            // Any exception from the lookup is rethrown as a `NullPointerException` that names the
            // id.
            throw new NullPointerException("Not find the view by id:" + rid);
        }
    }
}
