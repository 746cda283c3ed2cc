/*
 * Builds notification text for a robot reply. Audio replies, detected from extData, get a fixed
 * audio text; otherwise the reply's option list decides the result, and an absent or empty list
 * gives null.
 */
package com.ixrovo.consult.im.internal.notify.summary.robot;

import android.text.TextUtils;

import com.ixrovo.consult.im.internal.notify.summary.robot.entity.Content;
import com.ixrovo.consult.im.internal.notify.summary.robot.entity.Options;
import com.ixrovo.consult.im.internal.notify.summary.robot.entity.ResponseBody;
import com.ixrovo.consult.im.internal.notify.summary.robot.entity.RobotProtocol;
import com.ixrovo.consult.im.notify.ISummary;

import java.util.List;

import org.json.JSONObject;

/**
 * Description : 判断是否是图文消息(聊天记录显示消息标题)，其他以、隔开
 */

public class RobotReplySummary implements ISummary<RobotProtocol> {
	@Override
	public String summary(RobotProtocol protocol) {
		Content content = protocol.getContent();

		if (isSendRobotAudioMsg(content)) {
			return DefaultTextFactory.getDefaultRobotAudioText();
		}

		ResponseBody body = content.getContentBody();
		if (body != null && body.options != null && !body.options.isEmpty()) {
			List<Options> lists = body.options;
			// 取第一个就可以
			Options option = lists.get(0);
			// Option type 1 marks a picture-and-text message: its list title wins, then a
			// non-empty text falls back to the default image text, then to the plain default text.
			if (option.optionType == 1) {
				String summeryText = option.msgListTitle;
				if (!TextUtils.isEmpty(summeryText)) return summeryText;
				if (!TextUtils.isEmpty(option.text)) {
					return DefaultTextFactory.getDefaultImageText();
				}
				return DefaultTextFactory.getDefaultText();
			}

			// 拼接
			StringBuilder sBuilder = new StringBuilder(100);
			for (Options opt : lists) {
				sBuilder.append(opt.text).append("、");
			}
			// Every option text is followed by the separator, so dropping the last character
			// removes the trailing one; texts A and B build "A、B、" and return "A、B".
			return sBuilder.substring(0, sBuilder.length() - 1);
		}
		return null;
	}


	/**
	 * True only when extData parses as a JSON object whose audioForClient key exists with a
	 * non-null value; text that is not a JSON object throws, is logged and ends in false.
	 */
	private static boolean isSendRobotAudioMsg(Content content) {
		if (content == null) {
			return false;
		}
		String extData = content.extData;
		if (extData == null) {
			return false;
		}

		try {
			JSONObject jsonObject = new JSONObject(extData);
			return !jsonObject.isNull("audioForClient");

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return false;
	}
}
