/*
 * Shows the message box list inside the base fragment's content area. The list comes from
 * MessageBoxViewModel LiveData observed from onActivityCreated. Each change is stored in a field
 * and signalled through the handler, and onHandleMessage updates the adapter. Tapping a row opens
 * its jump schema and logs an event. A long press opens a popup whose delete button removes the
 * box through the view model on the executor, then posts MSG_DELETE_MESSAGE with the position and
 * the item. The loading view stays up from initListView until the first result.
 */
package com.ixrovo.modulemessage.ui;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ixrovo.modulemessage.R;
import com.ixrovo.modulemessage.message.model.MessageBoxItem;
import com.ixrovo.modulemessage.ui.adapter.MessageBoxAdapter;
import com.ixrovo.modulemessage.ui.viewmodel.MessageBoxViewModel;
import com.ixrovo.support.logger.PajkLogger;
import com.valrato.SchemaBridgeHelper;
import com.valrato.ui.PopuWindowUtil;
import com.pingan.common.EventHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageBoxFragment extends MessageBaseFragment {

    private View rootView;
    private View operateView;
    private ListView listView;

    private List<MessageBoxItem> messageBoxItems;

    private PopupWindow operatePopup;
    protected MessageBoxViewModel viewModel;

    private MessageBoxAdapter adapter;

    /**
     * Only checks that the intent is non-null. Nothing from it is copied, and the arguments bundle
     * stays empty.
     */
    public static MessageBoxFragment newInstance(Intent intent) {
        if (intent == null) {
            return null;
        }

        Bundle arg = new Bundle();
        MessageBoxFragment instance = new MessageBoxFragment();
        instance.setArguments(arg);

        return instance;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so the adapter exists before the first LiveData value is
        // handled.
        observeViewModel();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PajkLogger.debug(TAG, "onCreateViewCustom");
        rootView = inflater.inflate(R.layout.fragment_message_box, null);

        listView = (ListView) rootView.findViewById(R.id.lv_message);

        setTitleRes(R.string.msg_box_title, false);

        initListView();
        return rootView;
    }

    protected void observeViewModel() {
        viewModel = ViewModelProviders.of(this).get(MessageBoxViewModel.class);
        // Observing with the fragment as lifecycle owner means updates arrive only while it is at
        // least started, and the observer is removed when it is destroyed.
        viewModel.getMessageBoxList().observe(this, this::onMessageListChanged);
    }

    /**
     * The list is kept in a field and the UI update is deferred to a handler message. If several
     * changes arrive before it runs, the handler applies the latest list. A null or empty list
     * leads to the empty state.
     */
    protected void onMessageListChanged(List<MessageBoxItem> messageBoxItems) {
        PajkLogger.debug(TAG, "Receive data change!");
        this.messageBoxItems = messageBoxItems;

        if (this.messageBoxItems != null && this.messageBoxItems.size() > 0) {
            handler.sendEmptyMessage(MSG_UPDATE_MESSAGE_LIST);
        } else {
            handler.sendEmptyMessage(MSG_EMPTY_MESSAGE);
        }
    }

    private static final int MSG_UPDATE_MESSAGE_LIST = 1;
    private static final int MSG_DELETE_MESSAGE = 2;
    private static final int MSG_EMPTY_MESSAGE = 3;

    private static final String TAG = "MessageBoxFragment";

    @Override
    protected void onHandleMessage(Message msg) {
        // fragment未添加时不做更新
        if (!isAdded()) {
            return;
        }

        switch (msg.what) {
            case MSG_DELETE_MESSAGE:
                PajkLogger.debug(TAG, "Notify UI. Message Delete");
                // arg1 carries the position captured when the delete started; a list refreshed in
                // the meantime no longer holds the deleted item there.
                if (adapter.getMessageBoxItem(msg.arg1) == msg.obj) {
                    adapter.removeItem(msg.arg1);
                }
                adapter.notifyDataSetChanged();
                hideLoading();
                showContentView();
                // The error view doubles as the empty state, so deleting the last row shows it.
                if (adapter.getCount() == 0) {
                    showErrorView();
                }
                break;
            case MSG_UPDATE_MESSAGE_LIST:
                PajkLogger.debug(TAG, "Notify UI. Message Update");
                // Reads the field when the message is handled, not when it was posted.
                adapter.setData(messageBoxItems);
                adapter.notifyDataSetChanged();
                hideLoading();
                showContentView();
                if (adapter.getCount() == 0) {
                    showErrorView();
                }
                break;
            case MSG_EMPTY_MESSAGE:
                PajkLogger.debug(TAG, "Message is empty");
                hideLoading();
                showErrorView();
                break;
            default:
                break;
        }
    }

    private void initListView() {
        PajkLogger.debug(TAG, "init");
        adapter = new MessageBoxAdapter(getActivity());
        listView.setAdapter(adapter);
        // Returning true consumes the long press, so the click listener does not also fire for the
        // same touch.
        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            showOperatePopup(position);
            return true;
        });

        listView.setOnItemClickListener((parent, view, position, id) -> {
            MessageBoxItem msgBoxItem = this.adapter.getMessageBoxItem(position);

            if (msgBoxItem != null) {
                PajkLogger.debug(TAG, "Click msgbox: " + msgBoxItem.msg_box_code);
                SchemaBridgeHelper.openSchema(getContext(), msgBoxItem.msg_box_jump_schema);

                Map<String, Object> param = new HashMap<>();
                param.put("msgboxcode", msgBoxItem.msg_box_code);
                EventHelper.trackWithMap(appContext, "Message_Item_Click", param);
            }
        });

        // The loading view stays visible until the first handler message hides it.
        showLoading();
    }

    private void deleteMessageBox(int position) {
        if (!isExecutorAvailable()) {
            PajkLogger.error(TAG, "The thread pool is not available");
            return;
        }

        // The adapter is read on the UI thread, so the item comes from the adapter's state when
        // the delete is requested.
        final MessageBoxItem messageBoxItem = adapter.getMessageBoxItem(position);
        if (messageBoxItem == null) {
            return;
        }

        // The single-thread executor runs deletes one at a time in request order. Only the view
        // model call runs off the main thread, and the adapter change waits for the handler.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                PajkLogger.debug(TAG, "delete Msg Box");
                //调用viewmodel删除消息，信号回告知adapter刷新信息
                viewModel.deleteMessageBox(appContext, messageBoxItem.msg_box_code);

                Message msg = Message.obtain();
                msg.what = MSG_DELETE_MESSAGE;
                // Example: deleting row 2 posts arg1 = 2 with the item object. If a refresh has
                // moved rows in the meantime, the identity check in onHandleMessage leaves the
                // adapter untouched.
                msg.arg1 = position;
                msg.obj = messageBoxItem;
                handler.sendMessage(msg);
            }
        });
    }

    private void showOperatePopup(int position) {
        if (position > adapter.getCount()) {
            return;
        }

        createOperateView(position);
        // A full-screen, focusable popup anchored to the top of the list's root view.
        operatePopup = PopuWindowUtil.createPopupWindow(operateView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        operatePopup.showAtLocation(rootView, Gravity.TOP, 0, 0);
    }

    private void createOperateView(int position) {
        // A new view is inflated for each long press, and its listeners capture that press's
        // position.
        operateView = getActivity().getLayoutInflater().inflate(R.layout.layout_operate_msg, null);
        if (operateView == null) {
            return;
        }
        Button cancel = operateView.findViewById(R.id.btn_msg_cancel);
        Button delete = operateView.findViewById(R.id.btn_msg_delete);

        delete.setOnClickListener(view -> {
            // Deletion is queued before the popup closes. The row disappears only when the handler
            // message arrives.
            deleteMessageBox(position);
            dismissOperatePopup();
        });

        cancel.setOnClickListener(view -> dismissOperatePopup());
    }

    private void dismissOperatePopup() {
        if (operatePopup != null && operatePopup.isShowing()) {
            operatePopup.dismiss();
        }
    }
}
