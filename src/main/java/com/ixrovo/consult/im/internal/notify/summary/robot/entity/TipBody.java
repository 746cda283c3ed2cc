/*
 * Fills content from the body's content field after the base class parses; a missing field gives
 * an empty string, and invalid JSON leaves content unchanged.
 */
package com.ixrovo.consult.im.internal.notify.summary.robot.entity;

import org.json.JSONObject;

/**
 * A system tip message: content holds the tip's JSON (a CommonImTip).
 */
public class TipBody extends ContentBody<TipBody> {

    public String content;

    @Override
    public TipBody parse(String body) {
        super.parse(body);
        try {
            content = new JSONObject(body).optString("content");
        } catch (Exception e) {
        }
        return this;
    }
}
