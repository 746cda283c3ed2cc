package com.ixrovo.goodfit.home.appupdate;

import android.content.Context;

import com.ixrovo.hm.sdk.android.entity.AppUpdateInfo;

import io.reactivex.functions.Consumer;

/**
 * Success callback of the update check; forwards the server result to the service.
 */
class AppUpdateService$1 implements Consumer<AppUpdateInfo> {
    Context context;
    AppUpdateService service;

    @Override
    public void accept(AppUpdateInfo result) throws Exception {
        onUpdateInfoReceived(result);
    }

    public void onUpdateInfoReceived(AppUpdateInfo result) throws Exception {
        service.handleUpdateInfo(result, context);
    }
}
