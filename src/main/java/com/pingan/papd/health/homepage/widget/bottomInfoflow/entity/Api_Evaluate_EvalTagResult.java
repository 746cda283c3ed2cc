/*
 * A plain holder for a list of tags, each an id and a display name, with no logic.
 */
package com.pingan.papd.health.homepage.widget.bottomInfoflow.entity;

import java.util.List;

/**
 * The evaluation tags of a channel (gateway evaluate.getTagsByChannelCode).
 */
public class Api_Evaluate_EvalTagResult {
    public List<EvalTag> tags;

    public static class EvalTag {
        public long id;
        public String name;
    }
}
