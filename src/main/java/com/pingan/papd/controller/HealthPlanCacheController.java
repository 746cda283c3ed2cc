/*
 * Reports all results as Message codes to the Handler and Context passed to the base controller.
 * loadHealthDailies reads the stored daily records for a plan off the caller's path. It posts 8449
 * with no payload when there are none, or 8448 with the list. submitHealthPlan calls the remote
 * finish-task API through the Rx response and scheduler helpers. It posts 8450 on a true result
 * and 8451 with any available error code and message otherwise. Both calls return at once, so the
 * caller must handle these codes on its handler.
 */
package com.pingan.papd.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ixrovo.androidtools.BaseLogicController;
import com.ixrovo.hm.sdk.android.entity.liveshow.Api_BoolResp;
import com.ixrovo.mobileapi.netcode.ApiErrorMessage;
import com.pingan.api.exception.ResponseException;
import com.pingan.papd.health.repository.ActCenterApiService;
import com.pingan.papd.ui.activities.healthdaily.cache.HealthDaily;
import com.pingan.papd.ui.activities.healthdaily.cache.HealthDailyProxy;
import com.pingan.papd.utils.TranslateUtil;
import com.pingan.rxjava.RxApiResponseHelper;
import com.pingan.rxjava.RxSchedulersHelper;

import io.reactivex.functions.Consumer;

import java.util.List;

import org.akita.ui.async.SafeAsyncTask;

/**
 * 健康计划相关接口数据本地缓存Controller
 * 
 */
public class HealthPlanCacheController extends BaseLogicController {

    public HealthPlanCacheController(Context context, Handler callback) {
        super(context, callback);
    }

    /**
     * 加载数据库中的每日健康数据
     * @param actResultId 计划id
     */
    public void loadHealthDailies(final long actResultId) {
        // The query runs in onDoAsync. Its returned list is passed as ret to onUIAfter, which
        // dispatches it. fireOnParallel starts the task.
        new SafeAsyncTask () {

            @Override
            protected void onUIBefore() throws Exception {
                //do nothing
            }

            @Override
            protected Object onDoAsync() throws Exception {
                return loadDailiesInBackground();
            }

            @Override
            protected void onUIAfter(Object ret) throws Exception {
                // Unchecked cast that depends on onDoAsync returning the list from
                // loadDailiesInBackground.
                List<HealthDaily> dailies = (List<HealthDaily>) ret;
                dispatchDailies(dailies);
            }

            protected List<HealthDaily> loadDailiesInBackground() throws Exception {
                return HealthDailyProxy.queryHealthDailies (context, actResultId);
            }

            protected void dispatchDailies(List<HealthDaily> dailies) throws Exception {
            	// The empty case is decided by TranslateUtil.isEmpty, and it posts 8449 with a
            	// null payload.
            	if (TranslateUtil.isEmpty(dailies)) {
            		// 本地数据为空
            		sendMessage(8449,null);
            	} else {
            		// 本地数据加载成功
                	sendMessage(8448, dailies);
                }
            }
        }.fireOnParallel();
    }
    
    /**
     * task_id is final because the success consumer reads it. Note that finishHealthTask takes
     * actResultId first, then task_id.
     */
    public void submitHealthPlan(final long task_id,long actResultId){
    	
    	// handleResponse runs before applySchedulers, so response checks are attached to the
    	// stream first.
    	ActCenterApiService.finishHealthTask(actResultId,task_id)
    	.compose(RxApiResponseHelper.<Api_BoolResp>handleResponse(context))
    	.compose(RxSchedulersHelper.<Api_BoolResp>applySchedulers()).subscribe(new Consumer<Api_BoolResp>() {
			@Override
			public void accept(Api_BoolResp result) throws Exception {
                if (result != null && result.value) {
                	// 提交成功
                	Message.obtain(handler, 8450, (int) task_id, -1).sendToTarget();
				}else{
					// 提交失败
					Message.obtain(handler, 8451, "").sendToTarget();
				}
			}
		}, new Consumer<Throwable>() {
			@Override
			public void accept(Throwable throwable) throws Exception {

                // A ResponseException puts its error code in arg1 and the matching text from
                // ApiErrorMessage in obj.
                if (throwable instanceof ResponseException) {
                    int errorCode = ((ResponseException) throwable).getErrorCode();
                    throwable.getMessage();
                    Message.obtain(handler, 8451, errorCode, -1, ApiErrorMessage.getErrorMessage(context, errorCode)).sendToTarget();
                } else {
                    // Any other failure posts the same payload as a false result.
                    Message.obtain(handler, 8451, "").sendToTarget();
                }
			}
		});
    }
    
    
}
