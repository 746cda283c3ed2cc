/*
 * Builds a title bar by inflating a layout into this RelativeLayout, painting it with two static
 * colors and forwarding taps on its back and close views to one listener. Because the colors are
 * static, setBgColor and setTxtColor must run before a title is constructed to affect it, and they
 * do not repaint bars that already exist. Child views are only created when the constructing
 * context is an Activity, so setTitleText needs a title built from an Activity context.
 */
package com.pingan.anydoor.rymlogin.ui.webview.view.title;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pingan.anydoor.rymlogin.library.hflog.YLog;
import com.pingan.anydoor.rymlogin.loginui.R;

public class PAKitchenTitle extends RelativeLayout {
    public static final String TAG = "PAKitchenTitle";

    public interface TitleListener {
        void onBackClicked();
        void onCloseClicked();
    }

    private TextView titleView;
    private View backView;
    private TextView closeView;
    private String titleText = "";
    private Activity activity;
    private TitleListener listener;

    /**
     * Zero is the default and means "keep the layout's own background", since initView only
     * applies a non-zero value.
     */
    private static int bgColor;//背景色

    private static int txtColor = Color.parseColor("#333333");//字体色

    /**
     * Static, so the value is shared by every title created afterwards, not only the next one.
     */
    public static void setBgColor(int backgroundColor) {
        bgColor = backgroundColor;
    }

    public static void setTxtColor(int textColor) {
        txtColor = textColor;
    }

    public PAKitchenTitle(Context context) {
        super(context);
        initView(context);
    }

    public PAKitchenTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PAKitchenTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        YLog.e("debug===", "startcreateTitle=" + System.currentTimeMillis());
        // With a non-Activity context nothing is inflated and every child view field stays null.
        if(!(context instanceof Activity)){
            return;
        }
        activity = (Activity) context;
        // Inflated with no parent, then attached by addView below.
        View view = inflate(activity , R.layout.rym_login_sdk_title_bar,null);
        if(view == null){
            return;
        }
        addView(view);
        titleView = (TextView) view.findViewById(R.id.rym_title_textview);
        backView = view.findViewById(R.id.rym_kitchen_left_back_layout);
        closeView = (TextView) view.findViewById(R.id.rym_left_close_btn);
        // Looked up on this view rather than on the inflated child, which works only because
        // addView has already attached the child.
        TextView backTV = (TextView) findViewById(R.id.rym_kitchen_back);
        backTV.setTextColor(txtColor);

        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener may be set after construction, so it is read at click time and a
                // tap before it is set does nothing.
                if(listener != null){
                    listener.onBackClicked();
                }
            }
        });

        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onCloseClicked();
                }
            }
        });

        // Zero leaves the layout's background untouched.
        if(bgColor != 0){
            findViewById(R.id.rym_kitchen_container).setBackgroundColor(bgColor);
        }

        titleView.setTextColor(txtColor);
        YLog.e("debug===", "endcreateTitle=" + System.currentTimeMillis());
    }

    /**
     * titleView is assigned only by initView when the context was an Activity.
     */
    public void setTitleText(final String title) {
        titleView.setText(title);
    }

    public void setPAKitchenTitleListener(TitleListener titleListener){
        listener = titleListener;
    }
}
