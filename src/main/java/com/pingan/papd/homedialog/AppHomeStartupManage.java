/*
 * Runs home startup tasks one at a time from a single insertion-ordered queue, advanced by local
 * broadcasts. registerReceiver listens for next, clear and close actions and empties the queue,
 * and startQueue must then open the queue before addTask accepts anything. A task added while none
 * is running executes at once; each later task waits until a next broadcast names the running task
 * as finished. currentTaskName and lastFinishedTaskName must match before another task starts, and
 * the running task has already been removed from the map.
 */
package com.pingan.papd.homedialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.ixrovo.support.logger.PajkLogger;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 首页启动业务管理类
 * 通过广播驱动任务队列依次执行
 */
public class AppHomeStartupManage {
    private static AppHomeStartupManage instance;

    private String currentTaskName = null;              //当前正在执行的任务id
    private String lastFinishedTaskName = null;         //最后一次完成的任务id

    private StartupPopReceiver popReceiver;
    private LocalBroadcastManager localBroadcastManager;

    private LinkedHashMap<String, com.ixrovo.goodfit.home.appupdate.StartupTask> taskQueue = new LinkedHashMap<String, com.ixrovo.goodfit.home.appupdate.StartupTask>(); //任务队列

    private boolean queueOpen = false;     //任务队列是否打开 打开时才可添加任务

    AppHomeStartupManage() {
        currentTaskName = null;
        lastFinishedTaskName = null;
    }

    /**
     * Lazily creates the single instance under the class lock.
     */
    public static synchronized AppHomeStartupManage getInstance() {
        if (instance == null) {
            instance = new AppHomeStartupManage();
        }
        return instance;
    }

    /**
     * 添加任务
     */
    public boolean addTask(com.ixrovo.goodfit.home.appupdate.StartupTask task) {
        if (task == null) {
            PajkLogger.log("任务不能为空");
            return false;
        }
        if (!queueOpen) {
            PajkLogger.log("任务队列关闭, 请执行start()");
            return false;
        }
        String taskName = task.getTaskName();
        // Duplicates are checked only against waiting tasks; the running task left the map when it
        // started, so its name can be queued again.
        if (taskQueue == null || taskQueue.containsKey(taskName)) {
            if (taskQueue != null) {
                PajkLogger.log(taskName + "  任务还没有结束，不需要重复添加");
            }
            return false;
        }
        PajkLogger.log("添加 " + task.getTaskName());
        taskQueue.put(taskName, task);
        // Example: adding A with nothing running starts A and sets currentTaskName to A; adding B
        // then leaves it waiting, because A is still current.
        if (TextUtils.isEmpty(currentTaskName)) {
            PajkLogger.log("准备执行 " + taskName);
            executeNext();
        }
        return true;
    }

    /**
     * 关闭任务队列并清空队列
     */
    private void closeQueue() {
        PajkLogger.log("关闭任务队列");
        // Waiting tasks are released and both names reset before the queue is marked closed, so
        // later addTask calls fail until startQueue runs again.
        getInstance().clearQueue();
        queueOpen = false;
    }

    /**
     * 清空任务队列
     */
    private void clearQueue() {
        if (taskQueue != null) {
            for (Map.Entry<String, com.ixrovo.goodfit.home.appupdate.StartupTask> task : taskQueue.entrySet()) {
                com.ixrovo.goodfit.home.appupdate.StartupTask startupTask = task.getValue();
                // Only waiting tasks are released, since the running task is no longer in the map.
                startupTask.release();
            }
            taskQueue.clear();
        }
        // With currentTaskName null, the next accepted addTask starts its task immediately.
        currentTaskName = null;
        lastFinishedTaskName = null;
        PajkLogger.log("队列已清空完毕");
    }

    /**
     * 打印所有任务队列
     */
    public void printQueue() {
        for (Map.Entry<String, com.ixrovo.goodfit.home.appupdate.StartupTask> task : taskQueue.entrySet()) {
            Log.d("AppHomeStartupManage", task.getKey());
        }
    }

    /**
     * 执行下一条任务
     */
    private void executeNext() {
        if (taskQueue == null || taskQueue.size() <= 0) {
            PajkLogger.log("队列为空");
            currentTaskName = null;
            lastFinishedTaskName = null;
            return;
        }
        // Both names start as null, and TextUtils.equals treats two nulls as equal, so the first
        // task can start. Example: after A runs, a next broadcast with taskName A makes the names
        // equal and B starts; a broadcast naming any other task leaves B waiting.
        if (!TextUtils.equals(currentTaskName, lastFinishedTaskName)) {
            PajkLogger.log("不能执行下条命令 ： 最后一次的任务名称与刚刚完成的任务名称不匹配");
            return;
        }
        Iterator<Map.Entry<String, com.ixrovo.goodfit.home.appupdate.StartupTask>> it = taskQueue.entrySet().iterator();
        if (!it.hasNext()) {
            currentTaskName = null;
            return;
        }
        // LinkedHashMap iterates in insertion order, so the oldest waiting task runs next.
        Map.Entry<String, com.ixrovo.goodfit.home.appupdate.StartupTask> pair = it.next();
        com.ixrovo.goodfit.home.appupdate.StartupTask sk = pair.getValue();
        String taskId = pair.getKey();
        if (sk != null) {
            PajkLogger.log("开始执行 " + taskId);
            synchronized (taskQueue) {
                taskQueue.remove(taskId);
            }
            // Set before execute so that the later finish broadcast can match this name.
            currentTaskName = taskId;
            sk.execute();
        } else {
            PajkLogger.log("任务为空");
            currentTaskName = null;
            lastFinishedTaskName = null;
        }
    }

    /**
     * 打开任务队列
     */
    public synchronized void startQueue() {
        queueOpen = true;
    }

    /**
     * 注册启动业务管理广播
     */
    public void registerReceiver(Context context) {
        PajkLogger.log("注册广播监听");

        IntentFilter filter = new IntentFilter();
        filter.addAction("receiver_startup_action_exe_next");
        filter.addAction("receiver_startup_action_exe_clear");
        filter.addAction("receiver_startup_action_close_manager");
        popReceiver = new StartupPopReceiver();
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
        localBroadcastManager.registerReceiver(popReceiver, filter);

        // Registering also empties the queue and resets both names.
        getInstance().clearQueue();
    }

    /**
     * 解注册启动业务管理广播
     */
    public void unregisterReceiver() {
        PajkLogger.log("解除广播监听");
        // Requires an earlier registerReceiver call, which sets localBroadcastManager.
        localBroadcastManager.unregisterReceiver(popReceiver);
    }

    /**
     * 任务队列管理器的广播
     */
    public class StartupPopReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            if (TextUtils.equals(action, "receiver_startup_action_exe_next")) {
                // Stores the finishing task's name on the enclosing instance; a missing extra
                // stores null.
                lastFinishedTaskName = intent.getStringExtra("taskName");
                PajkLogger.log(lastFinishedTaskName + " 已执行完成 请求执行下一条命令");
                AppHomeStartupManage.getInstance().executeNext();               //执行下一个任务
            } else if (TextUtils.equals(action, "receiver_startup_action_close_manager")) {
                PajkLogger.log("收到关闭队列命令");
                AppHomeStartupManage.getInstance().closeQueue();
            } else if (TextUtils.equals(action, "receiver_startup_action_exe_clear")) {
                PajkLogger.log("收到清空队列命令");
                AppHomeStartupManage.getInstance().clearQueue();
            }
        }
    }
}
