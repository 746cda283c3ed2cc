// Stand-in API gateway (see Gateway): the methods of the app's papd area (the first-start guide's texts, the gray settings).
package com.ixrovo.stub.gateway;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PapdMethods implements GatewayMethods {

    /** A guide as the operators place it for one user type at one position. */
    public static class Guide {
        public String introduction;
        public List<Map<String, Object>> words = new ArrayList<>();

        public Guide(String introduction, String... words) {
            this.introduction = introduction;
            for (String w : words) {
                this.words.add(Gateway.map("wordType", 1, "word", w));
            }
        }
    }

    @Override
    public void register(Gateway g) {
        // the guide placed for this user type at this position; business error 1 when there is none
        g.method("skydive.queryDataForUserGuide", c -> {
            Guide guide = guides(g).get(key(c.require("userTypeCode"), c.require("sourcePosition")));
            if (guide == null) {
                throw new GatewayError(1, "no guide at this position");
            }
            return Gateway.map("introduction", guide.introduction, "words", guide.words);
        });
        // the gray settings (switch name to {status}) and the pedometer's (key to {scope, blacklist}),
        // as JSON text; no answer while the operators published none
        g.method("snatch.getGatedLaunchInfo", c -> published(g, "papd.graySettings"));
        g.method("healthcenter.getGrey", c -> published(g, "papd.pedometerGrey"));
    }

    private static Object published(Gateway g, String name) {
        Object settings = g.store(name, () -> null);
        return settings == null ? null : Gateway.map("value", new Gson().toJson(settings));
    }

    public static void placeGuide(Gateway g, String userTypeCode, String sourcePosition, Guide guide) {
        synchronized (g) {
            guides(g).put(key(userTypeCode, sourcePosition), guide);
        }
    }

    private static String key(String userTypeCode, String sourcePosition) {
        return userTypeCode + "/" + sourcePosition;
    }

    private static Map<String, Guide> guides(Gateway g) {
        return g.store("papd.guides", HashMap::new);
    }
}
