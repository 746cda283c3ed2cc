/*
 * Shared base for the message screens. It wraps a subclass's content view in a layout with a title
 * bar, an error view and a loading view. Each instance owns a single-thread executor for
 * background work and a MyHandler that delivers results to onHandleMessage on the main thread.
 * Subclasses provide createContentView and may override the empty hooks onHandleMessage,
 * onIntentReceived and onDataRefresh. onDataRefresh runs on the first resume after each view
 * creation, and onDestroy drops pending handler messages and shuts down the executor.
 */
package com.ixrovo.modulemessage.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovo.modulebasic.util.PajkStatusBar;
import com.ixrovo.modulemessage.R;
import com.ixrovo.support.ui.dialog.LoadingDialog;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public abstract class MessageBaseFragment extends Fragment {

    protected Context appContext;
    /**
     * Constructed in onCreate on the main thread, so it binds to the main looper and handleMessage
     * may touch views.
     */
    protected MyHandler handler;
    protected ExecutorService executor;
    /**
     * Set in onDestroy so that isExecutorAvailable rejects new work afterwards.
     */
    private boolean isDestroyed;

    private View rootView;
    private View titleBarLayout;
    private ViewGroup contentLayout;
    private View errorLayout;
    private TextView errorText;
    private ImageView errorImage;
    private View loadingLayout;
    private ImageView titleBackIcon;
    private TextView titleText;

    protected Dialog loadingDialog;

    /**
     * Raised when a view is created and consumed by the next onResume, so each new view triggers
     * onDataRefresh once.
     */
    protected boolean isViewReady;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isDestroyed = false;
        executor = Executors.newSingleThreadExecutor();
        handler = new MyHandler(this);
        appContext = getContext().getApplicationContext();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        isViewReady = true;
        rootView = inflater.inflate(R.layout.fragment_base_message, null);
        titleBarLayout = rootView.findViewById(R.id.title_bar_layout);
        errorLayout = rootView.findViewById(R.id.layoutError);
        errorText = rootView.findViewById(R.id.txtError);
        errorImage = rootView.findViewById(R.id.imgError);
        titleText = (TextView) rootView.findViewById(R.id.tv_title);
        titleBackIcon = (ImageView) rootView.findViewById(R.id.title_back_icon);
        loadingLayout = rootView.findViewById(R.id.layoutLoading);

        titleBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });

        // The base views are found before the subclass builds its content, so createContentView
        // may already call setTitle or setTitleRes.
        View contentView = createContentView(inflater, container, savedInstanceState);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // contentLayout is only looked up here. showContentView and showErrorView therefore
        // require createContentView to have returned a view.
        if (contentView != null) {
            contentLayout = (ViewGroup) rootView.findViewById(R.id.ll_content);
            contentLayout.addView(contentView, params);
        }

        return rootView;
    }

    public abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewReady = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // For example, a fresh view refreshes on its first resume, a later resume with the same
        // view does not, and returning from the back stack with a recreated view refreshes again.
        if (isViewReady) {
            isViewReady = false;
            onDataRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
        // Passing null removes every pending message and callback, so no result reaches
        // onHandleMessage after destruction.
        handler.removeCallbacksAndMessages(null);

        try {
            if (executor != null && !executor.isShutdown()) {
                executor.shutdown();
                // Gives a running task 10 ms to finish, then interrupts it. shutdownNow also drops
                // tasks that have not started.
                if (!executor.awaitTermination(10, TimeUnit.MILLISECONDS)) {
                    executor.shutdownNow();
                }
            }
        } catch (InterruptedException e) {
            // If the wait is interrupted, the executor is forced down at once.
            executor.shutdownNow();
        }
    }

    protected boolean isExecutorAvailable() {
        // False once onDestroy has run, because isDestroyed is set and the executor is shut down
        // there.
        return !isDestroyed && !executor.isShutdown() && !executor.isTerminated();
    }

    protected void setTitle(String title, boolean hasBackButton) {
        titleText.setText(title);
        titleBackIcon.setVisibility(hasBackButton ? View.VISIBLE : View.GONE);
    }

    protected void setTitleRes(int resId, boolean hasBackButton) {
        String title = getContext().getString(resId);
        setTitle(title, hasBackButton);
    }

    protected void setTitleColor(int color) {
        titleText.setTextColor(color);
    }

    protected void showErrorView() {
        contentLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
    }

    protected void showContentView() {
        contentLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
    }

    static class MyHandler extends Handler {
        /**
         * Held weakly so queued messages do not keep a destroyed fragment alive. If the fragment
         * is gone, the message is dropped.
         */
        private WeakReference<MessageBaseFragment> fragmentRef;

        public MyHandler(MessageBaseFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            MessageBaseFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.onHandleMessage(msg);
            }
        }
    }


    protected void closeActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * The weak reference is set by the fragment constructor; without a fragment, broadcasts are
     * ignored.
     */
    static class MsgReceiver extends BroadcastReceiver {
        private WeakReference<MessageBaseFragment> fragmentRef;

        public MsgReceiver() {
        }

        public MsgReceiver(MessageBaseFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents with no action are ignored before the fragment is looked up.
            if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                return;
            }

            MessageBaseFragment fragment = fragmentRef != null ? fragmentRef.get() : null;
            if (fragment != null) {
                fragment.onIntentReceived(intent);
            }
        }
    }

    /**
     * Any earlier dialog is dismissed first, so only one loading dialog is visible. The light
     * status bar flag exists only from API 23, hence the version check.
     */
    protected void showLoadingDialog(@ColorInt int statusBarColor) {
        dismissLoadingDialog();
        loadingDialog = LoadingDialog.create(getContext(), true);
        if (Build.VERSION.SDK_INT >= 23) {
            PajkStatusBar.setLightStatusBarFlag(loadingDialog.getWindow());
            PajkStatusBar.setStatusBarColor(loadingDialog.getWindow(), statusBarColor);
        }
        loadingDialog.show();
    }

    protected void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    protected void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    protected void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    protected void setTitleBarBackgroundColor(int color) {
        titleBarLayout.setBackgroundColor(color);
    }

    protected void setBackIconResource(int resourceId) {
        titleBackIcon.setImageResource(resourceId);
    }

    protected void onHandleMessage(Message msg) {

    }

    protected void onIntentReceived(Intent intent) {

    }

    protected void onDataRefresh() {

    }
}
