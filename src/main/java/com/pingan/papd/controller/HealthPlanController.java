/*
 * Keeps one static listener list shared across the process. addCallback and removeCallback change
 * the list, and notifyCallbacks calls onPlanChanged on each entry in the order it was added. The
 * list is created on the first add, is not synchronized, and accepts duplicates, which are then
 * notified once per entry.
 */
package com.pingan.papd.controller;

import android.os.RemoteException;

import com.ixrovo.hm.sdk.android.entity.ActGroup;
import com.pingan.papd.archives.lisenter.IHealthPlanCallBack;
import com.pingan.papd.utils.TranslateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * <p>文件描述：健康计划Controller</p>
 *
 */
public class HealthPlanController {

    /**
     * Null until the first addCallback, so remove and notify check for that first.
     */
    private static List<IHealthPlanCallBack> callbacks;

    public static void addCallback(IHealthPlanCallBack callback) throws RemoteException {
        if (callbacks == null) {
            callbacks = new ArrayList<IHealthPlanCallBack>();
        }

        if (callback != null) {
            callbacks.add(callback);
        }
    }

    public static void removeCallback(IHealthPlanCallBack callback) throws RemoteException {
        if (callbacks == null) {
            return;
        }

        if (callback != null) {
            // ArrayList.remove drops only the first equal entry.
            callbacks.remove(callback);
        }
    }

    public static void notifyCallbacks(int msgCode, int taskId, ActGroup actGroup, int parentTaskId) {
        if (!TranslateUtil.isEmpty(callbacks)) {
            for (IHealthPlanCallBack callback : callbacks) {
                // The argument order differs from this method's signature: actGroup comes before
                // taskId.
                callback.onPlanChanged(msgCode, actGroup, taskId, parentTaskId);
            }
        }
    }
}
