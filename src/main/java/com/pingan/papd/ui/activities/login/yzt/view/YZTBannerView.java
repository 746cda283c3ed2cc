/*
 * Builds a banner view that offers an upgrade-now or remind-later choice. It inflates its own
 * layout into itself and wires click handlers that log events with the params given to setData.
 * The later action logs an event, postpones the banner and finishes the host Activity. The upgrade
 * action reads the last account on a pool thread. With no account it opens phone binding;
 * otherwise it postpones the banner for longer, starts the upgrade screen with the stored result
 * and finishes. Both handlers cast the context to Activity, so the context must be an Activity.
 */
package com.pingan.papd.ui.activities.login.yzt.view;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrovo.iwear.R;
import com.ixrovo.support.util.JKThreadPool;
import com.pingan.common.EventHelper;
import com.pingan.papd.ui.activities.login.logic.LastUserInfoManager;
import com.pingan.papd.ui.activities.login.yzt.YZTUpgradeMainActivity;
import com.pingan.papd.ui.activities.login.yzt.YZTUpgradeManager;
import com.pingan.papd.ui.activities.login.yzt.model.YZTUpgradeResult;
import com.pingan.papd.utils.ExecuteSchemeUtil;

import java.util.HashMap;

public class YZTBannerView extends LinearLayout {

    private TextView laterView;
    private RelativeLayout upgradeButton;
    private TextView titleView;
    private TextView contentView;
    private Context context;
    private ViewGroup parent;
    private YZTUpgradeResult upgradeResult;
    private HashMap<String, Object> params;

    /**
     * parent is stored before initView runs, because inflation reads it to resolve the layout's
     * root params.
     */
    public YZTBannerView(Context context, ViewGroup parent) {
        super(context);
        this.parent = parent;
        initView(context);
    }

    /**
     * The handlers read these fields only when clicked, so setData must run before the user taps.
     * Until then, events get null params and the upgrade screen gets a null result.
     */
    public void setData(YZTUpgradeResult upgradeResult, HashMap<String, Object> params) {
        this.upgradeResult = upgradeResult;
        this.params = params;
    }

    public void initView(final Context context) {
        this.context = context;
        // Passing parent with attachToRoot false lets the root's layout params resolve against
        // parent without adding the layout there. The layout is added to this view at the end of
        // initView.
        View layout = LayoutInflater.from(context).inflate(R.layout.layout_yzt_upgrade_banner, parent, false);
        titleView = (TextView) layout.findViewById(R.id.txtTitle);
        laterView = (TextView) layout.findViewById(R.id.txtUpgradeLater);
        upgradeButton = (RelativeLayout) layout.findViewById(R.id.btnUpgrade);
        contentView = (TextView) layout.findViewById(com.ixrovo.scan.R.id.txtContent);
        contentView.setText(Html.fromHtml(context.getString(R.string.yzt_upgrade_banner_content)));
        contentView.setOnClickListener(v -> YZTUpgradeManager.openAgreement(this.context));
        laterView.setOnClickListener(v -> {
            EventHelper.onEvent(this.context, "pajk_app_one_upgrade_popup_remind_later_click", params);
            YZTUpgradeManager.postponeUpgradeBanner(this.context);
            ((Activity) this.context).finish();
        });
        upgradeButton.setOnClickListener(v -> {
            EventHelper.onEvent(this.context, "pajk_app_one_upgrade_popup_up_now_click", params);
            JKThreadPool.getInstance().submit(() -> {
                String account = LastUserInfoManager.getLastAccount(getContext());
                // An empty or missing last account sends the user to phone binding and leaves the
                // activity open, without postponing the banner.
                if (TextUtils.isEmpty(account)) {
                    ExecuteSchemeUtil.gotoBindPhone(getContext());
                } else {
                    YZTUpgradeManager.postponeUpgradeBannerLong(this.context);
                    getContext().startActivity(YZTUpgradeMainActivity.createIntent(getContext(), upgradeResult));
                    ((Activity) this.context).finish();
                }
            });
        });
        // The title is chosen once, at construction, by whether upgrade money is available.
        if (YZTUpgradeManager.hasUpgradeMoney(context)) {
            titleView.setText(R.string.yzt_upgrade_money);
        } else {
            titleView.setText(R.string.yzt_upgrade_no_money);
        }
        addView(layout);
    }
}
