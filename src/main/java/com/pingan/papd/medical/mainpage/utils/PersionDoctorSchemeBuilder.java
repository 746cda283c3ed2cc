/*
 * Builds the doctor dialog scheme: a JSON object of the ids, URI-encoded into the content query
 * parameter.
 */
package com.pingan.papd.medical.mainpage.utils;

import android.net.Uri;

import com.ixrovo.support.util.GsonUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The scheme that opens the chat with a private doctor (for a family member when personId > 0).
 */
public class PersionDoctorSchemeBuilder {
    public static String build(long entranceDoctorId, long personId) {
        // LinkedHashMap keeps doctorId before personId in the JSON. Example: (12, 0) gives
        // {"doctorId":12}, and (12, 7) gives {"doctorId":12,"personId":7}.
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("doctorId", entranceDoctorId);
        if (personId > 0) {
            content.put("personId", personId);
        }
        return "pajk://dialog?content=" + Uri.encode(GsonUtil.toJson(content));
    }
}
