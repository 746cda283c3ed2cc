/*
 * Gives tab fragments a common frame: a title bar, error and empty-state panels, and a content
 * area. onCreateView inflates the base layout, calls initViews to look up the frame's views, then
 * places the subclass's createContent view into the content container. The remaining methods show
 * or hide parts of the frame. Most of them check their view for null first, so they do nothing
 * before onCreateView has run.
 */
package com.pingan.papd.ui.fragments.tabs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrovo.iwear.R;
import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.widgetutil.CircleImageView;
import com.pingan.papd.ui.fragments.BaseFragment;

public abstract class BaseTabFragment extends BaseFragment{

    private LinearLayout sourceErrorLayout;
    private LinearLayout noContentLayout;
    private LinearLayout errorLayout;
    private LinearLayout topNetErrorLayout;
    private LinearLayout rootLayout;
    private Button refreshButton;
    private Button errorRefreshButton;
    private ViewGroup titlePanel;
    private RelativeLayout titleBar;
    private TextView titleBarName;
    private ImageView titleBarLeftIcon;
    private TextView titleBarLeftMore;
    private ImageView titleBarRightIcon;
    private Button titleBarLeftButton;
    private Button titleBarRightButton;
    private ImageView titleBarRightLeftIcon;
    private CircleImageView titleBarLeftAvatar;
    private Boolean flag = false;
    private LayoutInflater inflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // Inflated without a parent; the fragment's container is only handed to createContent.
        rootLayout = (LinearLayout) inflater.inflate(R.layout.base_fragment_layout, null);
        // Must come after rootLayout is set, because initViews returns early while it is null.
        initViews();

        PajkLogger.debug("View debug onCreateView");
        LinearLayout.LayoutParams contentLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        // A null content view is allowed and leaves the content area empty.
        View contentView = createContent(inflater, container, savedInstanceState);
        if (contentView != null) {
            LinearLayout contentLayout = (LinearLayout) rootLayout.findViewById(R.id.ll_content);
            contentLayout.addView(contentView, contentLp);
        }
        return rootLayout;
    }

    /**
     * Subclasses return their own screen content, which fills the frame's content container.
     */
    public abstract View createContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * Views come from two resource classes, matching where each id is defined; the left icon
     * starts hidden until setTitleBarLeftIcon shows it.
     */
    public void initViews() {
        if (rootLayout == null) {
            return;
        }
        titleBar = (RelativeLayout) rootLayout.findViewById(com.ixrovo.scan.R.id.title_bar);
        titleBarName = (TextView) rootLayout.findViewById(com.ixrovo.scan.R.id.title_bar_name);
        titleBarLeftIcon = (ImageView) rootLayout.findViewById(com.ixrovo.scan.R.id.title_bar_iv_left);
        titleBarLeftAvatar = (CircleImageView) rootLayout.findViewById(R.id.title_bar_civ_left);
        titleBarLeftIcon.setVisibility(View.GONE);
        titleBarRightIcon = (ImageView) rootLayout.findViewById(com.ixrovo.scan.R.id.title_bar_iv_right);
        titleBarLeftButton = (Button) rootLayout.findViewById(R.id.title_bar_btn_left);
        titleBarRightButton = (Button) rootLayout.findViewById(R.id.title_bar_btn_right);
        titleBarRightLeftIcon = (ImageView) rootLayout.findViewById(R.id.title_bar_iv_right_left);
        titleBarLeftMore = (TextView) rootLayout.findViewById(R.id.title_bar_btn_left_more);

        sourceErrorLayout = (LinearLayout) rootLayout.findViewById(R.id.ll_source_error);
        errorLayout = (LinearLayout) rootLayout.findViewById(com.ixrovo.scan.R.id.ll_error);
        topNetErrorLayout = (LinearLayout) rootLayout.findViewById(R.id.top_net_error_msg_base);
        noContentLayout = (LinearLayout) rootLayout.findViewById(R.id.ll_no_content);
        refreshButton = (Button) rootLayout.findViewById(R.id.btn_refresh_data);
        errorRefreshButton = (Button) rootLayout.findViewById(com.ixrovo.scan.R.id.btn_error_refresh);
        titlePanel = (ViewGroup) rootLayout.findViewById(R.id.ll_title_panel);
    }

    /**
     * Shows the icon even when listener is null; in that case any earlier click listener stays in
     * place.
     */
    public void setTitleBarLeftIcon(int resId, View.OnClickListener listener) {
        if (titleBarLeftIcon == null) {
            return;
        }

        titleBarLeftIcon.setVisibility(View.VISIBLE);
        titleBarLeftIcon.setImageResource(resId);
        if (listener == null) {
            return;
        }
        titleBarLeftIcon.setOnClickListener(listener);
    }

    public void hideTitleBarLeftIcon() {
        if (titleBarLeftIcon == null) {
            return;
        }
        titleBarLeftIcon.setVisibility(View.GONE);
    }

    /**
     * With a null listener the view is only made visible and keeps its old text; with a listener,
     * empty text makes it INVISIBLE. For example, ("", l) sets the listener but hides the view,
     * while ("More", l) shows "More".
     */
    public void setTitleBarLeftMoreText(String text, View.OnClickListener listener) {
        if (titleBarLeftMore == null) {
            return;
        }
        titleBarLeftMore.setVisibility(View.VISIBLE);
        if (listener == null) {
            return;
        }
        titleBarLeftMore.setOnClickListener(listener);
        if (!TextUtils.isEmpty(text)) {
            titleBarLeftMore.setText(text);
        } else {
            titleBarLeftMore.setVisibility(View.INVISIBLE);
        }
    }

    public void hideTitleBarLeftMore() {
        if (titleBarLeftMore == null) {
            return;
        }
        titleBarLeftMore.setVisibility(View.GONE);
    }

    public void hideTitleBarRightIcon() {
        if (titleBarRightIcon == null) {
            return;
        }
        titleBarRightIcon.setVisibility(View.GONE);
    }

    public void hideNoContent() {
        if (noContentLayout != null) {
            noContentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Has no null check, so it must only be called after onCreateView.
     */
    public void hideSourceError() {
        sourceErrorLayout.setVisibility(View.GONE);
    }

    /**
     * Changes visibility only when the bar is currently VISIBLE.
     */
    public void hideNetError() {
        if (topNetErrorLayout != null) {
            if (topNetErrorLayout.getVisibility() == View.VISIBLE) {
                topNetErrorLayout.setVisibility(View.GONE);
            }
        }
    }

    // msgType 0: no network, 1: generic error
    public void showError(int msgType, View.OnClickListener listener) {
        // Does nothing before a context and the error panel exist.
        if (null == context || errorLayout == null) {
            return;
        }
        errorLayout.setVisibility(View.VISIBLE);
        // msgType 0 selects the no-network text and 1 the generic text; any other value keeps
        // whatever text is already set.
        if (msgType == 0) {
            TextView tvError = (TextView) errorLayout.findViewById(com.ixrovo.scan.R.id.tv_error);
            tvError.setText(context.getString(com.ixrovo.scan.R.string.recheck_textview_no_network));
        } else if (msgType == 1) {
            TextView tvError = (TextView) errorLayout.findViewById(com.ixrovo.scan.R.id.tv_error);
            tvError.setText(context.getString(com.ixrovo.scan.R.string.recheck_textview));
        }
        // The refresh listener is set for every accepted msgType, and a null listener clears it.
        errorRefreshButton.setOnClickListener(listener);
    }

    public void hideError() {
        if (errorLayout != null) {
            errorLayout.setVisibility(View.GONE);
        }
    }

    public void hideTitleBarRightText() {
        if (titleBarRightButton != null) {
            titleBarRightButton.setVisibility(View.GONE);
        }
    }

    /**
     * Empty view and no-content panel are the same panel here.
     */
    public void hideEmptyView() {
        hideNoContent();
    }

    /** The frame shows no loading view of its own; the loading dialog is what shows. */
    public void hideLoadingView() {
        dismissLoadingDialog();
    }

    /**
     * Needs initViews to have found the title bar, since titleBar is not null-checked.
     */
    public void setTitleBarVisible(boolean visible) {
        titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
