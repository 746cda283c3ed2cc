/*
 * Shows a full-screen error page over the activity's content, with a refresh text that reloads the
 * page and then closes the error page. show reuses the fragment already registered under the
 * class-name tag, puts it in android.R.id.content and adds the change to the back stack. Refresh,
 * from a tap or the back key, calls the given NetErrorRefreshListener, or the activity if none was
 * given and it implements the interface, and then closes the fragment.
 */
package com.ixrovo.iwear.support.framework.web;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrovo.iwear.R;
import com.ixrovo.iwear.support.framework.activity.BaseFragment;

public class NetErrorFragment extends BaseFragment {

    private NetErrorRefreshListener listener = null;

    public NetErrorFragment() {
    }

    public static void show(FragmentActivity activity, NetErrorRefreshListener listener) {
        NetErrorFragment errorFragment = (NetErrorFragment) activity.
                getSupportFragmentManager().findFragmentByTag(NetErrorFragment.class.getSimpleName());
        // A non-null listener replaces the one on an existing instance; passing null keeps the
        // previous listener.
        if (errorFragment == null) {
            errorFragment = new NetErrorFragment(listener);
        } else if (listener != null) {
            errorFragment.listener = listener;
        }

        // commitAllowingStateLoss lets show run even after the activity has saved its state, at
        // the cost that the change may be lost if the activity is recreated.
        activity.getSupportFragmentManager().
                beginTransaction().
                replace(android.R.id.content, errorFragment, NetErrorFragment.class.getSimpleName()).
                addToBackStack(NetErrorFragment.class.getSimpleName()).
                commitAllowingStateLoss();
    }

    @SuppressLint("ValidFragment")
    public NetErrorFragment(NetErrorRefreshListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_net_error, null);
        TextView refreshText = (TextView) view.findViewById(R.id.text_refresh);

        refreshText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refresh();
            }
        });
        return view;
    }

    /**
     * Returning true consumes the back key, so back triggers a refresh instead of leaving the
     * error page.
     */
    @Override
    public boolean onBackKey(@Nullable KeyEvent keyEvent) {// 点击返回键
        refresh();
        return true;
    }

    private void refresh() {
        NetErrorRefreshListener refreshListener = listener;
        // A fragment made with the no-argument constructor has no listener, so the activity is
        // used when it implements the interface; if neither applies, the fragment only closes.
        if (refreshListener == null && getActivity() instanceof NetErrorRefreshListener) {
            refreshListener = (NetErrorRefreshListener) getActivity();
        }
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
        close();
    }

    public interface NetErrorRefreshListener {

        void onRefresh();

    }
}
