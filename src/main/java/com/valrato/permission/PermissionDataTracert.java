/*
 * Builds a fresh mutable HashMap on each call with the three keys permissionname, function and
 * pagesource. The other two methods return the same result under different names, so callers may
 * use any of them.
 */
package com.valrato.permission;

import java.util.HashMap;
import java.util.Map;

/**
 * The attributes of the system-permission events (pajk_syspermion_status / _permit): which permission,
 * for which feature, from which place. Callers add "permissionstatus" themselves.
 */
public class PermissionDataTracert {

    public static Map<String, Object> buildParams(String permission, String function, String source) {
        Map<String, Object> map = new HashMap<String, Object>();
        // Null values are stored as given, since HashMap accepts them.
        map.put("permissionname", permission);
        map.put("function", function);
        map.put("pagesource", source);
        return map;
    }

    public static Map<String, Object> createTracertMap(String permission, String function, String source) {
        return buildParams(permission, function, source);
    }

    public static Map<String, Object> buildPermissionParams(String permission, String function, String source) {
        return buildParams(permission, function, source);
    }
}
