/*
 * Shows end-of-run feedback in three forms: a popup anchored to a view, a toast with a custom
 * layout, and a confirm dialog that reports the user's choice through OnDialogClickListener. The
 * popup reuses one static PopupWindow across calls and swaps in freshly inflated content each
 * time. Each method inflates its own layout and puts the message in that layout's tv_tipStr text
 * view before showing it.
 */
package com.ixrovo.goodfit.run.runningmain.tips;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrovo.iwear.R;
import com.ixrovo.support.util.DisplayUtil;

/**
 *
 * 跑步结束各种状态的提示的辅助类
 */
public class EndTipsUtils {

    /**
     * Created on the first showPopupTip call and kept in this static field, so later calls reuse
     * it, from whatever activity they come.
     */
    public static PopupWindow popupWindow;


    /**
     * 显示popup 这类要有目标 背景 PopupWindow 宽度 高度  Gravity
     */
    public static void showPopupTip(Activity activity, View view, String text) {
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        View popupView = layoutInflater.inflate(R.layout.popup_running_end_tip, null);
        // The first call creates a focusable wrap-content window; later calls keep that window and
        // only replace its content view.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        } else {
            popupWindow.setContentView(popupView);
        }

        TextView tv_tipStr = (TextView) popupView.findViewById(R.id.tv_tipStr);
        tv_tipStr.setText(text);

        activity.getResources().getDisplayMetrics();
        // Offsets are measured from the anchor's bottom-left corner: x moves to the anchor's
        // centre less 50dp, and y moves up by the anchor's height plus 40dp. E.g. a 200px by 100px
        // anchor at density 2 gives x = 0 and y = -180. The anchor must already be laid out, since
        // before that its width and height read 0.
        int offset_x = view.getWidth() / 2 - DisplayUtil.dpToPx(activity, 50);
        int offset_y = -view.getHeight() - DisplayUtil.dpToPx(activity, 40);
        popupWindow.showAsDropDown(view, offset_x, offset_y, Gravity.BOTTOM);

    }

    /**
     * 显示Toast
     */
    public static void showToast(Context context, String tipStr, boolean showOnMiddle, int duration) {

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View toastView = layoutInflater.inflate(R.layout.running_tip_toast, null);
        TextView tv_tipStr = (TextView) toastView.findViewById(R.id.tv_tipStr);
        tv_tipStr.setText(tipStr);

        // makeText supplies the duration, then setView swaps its default view for the inflated
        // layout, so the text shown is the one set on tv_tipStr above.
        Toast toast = Toast.makeText(context, tipStr, duration);
        toast.setView(toastView);
        // Without showOnMiddle the toast stays at the system's default position.
        if (showOnMiddle) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }


    /**
     * 点击二次确认按钮 确定和取消按钮回调
     */
    public interface OnDialogClickListener {
        /**
         * Called when the negative 结束 button is pressed.
         */
        public void onFinish();
        /**
         * Called when the positive 继续运动 button is pressed.
         */
        public void onContinue();
    }

    /**
     * 结束或者继续提示AlertDialog
     */
    public static void showConfirmDialog(Context context,final OnDialogClickListener listener,String finishText) {

        // Not cancelable, so back or a tap outside cannot close it; only the two buttons do, and
        // each calls the listener before dismissing. listener must be non-null.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("")
                .setCancelable(false)
                .setMessage(finishText)
                .setPositiveButton("继续运动", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        listener.onContinue();
                        dialogInterface.dismiss();
                    }
                })
                .setNegativeButton("结束", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        listener.onFinish();
                        dialogInterface.dismiss();
                    }
                }).create();

        dialog.show();
    }

}
