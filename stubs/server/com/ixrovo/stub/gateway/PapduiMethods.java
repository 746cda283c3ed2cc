// Stand-in API gateway (see Gateway): the methods of part papdui (invite codes, user feedback, body figures, service notifications, consulting records).
package com.ixrovo.stub.gateway;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PapduiMethods implements GatewayMethods {

    @Override
    public void register(Gateway g) {
        // a user enters another user's invite code once; an unknown code, one's own code or a
        // second entry is not taken (value false)
        g.method("user.submitInviteCode", c -> {
            Gateway.User u = c.user();
            String code = c.require("inviteCode");
            Map<Long, Long> invitedBy = g.store("papdui.invitedBy", HashMap::new);
            Gateway.User inviter = null;
            for (Gateway.User other : g.users()) {
                if (inviteCode(other).equalsIgnoreCase(code.trim())) {
                    inviter = other;
                }
            }
            if (inviter == null || inviter.id == u.id || invitedBy.containsKey(u.id)) {
                return Gateway.map("value", false);
            }
            invitedBy.put(u.id, inviter.id);
            return Gateway.map("value", true);
        });
        // feedback categories (a tree set up with addFeedbackCategory): a level lists its categories
        // in the order added, each saying whether it has sub-categories
        g.method("feedback.getCategories", c -> Gateway.map("value", feedbackLevel(g, 0)));
        g.method("feedback.getSubCategories", c -> Gateway.map("value", feedbackLevel(g, c.longParam("parentId", -1))));
        // feedback goes to a category without sub-categories; signed-in or not
        g.method("feedback.submitFeedback", c -> {
            String content = c.require("content");
            Map<String, Object> category = feedbackCategories(g).get(c.longParam("categoryId", -1));
            if (category == null || !feedbackLevel(g, (Long) category.get("id")).isEmpty()) {
                throw new GatewayError(4001, "no such feedback category");
            }
            Gateway.User u = c.userOrNull();
            feedbacks(g).add(Gateway.map("categoryId", category.get("id"), "content", content,
                    "contact", c.param("contact"), "userId", u == null ? 0L : u.id));
            return Gateway.map("value", true);
        });
        // the body figures the user set (height cm, weight kg, birth ms); zeros until set
        g.method("healthcenter.getUserInfo", c -> {
            List<Map<String, Object>> body = c.user().records("papdui.body");
            return body.isEmpty() ? Gateway.map("height", 0, "weight", 0, "birth", 0L) : body.get(body.size() - 1);
        });
        // the user's notifications of the actions asked for (a JSON list of action codes)
        g.method("archery.getNotificationsByActions", c -> {
            String actions = "," + c.require("actions").replaceAll("[\\[\\]\\s]", "") + ",";
            List<Map<String, Object>> value = new ArrayList<>();
            for (Map<String, Object> n : c.user().<Map<String, Object>>records("papdui.notifications")) {
                if (actions.contains("," + n.get("action") + ",")) {
                    value.add(n);
                }
            }
            return Gateway.map("value", value);
        });
        // the user's consulting records, one page (pages from 1), oldest first, each with its doctor
        g.method("sims.getConsultingRecordListForUser", c -> {
            List<Map<String, Object>> all = c.user().records("papdui.consultings");
            int size = (int) c.longParam("pageSize", 20);
            int from = (int) Math.max(0, (c.longParam("pageNo", 1) - 1) * size);
            return Gateway.map("value", new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()))));
        });
    }

    /** Sets the user's body figures as the health centre keeps them. */
    public static void setBody(Gateway.User u, int height, int weight, long birth) {
        u.records("papdui.body").add(Gateway.map("height", height, "weight", weight, "birth", birth));
    }

    /** Sends the user a notification of a push action (1002: service message). */
    public static void notify(Gateway.User u, int action, long id, String title, String content,
                              int actionType, String target) {
        u.records("papdui.notifications").add(Gateway.map("action", action, "id", id, "title", title,
                "content", content, "actionType", actionType, "target", target,
                "gmtCreated", System.currentTimeMillis()));
    }

    /** Adds a consulting record of the user with a doctor (doctorType "EXPERT": an invited doctor). */
    public static void addConsulting(Gateway.User u, long doctorId, String name, String doctorType) {
        List<Map<String, Object>> all = u.records("papdui.consultings");
        all.add(Gateway.map("id", (long) all.size() + 1, "doctorProfile",
                Gateway.map("doctorId", doctorId, "name", name, "doctorType", doctorType)));
    }

    /** Sets up a feedback category (parentId 0: a top category) of a group tag. */
    public static void addFeedbackCategory(Gateway g, long id, long parentId, String name, int tag) {
        feedbackCategories(g).put(id, Gateway.map("id", id, "parentId", parentId, "name", name, "tag", tag));
    }

    /** The feedback sent so far (categoryId, content, contact, userId). */
    public static List<Map<String, Object>> feedbacks(Gateway g) {
        return g.store("papdui.feedbacks", ArrayList::new);
    }

    private static Map<Long, Map<String, Object>> feedbackCategories(Gateway g) {
        return g.store("papdui.feedbackCategories", LinkedHashMap::new);
    }

    private static List<Map<String, Object>> feedbackLevel(Gateway g, long parentId) {
        List<Map<String, Object>> level = new ArrayList<>();
        for (Map<String, Object> cat : feedbackCategories(g).values()) {
            if ((Long) cat.get("parentId") == parentId) {
                boolean hasChild = false;
                for (Map<String, Object> other : feedbackCategories(g).values()) {
                    hasChild |= other.get("parentId").equals(cat.get("id"));
                }
                level.add(Gateway.map("id", cat.get("id"), "name", cat.get("name"), "tag", cat.get("tag"),
                        "hasChild", hasChild));
            }
        }
        return level;
    }

    /** The code a user hands out to those they invite. */
    public static String inviteCode(Gateway.User u) {
        return "IV" + Long.toString(u.id, 36).toUpperCase();
    }
}
