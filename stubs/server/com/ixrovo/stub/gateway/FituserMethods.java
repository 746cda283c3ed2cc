// Stand-in API gateway (see Gateway): the methods of the app's fituser area (SMS codes by scenario, account cancellation, fitness profile, rankings, user-centre totals).
package com.ixrovo.stub.gateway;

import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FituserMethods implements GatewayMethods {

    @Override
    public void register(Gateway g) {
        // the code for a scenario (LOGIN: logging in or confirming an account cancellation)
        g.method("user.requestSmsPasswords", c -> {
            String mobile = c.require("mobile");
            c.require("scenario");
            g.sendSmsCode(mobile);
            String upstream = "DL" + g.sendUpstreamCode(mobile);
            return Gateway.map("upstreamSmsPhoneNumber", BaseMethods.UPSTREAM_NUMBER, "smsContent", upstream);
        });
        // the signed-in user's account is closed: its number and its tokens no longer find it
        g.method("papaver.userDelete", c -> {
            Gateway.User u = c.user();
            u.mobile = null;
            u.openIds.clear();
            g.revoke(c.token().token);
            return Gateway.map("value", true);
        });

        // a tag on the signed-in user (userTempLogout "1": the account is to be closed), kept in "fituser.tags"
        g.method("user.tagUser", c -> {
            Map<Long, Map<String, String>> tags = g.store("fituser.tags", HashMap::new);
            tags.computeIfAbsent(c.user().id, k -> new HashMap<>()).put(c.require("tagName"), c.require("tagValue"));
            return Gateway.map("value", true);
        });

        // the fitness profile, filled by the steps after the first login and the profile screen
        String[] fields = {"avatar", "nickName", "intro", "gender", "birthday", "province", "city", "step"};
        g.method("gdfitcenter.updateUserInfo", c -> {
            Map<String, String> profile = profile(g, c.user());
            for (String f : fields) {
                if (c.param(f) != null) {
                    profile.put(f, c.param(f));
                }
            }
            return Gateway.map("code", 0, "errorMsg", "");
        });
        g.method("gdfitcenter.getUserInfo", c -> {
            Map<String, Object> answer = new HashMap<>(profile(g, c.user()));
            answer.put("step", Integer.parseInt(profile(g, c.user()).getOrDefault("step", "0")));
            answer.put("gender", Integer.parseInt(profile(g, c.user()).getOrDefault("gender", "0")));
            return answer;
        });
        // the user is the default member of the family
        g.method("gdfitcenter.getFamilyMemberList", c -> {
            Gateway.User u = c.user();
            Map<String, String> p = profile(g, u);
            List<Object> models = new ArrayList<>();
            models.add(Gateway.map("familyId", "f" + u.id, "uid", u.id, "isDefault", 1,
                    "familyName", p.getOrDefault("nickName", ""), "familySex", Integer.parseInt(p.getOrDefault("gender", "0")),
                    "familyBirthday", p.getOrDefault("birthday", "")));
            return Gateway.map("code", 0, "models", models);
        });
        // the friends' ranking of a sport (0 all, 1 fitness, 2 running, 3 yoga): every user of the gateway
        // by the result kept for that sport in "fituser.sportResults" (uid -> sportType -> seconds or metres)
        g.method("gdfitcenter.getSportPosition", c -> {
            String type = c.require("sportType");
            Map<Long, Map<String, Long>> results = g.store("fituser.sportResults", HashMap::new);
            List<Gateway.User> users = new ArrayList<>(g.users());
            users.sort((a, b) -> Long.compare(result(results, b, type), result(results, a, type)));
            List<Object> list = new ArrayList<>();
            Object my = null;
            for (int i = 0; i < users.size(); i++) {
                Gateway.User u = users.get(i);
                Map<String, String> p = profile(g, u);
                Map<String, Object> row = Gateway.map("userId", u.id, "nickName", p.getOrDefault("nickName", ""),
                        "avatar", p.getOrDefault("avatar", ""), "result", result(results, u, type), "position", i + 1);
                list.add(row);
                if (u.id == c.user().id) {
                    my = row;
                }
            }
            return Gateway.map("code", 0, "list", list, "my", my);
        });
        // the user centre's header: name and picture from the fitness profile, follows kept in
        // "fituser.follows" (uid -> uids followed), posts counted from the user's "fituser.posts" records
        g.method("xsport.getUserAccountInfo", c -> {
            Gateway.User u = c.user();
            Map<Long, java.util.Set<Long>> follows = g.store("fituser.follows", HashMap::new);
            long following = follows.getOrDefault(u.id, new java.util.HashSet<>()).size();
            long fans = 0;
            for (java.util.Set<Long> f : follows.values()) {
                fans += f.contains(u.id) ? 1 : 0;
            }
            Map<String, String> p = profile(g, u);
            return Gateway.map("avatar", p.getOrDefault("avatar", ""), "nick", p.getOrDefault("nickName", ""),
                    "badge", 0, "followerNum", following, "followerNumStr", String.valueOf(following),
                    "fansNum", fans, "fansNumStr", String.valueOf(fans), "infoCount", u.records("fituser.posts").size());
        });
        // the user's sport totals: seconds and kcal of the uploaded runs (RunMethods' "run.runs", duration in s)
        g.method("gdfitcenter.getMySportData", c -> {
            long seconds = 0, kcal = 0;
            for (RunMethods.Run r : c.user().<RunMethods.Run>records("run.runs")) {
                seconds += r.duration;
                kcal += r.calories;
            }
            return Gateway.map("duration", seconds, "calory", kcal);
        });
        // the user's body records (saved by gdfitcenter.saveUserHealthyData into "sport.healthyData")
        g.method("gdfitcenter.getUserHealthyList", c -> {
            List<Object> list = new ArrayList<>();
            java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd");
            for (Map<String, Object> r : c.user().<Map<String, Object>>records("sport.healthyData")) {
                long time = ((Number) r.get("time")).longValue();
                list.add(Gateway.map("dataType", r.get("dataType"), "healthyValue", String.valueOf(r.get("healthyValue")),
                        "unit", "WEIGHT".equals(r.get("dataType")) ? "kg" : "", "inputDay", day.format(new java.util.Date(time)),
                        "updateTime", String.format("%015d", time)));
            }
            return Gateway.map("dataList", list);
        });
        // a user's settings of a kind (PREFERENCE: the sports liked, REMIND: the training days' times), kept
        // as sent; a kind the user never saved answers its choices (configChoices(g): type -> JSON list)
        g.method("gdfitcenter.getUserConfig", c -> {
            String type = c.require("type");
            String saved = config(g, c.user()).get(type);
            return Gateway.map("code", 0, "userConfigList",
                    new JsonParser().parse(saved != null ? saved : configChoices(g).getOrDefault(type, "[]")));
        });
        g.method("gdfitcenter.updateUserConfig", c -> {
            String type = c.require("type");
            String json = c.require("jsonData");
            try {
                new JsonParser().parse(json).getAsJsonArray();
            } catch (RuntimeException e) {
                throw new GatewayError(-140, "bad parameter");
            }
            config(g, c.user()).put(type, json);
            return Gateway.map("code", 0);
        });
    }

    private static long result(Map<Long, Map<String, Long>> results, Gateway.User u, String type) {
        Map<String, Long> r = results.get(u.id);
        return r == null || r.get(type) == null ? 0L : r.get(type);
    }

    /** The choices of a kind of setting (type -> JSON list of {name, description, icon}) before a user saves one. */
    public static Map<String, String> configChoices(Gateway g) {
        return g.store("fituser.configChoices", HashMap::new);
    }

    /** A user's saved settings, type -> JSON list as sent. */
    public static Map<String, String> config(Gateway g, Gateway.User u) {
        Map<Long, Map<String, String>> all = g.store("fituser.config", HashMap::new);
        return all.computeIfAbsent(u.id, k -> new HashMap<>());
    }

    static Map<String, String> profile(Gateway g, Gateway.User u) {
        Map<Long, Map<String, String>> all = g.store("fituser.profile", HashMap::new);
        return all.computeIfAbsent(u.id, k -> new HashMap<>());
    }
}
