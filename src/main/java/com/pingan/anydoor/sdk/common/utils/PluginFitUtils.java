/*
 * Computes plugin tile sizes in pixels from the screen width and a density bucket chosen once, at
 * first use. init picks a bucket constant from the display width and sets mScale to that constant
 * over the 720 value. The size getters scale resource dimensions by mScale and split the screen
 * width, minus four gaps, into 22 parts. If no context exists at first use, every field stays zero
 * and the getters return 0.
 */
package com.pingan.anydoor.sdk.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.DisplayMetrics;

import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.R;
import com.pingan.anydoor.sdk.module.plugin.ViewConfig;

public class PluginFitUtils {

    private static final int TYPE_480_VALUE = 136;
    private static final int TYPE_720_VALUE = 152;
    private static final int TYPE_1080_VALUE = 234;
    private static final int TYPE_1440_VALUE = 330;

    private float mScale;
    private int mPluginWidthPx;
    private int mScreenWidth;
    /**
     * The usable width is split into this many equal parts. getPluginWidthPx takes five parts
     * outside the 480 bucket, and getPartWidthPx takes two.
     */
    private int part = 22;

    private static class SingletonHolder {
        static final PluginFitUtils instance = new PluginFitUtils();
    }

    private PluginFitUtils() {
        init();
    }

    public static PluginFitUtils getInstance() {
        return SingletonHolder.instance;
    }

    public int getPluginWidthPx() {
        if (mScreenWidth == 0) {
            return 0;
        }
        int screenWidth = mScreenWidth - getPluginGapPx() * 4;
        if (mPluginWidthPx == 0) {
            return 0;
        } else if (mPluginWidthPx == TYPE_480_VALUE) {
            return screenWidth / 4;
        } else {
            // The division runs before the multiply, in integers. For example, a 1080 px screen
            // with a 15 px gap leaves 1020, 1020 / 22 is 46, and the result is 230.
            return (screenWidth) / part * 5;
        }
    }

    public int getPartWidthPx() {
        if (mScreenWidth == 0) {
            return 0;
        }
        int screenWidth = mScreenWidth - getPluginGapPx() * 4;
        return (screenWidth) / part * 2 + getPluginGapPx();
    }


    public int getPluginGapPx() {
        if (PAAnydoorInternal.getInstance().getContext() == null) {
            return 0;
        }
        float gapWidth = PAAnydoorInternal.getInstance()
            .getContext()
            .getResources()
            .getDimension(R.dimen.rym_plugindefault_gap);
        // Scales the resource gap, rounds half up, then subtracts one and halves. With a 20 px
        // resource and mScale 234/152 (about 1.539), 31.28 rounds to 31, minus one is 30, and
        // halved is 15.
        return ((int) (gapWidth * mScale + 0.5f) - 1) / 2;
    }

    public int getDimen(int PLUGIN_POSITION) {
        if (PAAnydoorInternal.getInstance().getContext() == null) {
            return 0;
        }
        float dimen = PAAnydoorInternal.getInstance().getContext().getResources().getDimension(PLUGIN_POSITION);
        return (int) (dimen * mScale + 0.5f);
    }

    public  int getDefaultPluginWidthPx(){
        // Returns the unscaled 720 bucket constant, not a pixel width computed from the screen.
        return TYPE_720_VALUE;
    }

    private void init() {
        Context mContext = PAAnydoorInternal.getInstance().getContext();
        if (mContext == null) {
            mPluginWidthPx = 0;
            mScale = 0;
            mScreenWidth = 0;
            return;
        }
        mScreenWidth = ViewTools.getScreenWidth(mContext);

        Resources mResources = mContext.getResources();
        if (mResources == null) {
            mPluginWidthPx = 0;
            mScale = 0;
            return;
        }
        DisplayMetrics mDisplayMetrics = mResources.getDisplayMetrics();
        if (mDisplayMetrics == null) {
            mPluginWidthPx = 0;
            mScale = 0;
            return;
        }
        double width = mDisplayMetrics.widthPixels;
        // Up to 576 px gives 136, up to 864 gives 152 and up to 1296 gives 234. Anything wider
        // gives 330, or 276 when the view config reports plugin type 1.
        if (width <= 576.0) {// 480平台
            mPluginWidthPx = TYPE_480_VALUE;
        } else if (width <= 864.0) {// 720平台
            mPluginWidthPx = TYPE_720_VALUE;
        } else if (width <= 1296.0) {// 1080平台
            mPluginWidthPx = TYPE_1080_VALUE;
        } else {// 1440平台
            mPluginWidthPx = TYPE_1440_VALUE;
            if(ViewConfig.getInstance().getAnyDoorViewConfig()!=null && ViewConfig.getInstance().getAnyDoorViewConfig().getPluginTpye()==1){
                mPluginWidthPx = 276;
            }
        }

        // 152 maps to a scale of 1.0, so a 1080 px display gets 234/152, about 1.539.
        mScale = (mPluginWidthPx * 1.0f) / TYPE_720_VALUE;
    }


    /**
     * Characters below 128 count as one unit against maxLen and all others as two.
     */
    public InputFilter substringFilter(final int maxLen) {
        InputFilter lengthFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                int destCount = 0;      //已输入内容字节数
                int sourceCount = 0;    //待输入内容字节数

                int destIndex;
                // Each loop checks the limit before adding the next character, so the index ends
                // one past the character that pushed the count over maxLen. With maxLen 3 and dest
                // "abcd" it stops at 4, and the code below returns "abc".
                for (destIndex = 0; destCount <= maxLen && destIndex < dest.length(); destIndex++) {
                    char c = dest.charAt(destIndex);
                    if (c < 128) {
                        destCount++;
                    } else {
                        destCount += 2;
                    }
                }

                if (destCount > maxLen) {
                    return dest.subSequence(0, destIndex - 1);
                }

                //得到字符串的字节数
                int sourceIndex;
                for (sourceIndex = 0; destCount + sourceCount <= maxLen && sourceIndex < source.length(); sourceIndex++) {
                    char c = source.charAt(sourceIndex);
                    if (c < 128) {
                        sourceCount++;
                    } else {
                        sourceCount += 2;
                    }
                }
                // The character that crossed the limit is dropped. With maxLen 4, dest "ab" and
                // source "中文", 中 brings the total to 4 and 文 to 6, so only "中" is accepted.
                int charSub = destCount + sourceCount > maxLen ? sourceIndex - 1 : sourceIndex;
                return source.subSequence(0, charSub);
            }
        };
        return lengthFilter;
    }
}
