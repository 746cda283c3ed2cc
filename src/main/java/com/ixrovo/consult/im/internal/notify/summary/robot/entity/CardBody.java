/*
 * Fills content from the body's content field after the base class parses; a missing field gives
 * an empty string, and invalid JSON leaves content unchanged.
 */
package com.ixrovo.consult.im.internal.notify.summary.robot.entity;

import org.json.JSONObject;

/**
 * A card message: content holds the card's JSON (a CommonImCard).
 */
public class CardBody extends ContentBody<CardBody> {

    public String content;

    @Override
    public CardBody parse(String body) {
        super.parse(body);
        try {
            content = new JSONObject(body).optString("content");
        } catch (Exception e) {
        }
        return this;
    }
}
