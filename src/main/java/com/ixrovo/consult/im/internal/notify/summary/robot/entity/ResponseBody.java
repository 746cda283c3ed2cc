/*
 * Holds the option list exchanged with the robot, either parsed from a reply or built up with the
 * add methods before sending. The list starts empty and is never replaced, so each parse or add
 * appends to it. toJson emits only the options, as a JSON array.
 */
package com.ixrovo.consult.im.internal.notify.summary.robot.entity;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 与机器人交互的消息主体
 */

public class ResponseBody extends ContentBody<ResponseBody> {

	/**
	 * 用户回答记录
	 */
	public List<Options> options = new ArrayList<>();

	@Override
	public ResponseBody parse(String body) {
		super.parse(body);
		if (!TextUtils.isEmpty(body)) {
			JSONObject jsObj = null;
			try {
				jsObj = new JSONObject(body);
			} catch (JSONException e) {
			}
			// Invalid JSON leaves jsObj null and skips the options, while the base class has
			// already tried the common fields.
			if (jsObj != null) {
				JSONArray jsOptionAry = jsObj.optJSONArray("options");
				if (jsOptionAry != null && jsOptionAry.length() > 0) {
					for (int n = 0; n < jsOptionAry.length(); n++) {
						JSONObject jsOption = jsOptionAry.optJSONObject(n);
						if (jsOption != null) {
							options.add(new Options().parse(jsOption.toString()));
						}
					}
				}
			}
		}
		return this;
	}


	public static ResponseBody create() {
		return new ResponseBody();
	}


	public ResponseBody addAnswerOptionBody(Options body) {
		options.add(body);
		return this;
	}

	public ResponseBody addAnswerOptionBodys(List<Options> bodys) {
		if (bodys.size() == 0) {
			return this;
		}
		// Null entries are skipped, so a list of two options and one null adds two.
		for (Options body : bodys) {
			if (body == null) continue;
			options.add(body);
		}
		return this;
	}

	// 只输出选项数组
	@Override
	public String toJson() {
		try {
			new JSONObject(super.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONArray optionJsAry = new JSONArray();
		try {
			// Any exception while converting an option ends the loop; the options converted so far
			// are still returned.
			for (Options anOp : options) {
				optionJsAry.put(new JSONObject(anOp.toJson()));
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return optionJsAry.toString();
	}
}
