/*
 * Shows a full-screen popup listing phone area names from a string array. Tapping a row sends the
 * row position, and the number at the same index of a parallel array, to the listener, then
 * dismisses the popup. The cancel button logs an event, calls onCancel and dismisses. The listener
 * is optional, can be set through either setter at any time before a tap, and both callbacks are
 * skipped when it is null.
 */
package com.pingan.papd.ui.activities.login.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixrovo.iwear.R;
import com.pingan.common.EventHelper;

/***
 * 地区选择框，未接入网络
 *
 */
public class PhoneAreaPopupWindow extends PopupWindow {

    private Context context;
    private ListView listView;
    private TextView cancelButton;
    /**
     * areaNames and areaNumbers are parallel arrays: rows display names, but a tap returns the
     * number at the same position. If areaNumbers is shorter, tapping a later row throws
     * ArrayIndexOutOfBoundsException.
     */
    private String[] areaNames;
    private String[] areaNumbers;
    private OnClickListener clickListener;

    public PhoneAreaPopupWindow(Context context) {
        super(context);
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_phone_area_popup, null);
        listView = (ListView) contentView.findViewById(com.ixrovo.scan.R.id.listView);
        cancelButton = (TextView) contentView.findViewById(com.ixrovo.scan.R.id.btnOperateCancel);
        areaNames = context.getResources().getStringArray(R.array.phone_area_name);
        areaNumbers = context.getResources().getStringArray(R.array.phone_area_num);

        listView.setAdapter(new BaseAdapter() {

            @Override
            public int getCount() {
                // The row count depends on areaNames alone.
                return areaNames != null ? areaNames.length : 0;
            }

            @Override
            public Object getItem(int arg0) {
                return null;
            }

            @Override
            public long getItemId(int arg0) {
                return arg0;
            }

            @Override
            public View getView(int position, View contentView, ViewGroup parent) {
                ViewHolder holder = null;

                // A recycled row reuses its cached holder, and a recycled view that has no tag
                // gets a holder built and attached right here.
                if (contentView != null) {
                    holder = (ViewHolder) contentView.getTag();

                    if (holder == null) {
                        holder = new ViewHolder();
                        holder.textView = (TextView) contentView.findViewById(com.ixrovo.scan.R.id.txtContent);
                        contentView.setTag(holder);
                    }

                } else {
                    holder = new ViewHolder();
                    // attachToRoot is false so that the ListView, not this code, adds the row to
                    // parent.
                    contentView = LayoutInflater.from(context).inflate(
                            R.layout.phone_area_listview_item, parent, false);
                    holder.textView = (TextView) contentView.findViewById(com.ixrovo.scan.R.id.txtContent);
                    contentView.setTag(holder);
                }

                holder.textView.setText(areaNames[position]);
                return contentView;
            }
        });

        listView.setOnItemClickListener((parent, view, position, id)->
        {
            // The listener is called before dismiss, so it runs while the popup is still showing.
            if (clickListener != null)
                clickListener.onAreaSelected(position, areaNumbers[position]);
            PhoneAreaPopupWindow.this.dismiss();

        });

        cancelButton.setOnClickListener(v ->{
            EventHelper.onEvent(PhoneAreaPopupWindow.this.context, "pajk_hongkong_mobile_choose_area_cancel_click");
            if (clickListener != null)
                clickListener.onCancel();
            PhoneAreaPopupWindow.this.dismiss();

        });

        this.setContentView(contentView);
        this.setClippingEnabled(true);
        // The popup is focusable and full-screen so it takes input, and the soft input settings
        // let it resize when the keyboard appears.
        this.setFocusable(true);
        this.setOutsideTouchable(false);
        this.setInputMethodMode(INPUT_METHOD_NEEDED);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new ColorDrawable(0x7f000000));
        this.setAnimationStyle(com.ixrovo.scan.R.style.PopupAnimation);
        // The load event is logged when the popup is constructed, not when it is shown.
        EventHelper.onEvent(context, "pajk_hongkong_mobile_choose_area_load");
    }

    public void show(View parentview) {
        // Anchored at the top of the parent's window with no offset, and with MATCH_PARENT size it
        // covers the whole window.
        this.showAtLocation(parentview, Gravity.TOP, 0, 0);
    }

    public void setAreaClickListener(OnClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Same as setAreaClickListener; both replace any listener set earlier.
     */
    public void setOnAreaClickListener(OnClickListener listener) {
        setAreaClickListener(listener);
    }

    class ViewHolder {
        TextView textView;
    }

    public interface OnClickListener {
        /***
         * 选中地区，返回地区号码
         */
        void onAreaSelected(int position, String area);

        /***
         * 取消选择
         */
        void onCancel();
    }

}
