/*
 * Handles the run scheme, opening running screens chosen by label. Most paths pass the description
 * through JkSchemeUtil.getContent, read ids from the resulting JSON and start the matching
 * activity. Exceptions thrown inside handle are printed, and the returned boolean reflects only
 * whether the label was recognized.
 */
package com.ixrovo.goodfit.scheme.dispatcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixrovo.goodfit.run.runningfinishafter.RunningFinishAfterActivity;
import com.ixrovo.goodfit.run.runningmain.RunningMainActivity;
import com.ixrovo.goodfit.run.runningprepare.RunCoursePrepareActivity;
import com.ixrovo.goodfit.run.runrecordinfo.RunRecordBaseActivity;
import com.ixrovo.goodfit.scheme.model.SchemeData;
import com.ixrovo.goodfit.scheme.utils.JkSchemeUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class RunSchemeDispatcher implements ISchemeBase {

	@Override
	public String getScheme() {
		return "run";
	}

	@Override
	public boolean handle(Context context, SchemeData data) {
		boolean res = true;

		try {
			switch (data.label) {
				case "run_finish_after":
					gotoRunFinishAfter(context, decodeUrlParam(data.description));
					break;
				case "run_main":
					gotoRunningMain(context, data);
					break;
				case "run_detail":
					gotoRunRecord(context, data);
					break;
				case "run_course":
					gotoRunCourse(context, data);
					break;
				default:
					res = false;
					break;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Needs content JSON with a non-empty id; extraData is read with optString, so a missing key
	 * passes an empty string.
	 */
	private void gotoRunCourse(Context context, SchemeData data) {
		if (context == null || data == null) {
			return;
		}

		String contentData = JkSchemeUtil.getContent(data.description);
		if (TextUtils.isEmpty(contentData)) {
			return;
		}

		try {
			JSONObject jsonObject = new JSONObject(contentData);
			String courseId = jsonObject.optString("id");
			String extraData = jsonObject.optString("extraData");
			if (!TextUtils.isEmpty(courseId)) {
				RunCoursePrepareActivity.start(context, courseId, extraData);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Expects a non-null context; nothing is started when the decoded content is null.
	 */
	public static void gotoRunningMain(Context context, SchemeData data) {
		String url = data.description;

		url = decodeUrlParam(url);

		if (url != null) {
			context.startActivity(buildRunningMainIntent(context, url));
		}
	}

	/**
	 * Returns JkSchemeUtil.getContent of the input url, or null when a charset name is
	 * unsupported.
	 */
	private static String decodeUrlParam(String url) {
		try {
			String nweUrl = new String(URLDecoder.decode(url, "iso8859-1").getBytes("iso8859-1"), "utf-8");
			if (nweUrl != null) {
				return JkSchemeUtil.getContent(url);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Always adds NEW_TASK, whatever the context type, and carries the content under
	 * EXTRA_RUN_CONTENT.
	 */
	public static Intent buildRunningMainIntent(Context context, String content) {
		Intent intent = new Intent(context, RunningMainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("EXTRA_RUN_CONTENT", content);
		return intent;
	}

	public void gotoRunRecord(Context context, SchemeData data) {
		if (context == null) {
			return;
		}

		String content = JkSchemeUtil.getContent(data.description);
		try {
			JSONObject jobj = new JSONObject(content);
			// The isNull check makes a missing or JSON-null exerciseid yield null rather than the
			// text null, so the method returns early.
			String exerciseid = jobj.isNull("exerciseid") ? null : jobj.optString("exerciseid", null);
			if (TextUtils.isEmpty(exerciseid)) {
				return;
			}

			// An absent or non-numeric type becomes -1.
			int type = jobj.optInt("type", -1);

			Intent intent = RunRecordBaseActivity.createIntent(context, exerciseid, type);
			// Starting an activity from a non-Activity context needs NEW_TASK; an Activity keeps
			// the new screen in its own task.
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void gotoRunFinishAfter(Context context, String url) {
		if (url == null || context == null) {
			return;
		}
		// 解析失败或没有exerciseid时沿用原始内容
		String exerciseId = url;
		try {
			JSONObject jobj = new JSONObject(url);
			String key = "exerciseid";
			// Example: content {"exerciseid":"42"} opens with 42; content 42 is not a JSON object,
			// so parsing throws and 42 is passed unchanged.
			if (!jobj.isNull(key)) {
				exerciseId = jobj.getString(key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent intent = RunningFinishAfterActivity.createIntent(context, exerciseId);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
