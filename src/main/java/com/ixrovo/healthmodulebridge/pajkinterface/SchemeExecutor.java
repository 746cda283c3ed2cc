/*
 * Receives a scheme's outcome from SchemeService.operateScheme: a message, a result JSON and a
 * code.
 */
package com.ixrovo.healthmodulebridge.pajkinterface;

import org.json.JSONObject;

/**
 * A page that ran a scheme and takes back its result.
 */
public interface SchemeExecutor {
    void pajkCallBackMessage(String message, JSONObject result, int code);
}
