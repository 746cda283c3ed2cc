/*
 * Shows a reward amount line only when upgrade money exists and upgrade notifications are enabled.
 * Otherwise the view has no children and shows nothing. The amount is a config value with a plus
 * sign in front, so a value of 5 displays as "+5".
 */
package com.pingan.papd.ui.activities.login.yzt.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovo.iwear.R;
import com.ixrovo.pajkenvirenment.EnvWrapper;
import com.pingan.papd.ui.activities.login.yzt.YZTUpgradeManager;

public class YZTMoneyView extends LinearLayout {
    public YZTMoneyView(Context context) {
        this(context, null);
    }

    public YZTMoneyView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so initView runs exactly once per instance.
     */
    public YZTMoneyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.layout_yzt_upgrade_money, null);
        TextView contentView = (TextView) root.findViewById(com.ixrovo.scan.R.id.txtContent);
        // Both flags are checked only at construction, so later changes to either one do not add
        // or remove the line on an existing view.
        if (YZTUpgradeManager.hasUpgradeMoney(context) && YZTUpgradeManager.isUpgradeNotifyEnabled(context)) {
            contentView.setText("+" + EnvWrapper.getConfigValue("YZTUpgradeMoney"));
            addView(root);
        }
    }
}
