/*
 * Popup for choosing between two SIM cards: a click on sms_card_1 or sms_card_2 sends index 0 or 1
 * to the listener, if one is set, and every click dismisses the popup. A touch released above the
 * sms_pop_layout panel also dismisses it.
 */
package com.pingan.papd.ui.activities.login.widget;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.ixrovo.iwear.R;
import com.ixrovo.support.logger.PajkLogger;

public class SmsPopupWindow extends PopupWindow implements View.OnClickListener, View.OnTouchListener {

    private static String TAG = "SmsPopupWindow";

    private View rootView;

    public interface OnSimCardSelectedListener {
        void onSimCardSelected(int position);
    }

    private OnSimCardSelectedListener simCardListener;

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        PajkLogger.d("Popup: " + id);
        if (id == R.id.sms_card_1) {
            if (simCardListener != null) {
                simCardListener.onSimCardSelected(0);
            }

        } else if (id == R.id.sms_card_2) {
            if (simCardListener != null) {
                simCardListener.onSimCardSelected(1);
            }
        }

        dismiss();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The content view is looked up on the first touch and cached for later ones.
        if (rootView == null) {
            rootView = getContentView();
        }
        int height = rootView.findViewById(R.id.sms_pop_layout).getTop();
        int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The touch y is compared with the panel's top inside its parent. A release at y 100
            // with a panel top of 300, for example, dismisses the popup, while a release at 350
            // does not.
            if (y < height) {
                dismiss();
            }
        }

        // Returns true, so every touch event is consumed.
        return true;
    }

}
