/*
 * A dismissible floating bar. show sets the title text and the schema to open, then makes the bar
 * visible; hide clears both and sets the bar GONE. Clicking the text opens the stored schema and
 * dismisses the floating message. Clicking the close icon only dismisses it. An optional listener
 * is told about each click only after these actions have run. The code passed to show is kept for
 * callers to read back.
 */
package com.pingan.papd.ui.activities.main;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovo.iwear.R;
import com.ixrovo.modulemessage.message.MessageManager;
import com.valrato.SchemaBridgeHelper;

/**
 * Floating top bar showing a clickable text with a close icon
 */
public class ActivityFloatingTopBar extends LinearLayout implements View.OnClickListener {

    private Context context;
    private TextView iconView;
    private ImageView closeView;
    private OnFloatingTopBarClickListener clickListener;
    /**
     * Holds the url passed to show; hide resets it to an empty string.
     */
    private String schema;
    /**
     * hide does not clear this, so getCode still returns the last code passed to show.
     */
    private String code;

    public ActivityFloatingTopBar(Context context) {
        super(context);
        initView(context);
    }

    public ActivityFloatingTopBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ActivityFloatingTopBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    @Override
    public void onClick(View v) {
        // The listener is called after the schema is opened and the message dismissed, so its
        // return value cannot prevent either action.
        switch (v.getId()) {
            case R.id.topbar_floating_icon:
                SchemaBridgeHelper.openSchema(context, schema);
                MessageManager.dismissFloatingMessage(context);
                if (clickListener != null && clickListener.onIconClick()) {
                    return;
                }
                break;
            case R.id.topbar_floating_close_icon:
                MessageManager.dismissFloatingMessage(context);
                if (clickListener != null && clickListener.onCloseClick()) {
                    return;
                }
                break;
        }
    }

    private void initView(Context context) {
        this.context = context;
        // Every constructor resets the listener to null, so it must be set through
        // setOnFloatingBarClickListener after construction.
        clickListener = null;

        // The layout is inflated with a null root and then added to this view, so layout params on
        // the XML root are not applied.
        View root = LayoutInflater.from(context).inflate(R.layout.activity_floating_top_bar, null);

        iconView = (TextView) root.findViewById(R.id.topbar_floating_icon);
        closeView = (ImageView) root.findViewById(R.id.topbar_floating_close_icon);

        iconView.setOnClickListener(this);
        closeView.setOnClickListener(this);

        addView(root);
    }

    public void setTopbarIcon(int color) {
        iconView.setBackgroundColor(color);
    }

    public void setIconVisibility(int visibility) {
        iconView.setVisibility(visibility);
    }

    /**
     * This changes the visibility of the whole bar; setIconVisibility controls the text view on
     * its own.
     */
    public void show(String code, String title, String url) {
        this.code = code;
        iconView.setText(title);
        this.schema = url;
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        iconView.setText("");
        this.schema = "";
        setVisibility(GONE);
    }

    public String getCode() {
        return code;
    }

    public void setOnFloatingBarClickListener(OnFloatingTopBarClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnFloatingTopBarClickListener {
        boolean onIconClick();

        boolean onCloseClick();
    }

}
