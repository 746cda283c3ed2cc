// Stand-in API gateway (see Gateway): the methods of the app's papdui area (mobile binding, invite codes, user feedback, body figures, service notifications, consulting records, health plans).
package com.ixrovo.stub.gateway;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PapduiMethods implements GatewayMethods {

    @Override
    public void register(Gateway g) {
        // the logged-in user binds (or changes to) a mobile with the SMS code sent to it; a number
        // another account holds is not bound: the answer carries a merge ticket
        g.method("user.bindMobileChannel", c -> {
            Gateway.User u = c.user();
            String mobile = c.require("mobile");
            String code = c.require("smsPass");
            if (!g.useSmsCode(mobile, code) && !g.useUpstreamCode(mobile, code)) {
                throw new GatewayError(-260, "wrong SMS code");
            }
            Gateway.User holder = g.userByMobile(mobile);
            if (holder != null && holder != u) {
                return Gateway.map("success", false, "mergeTicket", "merge-" + holder.id + "-" + u.id);
            }
            u.mobile = mobile;
            return Gateway.map("success", true);
        });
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
        // health plans (set up with addPlan), by category in the order added; each says whether the
        // signed-in user has joined it (isRelated) and with which reminder flags
        g.method("actcenter.queryGroupCategories", c -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<String, List<Map<String, Object>>> cat : planCategories(g).entrySet()) {
                List<Map<String, Object>> groups = new ArrayList<>();
                for (Map<String, Object> plan : cat.getValue()) {
                    groups.add(planOf(c.userOrNull(), plan));
                }
                list.add(Gateway.map("title", cat.getKey(), "groups", groups));
            }
            return Gateway.map("list", list);
        });
        g.method("actcenter.queryGroupDetail", c -> planOf(c.userOrNull(), plan(g, c.longParam("groupId", -1))));
        // joining (or saving the settings of) a plan: the user's reminder flags and the answers to
        // the plan's settings (groupFeatureList of the group sent) are kept with it
        g.method("actcenter.bindGroup", c -> {
            long id = ((Number) plan(g, c.longParam("groupId", -1)).get("id")).longValue();
            Map<String, Object> joined = Gateway.map("isAlertRemind", (int) c.longParam("isAlertRemind", 0),
                    "isSysRemind", (int) c.longParam("isSysRemind", 0), "source", c.param("source"));
            String group = c.param("group");
            JsonElement features = group == null ? null : JsonParser.parseString(group).getAsJsonObject().get("groupFeatureList");
            if (features != null && features.isJsonArray()) {
                joined.put("groupFeatureList", new Gson().fromJson(features, ArrayList.class));
            }
            joinedPlans(c.user()).put(id, joined);
            return Gateway.map("value", true);
        });
        // the user's plan tasks (set up with addCalendarTask) on the days from startDate to endDate,
        // grouped by day, with the server's time
        g.method("actcenter.getHealthCalendarRecords", c -> {
            Map<?, ?> query = new Gson().fromJson(c.require("query"), Map.class);
            long from = ((Number) query.get("startDate")).longValue();
            long to = ((Number) query.get("endDate")).longValue();
            Map<Long, List<Map<String, Object>>> days = new java.util.TreeMap<>();
            for (Map<String, Object> t : c.user().<Map<String, Object>>records("papdui.calendar")) {
                long day = ((Number) t.get("day")).longValue();
                if (day >= from && day <= to) {
                    days.computeIfAbsent(day, k -> new ArrayList<>()).add(t);
                }
            }
            List<Map<String, Object>> list = new ArrayList<>();
            days.forEach((day, tasks) -> list.add(Gateway.map("day", day, "list", tasks)));
            return Gateway.map("list", list, "currentDate", System.currentTimeMillis(), "hasNewPlan", false,
                    "showGroupButton", !joinedPlans(c.user()).isEmpty());
        });
        g.method("actcenter.removeGroup", c ->
                Gateway.map("value", joinedPlans(c.user()).remove(c.longParam("groupId", -1)) != null));
        // the user did a task of a plan today: today's task of that id and plan is marked done
        // (status 1); false when the user has no such task today
        g.method("actcenter.finishHealthTask", c -> {
            long taskId = c.longParam("taskId", -1);
            long groupId = c.longParam("groupId", -1);
            long now = System.currentTimeMillis();
            boolean done = false;
            for (Map<String, Object> t : c.user().<Map<String, Object>>records("papdui.calendar")) {
                long day = ((Number) t.get("day")).longValue();
                if (((Number) t.get("taskId")).longValue() == taskId && ((Number) t.get("groupId")).longValue() == groupId
                        && day <= now && now < day + 24 * 3600 * 1000L) {
                    t.put("status", 1);
                    done = true;
                }
            }
            return Gateway.map("value", done);
        });
    }

    /** Sets up a health plan in a category (more fields may be put into the map returned). */
    public static Map<String, Object> addPlan(Gateway g, String category, long id, String title) {
        Map<String, Object> plan = Gateway.map("id", id, "title", title, "isAlertRemind", 0, "isSysRemind", 0);
        planCategories(g).computeIfAbsent(category, k -> new ArrayList<>()).add(plan);
        return plan;
    }

    /** Puts a task of the user's plan on a day (its start, ms) with its reminder time. */
    public static void addCalendarTask(Gateway.User u, long day, long taskId, long groupId, String name,
                                       String remindTitle, String remindContent, long remindTime) {
        u.records("papdui.calendar").add(Gateway.map("day", day, "taskId", taskId, "groupId", groupId, "name", name,
                "remindTitle", remindTitle, "remindContent", remindContent, "remindTime", remindTime,
                "periodType", "NONE", "isAlertNotify", 0, "status", 0));
    }

    /** The plans the user has joined: plan id -> {isAlertRemind, isSysRemind, source}. */
    public static Map<Long, Map<String, Object>> joinedPlans(Gateway.User u) {
        List<Map<Long, Map<String, Object>>> holder = u.records("papdui.plans");
        if (holder.isEmpty()) {
            holder.add(new LinkedHashMap<>());
        }
        return holder.get(0);
    }

    private static Map<String, List<Map<String, Object>>> planCategories(Gateway g) {
        return g.store("papdui.planCategories", LinkedHashMap::new);
    }

    private static Map<String, Object> plan(Gateway g, long id) {
        for (List<Map<String, Object>> plans : planCategories(g).values()) {
            for (Map<String, Object> plan : plans) {
                if (((Number) plan.get("id")).longValue() == id) {
                    return plan;
                }
            }
        }
        throw new GatewayError(4004, "no such health plan");
    }

    private static Map<String, Object> planOf(Gateway.User u, Map<String, Object> plan) {
        Map<String, Object> copy = new LinkedHashMap<>(plan);
        Map<String, Object> joined = u == null ? null : joinedPlans(u).get(((Number) plan.get("id")).longValue());
        copy.put("isRelated", joined != null);
        if (joined != null) {
            copy.put("isAlertRemind", joined.get("isAlertRemind"));
            copy.put("isSysRemind", joined.get("isSysRemind"));
            if (joined.containsKey("groupFeatureList")) {
                copy.put("groupFeatureList", joined.get("groupFeatureList"));
            }
        }
        return copy;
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
