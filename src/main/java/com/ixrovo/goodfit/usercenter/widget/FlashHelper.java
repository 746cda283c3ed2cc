/*
 * Makes a view blink like a text cursor by fading it out and back in without end, and stops it
 * again; VcodeView uses the one shared instance to move its cursor between input boxes.
 */
package com.ixrovo.goodfit.usercenter.widget;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

/*
* 光标闪烁辅助类
*/
public class FlashHelper {

    /**
     * Loaded only on the first getInstance call, so the single instance is created lazily without
     * explicit locking.
     */
    private static class Holder {
        private static FlashHelper instance = new FlashHelper();
    }

    private FlashHelper(){}

    public static FlashHelper getInstance() {
        return Holder.instance;
    }

    public synchronized void show(View view){
        if (view == null) {
            return;
        }

        view.setVisibility(View.VISIBLE);

        // Alpha runs from 1 to 0 over 800 ms, then REVERSE plays it back from 0 to 1, so one full
        // blink takes 1600 ms.
        Animation animation = new AlphaAnimation(1, 0);
        animation.setDuration(800);//闪烁时间间隔
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);//设定闪烁次数，从0开始,INFINITE无限制
        animation.setRepeatMode(Animation.REVERSE);//如果repeatCount>0,定义动画模式

        view.startAnimation(animation);
    }

    public synchronized void hide(View view){
        if(view == null){
            return;
        }

        view.clearAnimation();
        view.setVisibility(View.GONE);
    }


}
