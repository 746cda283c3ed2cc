// Stand-in API gateway (see Gateway): the methods of part core (the app's server-side configuration).
package com.ixrovo.stub.gateway;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CoreMethods implements GatewayMethods {

    @Override
    public void register(Gateway g) {
        // the configuration entries of one domain (the product type the app asks with)
        g.method("sims.getNewSystemConfig", c -> {
            String domain = c.require("domain");
            List<Map<String, Object>> value = new ArrayList<>();
            for (Map<String, Object> entry : configs(g).values()) {
                if (domain.equals(entry.get("domain"))) {
                    value.add(entry);
                }
            }
            return Gateway.map("value", value);
        });
    }

    private static Map<String, Map<String, Object>> configs(Gateway g) {
        return g.store("core.config", LinkedHashMap::new);
    }

    /** Sets (or replaces) one configuration entry, as the server's operators would. */
    public static void putConfig(Gateway g, String domain, String key, String value, String content) {
        synchronized (g) {
            configs(g).put(domain + "/" + key, Gateway.map("domain", domain, "type", "1", "configKey", key,
                    "configValue", value, "content", content));
        }
    }
}
