// Stand-in API gateway (see Gateway): the ad router of the app's adshare area, serving the ads placed on each booth.
package com.ixrovo.stub.gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AdshareMethods implements GatewayMethods {

    /** One ad placed on a booth: what the app shows and where a tap leads. */
    public static class Ad {
        public String title;
        public String imageUrl;
        public String landingPage;
        public String deeplink;
        public String keyword;
        public int type;
        public int adType;
        /** The ad buyer's (DSP's) monitor urls, called on each show and click, and its vendor code. */
        public int dspVendor;
        public List<String> impUrls;
        public List<String> clickUrls;
        /** When the ad runs, in ms; 0 for no limit. */
        public long startTime;
        public long endTime;
    }

    /** Booth settings: style 16 is full screen. */
    public static class Booth {
        public int type;
        public int style;
        public int closable;
    }

    /** An item that can be shared for money, with the poster material the merchant gave. */
    public static class Item {
        public long spuId;
        public String itemName;
        public List<String> itemImages = new ArrayList<>();
        public List<String> customerImages = new ArrayList<>();
        public List<String> leaveMessages = new ArrayList<>();
        public long minRealPrice;
        public long maxRealPrice;
        public long maxMarketPrice;
    }

    @Override
    public void register(Gateway g) {
        g.method("chuer.addMyShareTimes", c -> {
            String channel = c.require("shareType");
            Map<String, Integer> times = shareTimes(g);
            times.merge(channel, 1, Integer::sum);
            return Gateway.map("value", true);
        });
        g.method("chuer.downloadItemShareMaterial", c -> {
            long spuId = c.longParam("spuId", -1);
            Item item = items(g).get(spuId);
            if (item == null) {
                throw new GatewayError(1001, "no such item: " + spuId);
            }
            Map<String, Object> material = Gateway.map("spuId", item.spuId, "itemName", item.itemName,
                    "itemImages", item.itemImages, "customerImages", item.customerImages,
                    "leaveMessages", item.leaveMessages, "minRealPrice", item.minRealPrice,
                    "maxRealPrice", item.maxRealPrice, "maxMarketPrice", item.maxMarketPrice);
            return material;
        });
        g.method("adrouter.queryAds", c -> {
            JsonObject request = JsonParser.parseString(c.require("request")).getAsJsonObject();
            JsonArray booths = request.has("booths") && request.get("booths").isJsonArray()
                    ? request.getAsJsonArray("booths") : new JsonArray();
            if (booths.size() == 0) {
                throw new GatewayError(-140, "no booth asked for");
            }
            long now = System.currentTimeMillis();
            List<Object> matched = new ArrayList<>();
            for (JsonElement e : booths) {
                JsonObject booth = e.getAsJsonObject();
                String code = booth.has("code") && !booth.get("code").isJsonNull() ? booth.get("code").getAsString() : "";
                Set<String> keywords = new HashSet<>();
                if (booth.has("keywords") && booth.get("keywords").isJsonArray()) {
                    for (JsonElement k : booth.getAsJsonArray("keywords")) {
                        keywords.add(k.getAsString());
                    }
                }
                List<Object> creatives = new ArrayList<>();
                int frame = 0;
                for (Ad ad : ads(g, code)) {
                    boolean running = (ad.startTime == 0 || ad.startTime <= now) && (ad.endTime == 0 || now <= ad.endTime);
                    boolean wanted = keywords.isEmpty() || keywords.contains(ad.keyword);
                    if (running && wanted) {
                        creatives.add(creative(code, ad, frame++));
                    }
                }
                if (!creatives.isEmpty()) {
                    Booth settings = booths(g).getOrDefault(code.toUpperCase(), new Booth());
                    matched.add(Gateway.map(
                            "booth", Gateway.map("code", code, "type", settings.type, "style", settings.style,
                                    "closable", settings.closable, "frameNum", creatives.size()),
                            "creatives", creatives));
                }
            }
            return Gateway.map("reqId", "req" + now, "adResponse", matched);
        });
    }

    private static Map<String, Object> creative(String code, Ad ad, int frame) {
        Map<String, Object> material = Gateway.map("url", ad.imageUrl, "width", 0, "height", 0);
        List<Object> materials = new ArrayList<>();
        materials.add(material);
        Map<String, Object> creative = Gateway.map("frameNo", frame, "type", ad.type, "title", ad.title,
                "adType", ad.adType, "landingPage", ad.landingPage, "traceId", code + "-" + frame,
                "materials", materials, "keyword", ad.keyword);
        if (ad.deeplink != null) {
            creative.put("deeplink", ad.deeplink);
        }
        if (ad.impUrls != null || ad.clickUrls != null) {
            creative.put("dspMonitor", Gateway.map("vendor", ad.dspVendor, "impUrls", ad.impUrls, "clickUrls", ad.clickUrls));
        }
        if (ad.startTime != 0 || ad.endTime != 0) {
            List<Object> periods = new ArrayList<>();
            periods.add(Gateway.map("startTime", ad.startTime, "endTime", ad.endTime == 0 ? Long.MAX_VALUE : ad.endTime));
            creative.put("ext", Gateway.map("periods", periods));
        }
        return creative;
    }

    @SuppressWarnings("unchecked")
    private static List<Ad> ads(Gateway g, String code) {
        Map<String, List<Ad>> all = g.store("adshare.ads", HashMap::new);
        return all.computeIfAbsent(code.toUpperCase(), k -> new ArrayList<>());
    }

    private static Map<Long, Item> items(Gateway g) {
        return g.store("adshare.items", HashMap::new);
    }

    /** How many shares for money were reported, by channel. */
    public static Map<String, Integer> shareTimes(Gateway g) {
        return g.store("adshare.shareTimes", HashMap::new);
    }

    /** Puts an item up for sharing for money. */
    public static void placeItem(Gateway g, Item item) {
        synchronized (g) {
            items(g).put(item.spuId, item);
        }
    }

    private static Map<String, Booth> booths(Gateway g) {
        return g.store("adshare.booths", HashMap::new);
    }

    /** Places an ad on a booth, as the ad operators would. */
    public static void placeAd(Gateway g, String boothCode, Ad ad) {
        synchronized (g) {
            ads(g, boothCode).add(ad);
        }
    }

    /** Takes every ad off a booth. */
    public static void clearBooth(Gateway g, String boothCode) {
        synchronized (g) {
            ads(g, boothCode).clear();
        }
    }

    /** Sets a booth's style (16: full screen). */
    public static void setBooth(Gateway g, String boothCode, Booth booth) {
        synchronized (g) {
            booths(g).put(boothCode.toUpperCase(), booth);
        }
    }
}
