// Stand-in API gateway (see Gateway): the methods of the app's shared area (the signed-in user's named properties).
package com.ixrovo.stub.gateway;

import java.util.HashMap;
import java.util.Map;

public class SharedMethods implements GatewayMethods {

    @Override
    public void register(Gateway g) {
        // a property of the signed-in user ("" when never set)
        g.method("user.getUserProperty", c -> {
            String value = properties(g, c.user().id).get(c.require("key"));
            return Gateway.map("value", value == null ? "" : value);
        });
        g.method("user.updateUserProperty", c -> {
            properties(g, c.user().id).put(c.require("key"), c.require("value"));
            return Gateway.map("value", true);
        });
    }

    private static Map<String, String> properties(Gateway g, long userId) {
        Map<Long, Map<String, String>> all = g.store("shared.userProperties", HashMap::new);
        return all.computeIfAbsent(userId, id -> new HashMap<>());
    }
}
