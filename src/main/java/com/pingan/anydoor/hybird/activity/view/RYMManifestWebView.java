/*
 * Extends the hybrid WebView to pass every scroll change on to one optional listener, after the
 * platform has handled it.
 */
package com.pingan.anydoor.hybird.activity.view;

import android.content.Context;
import android.util.AttributeSet;

import com.pingan.anydoor.library.hybrid.HFWebView;

/**
 * The plugin page's WebView; tells a listener how far the page has scrolled.
 */
public class RYMManifestWebView extends HFWebView {

    public interface OnCustomScroolChangeListener {
        void onScroolChange(int l, int t, int oldl, int oldt);
    }

    /**
     * Only one listener is held: setting another replaces it, and setting null turns reporting
     * off.
     */
    private OnCustomScroolChangeListener scroolChangeListener;

    public RYMManifestWebView(Context context) {
        super(context);
    }

    public RYMManifestWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCustomScroolChangeListener(OnCustomScroolChangeListener listener) {
        this.scroolChangeListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The platform's own handling runs before the listener is told.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scroolChangeListener != null) {
            scroolChangeListener.onScroolChange(l, t, oldl, oldt);
        }
    }
}
