/*
 * Forwards refresh results to an IOnRefreshComplete held only weakly, so the handler does not keep
 * the listener alive. Messages that arrive after the listener is collected are dropped. Subclasses
 * must set refreshCompleteRef before any message arrives.
 */
package com.pingan.papd;

import android.os.Handler;
import android.os.Message;

import com.ixrovo.widgetutil.pulltorefresh.IOnRefreshComplete;

import java.lang.ref.WeakReference;

public class StaticRefreshHandler extends Handler {


    protected WeakReference<IOnRefreshComplete> refreshCompleteRef;

    @Override
    public void handleMessage(Message msg) {
        IOnRefreshComplete refreshComplete = refreshCompleteRef.get();
        if (refreshComplete == null) {
            return;
        }
        // 1: 刷新完成, 2: 加载更多完成
        switch (msg.what) {
            case 1:
                refreshComplete.onRefreshComplete(msg.obj);
                break;
            case 2:
                // Any other what value is ignored.
                refreshComplete.onLoadMoreComplete(msg.obj);
                break;
        }
    }

}
