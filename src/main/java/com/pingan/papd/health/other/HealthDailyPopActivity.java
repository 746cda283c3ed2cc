/*
 * Shows a health-calendar reminder on top of the lock screen, taking the reminder from the
 * serialized "health_daily_task" intent extra. onCreate briefly wakes the screen, loads the
 * reminder, injects the views, then wires the clicks and fills the texts. The detail path opens a
 * link, post or task detail page, then closes the screen. The finish path calls finishHealthTask
 * and keeps the screen open until NoLeakHandler delivers the result to handleMessage. onNewIntent
 * reloads the reminder and refreshes the texts in place.
 */
package com.pingan.papd.health.other;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ixrovo.hm.sdk.android.entity.ActionItem;
import com.ixrovo.hm.sdk.android.entity.liveshow.Api_BoolResp;
import com.ixrovo.hm.sdk.android.util.DateUtil;
import com.ixrovo.hm.sdk.android.util.LocalUtils;
import com.ixrovo.hm.sdk.android.util.NoLeakHandler;
import com.ixrovo.iwear.R;
import com.ixrovo.mobileapi.netcode.ApiErrorMessage;
import com.pingan.activity.BaseActivity;
import com.pingan.api.exception.ResponseException;
import com.pingan.common.EventHelper;
import com.pingan.papd.health.repository.ActCenterApiService;
import com.pingan.papd.msgcenter.controller.HealthDailyController;
import com.pingan.papd.ui.activities.healthdaily.TaskDetailWebActivity;
import com.pingan.papd.ui.activities.healthdaily.cache.HealthDaily;
import com.pingan.papd.utils.ExecuteSchemeUtil;
import com.pingan.papd.utils.Helper;
import com.pingan.rxjava.RxApiResponseHelper;
import com.pingan.rxjava.RxSchedulersHelper;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 健康日历提醒弹出界面
 */
@ContentView(R.layout.health_daily_pop)
public class HealthDailyPopActivity extends BaseActivity implements View.OnClickListener, NoLeakHandler.HandlerCallback {
    private static final String TAG = HealthDailyPopActivity.class.getSimpleName();

    @ViewInject(R.id.text_view_group_name)
    private TextView groupNameView;

    @ViewInject(R.id.iv_cancel_icon)
    private ImageView cancelIconView;

    @ViewInject(R.id.text_view_title)
    private TextView titleView;

    @ViewInject(R.id.text_view_sub_title)
    private TextView subTitleView;

    /**
     * This id comes from a different R class than the other views; in onClick it shares the detail
     * branch with the content layout.
     */
    @ViewInject(com.ixrovo.scan.R.id.btn_cancel)
    private Button cancelButton;

    @ViewInject(R.id.btn_finish)
    private Button finishButton;
    @ViewInject(R.id.health_daily_content_layout)
    private LinearLayout contentLayout;

    /**
     * Holds the reminder from the intent, with actionButton parsed from exValue;
     * loadTaskFromIntent finishes the activity when it is null.
     */
    private HealthDaily healthDaily;

    /**
     * Reset on every load, including onNewIntent; onClick uses it for the same-day check and
     * passes it to the task detail page.
     */
    private long openTime;

    /**
     * Receives the result codes that confirmTask posts from its network callbacks.
     */
    private NoLeakHandler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ACQUIRE_CAUSES_WAKEUP turns the screen on, and acquire(1000) releases the lock by itself
        // after one second; the window flags then let the activity show above, and dismiss, the
        // keyguard.
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        PowerManager.WakeLock mWakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "Gank");
        mWakeLock.acquire(1000);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        // Created before loading so that no result message can reach a null handler.
        handler = new NoLeakHandler(this);
        // A finish() inside this call does not stop onCreate; the later steps still run and
        // updateViews returns early when healthDaily is null.
        loadTaskFromIntent();
        // Must come before setClickListeners, which reads the injected views.
        ViewUtils.inject(this);

        setClickListeners();
    }

    /**
     * Each listener is set only when its view was found in the layout; the texts are filled last
     * so that they land on injected views.
     */
    private void setClickListeners() {
        if (null != cancelButton) {
            cancelButton.setOnClickListener(this);
        }

        if (null != finishButton) {
            finishButton.setOnClickListener(this);
        }

        if (null != contentLayout) {
            contentLayout.setOnClickListener(this);
        }
        if (null != cancelIconView) {
            cancelIconView.setOnClickListener(this);
        }

        updateViews();
    }

    /**
     * Each text is replaced only when its field is non-empty, otherwise the layout text stays; for
     * example, groupTitle "Sleep" gives "「 Sleep" followed by the health_daily_pop_remind string.
     */
    private void updateViews() {
        if (healthDaily == null) {
            return;
        }

        if (null != healthDaily.groupTitle && !TextUtils.isEmpty(healthDaily.groupTitle)) {
            groupNameView.setText(String.format("「 %s%s", healthDaily.groupTitle, getString(R.string.health_daily_pop_remind)));
        }
        if (null != healthDaily.remindTitle && !TextUtils.isEmpty(healthDaily.remindTitle)) {
            titleView.setText(healthDaily.remindTitle);
        }
        if (null != healthDaily.remindContent && !TextUtils.isEmpty(healthDaily.remindContent)) {
            subTitleView.setText(healthDaily.remindContent);
        }
    }

    /**
     * Finishes when there is no intent or no reminder extra. If exValue fails to parse,
     * actionButton stays null, and onClick then falls back to the task detail page.
     */
    private void loadTaskFromIntent() {
        if (getIntent() == null) {
            finish();
            return;
        }
        openTime = System.currentTimeMillis();
        healthDaily = (HealthDaily) getIntent().getSerializableExtra("health_daily_task");
        if (healthDaily == null) {
            finish();
            return;
        }
        if (!TextUtils.isEmpty(healthDaily.exValue)) {
            try {
                healthDaily.actionButton = ActionItem.deserialize(healthDaily.exValue);
            } catch (JSONException e) {
                healthDaily.actionButton = null;
            }
        }
    }

    @Override
    public void onClick(View v) {
        Map<String, String> params = new HashMap<>();
        switch (v.getId()) {
            // The cancel button and the content layout both take the view-details path.
            case com.ixrovo.scan.R.id.btn_cancel:
            case R.id.health_daily_content_layout:
                if (healthDaily == null) {
                    return;
                }
                params.put("健康日历锁屏提醒", "查看详情");
                EventHelper.onEvent(mContext,
                        "health_daily_pop_activity_detail_check",
                        "health_daily_pop_activity_detail_check_click");
                // LINK_URL and POSTS open their action through openSchemeType, CHAT_GROUP opens
                // nothing, and any other type or a missing button opens the task detail page for
                // taskId and groupId.
                if (healthDaily.actionButton != null) {
                    if ("LINK_URL".equals(healthDaily.actionButton.actionType)) {
                        ExecuteSchemeUtil.openSchemeType(mContext, healthDaily.actionButton.actionType, healthDaily.actionButton.action);
                    } else if ("POSTS".equals(healthDaily.actionButton.actionType)) {
                        ExecuteSchemeUtil.openSchemeType(mContext, healthDaily.actionButton.actionType, healthDaily.actionButton.action);
                    } else if ("CHAT_GROUP".equals(healthDaily.actionButton.actionType)) {
                        // 群聊类型不做跳转
                    } else {
                        ExecuteSchemeUtil.openActivityViaDispatcher(this, TaskDetailWebActivity.createTaskDetailIntent(mContext, healthDaily.taskId, healthDaily.groupId, openTime, 2, 0, false));
                    }
                } else {
                    // 没有获取到默认按钮，就走内容
                    ExecuteSchemeUtil.openActivityViaDispatcher(this, TaskDetailWebActivity.createTaskDetailIntent(mContext, healthDaily.taskId, healthDaily.groupId, openTime, 2, 0, false));
                }

                // The same notification is dismissed in all three branches, keyed by the reminder
                // id.
                Helper.dismissNotificationByTypeAndId(mContext,
                        healthDaily.id,
                        3
                );
                // The task is reported finished only if the click falls on the same calendar day
                // as openTime; opened at 23:59 and tapped at 00:01, the two day starts differ and
                // no call is made. Its result is not awaited, and finish() follows at once.
                if (DateUtil.getDayStartTimer(openTime) == DateUtil.getDayStartTimer(System.currentTimeMillis())) {
                    ActCenterApiService.finishHealthTask(healthDaily.groupId, healthDaily.taskId)
                            .compose(RxApiResponseHelper.checkResponse(mContext))
                            .compose(RxSchedulersHelper.ioToMain())
                            .subscribe(new Consumer<Api_BoolResp>() {
                                @Override
                                public void accept(Api_BoolResp result) throws Exception {
                                    handleResult(result);
                                }

                                private void handleResult(Api_BoolResp result) throws Exception {
                                    // 结果无需处理
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    handleError(throwable);
                                }

                                private void handleError(Throwable e) throws Exception {
                                    if (e instanceof ResponseException) {
                                        int ecode = ((ResponseException) e).getErrorCode();
                                        String error_message = e.getMessage();
                                    }
                                }
                            });
                }
                finish();
                break;
            // Unlike the detail path, this one does not close the screen; handleMessage closes it
            // only after the server confirms.
            case R.id.btn_finish:
                if (healthDaily == null) {
                    return;
                }
                params.put("健康日历锁屏提醒", "完成");
                EventHelper.onEvent(mContext,
                        "health_daily_pop_activity_btn_finish",
                        "health_daily_pop_activity_btn_finish_click");
                Helper.dismissNotificationByTypeAndId(mContext,
                        healthDaily.id,
                        3
                );
                confirmTask(healthDaily.taskId, healthDaily.groupId);
                break;
            // Closes without opening anything or reporting the task.
            case R.id.iv_cancel_icon:
                params.put("健康日历锁屏提醒", "取消");
                EventHelper.onEvent(mContext,
                        "health_daily_pop_activity_btn_cancel",
                        "health_daily_pop_activity_btn_cancel_click");
                finish();
                Helper.dismissNotificationByTypeAndId(mContext,
                        healthDaily.id,
                        3
                );
                break;
            default:
                break;
        }
    }

    /**
     * Shows a loading dialog, then posts 525 with taskId as arg1 when the response value is true.
     * A null or false response, or a non-ResponseException error, posts 526 with an empty string.
     * A ResponseException posts 526 carrying the message that ApiErrorMessage maps from its error
     * code.
     */
    private void confirmTask(final long taskId, final long groupId) {
        showLoadingDialog("");
        ActCenterApiService.finishHealthTask(groupId, taskId)
                .compose(RxApiResponseHelper.checkResponse(mContext))
                .compose(RxSchedulersHelper.ioToMain())
                .subscribe(new Consumer<Api_BoolResp>() {
                    @Override
                    public void accept(Api_BoolResp result) throws Exception {
                        handleResult(result);
                    }

                    private void handleResult(Api_BoolResp result) throws Exception {
                        if (null == result || !result.value) {
                            Message.obtain(handler, 526, "").sendToTarget();
                        } else {
                            Message.obtain(handler, 525, (int) taskId, -1).sendToTarget();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleError(throwable);
                    }

                    private void handleError(Throwable e) throws Exception {
                        if (e instanceof ResponseException) {
                            int ecode = ((ResponseException) e).getErrorCode();
                            String error_message = e.getMessage();
                            Message.obtain(handler, 526, ecode, -1, ApiErrorMessage.getMessage(mContext, ecode)).sendToTarget();
                        } else {
                            Message.obtain(handler, 526, "").sendToTarget();
                        }
                    }
                });
    }

    /**
     * Hides the loading dialog for every message. On 525 it updates the task status for arg1 and
     * closes the screen. On 526 it shows msg.obj as a toast and stays open, so the user can tap
     * finish again.
     */
    @Override
    public void handleMessage(Message msg) {
        hideLoadingDialog();
        switch (msg.what) {
            case 525:
                HealthDailyController.getInstance(mContext).updateTaskStatus(mContext, msg.arg1);
                finish();
                break;
            case 526:
                if (null != msg.obj) {
                    LocalUtils.showToast(HealthDailyPopActivity.this, (String)msg.obj);
                }

                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }
        // setIntent must come first, because loadTaskFromIntent reads getIntent(); a new intent
        // without a reminder finishes the activity.
        setIntent(intent);
        loadTaskFromIntent();
        updateViews();
    }
}
