/*
 * Fills text from the body's text field after the base class parses; a missing field gives an
 * empty string, and invalid JSON leaves text as it was.
 */
package com.ixrovo.consult.im.internal.notify.summary.robot.entity;

import org.json.JSONObject;

/**
 * The question of a question-and-answer message.
 */
public class QuestionBody extends ContentBody<QuestionBody> {

    public String text;

    @Override
    public QuestionBody parse(String body) {
        super.parse(body);
        try {
            text = new JSONObject(body).optString("text");
        } catch (Exception e) {
        }
        return this;
    }
}
