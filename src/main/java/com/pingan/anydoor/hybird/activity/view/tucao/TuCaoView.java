/*
 * Shows an image button only after feedback info has been set; when tapped, it hands that info to
 * the registered listener.
 */
package com.pingan.anydoor.hybird.activity.view.tucao;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.pingan.anydoor.hybird.model.pluginad.TuchaoInfo;

/**
 * The floating feedback button of a plugin page.
 */
public class TuCaoView extends ImageView {

    public interface TuCaoListener {
        void onTuCaoClick(TuchaoInfo tuchaoInfo);
    }

    private TuchaoInfo tuchaoInfo;
    private TuCaoListener listener;

    public TuCaoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until both a listener and info are present; the listener gets
                // the same object that was passed to initData.
                if (listener != null && tuchaoInfo != null) {
                    listener.onTuCaoClick(tuchaoInfo);
                }
            }
        });
    }

    public void initData(TuchaoInfo info) {
        this.tuchaoInfo = info;
        // Passing null hides the button so it takes no space (GONE); any non-null info shows it.
        setVisibility(info == null ? GONE : VISIBLE);
    }

    public void setTuCaoListener(TuCaoListener listener) {
        this.listener = listener;
    }
}
