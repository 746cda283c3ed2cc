// Stand-in API gateway (see Gateway): the methods of the app's core area (the app's server-side configuration).
package com.ixrovo.stub.gateway;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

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
        // the pedometer: the clock window (ten minutes around the server's clock), the counting
        // settings, the pedometer's token and the counted steps (per user, one row per time)
        g.method("healthcenter.getStepTimestampRange", c -> {
            long now = System.currentTimeMillis();
            return Gateway.map("minFaultTime", now - 10 * 60 * 1000, "maxFaultTime", now + 10 * 60 * 1000);
        });
        g.method("healthcenter.getStepAlgorithmParamV2", c -> Gateway.map("isBlocked", false, "correctionFactor",
                g.<Map<Long, Double>>store("core.stepFactor", HashMap::new).getOrDefault(c.user().id, 1.0)));
        g.method("healthcenter.getPedometerToken", c -> Gateway.map("value", "pedo-" + c.user().id + "-" + UUID.randomUUID()));
        g.method("healthcenter.saveOrUpdateBatchPersonalWalkData", c -> {
            List<Map<String, Object>> rows = walkData(c.user());
            for (JsonElement e : JsonParser.parseString(c.require("walkDataList")).getAsJsonArray()) {
                long time = e.getAsJsonObject().get("time").getAsLong();
                rows.removeIf(row -> row.get("time").equals(time));
                rows.add(Gateway.map("time", time, "stepCount", e.getAsJsonObject().get("stepCount").getAsInt()));
            }
            return Gateway.map("value", true);
        });
    }

    /** The steps a user's phone has sent: rows of time and stepCount. */
    public static List<Map<String, Object>> walkData(Gateway.User user) {
        return user.records("core.walk");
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
