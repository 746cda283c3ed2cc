/*
 * Holds a context and fragment manager given at construction; clear drops them and the callback,
 * so the manager no longer refers to them.
 */
package com.pingan.papd.health.homepage.widget.floatwidget;

import android.content.Context;
import android.support.v4.app.FragmentManager;

public class NewUserGiftManager {
    private Context context;
    private FragmentManager fragmentManager;
    private CallBackLsn callback;

    public interface CallBackLsn {

    }

    public NewUserGiftManager(Context context, FragmentManager fragmentManager) {
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    public void clear() {
        context = null;
        fragmentManager = null;
        callback = null;
    }
}
