/*
 * Prepares local images and uploads them, reporting each stage as a message through the base
 * controller. processImages turns each path into a saved file and then hands the new paths to
 * uploadImages. A .gif is copied with its extension, and every other image is compressed and
 * saved. Any failure during preparation sends 4004 and skips the upload. The upload sends 8888889
 * with an uploading text first, 8888888 on both outcomes, and 1000 with the result list on
 * success.
 */
package com.pingan.papd.health.other;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.ixrovo.androidtools.BaseLogicController;
import com.ixrovo.cameraphontopop.PhotoUtil;
import com.ixrovo.iwear.R;
import com.ixrovo.mobileapi.netcode.ApiErrorMessage;
import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.support.ui.util.ToastUtil;
import com.pingan.api.exception.ResponseException;
import com.pingan.repository.upload.UploadServiceWrapper;
import com.pingan.rxjava.RxSchedulersHelper;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class UploadImageControler extends BaseLogicController {

	public UploadImageControler(Context ctx, Handler hand) {
		super(ctx, hand);
		context = ctx;
		handler = hand;
	}

	public void processImages(String[] mImagePaths) {// 收集图片并压缩
		List<String> images = new ArrayList<String>();
		try {
			for (String str : mImagePaths) {
				String type;
				// The extension is taken only when a dot follows the first character, and the
				// match is case-sensitive: "a/b.gif" is copied, but "b.GIF" or a path with no dot
				// is compressed.
				int index = str.lastIndexOf(".");
				if (index > 0) {
					type = str.substring(index, str.length());
					if (!TextUtils.isEmpty(type) && type.equals(".gif")) {
						PajkLogger.logWithTag("zc", "gif");
						images.add(PhotoUtil.copyImage(context, str, type));
					}else{
						images.add(PhotoUtil.saveImage(context, PhotoUtil.compressImage(str)));
					}
				}else{
					images.add(PhotoUtil.saveImage(context, PhotoUtil.compressImage(str)));
				}
			}
		} catch (Exception e) {
			sendEmptyMessage(4004);
			return;
		}
		uploadImages(images.toArray(new String[0]));
	}

	protected void uploadImages(String[] mImagePaths) {
		sendMessage(8888889, context.getString(R.string.health_subject_uploading_image));
		
		UploadServiceWrapper.uploadFiles(mImagePaths)
				.compose(RxSchedulersHelper.<List<String>>ioToMain())
				.subscribe(new Consumer<List<String>>() {
					@Override
					public void accept(List<String> result) throws Exception {
						handleResult(result);
					}

					// An empty or null list counts as failure: no 1000 message is sent, and the
					// toast shows the message for code 4105.
					private void handleResult(List<String> result) throws Exception {
						sendEmptyMessage(8888888);
						if (result != null && result.size() > 0) {
							PajkLogger.log("upload:" + result.toString());
							sendMessage(1000, result);
						} else {
							ToastUtil.showToast(context, ApiErrorMessage.getMessage(context, 4105));
						}
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						handleError(throwable);
					}

					private void handleError(Throwable e) throws Exception {
						sendEmptyMessage(8888888);
						
						// Errors other than ResponseException fall back to code 4105 for the toast
						// text.
						int code = 4105;
						if (e instanceof ResponseException) {
							code = ((ResponseException) e).getErrorCode();
						}
						
						ToastUtil.showToast(context, ApiErrorMessage.getMessage(context, code));
					}
				});
	}
	
	/**
	 * Sends the same 1000 message as a successful upload, but with no result list.
	 */
	public void notifySuccess() {
		sendMessage(1000, null);
	}
}
