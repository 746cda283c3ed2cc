/*
 * Filled by parsePluginBody, which sets appId and dataVersion to "" when they are missing and
 * never leaves data null.
 */
package com.pingan.anydoor.sdk.module.plugin.model;

import java.util.List;

/**
 * One host app's plugin list.
 */
public class PluginParseResult {
    public String appId;
    public String dataVersion;
    public List<PluginInfo> data;
}
