/*
 * Abstract base for fragments that keeps the host activity, a no-leak message handler and optional
 * list, grid and recycler views for subclasses to assign. onAttach stores the activity, and
 * onCreate creates the handler with this fragment as its callback. Each onResume wraps scroll
 * listeners on the assigned list and grid views so the shared image loader pauses while they
 * scroll or fling. Only one loading dialog is held at a time.
 */
package com.pingan.papd.ui.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.ixrovo.hm.sdk.android.util.NoLeakHandler;
import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.support.ui.dialog.LoadingDialog;
import com.ixrovo.widgetutil.pulltorefresh.PullToRefreshGridView;
import com.ixrovo.widgetutil.pulltorefresh.PullToRefreshListView;

public abstract class BaseFragment extends Fragment implements NoLeakHandler.HandlerCallback, OnFragmentSelectListener {

	/** Fragment context */
	protected Context context;
	
	/**Fragment's message handler */
	protected NoLeakHandler handler;
	
	/**
	 * Subclasses assign these views; any still null when onResume runs gets no scroll listener.
	 */
	protected PullToRefreshGridView pullToRefreshGridView;
	
	protected PullToRefreshListView pullToRefreshListView;
	
	protected RecyclerView recyclerView;
	
	protected ListView listView;
	
	protected LoadingDialog loadingDialog;
	
	public  Activity activity;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new NoLeakHandler(this);
		PajkLogger.log("Fragment is " + this);
	}
	
	/**
	 * Runs on every resume, so each call installs a fresh PauseOnScrollListener in place of the
	 * view's current one.
	 */
	private void bindScrollListeners(){
		ImageLoader imageLoader = ImageLoader.getInstance();
		if (listView != null) {
			listView.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true, createScrollListener()));
		}
		if (pullToRefreshGridView != null) {
			pullToRefreshGridView.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true, createScrollListener()));
		}
		
		if (pullToRefreshListView != null) {
			pullToRefreshListView.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true, createScrollListener()));
		}
		if(recyclerView != null){
			
		}
	}
	
	/**
	 * The default only logs the message; subclasses override this to act on what the handler
	 * delivers.
	 */
	@Override
	public void handleMessage(Message msg) {
		PajkLogger.log("BaseFragment", "handleMessage===>" + msg);
	}
	
	/**
	 * Hook for subclasses; the default null gives the pause wrapper no extra listener to forward
	 * scroll events to.
	 */
	protected AbsListView.OnScrollListener createScrollListener() {
		return null;
	}
	
	/**
	 * Does nothing until onAttach has set context; otherwise it replaces any current dialog with a
	 * new one built from message.
	 */
	public void showLoadingDialog(String message) {
        if (context == null) {
            return;
        }
        dismissLoadingDialog();
        // dismissLoadingDialog keeps the reference when the dialog was not showing, so it is
        // dropped here before the new one is made.
        loadingDialog = null;
        loadingDialog = LoadingDialog.create(context, message, true);
        loadingDialog.show();
    }

    public void hideLoadingDialog() {
        dismissLoadingDialog();
    }

    public void dismissLoadingDialog() {
        if (loadingDialog == null) {
            return;
        }

        // The field is cleared only after a showing dialog is dismissed; any exception from
        // isShowing or dismiss is swallowed.
        try {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        } catch (Exception e) {
        }
    }
    

    
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The same activity serves as both context and activity; onDetach does not clear either
		// one.
		this.context = activity;
		this.activity = activity;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		bindScrollListeners();
		super.onResume();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * isDestroyed exists only from API 17, so older devices rely on the null and finishing checks
	 * alone.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	protected boolean isActivityGone() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			return activity == null || activity.isFinishing() || activity.isDestroyed();
		} else {
			return activity == null || activity.isFinishing();
		}
	}
	
}
