/*
 * Opens a floating video from a scheme URL and reports the permission outcome to the scheme's
 * caller. handleFloatScheme checks the network first. showFloatVideoScheme then checks the overlay
 * permission: it refuses if the prompt was already shown today, otherwise opens the permission
 * screen once a day. When permission is granted, it reports success and parses the scheme's JSON
 * into a SchemeVideoInfo for the shared FloatVideoView. The caller's callback waits in the static
 * pendingCallback until sendPermissionResult delivers a result through ExecuteSchemeUtil and
 * clears it.
 */
package com.pingan.papd.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.ixrovo.scan.R;
import com.ixrovo.support.ui.util.ToastUtil;
import com.ixrovo.support.util.NetworkUtil;
import com.ixrovo.video.floatvideo.FloatVideoView;
import com.ixrovo.video.floatvideo.entity.SchemeVideoInfo;
import com.ixrovo.video.goods.utils.FloatViewUtil;
import com.pingan.papd.ui.activities.FloatViewPermissionActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatViewSchemeUtil {

    /**
     * 保存权限请求的回调对象
     */
    public static Object pendingCallback;

    public static void handleFloatScheme(Object callBack, Context context,
                                         String scheme) {
        if (!NetworkUtil.isNetworkAvailable(context)) {

            ToastUtil.showResToastWithDuration(context, context.getResources().getString(R.string.local_error_network_access_failed), Toast.LENGTH_SHORT);
            // A null callBack leaves any earlier pending callback in place, and that callback
            // receives this failure.
            if (callBack != null) {
                FloatViewSchemeUtil.pendingCallback = callBack;
            }
            sendPermissionResult(false, scheme);
            return;
        }
        showFloatVideoScheme(callBack, context, scheme);
    }

    public static void hideFloatVideo(Context context) {
        FloatVideoView.getSingleInstance(context).hide("");
    }

    /**
     * 显示浮窗视频
     */
    static void showFloatVideoScheme(Object callBack, Context context,
                                     String scheme) {
        if (callBack != null) {
            FloatViewSchemeUtil.pendingCallback = callBack;
        }
        // 判断是否有浮窗权限
        if (!FloatViewUtil.checkPermission(context)) {
            // Once the prompt has been shown today, another request only shows a toast and reports
            // failure.
            if (FloatViewUtil.hasFloatViewPromoteToday(context)) {
                ToastUtil.showResToastWithDuration(context, context.getResources().getString(com.ixrovo.iwear.R.string.float_video_permission_open), Toast.LENGTH_LONG);
                sendPermissionResult(false, scheme);
            } else {
                // Today's prompt is recorded before the launch, and no result is sent here; the
                // callback stays pending so that a later sendPermissionResult call can reach it.
                FloatViewUtil.setHasFloatViewPromote(context);

                Intent intent = new Intent(context, FloatViewPermissionActivity.class);
                intent.putExtra("schemeUrl", scheme);
                context.startActivity(intent);
            }
            return;
        }
        // Success is reported before the JSON is parsed, so it reflects the permission only, not
        // whether the video plays.
        sendPermissionResult(true, scheme);

        String videoJson = SchemeUtil.getJsonParam(scheme);

        if (context != null) {
            try {
                if (!TextUtils.isEmpty(videoJson)) {
                    JSONObject jb = new JSONObject(videoJson);

                    SchemeVideoInfo videoInfo = new SchemeVideoInfo();

                    // 此处解码播放地址
                    String playUrl = "";
                    if (jb.has("playUrl")) {
                        try {
                            // A value that is not valid Base64 makes decode throw, and the raw
                            // string is then used as it is.
                            playUrl = new String(Base64.decode(jb.optString("playUrl", ""), Base64.DEFAULT));
                        } catch (Exception e) {
                            playUrl = jb.optString("playUrl", "");
                        }
                    }

                    // 此处解码详情scheme
                    String clickUrl = "";
                    if (jb.has("clickScheme")) {
                        try {
                            clickUrl = new String(Base64.decode(jb.optString("clickScheme", ""), Base64.DEFAULT));
                        } catch (Exception e) {
                            clickUrl = jb.optString("clickScheme", "");
                        }
                    }

                    // With an empty play URL, the info object keeps its default field values but
                    // is still passed to show.
                    if (!TextUtils.isEmpty(playUrl)) {
                        videoInfo.showType = jb.optInt("showType", 0);
                        videoInfo.playType = jb.optInt("playType", 0);
                        videoInfo.bizId = jb.optString("bizId");
                        videoInfo.bizType = jb.optString("bizType");
                        videoInfo.playUrl = playUrl;
                        videoInfo.clickUrl = clickUrl;
                        videoInfo.pageSource = jb.optString("pageSource");
                        videoInfo.timeCode = jb.optString("timeCode");
                        videoInfo.videoId = jb.optString("videoId");
                        videoInfo.roomId = jb.optString("roomId");
                        videoInfo.infoId = jb.optString("infoId");
                        videoInfo.vendor = jb.optLong("vendor");
                        // optDouble returns NaN and optLong returns 0 when the key is missing.
                        videoInfo.positionFrequency = jb.optDouble("positionFrequency");
                        videoInfo.position = jb.optLong("position");
                    }

                    FloatVideoView.getSingleInstance(context).show(context, videoInfo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 发送权限申请结果给回调方(如果有)
     */
    public static void sendPermissionResult(boolean result, String schemeResource) {
        // This returns before clearing, so with an empty scheme the callback stays pending for the
        // next call.
        if (pendingCallback == null || TextUtils.isEmpty(schemeResource)) {
            return;
        }
        String msg;
        int resultCode = 0;
        if (result) {
            msg = "success, has permission";
        } else {
            resultCode = 1;
            msg = "no permission";
        }

        JSONObject jsonObject = new JSONObject();
        try {
            // resultCode is sent as the string "0" on success or "1" on refusal; the last argument
            // is 1, or -1 if building the JSON failed.
            jsonObject.put("resultCode", String.valueOf(resultCode));
            jsonObject.put("msg", msg);
            ExecuteSchemeUtil.schemeCallBack(pendingCallback, schemeResource, jsonObject, 1);
        } catch (JSONException e) {
            ExecuteSchemeUtil.schemeCallBack(pendingCallback, schemeResource, jsonObject, -1);
            e.printStackTrace();
        }
        pendingCallback = null;
    }

}
