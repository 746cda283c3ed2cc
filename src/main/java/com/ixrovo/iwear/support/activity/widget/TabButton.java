/*
 * Builds one tab of the bar in code: an icon view, a title below it and a red dot on the icon's
 * top right corner, all inside a RelativeLayout. create binds a bar, whose name selects local
 * drawables and the title string. setChecked switches the icon image and title colour between
 * normal and selected, notifying the checked listener only on a real change. Clicks, clickability
 * and red point changes are routed to the child views rather than to the layout itself.
 */
package com.ixrovo.iwear.support.activity.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrovo.iwear.R;
import com.ixrovo.iwear.support.network.TabData;
import com.ixrovo.moduleglide.GlideUtil;

/**
 * Tab view with an icon, its title under it and a red dot; the icon takes the taps and forwards
 * them through the listener given to setOnClickListener; a tap on the title is handed to the icon.
 */
public class TabButton extends RelativeLayout {

    /**
     * Used as the icon's view id so the title and red dot can be placed relative to it.
     */
    private final int buttonType = 1;

    private boolean checked;
    private ImageView iconView;
    private ImageView redPointView;
    private TextView titleView;
    private OnCheckedChangeListener checkedListener;
    private OnClickListener clickListener;

    private String normalImageUrl;
    /**
     * Stays 0 until setData looks up a resource; a missing resource falls back to the default
     * drawables.
     */
    private int normalResId = 0;
    private String selectedImageUrl;
    private int selectedResId = 0;
    private TabData.Bar data;

    private TabButton(@NonNull Context context) {
        super(context);
        checked = false;
        initViews(context);
    }

    /**
     * The only way to build a tab, so the data is set and the images are loaded before the button
     * is used.
     */
    public static TabButton create(Context context, @NonNull TabData.Bar data) {
        TabButton button = new TabButton(context);
        button.setData(data);
        return button;
    }

    /**
     * Posted to the dot view so the change runs on the main thread; hiding uses GONE, so the dot
     * takes no space.
     */
    public void setRedPointVisible(final boolean visible) {
        if (redPointView != null) {
            redPointView.post(new Runnable() {
                @Override
                public void run() {
                    if (visible) {
                        redPointView.setVisibility(View.VISIBLE);
                    } else {
                        redPointView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    @NonNull
    public TabData.Bar getData() {
        return data;
    }

    /**
     * Only a change of state refreshes and notifies, so unchecking an already unchecked tab does
     * nothing and the bar's uncheck calls cannot loop.
     */
    public void setChecked(boolean isChecked) {
        if (isChecked != checked) {
            checked = isChecked;
            refreshImage();
            if (checkedListener != null) {
                checkedListener.onCheckedChanged(this, isChecked);
            }
        }
    }

    /**
     * Applies to the icon and its title instead of this layout, since they are what handle taps; it
     * is posted to run on the main thread.
     */
    @Override
    public void setClickable(boolean clickable) {
        if (iconView != null) {
            iconView.post(new Runnable() {
                @Override
                public void run() {
                    iconView.setClickable(clickable);
                    titleView.setClickable(clickable);
                }
            });
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        checkedListener = listener;
    }

    /**
     * Stores the listener instead of attaching it to the layout; the icon's click handler calls it
     * with this tab as the view.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        clickListener = l;
    }

    private void initViews(Context context) {
        setupButtonView(context);
        setupRedPoint(context);
    }

    private void setupButtonView(Context context) {
        iconView = new ImageView(context);
        iconView.setId(buttonType);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.tab_btn_w), (int) getResources()
                .getDimension(R.dimen.tab_btn_h));
        layoutParams.addRule(CENTER_HORIZONTAL);
        // Six density-independent pixels converted to pixels, for example 18 at density 3.
        layoutParams.topMargin = (int) (6 * getResources().getDisplayMetrics().density);
        addView(iconView, layoutParams);
        // the tab's title under its icon: the string named after the tab, such as tab_home, else its name
        titleView = new TextView(context);
        titleView.setTextSize(11);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(BELOW, buttonType);
        titleParams.addRule(CENTER_HORIZONTAL);
        addView(titleView, titleParams);
        // A tap checks an unchecked tab first, so the checked listener runs before the click
        // listener; a tap on a checked tab only reports the click.
        iconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checked) {
                    setChecked(true);
                }
                if (clickListener != null) {
                    clickListener.onClick(TabButton.this);
                }
            }
        });
        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                iconView.performClick();
            }
        });
    }

    private void setupRedPoint(Context context) {
        redPointView = new ImageView(context);
        redPointView.setBackgroundResource(R.drawable.tip);
        LayoutParams layoutParams = new LayoutParams((int) context.getResources()
                .getDimension(R.dimen.tab_redp_wh), (int) context.getResources().getDimension(R.dimen.tab_redp_wh));
        // Aligning the top and right with the icon puts the dot on its upper right corner, pulled
        // inward by the tab_redp_mr margin.
        layoutParams.addRule(ALIGN_TOP, buttonType);
        layoutParams.addRule(ALIGN_RIGHT, buttonType);
        layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.tab_redp_mr);
        addView(redPointView, layoutParams);
        redPointView.setVisibility(GONE);
    }

    private void setData(@NonNull TabData.Bar data) {
        this.data = data;
        normalImageUrl = data.getImg1();
        // Resources are looked up by the bar name; for example, the name home gives tab_home_n,
        // tab_home_s and the string tab_home. getIdentifier returns 0 when a resource is missing.
        normalResId = getResources().getIdentifier("tab_" + data.getName() + "_n", "drawable", getContext().getPackageName());
        normalResId = normalResId == 0 ? R.drawable.tab_def_n : normalResId;
        selectedImageUrl = data.getImg2();
        selectedResId = getResources().getIdentifier("tab_" + data.getName() + "_s", "drawable", getContext().getPackageName());

        selectedResId = selectedResId == 0 ? R.drawable.tab_def_s : selectedResId;
        int titleResId = getResources().getIdentifier("tab_" + data.getName(), "string", getContext().getPackageName());
        // Without a tab_<name> string, the raw bar name is used as the title.
        titleView.setText(titleResId == 0 ? data.getName() : getResources().getString(titleResId));
        refreshImage();
    }

    private void refreshImage() {
        if (iconView != null) {
            titleView.setTextColor(getResources().getColor(checked ? R.color.tab_title_s : R.color.tab_title_n));
            // The selected or normal image key is joined to a fixed base address and handed to the
            // image loader together with the matching local drawable id.
            if (checked) {
                GlideUtil.loadImage(getContext(), iconView, "https://cdn.example/"+selectedImageUrl, selectedResId);
            } else {
                GlideUtil.loadImage(getContext(), iconView,"https://cdn.example/"+ normalImageUrl, normalResId);
            }
        }
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(TabButton button, boolean isChecked);
    }
}
