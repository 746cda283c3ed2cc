/*
 * Builds a settings row with a title, an image used as an on/off switch and a divider line. The
 * checked flag lives here and is mirrored in the image's selected state. A tap on the image flips
 * the flag and reports the new value to the Listener, while setChecked changes it without
 * reporting. Layout attributes give the title, the first state, the divider inset and the divider
 * visibility.
 */
package com.ixrovo.goodfit.usercenter.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrovo.goodfit.usercenter.utils.UserCenterUtils;
import com.ixrovo.iwear.R;

/**
 * 参数设置中的开关item
 */
public class ItemSwitchView extends FrameLayout implements View.OnClickListener{
    private TextView titleView;
    private ImageView switchView;
    private View lineView;

    /**
     * Receives the new state after each tap on the switch image; it is not called for setChecked.
     */
    public interface Listener {
        void onCheckedChanged(boolean b);
    }

    private Listener listener;

    /**
     * Current on/off state, read and written under the lock on this view and copied into
     * switchView's selected state on every change.
     */
    private boolean checked;

    public ItemSwitchView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.layout_item_switch, this, true);

        this.titleView  = (TextView)findViewById(R.id.text_title);
        this.switchView = (ImageView)findViewById(R.id.img_switch);
        this.lineView = findViewById(R.id.switch_item_line);

        this.setMinimumHeight(UserCenterUtils.getDimen(context, R.dimen.item_height));
        this.setBackgroundResource(com.ixrovo.scan.R.color.white);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ItemSwitchView);
        if (a == null) {
            return;
        }

        // 标题
        String s = a.getString(1);
        if (!TextUtils.isEmpty(s)) {
            this.titleView.setText(s);
        }

        // 初始开关状态
        checked = a.getBoolean(0, true);
        // Attribute 0 defaults to true, so a switch without it starts on.
        this.switchView.setSelected(checked);

        this.switchView.setOnClickListener(this);

        int padding = UserCenterUtils.getDimen(context, R.dimen.item_padding_start);
        boolean lineFill = a.getBoolean(2, false);
        if (lineFill) {
            padding = (getPaddingLeft() > 0) ? getPaddingLeft() : padding;
            titleView.setPadding(padding, titleView.getPaddingTop(), titleView.getPaddingRight(), titleView.getPaddingBottom());
        } else {
            setPadding(padding, getPaddingTop(), getPaddingRight(), getPaddingBottom());
        }

        //细线是否显示
        boolean lineVis = a.getBoolean(3, true);
        this.lineView.setVisibility(lineVis? View.VISIBLE: View.GONE);

        a.recycle();
    }

    public void setTitle(String title) {
        this.titleView.setText(title);
    }

    public void setTitle(int id) {
        this.titleView.setText(id);
    }

    /**
     * Replaces this view as the switch image's click listener. After a call, taps no longer flip
     * checked or reach the Listener; clicks on the rest of the row are not affected.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        this.switchView.setOnClickListener(l);
    }

    public void setListener(Listener l) {
        this.listener = l;
    }

    public void setChecked(final boolean b) {
        // Posted to the image's message queue, so it may be called from any thread. The state
        // changes later on the UI thread, and checked keeps its old value until then.
        this.switchView.post(new Runnable() {
            @Override
            public void run() {
                synchronized (ItemSwitchView.this) {
                    checked = b;
                    switchView.setSelected(checked);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        synchronized (this) {
            checked = !checked;
            this.switchView.setSelected(checked);
            if (this.listener != null) {
                this.listener.onCheckedChanged(checked);
            }
        }
    }

    public void setLineVis(boolean b){
        if(this.lineView != null){
            int vis = b ? View.VISIBLE : View.GONE;
            this.lineView.setVisibility(vis);
        }
    }

}
