/*
 * Error handler for the add request: any failure shows the add-failed toast and reports status 1,
 * and both fields must be set before it runs.
 */
package com.pingan.papd.utils;

import android.content.Context;

import com.ixrovo.iwear.R;
import com.ixrovo.support.ui.util.ToastUtil;
import com.pingan.BaseApplication;

import io.reactivex.functions.Consumer;

final class ExecuteSchemeUtil$5 implements Consumer<Throwable> {
   Context context;
   BaseApplication.HealthPlanListener listener;

   @Override
    public void accept(Throwable throwable) throws Exception {
        ToastUtil.showToast(context,
                context.getString(R.string.app_tips_add_fail));
        listener.onPlanStatusChanged(1);

    }
}
