/*
 * Shows the shake icon and opens the shake page on a tap. setShakeBean stores the bean and loads
 * its icon through PicManager. The click handler reads the current bean when tapped, builds a JSON
 * parameter from its url and posts a startWebview route through the SDK's router.
 */
package com.pingan.anydoor.anydoorui.nativeui.maskview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.extramodule.shake.model.ShakeBean;
import com.pingan.anydoor.sdk.module.pic.PicManager;

/**
 * The shake service's icon over the frame; a tap opens the service's page in the SDK's container.
 */
public class ShakeView extends ImageView {
    /**
     * Read at tap time, so a bean replaced by setShakeBean takes effect on the next tap.
     */
    public ShakeBean shakeBean;
    /** False when the icon has nothing to show. */
    public boolean enabled;

    public ShakeView(Context context, ShakeBean bean, boolean enabled) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        setShakeBean(bean);
        // Stays false whenever the bean is null, whatever the caller passes.
        this.enabled = enabled && bean != null;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing when there is no bean, the url is empty or no router is set.
                if (shakeBean != null && !TextUtils.isEmpty(shakeBean.url) && PAAnydoorInternal.getInstance().getRymRoute() != null) {
                    try {
                        // Builds {"plugin":{"url":…}} and URI-encodes it, so the JSON travels as a
                        // single query parameter.
                        String param = new org.json.JSONObject().put("plugin", new org.json.JSONObject().put("url", shakeBean.url)).toString();
                        PAAnydoorInternal.getInstance().getRymRoute().postEvent(
                                "anydoorsdk://anydoor/h5Container/startWebview?param=" + android.net.Uri.encode(param), getContext(), null);
                    } catch (org.json.JSONException ignored) {
                    }
                }
            }
        });
    }

    public void setShakeBean(ShakeBean bean) {
        this.shakeBean = bean;
        // A null bean or an empty icon url keeps whatever image the view already shows.
        if (bean != null && !TextUtils.isEmpty(bean.iconUrl)) {
            PicManager.getIPAAnydoorPic().loadPic(getContext(), bean.iconUrl, this, null);
        }
    }
}
