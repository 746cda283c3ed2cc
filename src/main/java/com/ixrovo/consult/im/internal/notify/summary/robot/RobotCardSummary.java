/*
 * Turns a card (jump) robot message into notification text by parsing the card body's raw content
 * JSON into a card object and formatting the card's name into a string resource. A missing body
 * gives null. Content that does not parse also gives null, after the whole protocol is serialized
 * to JSON and logged to file.
 */
package com.ixrovo.consult.im.internal.notify.summary.robot;

import com.ixrovo.consult.im.R;
import com.ixrovo.consult.im.internal.JsonUtil;
import com.ixrovo.consult.im.internal.notify.summary.robot.entity.CardBody;
import com.ixrovo.consult.im.internal.notify.summary.robot.entity.CommonImCard;
import com.ixrovo.consult.im.internal.notify.summary.robot.entity.RobotProtocol;
import com.ixrovo.consult.im.internal.utils.ResourceManager;
import com.ixrovo.consult.im.notify.ISummary;
import com.ixrovo.im.core.xmpp.conn.LogWrapper;

/**
 * Description : 卡片消息(跳转消息)通知栏输出
 */

public class RobotCardSummary implements ISummary<RobotProtocol> {

	@Override
	public String summary(RobotProtocol protocol) {
		CardBody cardBody = protocol.getContent().getContentBody();
		if (cardBody == null) return null;
		CommonImCard commonImCard = JsonUtil.jsonToBean(cardBody.content, CommonImCard.class);
		if (commonImCard == null) {
			LogWrapper.log2File(getClass().getSimpleName(), "CardBody解析异常<原始数据:" + JsonUtil.objectToJson(protocol));
			return null;
		}
        return ResourceManager.getString(R.string.ci_sdk_summary_jump_url, commonImCard.name);
	}
}
