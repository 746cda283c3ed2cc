/*
 * Caches one loader per key for the appraisal card's doctor actions. refresh fetches the list on
 * an I/O thread, swaps it in under the lock and then tells the listener. getDocActions then hands
 * entries out round-robin from a shared cursor, so repeated calls cycle through the whole list. An
 * empty list counts as stopped.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.da.nview;

import com.pingan.devlog.DLog;
import com.pingan.papd.hmp.entity.DocActionInfDTO;
import com.pingan.papd.medical.mainpage.api.MPApiServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.schedulers.Schedulers;

/**
 * The doctors' recent actions of one appraisal card (consultAssist.queryConsultActionInf), handed out
 * a few at a time in turn. Stopped while it holds none.
 */
public class DynamicAppraiseManager {
    /**
     * The cache lives for the whole process and is never cleared, so each distinct content string
     * keeps its manager.
     */
    private static final Map<String, DynamicAppraiseManager> managers = new HashMap<>();

    private final String request;
    private final List<DocActionInfDTO> docActions = new ArrayList<>();
    private int next;
    private OnDataReadyListener listener;

    private DynamicAppraiseManager(String request) {
        this.request = request;
    }

    /**
     * The content string is the cache key and segl is the request sent. The segl of the first call
     * for a content stays for good, and later calls with the same content reuse it.
     */
    public static synchronized DynamicAppraiseManager getInstance(String content, String segl) {
        DynamicAppraiseManager manager = managers.get(content);
        if (manager == null) {
            manager = new DynamicAppraiseManager(segl);
            managers.put(content, manager);
        }
        return manager;
    }

    public void setOnDataReadyListener(OnDataReadyListener listener) {
        this.listener = listener;
    }

    public synchronized boolean isStopped() {
        return docActions.isEmpty();
    }

    /**
     * The fetch runs on an I/O thread, so the listener is called on that thread too, not the UI
     * thread.
     */
    public void refresh() {
        new MPApiServiceImpl().queryDynamicAppraise(request)
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    // The list is cleared, refilled and the cursor reset in one locked step, so
                    // getDocActions never sees a half-filled list.
                    synchronized (this) {
                        docActions.clear();
                        if (response.content != null && response.content.docActionInfList != null) {
                            docActions.addAll(response.content.docActionInfList);
                        }
                        // After a refresh, handing out starts again from the first action.
                        next = 0;
                    }
                    // The listener is called after the lock is released and even when the new list
                    // is empty. A failed fetch keeps the old list and is only logged.
                    if (listener != null) {
                        listener.onDataReady();
                    }
                }, throwable -> DLog.tag("DynamicAppraiseManager").log("refresh failed: " + throwable));
    }

    public synchronized List<DocActionInfDTO> getDocActions(int count) {
        List<DocActionInfDTO> result = new ArrayList<>();
        // An empty list ends the loop at once and gives an empty result; a count above the list
        // size repeats entries.
        for (int i = 0; i < count && !docActions.isEmpty(); i++) {
            // With 3 actions, next = 2 and count 2, this returns actions 2 then 0 and leaves next
            // at 1.
            result.add(docActions.get(next % docActions.size()));
            next = (next + 1) % docActions.size();
        }
        return result;
    }

    public interface OnDataReadyListener {
        void onDataReady();
    }
}
