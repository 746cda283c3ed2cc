/*
 * Supplies an ApmData whose JSON form is its own JSONObject field, created empty.
 */
package com.pingan.apm;

import com.ixrovo.android.base.monitor.ApmData;

import org.json.JSONObject;

class LEvent extends ApmData {
    private JSONObject eventJson = new JSONObject();

    @Override
    public JSONObject toJSONObject() {
        return eventJson;
    }
}
