/*
 * Screen listing service messages stored in MessageDatabase, 20 per page, in a pull-to-refresh
 * list. onCreate builds the list and its adapter, then loads page 0, marks messages as read and
 * clears the matching notifications and unread count. Pulling down reloads page 0; pulling up
 * appends the next page. Both pull callbacks post a what code to MyHandler, which calls
 * handleMessageResult to pass the shared messages list to ServeMsgAdapter. A tap opens a target
 * chosen by the message's actionType, using ids parsed from its target JSON.
 */
package com.pingan.papd.ui.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixrovo.hm.sdk.android.util.LocalUtils;
import com.ixrovo.iwear.R;
import com.ixrovo.modulebasic.util.PajkStatusBar;
import com.ixrovo.modulemessage.message.MessageManager;
import com.ixrovo.modulemessage.message.db.MessageDatabase;
import com.ixrovo.modulemessage.message.db.UserMessageDAO;
import com.ixrovo.modulemessage.message.model.UserMessage;
import com.ixrovo.pajkenvirenment.EnvWrapper;
import com.ixrovo.widgetutil.pulltorefresh.PullToRefreshBase;
import com.ixrovo.widgetutil.pulltorefresh.PullToRefreshListView;
import com.pingan.activity.BaseActivity;
import com.pingan.common.EventHelper;
import com.pingan.papd.adapter.ServeMsgAdapter;
import com.pingan.papd.entity.ServeMsgItem;
import com.pingan.papd.msgcenter.MsgCenterService;
import com.pingan.papd.utils.Helper;
import com.pingan.papd.utils.NavigationUtils;
import com.pingan.papd.utils.SchemeUtil;
import com.pingan.papd.utils.TranslateUtil;
import com.pingan.utils.H5UrlUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class ServeMessageActivity extends BaseActivity {

    private ServeMsgAdapter adapter;
    private PullToRefreshListView pullToRefreshList;
    /**
     * Shared by the loaders and the adapter: pull-down replaces it with page 0, pull-up appends to
     * it, and handleMessageResult hands it to the adapter.
     */
    private List<UserMessage> messages;
    private boolean fromReceiver=false;
    private MyHandler handler;
    private ListView listView;

    //每页最大条数
    private int pageSize = 20;
    //当前页数
    private int pageIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_message_layout);
        initTitleInfo();
        showBackView();
        setTitle(R.string.serve_title_in_msg);
        // initViews must run before loadMessages, which writes to the adapter initViews creates;
        // the handler is only needed by the pull callbacks, so it can be created last.
        initViews();
        loadMessages();
        handler=new MyHandler(this);
    }

    @Override
    protected void onResume() {
        // Context.getColor(int) exists only from API 23, which also gates the status bar styling.
        if (Build.VERSION.SDK_INT >= 23) {
            PajkStatusBar.initStatusBar(getWindow());
            PajkStatusBar.setStatusBarColor(getWindow(), getColor(R.color.ac_title_bg));
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void loadMessages() {
        if(getIntent()==null){
            return;
        }
        // Type 7 is the notification type used for service messages, so opening the screen removes
        // those from the notification bar.
        Helper.dismissNotificationsByType(getApplicationContext(),7);
        fromReceiver = getIntent().getBooleanExtra("form_receiver", fromReceiver);
        try {
            // Loads page 0; markAsRead and the MsgCenterService refresh run only when rows come
            // back, while the unread count for 1002 is cleared whenever the query does not throw.
            messages = MessageDatabase.getInstance().userMessageDao().queryMessages(pageSize, pageIndex);
            if(!TranslateUtil.isEmpty(messages)){
                adapter.setData(messages);
                MessageDatabase.getInstance().userMessageDao().markAsRead(1);
                // 通知主界面要重新读取一下数据
                Intent intent=new Intent(this, MsgCenterService.class);
                intent.setAction("action_local_data_change");
                startService(intent);
            }
            MessageManager.clearUnreadCount(this, "1002");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        messages=new ArrayList<>();
        pullToRefreshList = (PullToRefreshListView) findViewById(R.id.lv_system_message);
        // BOTH allows pull-down to reload and pull-up to page; an empty page later switches this
        // to PULL_FROM_START.
        pullToRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                try {
                    //清除推送所产生的通知栏
                    Helper.dismissNotificationsByType(getApplicationContext(), 7);
                    // Restores pull-up after an earlier empty page had turned it off.
                    pullToRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
                    pageIndex=0;
                    if(messages ==null){
                        messages =new ArrayList<>();
                    }else{
                        messages.clear();
                    }
                    UserMessageDAO dao = MessageDatabase.getInstance().userMessageDao();
                    // The cleared list is then replaced by the query result, so messages now
                    // points to a new list, which reaches the adapter through what 1.
                    messages = dao.queryMessages(pageSize, pageIndex);
                    if(!TranslateUtil.isEmpty(messages)){
                        MessageDatabase.getInstance().userMessageDao().markAsRead(1);
                        // 通知主界面要重新读取一下数据
                        Intent intent=new Intent(ServeMessageActivity.this, MsgCenterService.class);
                        intent.setAction("action_local_data_change");
                        startService(intent);
                    }
                    // what 1 ends the refresh and redraws without scrolling.
                    handler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                try {
                    List<UserMessage> newMessages;
                    // Advanced before querying; once an empty page has disabled pull-up, only a
                    // pull-down sets it back to 0.
                    pageIndex=pageIndex+1;
                    newMessages = MessageDatabase.getInstance().userMessageDao().queryMessages(pageSize, pageIndex);
                    if(TranslateUtil.isEmpty(newMessages)){
                        LocalUtils.showToast(ServeMessageActivity.this, getString(R.string.app_tips_no_more));
                        // An empty page ends paging: only pull-down stays enabled, and what 2
                        // moves the list to its last rows.
                        pullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        messages.addAll(newMessages);
                        handler.sendEmptyMessage(2);
                    }else{
                        messages.addAll(newMessages);
                        handler.sendEmptyMessage(1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        listView = pullToRefreshList.getRefreshableView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions come from the ListView, whose adapter can wrap ServeMsgAdapter with
                // header rows, so the item is read back from listView's adapter and type-checked.
                if (position > adapter.getCount()) {
                    return;
                }
                UserMessage message=null;
                if (listView.getAdapter().getItem(position) instanceof UserMessage) {
                    message = (UserMessage) listView.getAdapter().getItem(position);
                }
                if(message==null){
                    return;
                }


                ServeMsgItem serveMsgItem = null;
                try {
                    // A target that fails to parse leaves serveMsgItem null, which skips every
                    // case that needs it (1–5 and 7).
                    serveMsgItem = ServeMsgItem.deserialize(message.target);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Cases 1 and 2 use the order's serviceOrderId, 3 and 4 the item's
                // serviceOrderItemId; 6 and 9 open fixed pages without the target; unlisted types
                // do nothing.
                switch (message.actionType) {
                    case 1:
                        if (serveMsgItem == null) {
                            break;
                        }
                        NavigationUtils.openPhysicalExamPage(mContext, serveMsgItem.serviceOrderId);
                        break;
                    case 2:
                        if (serveMsgItem == null) {
                            break;
                        }
                        NavigationUtils.startPhysicalExam(mContext, serveMsgItem.serviceOrderId);
                        break;
                    case 3:
                        if (serveMsgItem == null) {
                            break;
                        }
                        NavigationUtils.openGeneOrderDetail(ServeMessageActivity.this, serveMsgItem.serviceOrderItemId);
                        break;
                    case 4:
                        if (serveMsgItem == null) {
                            break;
                        }
                        NavigationUtils.openGeneReport(mContext, serveMsgItem.serviceOrderItemId);
                        break;
                    case 5:
                        if (serveMsgItem == null) {
                            break;
                        }
                        // Requires a parsed target even though the page opened is fixed.
                        startActivity(H5UrlUtil.buildIntent(H5UrlUtil.H5UrlKeyType.KEY, "FamousDoctorHome"));
                        break;
                    case 6:
                        mContext.startActivity(H5UrlUtil.buildIntent(H5UrlUtil.H5UrlKeyType.KEY, "MyCards"));
                        break;
                    case 7:
                        if (serveMsgItem == null ||TextUtils.isEmpty(serveMsgItem.jumpUrl)) {
                            break;
                        }
                        // Opens the target URL, then records a click event carrying the message
                        // text and that URL.
                        SchemeUtil.openUrl(null, ServeMessageActivity.this, serveMsgItem.jumpUrl);
                        HashMap<String, Object> params=new HashMap<>();
                        params.put("消息文案",message.content);
                        params.put("消息跳转",serveMsgItem.jumpUrl);
                        EventHelper.onEvent(ServeMessageActivity.this,"pajk_msgbox_servicemsg_click", params);
                        break;
                    case 9:
                        SchemeUtil.openUrl(null, ServeMessageActivity.this, EnvWrapper.getUrl("MyService"));
                        break;
                    default:
                        //to do nothing
                        break;
                }
            }
        });
        adapter = new ServeMsgAdapter(this, messages);
        pullToRefreshList.setAdapter(adapter);
    }

    /**
     * what 1 and 2 both end the refresh animation first, so an empty result still stops the
     * spinner; only a non-empty list reaches the adapter.
     */
    public void handleMessageResult(Message msg) {
        switch (msg.what) {
            case 1:
                pullToRefreshList.onRefreshComplete();
                if(messages ==null||messages.size()==0){
                    return;
                }else {
                    adapter.setData(messages);
                }
                break;
            case 2:
                pullToRefreshList.onRefreshComplete();
                if(messages ==null||messages.size()==0){
                    return;
                }
                adapter.setData(messages);
                // Selecting position getCount() moves the list to its last rows.
                pullToRefreshList.getRefreshableView().setSelection(adapter.getCount());
                break;
        }
    }

    /**
     * Created in onCreate, so it runs on the main thread's looper and handleMessageResult runs
     * there too. The activity is held weakly so a queued message doesn't keep a closed screen in
     * memory; once it is collected, messages are dropped.
     */
    static class MyHandler extends Handler{
        private WeakReference<ServeMessageActivity> activityRef;
        public MyHandler(ServeMessageActivity activity){
            activityRef=new WeakReference<ServeMessageActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            ServeMessageActivity activity=activityRef.get();
            if(activity!=null){
                activity.handleMessageResult(msg);
            }
        }
    }





}
