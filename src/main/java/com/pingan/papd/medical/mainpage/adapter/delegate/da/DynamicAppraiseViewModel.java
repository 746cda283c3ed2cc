/*
 * Polls a shared DynamicAppraiseManager every 4 seconds on the main thread and hands one item per
 * poll to a single listener, also forwarding the manager's data-ready callback. Instances are
 * cached per content key, and the code never removes them from the map. Polling runs from
 * startPolling or setActive(true) until stopPolling, setActive(false) or release.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.da;

import android.os.Handler;
import android.os.Looper;

import com.pingan.papd.hmp.ActivityLifecycle;
import com.pingan.papd.hmp.FragmentVisibleToUser;
import com.pingan.papd.hmp.entity.DocActionInfDTO;
import com.pingan.papd.medical.mainpage.adapter.delegate.da.nview.DynamicAppraiseManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DynamicAppraiseViewModel implements
        ActivityLifecycle, FragmentVisibleToUser, DynamicAppraiseManager.OnDataReadyListener {
    /**
     * Keyed by content. segl is used only when a key is first seen; later calls return the cached
     * instance whatever segl they pass.
     */
    private static Map<String, DynamicAppraiseViewModel> instances = new HashMap<>();

    private String key;
    private DynamicAppraiseManager manager;
    private Handler handler = new Handler(Looper.getMainLooper());
    private OnDataUpdateListener listener;
    private List<DocActionInfDTO> docActions;
    private boolean stopped;

    private DynamicAppraiseViewModel(String content, String segl) {
        key = content;
        manager = DynamicAppraiseManager.getInstance(content, segl);
        manager.setOnDataReadyListener(this);
    }

    public static DynamicAppraiseViewModel getInstance(String content, String segl) {
        DynamicAppraiseViewModel viewModel = instances.get(content);
        if (viewModel == null) {
            viewModel = new DynamicAppraiseViewModel(content, segl);
            instances.put(content, viewModel);
        }
        return viewModel;
    }

    public void startPolling() {
        stopped = false;
        // Clearing the queue first keeps at most one polling loop alive even if startPolling is
        // called repeatedly; it also drops any pending refresh.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Once the manager reports it is stopped, the loop ends without reposting, and
                // only another startPolling restarts it.
                if (!stopped && !manager.isStopped()) {
                    loadDocActions();
                    handler.postDelayed(this, 4000L);
                }
            }
        }, 4000L);
    }

    private void loadDocActions() {
        docActions = getDocActions(1);
        if (listener != null) {
            listener.onDataLoaded(this.docActions);
        }
    }

    public void refresh() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                manager.refresh();
            }
        });
    }

    public List<DocActionInfDTO> getDocActions(int count) {
        return manager.getDocActions(count);
    }

    public void release() {
        // The instance stays cached, so a later getInstance with the same content returns it with
        // no listener until one is set again.
        listener = null;
        stopPolling();
    }

    private void stopPolling() {
        stopped = true;
        handler.removeCallbacksAndMessages(null);
    }

    public void setActive(boolean on) {
        if (on) {
            startPolling();
        } else {
            stopPolling();
        }
    }

    public void setDataUpdateListener(OnDataUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDataReady() {
        if (listener != null) {
            listener.onDataChanged();
        }
    }

    public boolean isListenerAbsent() {
        return listener == null;
    }

    public interface OnDataUpdateListener {
        void onDataChanged();

        void onDataLoaded(List<DocActionInfDTO> docActions);
    }

}
