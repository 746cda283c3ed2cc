/*
 * Holds the user-visible question-and-answer part of a robot message: a node name plus a question
 * body and an answer body. parse fills the shared node fields through the base class, then builds
 * each nested body only when its key holds a JSON object. A missing part therefore stays null on a
 * fresh object.
 */
package com.ixrovo.consult.im.internal.notify.summary.robot.entity;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 问答消息主体 即用户可见部分
 */

public class QABody extends ContentBody<QABody> {

    /**
     * 问题
     */
    public QuestionBody questionBody;

    /**
     * 回答
     */
    public AnswerBody answerBody;

    /**
     * 节点名称
     */
    public String nodeName;


    @Override
    public QABody parse(String body) {
        super.parse(body);
        if (!TextUtils.isEmpty(body)) {
            try {
                // Invalid JSON throws here and is swallowed, leaving nodeName and both nested
                // bodies as they were.
                JSONObject jsObj = new JSONObject(body);
                if (jsObj != null) {
                    nodeName = jsObj.optString("nodeName");
                    JSONObject jsQuestionBody = jsObj.optJSONObject("questionBody");
                    if (jsQuestionBody != null) {
                        questionBody = new QuestionBody().parse(jsQuestionBody.toString());
                    }
                    JSONObject jsAnswerBody = jsObj.optJSONObject("answerBody");
                    if (jsAnswerBody != null) {
                        answerBody = new AnswerBody().parse(jsAnswerBody.toString());
                    }
                }
            } catch (JSONException ex) {
            }
        }
        return this;
    }

    @Override
    public String toString() {
        // Nested bodies print through their own toString; nodeId and extData are left out.
        return "QABody{" +
                "questionBody=" + questionBody +
                ", answerBody=" + answerBody +
                ", nodeName='" + nodeName + '\'' +
                ", callBack='" + callback + '\'' +
                '}';
    }
}
