/*
 * Shape for reading the whole plugin-list answer with Gson in one pass, with the plugins under
 * body.data and field names matching the JSON keys.
 */
package com.pingan.anydoor.sdk.module.plugin.model;

import java.util.List;

/**
 * The plugin-list answer: {"body":{"data":[...]}}.
 */
public class PluginJsonResult {
    public Body body;

    public static class Body {
        public String appId;
        public String dataVersion;
        public List<PluginInfo> data;
    }
}
