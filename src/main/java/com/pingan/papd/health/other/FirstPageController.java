/*
 * Asks the API to mark an activity's health task finished and reports the outcome to the caller's
 * Handler as a Message. The request passes through the shared response-check and scheduler
 * helpers. Each outcome sends exactly one message: the success code with the task type, or the
 * failure code with either an error code and message or an empty string.
 */
package com.pingan.papd.health.other;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ixrovo.androidtools.BaseLogicController;
import com.ixrovo.hm.sdk.android.entity.liveshow.Api_BoolResp;
import com.ixrovo.mobileapi.netcode.ApiErrorMessage;
import com.pingan.api.exception.ResponseException;
import com.pingan.papd.health.repository.ActCenterApiService;
import com.pingan.rxjava.RxApiResponseHelper;
import com.pingan.rxjava.RxSchedulersHelper;

import io.reactivex.functions.Consumer;

public class FirstPageController extends BaseLogicController{

	public FirstPageController(Context context, Handler handler) {
		super(context, handler);
	}
	
	/**
	 * 判断活动完成情况
	 * @param taskType
	 * @param actId
	 */
	public void requestActState(final long taskType, long actId){
		ActCenterApiService.finishHealthTask(actId, taskType)
				.compose(RxApiResponseHelper.<Api_BoolResp>handleApiResponse(context))
				.compose(RxSchedulersHelper.<Api_BoolResp>applySchedulers())
				.subscribe(new Consumer<Api_BoolResp>() {
					@Override
					public void accept(Api_BoolResp api_boolResp) throws Exception {
						handleResult(api_boolResp);
					}

					private void handleResult(Api_BoolResp result) throws Exception {
						// 525: 任务完成, 526: 任务失败
						if (result != null && result.value) {
							// arg1 carries taskType cast to int, which keeps only its low 32 bits.
							Message.obtain(handler, 525, (int) taskType, -1).sendToTarget();
						} else {
							Message.obtain(handler, 526, "").sendToTarget();
						}
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						handleError(throwable);
					}

					private void handleError(Throwable exception) throws Exception {
						// API errors send the error code in arg1 and a localized message in obj,
						// while any other error sends an empty string, so receivers see both obj
						// forms under the same failure code.
						if (exception instanceof ResponseException) {
							ResponseException e = (ResponseException) exception;
							int errorCode = e.getErrorCode();
							String errorDesc = e.getMessage();
							Message.obtain(handler, 526, errorCode, -1, ApiErrorMessage.getErrorMessage(context, errorCode)).sendToTarget();
						} else {
							Message.obtain(handler, 526, "").sendToTarget();
						}
					}
				});
		
	}
	
}
