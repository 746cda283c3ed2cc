/*
 * Background service that queues each start command onto one worker thread. It dispatches each
 * command by action to the push handler, the unread-count cache, the health plan loader or the
 * first processor that claims the action. Commands therefore run one after another in arrival
 * order, and the service stops itself after the last of them.
 */
package com.pingan.papd.msgcenter;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ixrovo.modulemessage.message.db.MessageDatabase;
import com.ixrovo.support.logger.PajkLogger;
import com.pingan.papd.entity.DataFromPush;
import com.pingan.papd.msgcenter.controller.HealthDailyController;
import com.pingan.papd.msgcenter.processor.HealthCalendarActionProcessor;
import com.pingan.papd.msgcenter.processor.IActionProcessor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The message centre's work off the screens, one start at a time on its own thread: a push message
 * to show (action_msg_from_push), the stored messages changed (action_local_data_change: the unread
 * count is read again), the app started (action_start_msg_service_every_time /
 * action_start_msg_service_prepare_load_data: the health plan is synced), and the actions of its
 * processors (health_calendar_action: a plan reminder is due).
 */
public class MsgCenterService extends Service {

    private static final String TAG = "MsgCenterService";

    /**
     * Checked in array order after the built-in actions; the first match wins.
     */
    private final IActionProcessor[] processors = {new HealthCalendarActionProcessor()};
    private ExecutorService executor;

    @Override
    public void onCreate() {
        super.onCreate();
        // With a single thread, two commands never run at the same time.
        executor = Executors.newSingleThreadExecutor();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        // A start without an action is ended at once. With START_NOT_STICKY, the system won't
        // restart the service with a null intent after killing it.
        if (intent == null || intent.getAction() == null) {
            stopSelfResult(startId);
            return START_NOT_STICKY;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Every error is caught and logged so that stopSelfResult still runs and the
                // worker thread goes on to the next command.
                try {
                    handle(intent);
                } catch (Exception e) {
                    PajkLogger.error(TAG, "handle " + intent.getAction(), e);
                }
                // stopSelfResult stops the service only when startId is the newest start, so a
                // command queued behind this one keeps the service alive.
                stopSelfResult(startId);
            }
        });
        return START_NOT_STICKY;
    }

    void handle(Intent intent) {
        String action = intent.getAction();
        switch (action) {
            case "action_msg_from_push":
                PushMessageHandler.handleDataFromPush(this,
                        (DataFromPush) intent.getSerializableExtra("extras_coreservice_push_msg_data"));
                return;
            case "action_local_data_change":
                // The unread counts of all message boxes, summed, replace the cached count.
                MsgCenterCacheManager.getInstance().updateUnReadMsgCount(
                        MessageDatabase.getInstance().messageBoxDao().sumUnreadCount());
                return;
            case "action_start_msg_service_every_time":
            case "action_start_msg_service_prepare_load_data":
                HealthDailyController.getInstance(this).loadHealthData(this);
                return;
            default:
                // Unknown actions go to the processors; when none claims the action, it is only
                // logged.
                for (IActionProcessor processor : processors) {
                    if (processor.matchesAction(action)) {
                        processor.processIntent(this, intent);
                        return;
                    }
                }
                PajkLogger.info(TAG, "no handler for " + action);
        }
    }

    @Override
    public void onDestroy() {
        // shutdown takes no new tasks but lets the queued ones finish.
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
