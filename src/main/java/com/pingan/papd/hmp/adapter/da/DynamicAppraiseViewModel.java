/*
 * A process-wide instance registers itself as the manager's data-ready listener, so each load ends
 * in showNext. showNext posts one action only while the page is visible and the manager is not
 * stopped. The card calls showNext again after showing it, and setVisible(true) after a hidden
 * spell restarts the chain.
 */
package com.pingan.papd.hmp.adapter.da;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.pingan.papd.hmp.entity.DocActionInfDTO;
import com.pingan.papd.medical.mainpage.adapter.delegate.da.nview.DynamicAppraiseManager;

import java.util.List;

/**
 * The home page's appraisal card data: the doctors' recent actions, handed to the card one at a
 * time while the page is shown (each time the card has shown the last one).
 */
public class DynamicAppraiseViewModel implements DynamicAppraiseManager.OnDataReadyListener {

    private static final DynamicAppraiseViewModel INSTANCE = new DynamicAppraiseViewModel();

    private final MutableLiveData<List<DocActionInfDTO>> docActions = new MutableLiveData<>();
    private final DynamicAppraiseManager manager = DynamicAppraiseManager.getInstance("hmp_dynamic_appraise", "");
    /**
     * Starts true, so data arriving before any setVisible call is shown.
     */
    private boolean visible = true;

    private DynamicAppraiseViewModel() {
        manager.setOnDataReadyListener(this);
    }

    public static DynamicAppraiseViewModel getInstance() {
        return INSTANCE;
    }

    /** loads the actions from the gateway */
    public void loadData() {
        manager.refresh();
    }

    /** the card has shown its action: the next one, while the page is shown */
    public void showNext() {
        if (visible && !manager.isStopped()) {
            // postValue lets this run off the main thread. Observers receive the value on the main
            // thread, and quick successive posts keep only the last.
            docActions.postValue(manager.getDocActions(1));
        }
    }

    /** the action the card is to show */
    public LiveData<List<DocActionInfDTO>> getDocActions() {
        return docActions;
    }

    /** whether the page is shown; showing it again goes on with the next action */
    public void setVisible(boolean visible) {
        // Only a change from hidden to shown triggers showNext, so calling setVisible(true) twice
        // posts once.
        boolean resumed = visible && !this.visible;
        this.visible = visible;
        if (resumed) {
            showNext();
        }
    }

    @Override
    public void onDataReady() {
        showNext();
    }
}
