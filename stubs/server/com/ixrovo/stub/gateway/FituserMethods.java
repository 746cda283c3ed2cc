// Stand-in API gateway (see Gateway): the methods of part fituser (SMS codes by scenario, account cancellation).
package com.ixrovo.stub.gateway;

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
    }

    private static long result(Map<Long, Map<String, Long>> results, Gateway.User u, String type) {
        Map<String, Long> r = results.get(u.id);
        return r == null || r.get(type) == null ? 0L : r.get(type);
    }

    static Map<String, String> profile(Gateway g, Gateway.User u) {
        Map<Long, Map<String, String>> all = g.store("fituser.profile", HashMap::new);
        return all.computeIfAbsent(u.id, k -> new HashMap<>());
    }
}
