/*
 * Lists message-notification settings as one flat list in which MsgSwitchGroup objects render as
 * group rows and MsgSwitchItem objects render as switch rows. Tapping a group row hands its code
 * and name to the registered ItemOnClickListener. Tapping a switch sends the opposite status
 * through MessageSettingManager.setPushConfig; only when that succeeds is the item's status
 * changed, saved with updatePushConfig and tracked. Both outcomes end on the main thread with a
 * toast and a rebind of the row, which sets the checkbox from the item's stored status.
 */
package com.ixrovo.modulemessage.message.setting;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrovo.hm.sdk.android.util.ImageUtils;
import com.ixrovo.hm.sdk.android.util.LocalUtils;
import com.ixrovo.moduleglide.GlideUtil;
import com.ixrovo.modulemessage.R;
import com.ixrovo.modulemessage.message.IRequestResult;
import com.ixrovo.modulemessage.message.db.MessageDatabase;
import com.ixrovo.modulemessage.message.model.MsgSwitchGroup;
import com.ixrovo.modulemessage.message.model.MsgSwitchItem;
import com.pingan.common.EventHelper;

import java.util.HashMap;
import java.util.List;

public class MessageSwitchTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_GROUP = 0;
    private static final int VIEW_TYPE_ITEM = 1;

    private Context context;

    /**
     * Mixed list of MsgSwitchGroup and MsgSwitchItem. It is null until setItems is called, and
     * getItemCount treats that as empty.
     */
    private List<Object> items;

    private MessageSwitchTypeAdapter.ItemOnClickListener clickListener;

    public MessageSwitchTypeAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<Object> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case VIEW_TYPE_GROUP: {
                View view = inflater.inflate(R.layout.layout_message_switchtype_item, parent, false);
                return new ItemHolder(view);
            }
            // The click listener is attached once per holder and looks up the position at click
            // time, so a recycled holder acts on whatever row it currently shows.
            case VIEW_TYPE_ITEM: {
                View view = inflater.inflate(R.layout.switch_item, parent, false);
                final DetailHolder holder = new DetailHolder(view);
                holder.switchView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = holder.getAdapterPosition();
                        toggleSwitch(position);
                    }
                });
                return holder;
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        switch (holder.getItemViewType()) {
            case VIEW_TYPE_GROUP: {
                MsgSwitchGroup item = (MsgSwitchGroup) items.get(position);
                ItemHolder itemHolder = (ItemHolder) holder;
                // Loads a 50*50 thumbnail of the group icon, using the default message icon as
                // both placeholder and error image.
                GlideUtil.loadImage(context, itemHolder.iconView, ImageUtils.getThumbnailFullPath(item.iconTfsKey, "50*50"), R.drawable.icon_default_msg,R.drawable.icon_default_msg);
                // Empty names and descriptions are set to empty text so a recycled row never keeps
                // the previous group's text.
                if (!TextUtils.isEmpty(item.groupName)) {
                    itemHolder.titleView.setText(item.groupName);
                } else {
                    itemHolder.titleView.setText("");
                }
                if (!TextUtils.isEmpty(item.groupDesc)) {
                    itemHolder.summaryView.setText(item.groupDesc);
                } else {
                    itemHolder.summaryView.setText("");
                }
                // The holder keeps the bound code and name so that its click handler reports this
                // group.
                itemHolder.groupCode = item.groupCode;
                itemHolder.groupName = item.groupName;
                // The divider under the final row is hidden.
                if (position == items.size() - 1) {
                    itemHolder.separatorLine.setVisibility(View.GONE);
                } else {
                    itemHolder.separatorLine.setVisibility(View.VISIBLE);
                }
                break;
            }
            case VIEW_TYPE_ITEM: {
                MsgSwitchItem item = (MsgSwitchItem) items.get(position);
                DetailHolder detailHolder = (DetailHolder) holder;
                detailHolder.nameView.setText(item.name);
                if (TextUtils.isEmpty(item.summary)) {
                    detailHolder.summaryView.setVisibility(View.GONE);
                } else {
                    detailHolder.summaryView.setVisibility(View.VISIBLE);
                    detailHolder.summaryView.setText(item.summary);
                }
                // Only status 1 shows as checked; any other value shows unchecked.
                detailHolder.switchView.setChecked(item.status == 1);
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Rows of any other class get -1, which onCreateViewHolder does not inflate.
        if (items.get(position) instanceof MsgSwitchGroup) {
            return VIEW_TYPE_GROUP;
        } else if (items.get(position) instanceof MsgSwitchItem) {
            return VIEW_TYPE_ITEM;
        }
        return -1;
    }

    /**
     * The CheckBox has already flipped itself by the time this runs. item.status stays unchanged
     * until the server call succeeds, so the rebind after a failure puts the box back to the old
     * state.
     */
    private void toggleSwitch(final int position) {
        final MsgSwitchItem item = (MsgSwitchItem) items.get(position);
        // Status 0 requests 1 and any other value requests 0. For example, status 1 sends isOn
        // false with capturedStatus 0.
        final int capturedStatus = item.status == 0 ? 1 : 0;

        boolean isOn = capturedStatus == 1;

        MessageSettingManager.setPushConfig(item.code, isOn, new IRequestResult() {
            @Override
            public void onSuccess(Object result) {
                handleSuccess((Boolean) result);
            }

            // The Boolean result is not consulted: reaching onSuccess alone commits the new status
            // to the item and to storage.
            public void handleSuccess(Boolean result) {

                item.status = capturedStatus;
                MessageSettingManager.updatePushConfig(item);

                // Tracking runs inside a catch-all, so a missing group or a tracking error cannot
                // stop the toast and rebind below.
                try {
                    //获取信息
                    MsgSwitchGroup group = MessageDatabase.getInstance().msgSwitchGroupDao().getGroupById(item.groupID);
                    HashMap<String, Object> eventMap;
                    eventMap = new HashMap<String, Object>();
                    eventMap.put("switch", group.groupName);
                    eventMap.put("subswitch", item.name);
                    eventMap.put("status", capturedStatus);
                    EventHelper.trackWithMap(context, "pajk_myset_msgnotice_switch_click", eventMap);
                } catch (Throwable e) {

                }
                // Posting to the main looper keeps the toast and notifyItemChanged on the UI
                // thread whichever thread delivers the callback. position is the one captured at
                // click time.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        LocalUtils.showToast(context, R.string.msg_setting_success);
                        notifyItemChanged(position);
                    }
                });

            }

            @Override
            public void onFailed(int errorCode) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        LocalUtils.showToast(context, R.string.network_unavailable);
                        notifyItemChanged(position);
                    }
                });

            }
        });
    }

    public void setItemOnClickListener(MessageSwitchTypeAdapter.ItemOnClickListener listener) {
        clickListener = listener;
    }


    /**
     * Group row; the whole row view is its click target.
     */
    private class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView iconView;
        TextView titleView;
        TextView summaryView;
        String groupCode;
        String groupName;
        View separatorLine;

        ItemHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.ivIcon);
            titleView = (TextView) itemView.findViewById(R.id.tvTitle);
            summaryView = (TextView) itemView.findViewById(R.id.tvSummary);
            separatorLine = itemView.findViewById(R.id.vv_separator_line);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                clickListener.onClick(groupCode, groupName);
            }
        }
    }

    /**
     * Switch row holding the name, an optional summary and the CheckBox that triggers
     * toggleSwitch.
     */
    private class DetailHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView summaryView;
        CheckBox switchView;

        DetailHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.txtName);
            summaryView = (TextView) itemView.findViewById(R.id.txtSummary);
            switchView = (CheckBox) itemView.findViewById(R.id.itemSwitch);
        }
    }

    public interface ItemOnClickListener {

        /**
         * 分类组点击
         *
         * @param groupCode
         * @param groupName
         */
        void onClick(String groupCode, String groupName);
    }
}
