/*
 * Debug screen that reads a JSON array of sample push messages from the asset push_msg.json, shows
 * each object as a list row and, on tap, routes it the way a pushed message is routed.
 * loadPushJson supplies the raw text, onCreate parses it into the list adapter, and
 * dispatchPushMsg picks a path by the integer "action". The paths are the message module, an
 * in-app IM broadcast, or a local health-plan or service notification followed by a
 * MsgCenterService start. buildNotification only fills a PushNotification for those local
 * notifications.
 */
package com.pingan.papd.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.ixrovo.iwear.R;
import com.ixrovo.modulebasic.util.ActivityListManager;
import com.ixrovo.modulemessage.message.PushMessageHandler;
import com.ixrovo.support.logger.PajkLogger;
import com.pingan.papd.entity.DataFromPush;
import com.pingan.papd.entity.PushNotification;
import com.pingan.papd.health.other.HealthDailyPopActivity;
import com.pingan.papd.msgcenter.MsgCenterService;
import com.pingan.papd.msgcenter.PushNotificationManager;
import com.pingan.papd.notfication.PushAction;
import com.pingan.papd.notfication.PushUtil;
import com.pingan.papd.ui.activities.healthdaily.cache.HealthDaily;
import com.pingan.papd.ui.activities.healthdaily.cache.HealthDailyProxy;
import com.pingan.papd.utils.TranslateUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>  推送消息测试
 */
public class PushMsgTestActivity extends FragmentActivity {

    /**
     * Lists the messages of push_msg.json; a tap dispatches that message.
     */
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_push_test);
        listView = (ListView) findViewById(R.id.list_view);
        // Null on a read failure; an empty or failed read leaves the list without an adapter.
        String json = loadPushJson();
        if (TextUtils.isEmpty(json)) {
            PajkLogger.warn("PushMsgTestActivity", "onCreate()--->: json maybe not empty!");
            return;
        }

        // Parsing stops at the first element that is not an object, but the objects collected
        // before it are kept and shown. If the text is not a JSON array at all, the list stays
        // empty.
        final List<JSONObject> dataArray = new ArrayList<JSONObject>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                dataArray.add(array.getJSONObject(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (dataArray.size() < 1) {
            return;
        }
        // simple_list_item_1 renders each row with the JSONObject's toString, so every row shows
        // the raw JSON of that message.
        listView.setAdapter(new ArrayAdapter<JSONObject>(this, android.R.layout.simple_list_item_1, dataArray));


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object itemObject = parent.getItemAtPosition(position);
                // Only JSONObject rows are dispatched; a JSONException thrown while dispatching is
                // printed here and the tap does nothing more.
                if (itemObject instanceof JSONObject) {
                    try {
                        dispatchPushMsg((JSONObject) itemObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void dispatchPushMsg(JSONObject msg) throws JSONException {
        // getInt throws JSONException when "action" is absent or not numeric, which ends the
        // dispatch before any routing.
        int action = msg.getInt("action");
        String data = msg.toString();
        if (TextUtils.isEmpty(data)) {
            PajkLogger.warn("PushMsgTestActivity", "onReceive()--->: push msg maybe not null!");
            return;
        }

        // Both bounds are exclusive: 2002 through 9995 go to the message module, so 1002 and
        // 9997–9999 fall through to the checks below.
        if (action > 2001 && action < 9996) {
            PushMessageHandler.handlePushMessage(this,  data);
            return;
        }

        // Actions 1 and 4 send the full JSON in a broadcast limited to this app's own package, and
        // nothing further happens here.
        if (action == 1 || action == 4) {  // IM MSG PUSH
            // push 给 im消息
            Intent intent = new Intent("com.pingan.papd.ACTION_IM_MSG_NOTIFY");
            intent.putExtra("extra_package_name", getPackageName());
            intent.putExtra("extra_im_msg_json", data);
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
            return;
        }

        // Every remaining action needs a converted DataFromPush with item content; without it
        // nothing is shown and MsgCenterService is not started.
        DataFromPush dataFromPush = TranslateUtil.toDataFromPush(data);

        if ((dataFromPush == null ? null : dataFromPush.getmDataItemContent()) == null) {
            PajkLogger.warn("PushMsgTestActivity", "onReceive()--->: itemContent maybe not null!");
            return;
        }

        // Each case ends in break, not return, so after the matching branch (or none, for an
        // unlisted action) the message still goes to MsgCenterService below. Only a missing health
        // plan returns early.
        switch (action) {
            case 9999:  {  // 弹出健康计划
                    // Shows the pop-up over whatever is open, with the same flags as case 9998 but
                    // without closing other activities first.
                    HealthDaily daily = null;
                    try {
                        daily = HealthDailyProxy.getHealthDaily(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (null == daily) {
                        Toast.makeText(this, "请先设置一个健康计划", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent deMailIntent = new Intent(this, HealthDailyPopActivity.class);
                    deMailIntent.putExtra("health_daily_task", daily);
                    deMailIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(deMailIntent);
                }
                break;
            case 9998: {  // 关闭已打开的页面后弹出健康计划
                HealthDaily daily = null;
                try {
                    daily = HealthDailyProxy.getHealthDaily(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (null == daily) {
                    Toast.makeText(this, "请先设置一个健康计划", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Closes every activity tracked by ActivityListManager before the pop-up is
                // started.
                ActivityListManager.finishAllActivities();

                Intent deMailIntent = new Intent(this, HealthDailyPopActivity.class);
                deMailIntent.putExtra("health_daily_task", daily);
                deMailIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(deMailIntent);
            }
            break;
            case 9997: {  // 健康计划通知
                HealthDaily daily = null;
                try {
                    daily = HealthDailyProxy.getHealthDaily(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (null == daily) {
                    Toast.makeText(this, "请先设置一个健康计划", Toast.LENGTH_SHORT).show();
                    return;
                }

                    // Type 3 with the plan's id as notification id, so repeated 9997 messages for
                    // one plan share an id; the plan's remind title serves as both title and
                    // userName.
                    PushNotification notification = buildNotification(daily.remindTitle,
                            3,
                            daily.id,
                            daily.remindContent,
                            getResources().getString(R.string.coreservice_notification_accept_health_plan_text),
                            daily.remindTitle, 0L);

                    PushNotificationManager.getInstance(this).showNotification(this, notification);

            }
            break;
            case 1002: {  // 服务消息通知
                // Service notifications use type 7, the type ServeMessageActivity clears from the
                // notification bar when opened; id and body come from the pushed item content.
                PushNotification notification = buildNotification("服务消息啊啊啊啊", 7,
                        dataFromPush.getmDataItemContent().getId(),
                        dataFromPush.getmDataItemContent().getContent(),
                        getResources().getString(R.string.coreservice_notification_accept_a_new_serve_msg_text),
                        getResources().getString(R.string.push_msg_title_serve_msg), 0L);

                // extValue1 carries the push data, encoded by PushUtil, alongside the SERVICE_MSG
                // action.
                notification.extValue1 = PushUtil.toExtValue(dataFromPush);
                PushNotificationManager.getInstance(this).showNotificationWithAction(this, notification, PushAction.SERVICE_MSG);
            }
            break;
        }

        // Hands the converted push to MsgCenterService under action_msg_from_push; reached by
        // every action that got past the checks above.
        Intent intent = new Intent(this, MsgCenterService.class);
        intent.setAction("action_msg_from_push");
        intent.putExtra("extras_coreservice_push_msg_data", dataFromPush);
        startService(intent);
    }
    /** json 加载 */
    private String loadPushJson() {
        try {
            InputStream inputStream = getAssets().open("push_msg.json");
            // The buffer is sized by available() and filled by a single read(); the bytes are then
            // decoded as UTF-8.
            byte[] jsonData = new byte[inputStream.available()];

            inputStream.read(jsonData);
            inputStream.close();

            String json = new String(jsonData, "UTF-8");
            return json;
        } catch (IOException e) {
            e.printStackTrace();
            // Null tells onCreate to stop without setting up the list.
            return null;
        }
    }

    /** 创建一条通知 */
    private PushNotification buildNotification(String title,int notifyType ,
                                               long notifyId, String content,
                                               String ticker, String userName,
                                               long extLongValue) {

        // time is stamped when the notification is built, not taken from the push; extLongValue is
        // 0 at both call sites.
        PushNotification notification = new PushNotification();
        notification.title = title;
        notification.notifyType = notifyType;
        notification.notifyId = notifyId;
        notification.content = content;
        notification.time = System.currentTimeMillis();
        notification.ticker = ticker;
        notification.userName = userName;
        notification.extLongValue = extLongValue;

        return notification;
    }
}
