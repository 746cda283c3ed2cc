/*
 * Wraps findViewById for views, activities and dialogs with a generic cast. A null owner gives
 * null, and a wrong target type fails with ClassCastException where the caller assigns the result.
 */
package com.ixrovo.androidtools;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/** findViewById that hands back the view already typed as the caller needs it. */
public class ViewUtil {

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View root, int id) {
        return root == null ? null : (T) root.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(Activity activity, int id) {
        return activity == null ? null : (T) activity.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(Dialog dialog, int id) {
        return dialog == null ? null : (T) dialog.findViewById(id);
    }

    /**
     * Same as findView on a view.
     */
    public static <T extends View> T findById(View root, int id) {
        return findView(root, id);
    }
}
