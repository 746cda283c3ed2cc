// Stand-in API gateway (see Gateway): the methods of part health (resource centre: home page floors and booths).
package com.ixrovo.stub.gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HealthMethods implements GatewayMethods {

    /**
     * What the operators published: per page code its floors (each a map of RCMainPageInfo's
     * fields, code first), per booth code its booth (RCBooth's fields). Tests fill it through
     * {@link #pages(Gateway)} and {@link #booths(Gateway)}.
     */
    public static Map<String, List<Map<String, Object>>> pages(Gateway g) {
        return g.store("health.pages", LinkedHashMap::new);
    }

    public static Map<String, Map<String, Object>> booths(Gateway g) {
        return g.store("health.booths", LinkedHashMap::new);
    }

    /** Per user id, the health-life card the operators gave that user (OperationalModel.Content's fields). */
    public static Map<Long, Map<String, Object>> lifeCards(Gateway g) {
        return g.store("health.lifeCards", LinkedHashMap::new);
    }

    @Override
    public void register(Gateway g) {
        // the signed-in user's health-life card; shown (isPopup) only while it has a balance left
        g.method("peppa.fetchOperationalModel", c -> {
            Gateway.User u = c.userOrNull();
            Map<String, Object> card = u == null ? null : lifeCards(g).get(u.id);
            Object balance = card == null ? null : card.get("balance");
            boolean popup = balance instanceof Number && ((Number) balance).longValue() > 0;
            return Gateway.map("isPopup", popup, "content", card);
        });
        // the floors of one page, in the published order; an unknown page has none
        g.method("resourcecenter.getMainPageModule", c -> {
            List<Map<String, Object>> floors = pages(g).get(c.require("boothCode"));
            return Gateway.map("value", floors == null ? new ArrayList<>() : floors);
        });
        // the booths asked for that are published, in the order asked
        g.method("resourcecenter.getMultiBooths", c -> {
            JsonElement codes = JsonParser.parseString(c.require("boothCodes"));
            if (!codes.isJsonArray()) {
                throw new GatewayError(-140, "boothCodes");
            }
            List<Map<String, Object>> value = new ArrayList<>();
            for (JsonElement e : (JsonArray) codes) {
                Map<String, Object> booth = booths(g).get(e.getAsString());
                if (booth != null) {
                    value.add(booth);
                }
            }
            return Gateway.map("value", value);
        });
    }
}
