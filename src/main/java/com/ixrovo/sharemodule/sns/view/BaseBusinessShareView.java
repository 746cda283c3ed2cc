/*
 * Contract that a business view fulfils for the share panel: hooks that style the background and
 * title, views placed above and below the channel row, a callback when a channel is chosen, and
 * extra event parameters.
 */
package com.ixrovo.sharemodule.sns.view;

import android.view.View;
import android.widget.TextView;

import java.util.Map;

/**
 * A business view shown on the share panel: it dresses the panel, adds views above and below the
 * channels and takes part in the share.
 */
public interface BaseBusinessShareView {

    void setBackground(View view);

    void setTitle(TextView titleView);

    View getShareTopCustomizeView();

    View getShareBottomCustomizeView();

    /** Called with the share type the user picked, before the share goes out. */
    void doActionWhenShare(int shareType);

    /** Extra parameters for the share events. */
    Map<String, Object> getEventKeyCustomizeParams();
}
