// Stand-in API gateway (see Gateway): the methods of the app's health area (resource centre: home page floors and booths).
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

    /** Per user id, the slimming floor the operators gave that user (HappyThinModel.Api_APATE_SlimmingFloor's fields). */
    public static Map<Long, Map<String, Object>> slimmingFloors(Gateway g) {
        return g.store("health.slimmingFloors", LinkedHashMap::new);
    }

    /** The cities O2O delivery serves: name, businessUrl, latitude, longitude, radiusKm. */
    public static List<Map<String, Object>> o2oCities(Gateway g) {
        return g.store("health.o2oCities", ArrayList::new);
    }

    /** Per channel code, its evaluation tags (maps of id, name). */
    public static Map<String, List<Map<String, Object>>> evalTags(Gateway g) {
        return g.store("health.evalTags", LinkedHashMap::new);
    }

    /** Per tag id, its evaluations (EvaluateItemInfo's fields), newest first. */
    public static Map<String, List<Map<String, Object>>> evaluations(Gateway g) {
        return g.store("health.evaluations", LinkedHashMap::new);
    }

    /** Per channel id, its recommended headline channels (HeadlineChannel's fields). */
    public static Map<String, List<Map<String, Object>>> headlineChannels(Gateway g) {
        return g.store("health.headlineChannels", LinkedHashMap::new);
    }

    /** Page pageNo (from 1) of pageSize items of a list. */
    private static List<Map<String, Object>> page(List<Map<String, Object>> all, Gateway.Call c) {
        int pageNo = (int) c.longParam("pageNo", 1);
        int pageSize = (int) c.longParam("pageSize", 10);
        if (pageNo < 1 || pageSize < 1) {
            throw new GatewayError(-140, "pageNo/pageSize");
        }
        List<Map<String, Object>> list = all == null ? new ArrayList<>() : all;
        int from = Math.min(list.size(), (pageNo - 1) * pageSize);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + pageSize)));
    }

    /** Per flash-sale config id, its sales (Api_GUMIHO_FlashSaleDTO's fields: startTime/endTime ms, prop, skuInfoDTOS). */
    public static Map<Long, List<Map<String, Object>>> flashSales(Gateway g) {
        return g.store("health.flashSales", LinkedHashMap::new);
    }

    /** Per scene code, the mall's recommended sections (Api_GUMIHO_HomePageSpusDTO's fields). */
    public static Map<String, List<Map<String, Object>>> recommendations(Gateway g) {
        return g.store("health.recommendations", LinkedHashMap::new);
    }

    /** Per user id, the new-user module the mall gave that user (UserModuleInfo's fields). */
    public static Map<Long, Map<String, Object>> userModules(Gateway g) {
        return g.store("health.userModules", LinkedHashMap::new);
    }

    /** Per user id, the "mine" page wealth (Api_MINE_WealthVO's fields: coinBalance, couponCount). */
    public static Map<Long, Map<String, Object>> wealth(Gateway g) {
        return g.store("health.wealth", LinkedHashMap::new);
    }

    /** Per buyer id, the buyer's orders, newest first (Api_UNICORN_OrderPair's fields: orderId, tagCode, title, amount). */
    public static Map<String, List<Map<String, Object>>> buyerOrders(Gateway g) {
        return g.store("health.buyerOrders", LinkedHashMap::new);
    }

    /** Per booth code, its ask-doctor corner (Api_CONSULTASSIST_BoothDTO's fields but the code: cornerInfoType, cornerInfoText). */
    public static Map<String, Map<String, Object>> boothCorners(Gateway g) {
        return g.store("health.boothCorners", LinkedHashMap::new);
    }

    /** Per user id, how many of the user's reports wait for analysis. */
    public static Map<Long, Integer> unanalyzedReports(Gateway g) {
        return g.store("health.unanalyzedReports", LinkedHashMap::new);
    }

    @Override
    public void register(Gateway g) {
        // the signed-in user's coins and coupons (none yet: zero)
        g.method("mine.getWealth", c -> {
            Map<String, Object> w = wealth(g).get(c.user().id);
            return Gateway.map("coinBalance", w == null ? 0 : w.get("coinBalance"),
                    "couponCount", w == null ? 0 : w.get("couponCount"));
        });
        // ten of the buyer's orders with the tag (none: all) from the page token (an offset), and the next token
        g.method("unicorn.pageQueryOrderForBuyer", c -> {
            c.user();
            String tag = c.param("tagCode");
            List<Map<String, Object>> hits = new ArrayList<>();
            List<Map<String, Object>> all = buyerOrders(g).get(c.require("buyerId"));
            for (Map<String, Object> o : all == null ? new ArrayList<Map<String, Object>>() : all) {
                if (tag == null || tag.isEmpty() || tag.equals(o.get("tagCode"))) {
                    hits.add(o);
                }
            }
            int from;
            try {
                String token = c.param("pageToken");
                from = token == null || token.isEmpty() ? 0 : Integer.parseInt(token);
            } catch (NumberFormatException e) {
                throw new GatewayError(-140, "pageToken");
            }
            from = Math.max(0, Math.min(from, hits.size()));
            int to = Math.min(hits.size(), from + 10);
            return Gateway.map("value", new ArrayList<>(hits.subList(from, to)),
                    "nextPageToken", to < hits.size() ? String.valueOf(to) : null);
        });
        // the corners of the booths asked for (request: {"boothCodes": [...]}) that have one
        g.method("consultAssist.getMultiBoothsCornerInfo", c -> {
            JsonElement req = JsonParser.parseString(c.require("request"));
            JsonElement codes = req.isJsonObject() ? req.getAsJsonObject().get("boothCodes") : null;
            List<Map<String, Object>> booths = new ArrayList<>();
            if (codes != null && codes.isJsonArray()) {
                for (JsonElement e : (JsonArray) codes) {
                    Map<String, Object> corner = boothCorners(g).get(e.getAsString());
                    if (corner != null) {
                        Map<String, Object> dto = new LinkedHashMap<>(corner);
                        dto.put("boothCode", e.getAsString());
                        booths.add(dto);
                    }
                }
            }
            return Gateway.map("booths", booths);
        });
        g.method("alpaca.hasUnanalyzedReports", c -> {
            Integer n = unanalyzedReports(g).get(c.user().id);
            return Gateway.map("value", n != null && n > 0);
        });
        // the user's new-user floors; someone without any (or signed out) gets none
        g.method("runningman.getUsermodule", c -> {
            Gateway.User u = c.userOrNull();
            Map<String, Object> module = u == null ? null : userModules(g).get(u.id);
            return module == null ? new LinkedHashMap<String, Object>() : module;
        });
        // the config's sale running now, else the next to start (its first `size` items); none: no content
        g.method("gumiho.getAppFlashSaleItems", c -> {
            List<Map<String, Object>> sales = flashSales(g).get(c.longParam("configId", -1));
            long now = System.currentTimeMillis();
            Map<String, Object> pick = null;
            for (Map<String, Object> sale : sales == null ? new ArrayList<Map<String, Object>>() : sales) {
                long start = ((Number) sale.get("startTime")).longValue();
                long end = ((Number) sale.get("endTime")).longValue();
                if (end <= now) {
                    continue;
                }
                if (start <= now) {
                    pick = sale;
                    break;
                }
                if (pick == null || start < ((Number) pick.get("startTime")).longValue()) {
                    pick = sale;
                }
            }
            if (pick == null) {
                return null;
            }
            Map<String, Object> answer = new LinkedHashMap<>(pick);
            Object items = pick.get("skuInfoDTOS");
            int size = (int) c.longParam("size", Integer.MAX_VALUE);
            if (items instanceof List && ((List<?>) items).size() > size) {
                answer.put("skuInfoDTOS", new ArrayList<>(((List<?>) items).subList(0, size)));
            }
            return answer;
        });
        g.method("gumiho.getHealthHomeRecommendation", c -> {
            List<Map<String, Object>> sections = recommendations(g).get(c.require("sceneCode"));
            return Gateway.map("value", sections == null ? new ArrayList<>() : sections);
        });
        g.method("evaluate.getTagsByChannelCode", c -> {
            List<Map<String, Object>> tags = evalTags(g).get(c.require("channelCode"));
            return Gateway.map("tags", tags == null ? new ArrayList<>() : tags);
        });
        g.method("evaluate.getEvaluateList", c -> {
            List<Map<String, Object>> all = evaluations(g).get(c.require("tagId"));
            return Gateway.map("totalCount", all == null ? 0 : all.size(), "list", page(all, c));
        });
        g.method("headline.getRecommendChannelList", c -> {
            List<Map<String, Object>> all = headlineChannels(g).get(c.require("channelId"));
            List<Map<String, Object>> channels = page(all, c);
            int shown = (int) ((c.longParam("pageNo", 1) - 1) * c.longParam("pageSize", 10)) + channels.size();
            return Gateway.map("hasMore", all != null && shown < all.size(), "channels", channels);
        });
        // the served city nearest to the location, if the location lies within its radius
        g.method("demeter.getO2oCityInfo", c -> {
            double lat = Double.parseDouble(c.require("latitude"));
            double lng = Double.parseDouble(c.require("longitude"));
            Map<String, Object> best = null;
            double bestKm = Double.MAX_VALUE;
            for (Map<String, Object> city : o2oCities(g)) {
                double dLat = Math.toRadians(((Number) city.get("latitude")).doubleValue() - lat);
                double dLng = Math.toRadians(((Number) city.get("longitude")).doubleValue() - lng) * Math.cos(Math.toRadians(lat));
                double km = 6371 * Math.sqrt(dLat * dLat + dLng * dLng);
                if (km <= ((Number) city.get("radiusKm")).doubleValue() && km < bestKm) {
                    best = city;
                    bestKm = km;
                }
            }
            return best == null ? Gateway.map("o2o", false)
                    : Gateway.map("o2o", true, "name", best.get("name"), "businessUrl", best.get("businessUrl"));
        });
        // the signed-in user's slimming floor; none published: 50316053 (the floor hides)
        g.method("apate.getSlimmingFloor", c -> {
            Map<String, Object> floor = slimmingFloors(g).get(c.user().id);
            if (floor == null) {
                throw new GatewayError(50316053, "no slimming floor");
            }
            return floor;
        });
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
