package com.pingan.papd.msgcenter;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心管理
 */

public class MsgCenterCacheManager {

    private int unReadMsgCount = 0;
    private List<IUnReadMsgCountUpdateListener> listeners = new ArrayList<>();

    private MsgCenterCacheManager() {

    }

    private static class SingletonHolder {
        private final static MsgCenterCacheManager instance = new MsgCenterCacheManager();
    }

    public static final MsgCenterCacheManager getInstance() {
        return SingletonHolder.instance;
    }

    public void updateUnReadMsgCount(int unReadMsgCount) {
        this.unReadMsgCount = unReadMsgCount;
        // the listeners are views (the home's message badge): a count from a worker (the home's
        // start-up) reaches them on the main thread, the latest one then
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> updateUnReadMsgCount(getUnReadMsgCount()));
            return;
        }
        for (IUnReadMsgCountUpdateListener l : listeners) {
            if (null != l) {
                l.onUpdate(this.unReadMsgCount);
            }
        }
    }

    public void setUnReadMsgCount(int unReadMsgCount) {
        this.unReadMsgCount = unReadMsgCount;
    }

    public int getUnReadMsgCount() {
        return unReadMsgCount;
    }

    public void addListener(IUnReadMsgCountUpdateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(IUnReadMsgCountUpdateListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public interface IUnReadMsgCountUpdateListener {
        void onUpdate(int unReadMsgCount);
    }
}
