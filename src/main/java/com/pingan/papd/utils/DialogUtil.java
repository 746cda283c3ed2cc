/*
 * Builds the app's dialogs and the intent that opens the share screen. The share helpers copy only
 * the non-empty arguments into extras on an intent for SnsShareActivity and start it, with a
 * slide-from-bottom animation when the context is an Activity. The message and coupon dialogs
 * inflate their layouts through inflateLayout, bind texts and click listeners, and return the
 * dialog unshown, so the caller must show it. The bottom sheet is pinned to the bottom edge and
 * closes on an outside tap.
 */
package com.pingan.papd.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrovo.hm.sdk.android.entity.Api_MERCENARY_ItemShareInfo;
import com.ixrovo.hm.sdk.android.entity.ShareData;
import com.ixrovo.scan.R;
import com.ixrovo.support.util.SharedPreferenceUtil;
import com.pingan.papd.sns.activity.SnsShareActivity;

/**
 * Dialog utility
 */

public class DialogUtil {

    public static void startShareActivity(Context context, String title, String content,
                                          String clickScheme, String imageUrl, String imageLocal, String channel, String appendAction, ShareData shareData,
                                          Api_MERCENARY_ItemShareInfo extInfo) {
        Intent shareIntent = createShareIntent(context, title, content, clickScheme, imageUrl,
                imageLocal, channel, appendAction, shareData, extInfo);
        // startActivity must come before the transition override, because
        // overridePendingTransition only applies to a transition that was just started.
        context.startActivity(shareIntent);
        // Non-Activity contexts skip the custom animation, since overridePendingTransition exists
        // only on Activity.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
        }
    }

    @NonNull
    public static Intent createShareIntent(Context context, String title, String content,
                                           String clickScheme, String imageUrl, String imageLocalUrl, String channel, String appendAction, ShareData shareData,
                                           Api_MERCENARY_ItemShareInfo extInfo) {
        Intent shareIntent = new Intent(context, SnsShareActivity.class);
        // Each extra is added only when its value is non-empty or non-null, so the share screen
        // must handle a missing key rather than an empty value.
        if (!TextUtils.isEmpty(title)) {
            shareIntent.putExtra("share_title", title);
        }
        if (!TextUtils.isEmpty(content)) {
            shareIntent.putExtra("share_content", content);
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            shareIntent.putExtra("share_image_url", imageUrl);
        }
        if (!TextUtils.isEmpty(imageLocalUrl)) {
            shareIntent.putExtra("share_image_local", imageLocalUrl);
        }
        if (!TextUtils.isEmpty(clickScheme)) {
            shareIntent.putExtra("share_web_page", clickScheme);
        }
        if (!TextUtils.isEmpty(channel)) {
            shareIntent.putExtra("share_action", channel);
        }
        if (!TextUtils.isEmpty(appendAction)) {
            shareIntent.putExtra("share_append_action", appendAction);
        }
        if (shareData != null) {
            shareIntent.putExtra("share_list_share_data", shareData);
        }
        if (extInfo != null) {
            shareIntent.putExtra("share_ext_info", extInfo);
        }
        // This runs on every call, whatever appendAction holds, including null or empty.
        SharedPreferenceUtil.saveString(context, "log_status", "append_action", appendAction);
        // type is 1 for every intent built here.
        shareIntent.putExtra("type", 1);

        return shareIntent;
    }

    /**
     * Show a normal message dialog
     *
     * @param ctx               Context or activity
     * @param okText            Text for OK button, null hides the button
     * @param cancelText        Text for cancel button, null means no cancel text
     * @param okClickListener   Listener for 'OK' button  click, If you want dismiss the
     *                          dialog, you can do it in your click listenner. If null, dismiss.
     * @param cancelClickListener Listener for Cancel button click event, if null, cancel the dialog.
     */
    public static Dialog showMessageDialog(Context ctx, String title, String msg,
                                           String okText, String cancelText,
                                           View.OnClickListener okClickListener,
                                           View.OnClickListener cancelClickListener) {
        View contentView = inflateLayout(ctx, com.ixrovo.iwear.R.layout.custom_msg_dlg);
        final Dialog dialog = new Dialog(ctx, com.ixrovo.iwear.R.style.kangzai_dialog);
        dialog.setContentView(contentView);
        // Neither the back key nor an outside touch can close this dialog, so the buttons are the
        // only way to close it.
        dialog.setCancelable(false);
        TextView titleTV = (TextView) contentView.findViewById(R.id.msg_dlg_title);
        TextView contentTV = (TextView) contentView.findViewById(com.ixrovo.iwear.R.id.msg_dlg_content);
        Button cancelBtn = (Button) contentView.findViewById(R.id.msg_dialog_btn_cancel);
        Button okBtn = (Button) contentView.findViewById(R.id.msg_dialog_btn_ok);
        // A null title or message hides its view completely; an empty string keeps the view
        // visible but blank.
        if (title != null) {
            titleTV.setText(title);
        } else {
            titleTV.setVisibility(View.GONE);
        }
        if (msg != null) {
            contentTV.setText(msg);
        } else {
            contentTV.setVisibility(View.GONE);
        }
        if (cancelText != null) {
            cancelBtn.setText(cancelText);
        } else {
            cancelBtn.setVisibility(View.GONE);
        }
        if (okText != null) {
            okBtn.setText(okText);
        } else {
            okBtn.setVisibility(View.GONE);
        }
        if (cancelClickListener == null) {
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } else {
            cancelBtn.setOnClickListener(cancelClickListener);
        }
        if (okClickListener == null) {
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
        } else {
            okBtn.setOnClickListener(okClickListener);
        }
        return dialog;
    }

    public static Dialog createBottomSheetDialog(Context context, View content) {
        Dialog dialog = new Dialog(context, com.ixrovo.iwear.R.style.MMTheme_DataSheet);
        // A minimum width larger than any screen makes the content ask for the full window width.
        content.setMinimumWidth(10000);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams dialogParams = window.getAttributes();
        dialogParams.x = 0;
        dialogParams.y = -1000;
        dialogParams.gravity = Gravity.BOTTOM;
        // onWindowAttributesChanged applies the edited parameters to the window; gravity BOTTOM
        // anchors the sheet to the bottom edge.
        dialog.onWindowAttributesChanged(dialogParams);
        // The dialog is returned unshown; once shown, a tap outside the sheet cancels it.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(content);
        return dialog;
    }

    /**
     * Create Coupon notice dialog
     */
    public static Dialog showCouponDialog(Context ctx,
                                          View.OnClickListener okClickListener,
                                          View.OnClickListener cancelClickListener) {
        // Only builds the dialog; CouponDialogManager.Builder.show displays it after the image is
        // set.
        View contentView = inflateLayout(ctx, com.ixrovo.iwear.R.layout.coupon_dialog);
        final Dialog dialog = new Dialog(ctx, com.ixrovo.iwear.R.style.kangzai_dialog);
        dialog.setContentView(contentView);
        ImageView content = (ImageView) contentView.findViewById(com.ixrovo.iwear.R.id.content_img);
        ImageView cancel = (ImageView) contentView.findViewById(com.ixrovo.iwear.R.id.close_img);

        // The close icon gets the cancel listener and the content image gets the OK listener; if
        // either is null, the default just dismisses. Unlike the message dialog, this one stays
        // cancelable with the back key.
        cancel.setOnClickListener(cancelClickListener != null ? cancelClickListener : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        content.setOnClickListener(okClickListener != null ? okClickListener : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        return dialog;
    }

    private static Context toApplicationContext(Context ctx) {
        // Views inflated from here get the application context rather than the Activity itself.
        if (ctx instanceof Activity) {
            return ctx.getApplicationContext();
        }
        return ctx;
    }

    private static LayoutInflater getLayoutInflater(Context ctx) {
        Context ctx2 = toApplicationContext(ctx);
        // A null context yields a null inflater, and inflateLayout then returns null instead of a
        // view.
        if (ctx2 == null) {
            return null;
        }
        return LayoutInflater.from(ctx2);
    }

    public static View inflateLayout(Context ctx, int layoutId) {
        LayoutInflater inflater = getLayoutInflater(ctx);
        if (inflater == null) {
            return null;
        }
        // No parent root is passed, so the layout root is inflated without layout parameters taken
        // from a parent.
        return inflater.inflate(layoutId, null);
    }

}
