/*
 * Validates a scheme's image parameters and reports each failure to the caller through
 * ExecuteSchemeUtil.schemeCallBack with status -1. The codes are -1 for empty params, -2 for a
 * missing imageUrl, -3 when ImageDownloader.getTfsKey returns an empty key, and -100 when the
 * params are not valid JSON.
 */
package com.pingan.plugin.rn.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.pingan.papd.media.preview.download.ImageDownloader;
import com.pingan.papd.utils.ExecuteSchemeUtil;
import com.pingan.papd.utils.SchemeUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class SchemeImageUtils {
	public final static void saveSchemeImage(Context context, String scheme, final Object callback) {
		String params = SchemeUtil.getParams(scheme);
		JSONObject jsonObject = new JSONObject();
		try {
			if(TextUtils.isEmpty(params)) {
				jsonObject.put("code", -1);
				jsonObject.put("msg", "内容为空");
				ExecuteSchemeUtil.schemeCallBack(callback, scheme, jsonObject, -1);
				return;
			}
			// Malformed JSON throws here and falls through to the -100 branch.
			JSONObject json = new JSONObject(params);
			String imageUrl = json.optString("imageUrl", "");
			if(TextUtils.isEmpty(imageUrl)) {
				jsonObject.put("code", -2);
				jsonObject.put("msg", "图片地址为空");
				ExecuteSchemeUtil.schemeCallBack(callback, scheme, jsonObject, -1);
				return;
			}
			String tfsKey = ImageDownloader.getTfsKey(imageUrl);
			if(TextUtils.isEmpty(tfsKey)) {
				jsonObject.put("code", -3);
				jsonObject.put("msg", "图片地址异常");
				ExecuteSchemeUtil.schemeCallBack(callback, scheme, jsonObject, -1);
				return;
			}
			// Keys without a gif, jpg, png or jpeg suffix get ".jpg" appended, so "abc" becomes
			// "abc.jpg".
			if(!tfsKey.endsWith(".gif") && !tfsKey.endsWith(".jpg") && !tfsKey.endsWith(".png") && !tfsKey.endsWith(".jpeg")) {
				tfsKey += ".jpg";
			}
			String direString = Environment.getExternalStorageDirectory().getPath()+"/DCIM/Camera/";
		} catch (JSONException e) {
			e.printStackTrace();
			try{
				jsonObject.put("code", -100);
				jsonObject.put("msg", "数据异常");
			}catch (JSONException e1) {
				e1.printStackTrace();
			}finally{
				// This sits in finally, so the callback still fires even if filling the error
				// object throws.
				ExecuteSchemeUtil.schemeCallBack(callback, scheme, jsonObject, -1);
			}
		} 
	}
}
