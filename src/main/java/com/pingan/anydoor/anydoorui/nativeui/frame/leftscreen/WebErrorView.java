/*
 * Builds a white, centred column with a message and two buttons. setNetErrorType picks the message
 * from an error code, and the two setters attach the callers' click handlers to refresh and
 * return.
 */
package com.pingan.anydoor.anydoorui.nativeui.frame.leftscreen;

import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The left screen's failure page: what went wrong (1 load error, 2 no network, 3 server error),
 * with refresh and return buttons.
 */
public class WebErrorView extends LinearLayout {
    private final TextView message;
    private final Button refresh;
    private final Button back;

    public WebErrorView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xFFFFFFFF);
        message = new TextView(context);
        message.setTextColor(0xFF666666);
        addView(message);
        refresh = new Button(context);
        refresh.setText("刷新");
        addView(refresh);
        back = new Button(context);
        back.setText("返回");
        addView(back);
        // A fresh view starts with the generic load-failure message.
        setNetErrorType(1);
    }

    public void setNetErrorType(int type) {
        switch (type) {
            case 2:
                message.setText("网络不可用，请检查网络设置");
                break;
            case 3:
                message.setText("服务器异常，请稍后再试");
                break;
            // Code 1 and any code other than 2 or 3 fall here.
            default:
                message.setText("页面加载失败");
                break;
        }
    }

    /**
     * Setting a listener replaces the one set before, and null removes it.
     */
    public void setBtRefrshListener(OnClickListener listener) {
        refresh.setOnClickListener(listener);
    }

    public void setBtReturnListener(OnClickListener listener) {
        back.setOnClickListener(listener);
    }
}
