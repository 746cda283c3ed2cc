/*
 * Inflates the navigator layout into this RelativeLayout and looks up its icon, title, summary,
 * right icon and more icon. It holds an optional IOnEventListener, which NavigatorClickListener in
 * the same package reads and calls on each click.
 */
package com.pingan.papd.hmp.mv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrovo.iwear.R;

/**
 * 导航栏视图
 */

public class NavigatorView extends RelativeLayout {
    private ViewGroup rootView;
    private ImageView icon;
    private TextView title;
    private TextView summary;
    private ImageView rightIcon;
    private ImageView moreIcon;

    public NavigatorView(Context context) {
        super(context);
        initView();
    }

    public NavigatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NavigatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Because a parent is given, inflate attaches the layout and returns this view, so
        // rootView is this.
        rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.layout_navigator, this);
        icon = rootView.findViewById(com.ixrovo.scan.R.id.icon);
        title = rootView.findViewById(com.ixrovo.scan.R.id.title);
        summary = rootView.findViewById(R.id.summery);
        rightIcon = rootView.findViewById(com.ixrovo.scan.R.id.right_icon);
        moreIcon = rootView.findViewById(R.id.more);
    }

    /**
     * Package-private so the click listener can read it; when it is null, a click only opens the
     * scheme.
     */
    IOnEventListener onEventListener;

    public void setOnEventListener(IOnEventListener onEventListener) {
        this.onEventListener = onEventListener;
    }

    public interface IOnEventListener{
        void onEvent();
    }
}
