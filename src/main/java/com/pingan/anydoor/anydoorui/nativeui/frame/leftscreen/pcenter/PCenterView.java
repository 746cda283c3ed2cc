/*
 * Lays out the personal-centre strip in a horizontal row at the width set by rym_pcenter_width.
 * The constructor creates the arc at the given height and hands it to the plugin container. It
 * then fills the container with the personal plugins and the personal info read once from their
 * managers. The other methods pass the arc's width, the bubble start and the bubble removal
 * through to the arc and the container.
 */
package com.pingan.anydoor.anydoorui.nativeui.frame.leftscreen.pcenter;

import android.content.Context;
import android.widget.LinearLayout;

import com.pingan.anydoor.anydoorui.R;
import com.pingan.anydoor.anydoorui.nativeui.maskview.ArcView;
import com.pingan.anydoor.sdk.module.pcenter.ADPersonalCenterManager;
import com.pingan.anydoor.sdk.module.plugin.ADPluginManager;

/**
 * The personal centre strip of the left screen: the user's header and personal plugins. Its arc
 * (the pull hint the main screen shows at its left edge) is made here, sized to the strip.
 */
public class PCenterView extends LinearLayout {
    private final PCenterPluginContainer container;
    private final ArcView arcView;

    public PCenterView(Context context, int height) {
        super(context);
        setOrientation(HORIZONTAL);
        arcView = new ArcView(context, height);
        // The container receives the arc so it can work on the same instance that getArcView
        // returns.
        container = new PCenterPluginContainer(context, arcView);
        int width = (int) context.getResources().getDimension(R.dimen.rym_pcenter_width);
        addView(container, new LayoutParams(width, LayoutParams.MATCH_PARENT));
        container.setPluginInfos(ADPluginManager.getPersonalPlugins());
        container.setPersonalInfo(ADPersonalCenterManager.getInstance().getPersonalCenterInfo());
    }

    public ArcView getArcView() {
        return arcView;
    }

    /** The arc spans what the strip leaves of the screen. */
    public void setArcViewRealWidth(int width) {
        arcView.setRealWidth(width);
    }

    /** The left screen came in: the new-feature bubble may show over its plugin. */
    public void startAnimation() {
        container.showBubbleGuide();
    }

    public void stopAnimation() {
        container.removeBubble();
    }
}
