package com.ixrovo.android.base.monitor;

import org.json.JSONObject;

/** One performance record for the APM agent, as JSON. */
public abstract class ApmData {
    public abstract JSONObject toJSONObject();
}
