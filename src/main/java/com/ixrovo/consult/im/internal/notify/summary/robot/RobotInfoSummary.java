/*
 * Turns a system tip robot message into notification text by parsing the tip body's content JSON
 * and returning the tip's own content text. A missing body gives null; content that does not parse
 * gives null after the serialized protocol is logged to file.
 */
package com.ixrovo.consult.im.internal.notify.summary.robot;

import com.ixrovo.consult.im.internal.JsonUtil;
import com.ixrovo.consult.im.internal.notify.summary.robot.entity.RobotProtocol;
import com.ixrovo.consult.im.internal.notify.summary.robot.entity.TipBody;
import com.ixrovo.consult.im.notify.ISummary;
import com.ixrovo.im.core.xmpp.conn.LogWrapper;
import com.pingan.im.core.robot.CommonImTip;

/**
 * Description : 系统提示消息输出(黄灰色)通知栏输出
 */

public class RobotInfoSummary implements ISummary<RobotProtocol> {
	@Override
	public String summary(RobotProtocol protocol) {
		TipBody tipBody = protocol.getContent().getContentBody();
		if (tipBody == null) return null;
		CommonImTip commonImTip;
		commonImTip = JsonUtil.jsonToBean(tipBody.content, CommonImTip.class);
		if (commonImTip == null) {
			LogWrapper.log2File(getClass().getSimpleName(), "TipBody解析异常<原始数据:" + JsonUtil.objectToJson(protocol));
			return null;
		}
        return commonImTip.content;
	}
}
