// Stand-in API gateway (see Gateway): the app's im area's methods: the doctor directory the message centre asks
// for a chat box's name and avatar, the live shows' goods, coupons and shopping cart, and the users'
// push switches.
package com.ixrovo.stub.gateway;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImMethods implements GatewayMethods {

    /** Business code for a doctor id the directory does not know. */
    public static final int DOCTOR_NOT_FOUND = 1001;

    /** Business codes of the cart. */
    public static final int CART_ITEM_LIMIT = 50321003;
    public static final int STORE_ITEM_NOT_MATCH = 50321008;
    /** How many goods a cart holds. */
    public static final int CART_MAX = 3;

    /** One good on sale in a show, as the goods list gives it. */
    public static class Good {
        public long productId;
        public long storeId;
        public String spuId;
        public String name;
        public String storeName;
        public String pictures;
        public String price;
        public String origPrice;
        public int type;
        public int subType;
        public long itemCount;
        public String goodsDetailUrl;
        public String orderUrl;
    }

    /** A coupon offered in a show (prices in cents). */
    public static class Coupon {
        public String id;
        public long discountPrice;
        public long thresholdPrice;
        public String expireTime;
        public String description;
        public String detailInfo;
    }

    /** A show's goods and coupons, and where its cart page is. */
    public static class Show {
        public final List<Good> goods = new ArrayList<>();
        public final List<Coupon> coupons = new ArrayList<>();
        public String shoppingCartUrl;
    }

    /** The show of a business ("zbgw" for live shows) and id, created empty on first use. */
    public static Show show(Gateway g, String outBizType, long bizId) {
        return g.<Map<String, Show>>store("im.shows", HashMap::new).computeIfAbsent(outBizType + "_" + bizId, k -> new Show());
    }

    /** Business code for a push switch the gateway does not have. */
    public static final int UNKNOWN_SWITCH = 1002;

    /** A push switch: the push actions it covers (comma separated), on by default. */
    public static class SwitchItem {
        public String code;
        public String name;
        public String summary;
        public String actions;
        public int status = 1;
    }

    /** A group of push switches. */
    public static class SwitchGroup {
        public long groupID;
        public String groupCode;
        public String groupName;
        public String groupDesc;
        public String iconTfsKey;
        public List<SwitchItem> items = new ArrayList<>();
    }

    /** The push switch groups every user has (each user's switches start on). */
    public static List<SwitchGroup> switchGroups(Gateway g) {
        return g.store("im.switchGroups", ArrayList::new);
    }

    /** A doctor as the directory keeps it. */
    public static class Doctor {
        public long doctorId;
        public String doctorName;
        public String avatar;
    }

    /** Adds a doctor to the gateway's directory. */
    public static void addDoctor(Gateway g, long doctorId, String name, String avatar) {
        Doctor d = new Doctor();
        d.doctorId = doctorId;
        d.doctorName = name;
        d.avatar = avatar;
        doctors(g).put(doctorId, d);
    }

    private static List<Long> cart(Gateway.User u, String outBizType) {
        return u.records("im.cart." + outBizType);
    }

    private static Map<Long, Doctor> doctors(Gateway g) {
        return g.store("im.doctors", HashMap::new);
    }

    @Override
    public void register(Gateway g) {
        // param: {"doctorId":..,"serveFrom":..}; answers {"doctorInfo":{doctorId, doctorName, avatar}}
        g.method("futuredoctor.queryDoctorInfo", c -> {
            JsonObject param = JsonParser.parseString(c.require("param")).getAsJsonObject();
            long doctorId = param.has("doctorId") ? param.get("doctorId").getAsLong() : 0;
            Doctor d = doctors(g).get(doctorId);
            if (d == null) {
                throw new GatewayError(DOCTOR_NOT_FOUND, "no doctor " + doctorId);
            }
            return Gateway.map("doctorInfo", d);
        });
        // request: {"bizType","bizId","outBizType","pageNo" (from 1),"pageSize"}
        g.method("adrouter.getAdGoodsList", c -> {
            JsonObject req = JsonParser.parseString(c.require("request")).getAsJsonObject();
            String outBizType = req.get("outBizType").getAsString();
            Show show = show(g, outBizType, req.get("bizId").getAsLong());
            int pageNo = Math.max(1, req.get("pageNo").getAsInt());
            int pageSize = Math.max(1, req.get("pageSize").getAsInt());
            int from = Math.min(show.goods.size(), (pageNo - 1) * pageSize);
            int to = Math.min(show.goods.size(), from + pageSize);
            Gateway.User u = c.userOrNull();
            return Gateway.map("adGoods", new ArrayList<>(show.goods.subList(from, to)), "coupons", show.coupons,
                    "pageNo", pageNo, "hasNext", to < show.goods.size(), "total", show.goods.size(),
                    "shoppingCartCount", u == null ? 0 : cart(u, outBizType).size(), "shoppingCartUrl", show.shoppingCartUrl);
        });
        // a coupon is taken once per user: code "0", else "1" with the reason
        g.method("adrouter.receiveCoupon", c -> {
            Gateway.User u = c.user();
            String key = c.require("bizKey") + "/" + c.require("couponId");
            List<String> taken = u.records("im.coupons");
            if (taken.contains(key)) {
                return Gateway.map("code", "1", "msg", "already taken");
            }
            taken.add(key);
            return Gateway.map("code", "0", "msg", "");
        });
        g.method("piggy.getBizCartNum", c -> Gateway.map("bizCartNum", cart(c.user(), c.require("outBizType")).size()));
        g.method("piggy.addToCart", c -> {
            Gateway.User u = c.user();
            String outBizType = c.require("outBizType");
            long productId = c.longParam("productId", 0);
            long storeId = c.longParam("storeId", 0);
            boolean sold = false;
            for (Show show : g.<Map<String, Show>>store("im.shows", HashMap::new).values()) {
                for (Good good : show.goods) {
                    sold |= good.productId == productId && good.storeId == storeId;
                }
            }
            if (!sold) {
                throw new GatewayError(STORE_ITEM_NOT_MATCH, "store does not sell the item");
            }
            List<Long> cart = cart(u, outBizType);
            if (cart.size() >= CART_MAX) {
                throw new GatewayError(CART_ITEM_LIMIT, "cart is full");
            }
            cart.add(productId);
            return Gateway.map("value", true);
        });
        // the switch groups with this user's switch states, and the push actions the user turned off
        g.method("archery.getNotificationConfig", c -> {
            List<String> off = c.user().records("im.switchOff");
            List<SwitchGroup> groups = new ArrayList<>();
            List<String> refused = new ArrayList<>();
            for (SwitchGroup group : switchGroups(g)) {
                SwitchGroup copy = new SwitchGroup();
                copy.groupID = group.groupID;
                copy.groupCode = group.groupCode;
                copy.groupName = group.groupName;
                copy.groupDesc = group.groupDesc;
                copy.iconTfsKey = group.iconTfsKey;
                for (SwitchItem item : group.items) {
                    SwitchItem state = new SwitchItem();
                    state.code = item.code;
                    state.name = item.name;
                    state.summary = item.summary;
                    state.actions = item.actions;
                    state.status = off.contains(item.code) ? 0 : 1;
                    if (state.status == 0 && item.actions != null) {
                        for (String action : item.actions.split(",")) {
                            refused.add(action);
                        }
                    }
                    copy.items.add(state);
                }
                groups.add(copy);
            }
            return Gateway.map("groups", groups, "actionsRefused", refused);
        });
        g.method("archery.setPushConfig", c -> {
            String code = c.require("code");
            boolean known = false;
            for (SwitchGroup group : switchGroups(g)) {
                for (SwitchItem item : group.items) {
                    known |= code.equals(item.code);
                }
            }
            if (!known) {
                throw new GatewayError(UNKNOWN_SWITCH, "no switch " + code);
            }
            List<String> off = c.user().records("im.switchOff");
            off.remove(code);
            if (!Boolean.parseBoolean(c.require("isOn"))) {
                off.add(code);
            }
            return Gateway.map("value", true);
        });
        g.method("archery.uploadUserConfig", c -> {
            c.user().records("im.userConfig").add("notificationEnabled=" + c.require("notificationEnabled"));
            return null;
        });
        // counts each interaction (infoId, type) of the user
        g.method("hlinteract.doMyInteract", c -> {
            List<String> done = c.user().records("im.interactions");
            done.add(c.require("infoId") + ":" + c.require("type"));
            return Gateway.map("success", true, "count", done.size());
        });
    }
}
