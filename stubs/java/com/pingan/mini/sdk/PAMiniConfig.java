// Stand-in for the mini-program SDK (not rebuilt): its start settings.
package com.pingan.mini.sdk;

import java.util.Map;

public class PAMiniConfig {
    public String appId;
    public String yztAppId;
    public String wxAppId;
    public boolean preInitProcess;
    public String environment;
    public boolean openLog;

    public void initPADConfig(String appId, String sdkVersion, boolean open, Map<String, String> globalKV) {
    }
}
