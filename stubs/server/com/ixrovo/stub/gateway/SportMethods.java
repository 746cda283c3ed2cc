// Stand-in API gateway (see Gateway): the methods of the app's sport area (courses, meditation, exercise records, landing page).
package com.ixrovo.stub.gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SportMethods implements GatewayMethods {

    /** A course as the operators publish it; musicUrl is its background music (a meditation's audio). */
    public static class Course {
        public String keepId;
        public String name;
        public long duration;
        public String description;
        public String picture;
        public int type;
        public String musicUrl;
        public long musicSize;

        public Course(String keepId, String name, long duration, String musicUrl, long musicSize) {
            this.keepId = keepId;
            this.name = name;
            this.duration = duration;
            this.musicUrl = musicUrl;
            this.musicSize = musicSize;
        }
    }

    /** One exercise a user started: sexBody.startExercise makes it, sexBody.completeExercise ends it. */
    public static class Exercise {
        public long id;
        public String exerciseId;
        public int exerciseType;
        public int sceneType;
        public long start;
        public long end;
        public long duration;
        public int completeType;
    }

    @Override
    public void register(Gateway g) {
        g.method("iwearcoure.queryCourseDetail", c -> course(g, c.require("courseId")));
        g.method("keepcourse.queryCourseDetail", c -> course(g, c.require("courseId")));

        // size (as text) and md5 of each resource the operators uploaded; unknown addresses are left out
        g.method("iwearcoure.queryResourceByUrls", c -> {
            List<Map<String, Object>> value = new ArrayList<>();
            for (JsonElement e : parseArray(c.require("urls"))) {
                byte[] bytes = resources(g).get(e.getAsString());
                if (bytes != null) {
                    value.add(Gateway.map("url", e.getAsString(), "size", String.valueOf(bytes.length),
                            "md5Value", md5(bytes)));
                }
            }
            return Gateway.map("value", value);
        });

        g.method("sexBody.startExercise", c -> {
            Gateway.User u = c.user();
            JsonObject req = parseObject(c.require("req"));
            Exercise ex = new Exercise();
            List<Exercise> list = u.records("sport.exercises");
            ex.id = list.size() + 1;
            ex.exerciseId = req.has("exerciseId") ? req.get("exerciseId").getAsString() : null;
            ex.exerciseType = req.has("exerciseType") ? req.get("exerciseType").getAsInt() : 0;
            ex.sceneType = req.has("sceneType") ? req.get("sceneType").getAsInt() : 0;
            ex.start = req.has("start") ? req.get("start").getAsLong() : System.currentTimeMillis();
            list.add(ex);
            return Gateway.map("id", ex.id, "baseResult", Gateway.map("isSuccess", true));
        });

        // ends a started exercise; a completed one (completeType 100) of a course earns no medal here
        g.method("sexBody.completeExercise", c -> {
            Gateway.User u = c.user();
            JsonObject req = parseObject(c.require("req"));
            long id = req.has("recordId") ? req.get("recordId").getAsLong() : 0;
            Exercise ex = null;
            for (Exercise e : u.<Exercise>records("sport.exercises")) {
                if (e.id == id) {
                    ex = e;
                }
            }
            if (ex == null) {
                throw new GatewayError(1, "no such exercise record");
            }
            if (ex.end > 0) {
                throw new GatewayError(2, "exercise already completed");
            }
            ex.end = req.has("end") ? req.get("end").getAsLong() : System.currentTimeMillis();
            ex.duration = req.has("duration") ? req.get("duration").getAsLong() : 0;
            ex.completeType = req.has("completeType") ? req.get("completeType").getAsInt() : 0;
            return Gateway.map("id", ex.id, "baseResult", Gateway.map("isSuccess", true),
                    "medalDTOS", new ArrayList<>());
        });

        // the published meditations, a page of pageSize from pageIndex (1-based)
        g.method("iwearcoure.queryMeditationList", c -> {
            List<Course> all = meditations(g);
            int size = (int) c.longParam("pageSize", 20);
            int from = (int) Math.min(all.size(), (c.longParam("pageIndex", 1) - 1) * size);
            List<Map<String, Object>> value = new ArrayList<>();
            for (Course co : all.subList(from, Math.min(all.size(), from + size))) {
                value.add(Gateway.map("keepId", co.keepId, "name", co.name, "duration", co.duration, "type", co.type,
                        "picture", co.picture, "url", co.musicUrl, "size", co.musicSize));
            }
            return Gateway.map("header", "冥想", "value", value);
        });

        // the user's training plan: {result: plan} once one is placed, else an empty object
        g.method("sexBody.getUserTrainPlan", c -> {
            List<Map<String, Object>> plan = c.user().records("sport.plan");
            return plan.isEmpty() ? Gateway.map() : Gateway.map("result", plan.get(plan.size() - 1));
        });

        // the published courses of the course type asked for (e.g. 1002 running aids, 1003 fat-burning runs)
        g.method("keepcourse.recommendCourse", c -> {
            int type = (int) c.longParam("courseType", 0);
            List<Map<String, Object>> value = new ArrayList<>();
            for (Course co : courses(g).values()) {
                if (co.type == type) {
                    value.add(Gateway.map("keepId", co.keepId, "name", co.name, "subTitleDescription", co.description,
                            "description", co.description, "picture", co.picture, "type", co.type, "duration", co.duration));
                }
            }
            return Gateway.map("value", value);
        });

        // the courses the user trained of an exercise type, latest first, once each
        g.method("sexBody.findMyExerciseByType", c -> {
            int type = (int) c.longParam("exerciseType", 0);
            List<Exercise> list = c.user().records("sport.exercises");
            List<Map<String, Object>> value = new ArrayList<>();
            java.util.Set<String> seen = new java.util.HashSet<>();
            for (int i = list.size() - 1; i >= 0; i--) {
                Exercise ex = list.get(i);
                if (ex.exerciseType != type || ex.exerciseId == null || !seen.add(ex.exerciseId)) {
                    continue;
                }
                Course co = courses(g).get(ex.exerciseId);
                value.add(Gateway.map("id", ex.exerciseId, "title", co == null ? ex.exerciseId : co.name,
                        "desc", co == null ? "" : co.description, "cover", co == null ? null : co.picture,
                        "exerciseType", String.valueOf(ex.exerciseType),
                        "lastTrainingDecs", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(ex.start))));
            }
            return Gateway.map("baseResult", Gateway.map("isSuccess", true), "myExerciseAbstractDTOList", value);
        });

        // the user's course folders (MyCourse): created by sexBody.addCurriculumDir
        g.method("sexBody.findMyCurriculumDirs", c -> {
            List<Map<String, Object>> dirs = c.user().records("sport.dirs");
            return Gateway.map("baseResult", Gateway.map("isSuccess", true), "curriculumDirDTOList", new ArrayList<>(dirs));
        });

        // a new empty course folder; a title the user already has is refused with 50471004
        g.method("sexBody.addCurriculumDir", c -> {
            String title = c.require("title");
            List<Map<String, Object>> dirs = c.user().records("sport.dirs");
            for (Map<String, Object> d : dirs) {
                if (title.equals(d.get("title"))) {
                    return Gateway.map("baseResult", Gateway.map("isSuccess", false, "errorCode", 50471004,
                            "errorMessage", "合辑名称已存在"));
                }
            }
            dirs.add(Gateway.map("id", dirs.size() + 1, "title", title, "dirType", 2, "count", 0));
            return Gateway.map("baseResult", Gateway.map("isSuccess", true));
        });

        // the user's practice of an exercise type: minutes done (completed exercises), a level every 300 minutes
        g.method("sexBody.retrieveExerciseProgress", c -> {
            int type = (int) c.longParam("exerciseType", 0);
            long minutes = 0;
            int count = 0;
            for (Exercise ex : c.user().<Exercise>records("sport.exercises")) {
                if (ex.exerciseType == type && ex.end > 0) {
                    minutes += ex.duration / 60;
                    count++;
                }
            }
            long level = minutes / 300 + 1;
            return Gateway.map("baseResult", Gateway.map("isSuccess", true), "exerciseType", type, "count", count,
                    "unit", "分钟", "currentDone", minutes, "nextLevelNeed", level * 300, "level", String.valueOf(level));
        });

        // the user's recent exercises of every type, latest first, once each, with the total time trained
        g.method("sexBody.recentlyExercise", c -> {
            List<Exercise> list = c.user().records("sport.exercises");
            List<Map<String, Object>> value = new ArrayList<>();
            java.util.Set<String> seen = new java.util.HashSet<>();
            long seconds = 0;
            for (int i = list.size() - 1; i >= 0; i--) {
                Exercise ex = list.get(i);
                seconds += ex.duration;
                if (ex.exerciseId == null || !seen.add(ex.exerciseType + "/" + ex.exerciseId)) {
                    continue;
                }
                Course co = courses(g).get(ex.exerciseId);
                value.add(Gateway.map("exerciseType", ex.exerciseType, "exerciseId", ex.exerciseId,
                        "title", co == null ? ex.exerciseId : co.name, "cover", co == null ? null : co.picture));
            }
            return Gateway.map("baseResult", Gateway.map("isSuccess", true), "totalDurationDesc",
                    "累计" + (seconds / 60) + "分钟", "curriculumAbstractDTOList", value);
        });

        // the published training suits (the fields of the app's SpecialSuitEntity), in publishing order
        g.method("keepcourse.suitTemplatePageSuggest", c -> Gateway.map("t", new ArrayList<>(suits(g))));

        // the user's smart suit: status and suit info once one is placed, else hadSmartSuit false
        g.method("sexBody.getUserSmartSuit", c -> {
            List<Map<String, Object>> smart = c.user().records("sport.smartSuit");
            if (smart.isEmpty()) {
                return Gateway.map("baseResult", Gateway.map("isSuccess", true), "status", 0, "hadSmartSuit", false);
            }
            Map<String, Object> last = smart.get(smart.size() - 1);
            return Gateway.map("baseResult", Gateway.map("isSuccess", true), "status", last.get("status"),
                    "hadSmartSuit", true, "smartSuitInfo", last.get("smartSuitInfo"));
        });

        // today of the user's plan becomes a rest day (if today allows it)
        g.method("sexBody.askForRest", c -> changeToday(c, "canRest", 2));
        // today of the user's plan becomes a training day again, e.g. after a rest (if allowed)
        g.method("sexBody.exerciseInAdvance", c -> changeToday(c, "canForward", 1));
        // today of the user's plan becomes a leave day (if today allows it)
        g.method("sexBody.askForLeave", c -> {
            parseObject(c.require("leaveReq"));
            return changeToday(c, "canLeave", 3);
        });
        // the user's plan leaves its leave: today trains again (if allowed)
        g.method("sexBody.cancelLeave", c -> changeToday(c, "canCancelLeave", 1));

        // the published actions that can be trained alone, a page of pageSize from pageNo (1-based)
        g.method("keepcourse.allCanTrainAloneAction", c -> {
            List<Map<String, Object>> all = actions(g);
            int size = (int) c.longParam("pageSize", 10);
            int from = (int) Math.min(all.size(), (c.longParam("pageNo", 1) - 1) * size);
            return Gateway.map("success", true, "t", new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))));
        });

        // a body record of the user (dataType e.g. WEIGHT, healthyValue a number)
        g.method("gdfitcenter.saveUserHealthyData", c -> {
            String type = c.require("dataType");
            double value;
            try {
                value = Double.parseDouble(c.require("healthyValue"));
            } catch (NumberFormatException e) {
                throw new GatewayError(-140, "bad parameter");
            }
            c.user().<Map<String, Object>>records("sport.healthyData").add(Gateway.map("dataType", type,
                    "healthyValue", value, "time", System.currentTimeMillis()));
            return Gateway.map("code", 0, "success", true);
        });

        // the booths placed for the page code in the query JSON, paramBinding Base64 as the app expects
        g.method("octopus.queryLandingPage", c -> {
            String pageCode = parseObject(c.require("query")).get("pageCode").getAsString();
            List<Map<String, Object>> booths = new ArrayList<>();
            for (Map.Entry<String, String> b : pages(g).getOrDefault(pageCode, new HashMap<>()).entrySet()) {
                booths.add(Gateway.map("code", b.getKey(), "paramBinding",
                        java.util.Base64.getEncoder().encodeToString(b.getValue().getBytes(java.nio.charset.StandardCharsets.UTF_8))));
            }
            return Gateway.map("code", pageCode, "booths", booths);
        });
    }

    /** Sets today's day type in the user's latest plan when the plan's "today" flag allows it; the flag is then used up. */
    @SuppressWarnings("unchecked")
    private static Object changeToday(Gateway.Call c, String allowed, int dayType) {
        List<Map<String, Object>> plans = c.user().records("sport.plan");
        Map<String, Object> plan = plans.isEmpty() ? null : plans.get(plans.size() - 1);
        Map<String, Object> today = plan == null ? null : (Map<String, Object>) plan.get("today");
        if (today == null || !Boolean.TRUE.equals(today.get(allowed))) {
            return Gateway.map("baseResult", Gateway.map("success", false, "errorMessage", "今天不能这样调整"));
        }
        String date = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        Map<String, Object> info = (Map<String, Object>) plan.get("suitInfo");
        for (Map<String, Object> day : (List<Map<String, Object>>) info.get("days")) {
            if (date.equals(day.get("attendDate"))) {
                day.put("suitDayType", dayType);
            }
        }
        today.put(allowed, false);
        return Gateway.map("baseResult", Gateway.map("success", true));
    }

    private static Object course(Gateway g, String id) {
        Course co = courses(g).get(id);
        if (co == null) {
            throw new GatewayError(1, "no such course");
        }
        JsonArray workouts = new JsonArray();
        JsonObject w = new JsonObject();
        JsonObject music = new JsonObject();
        music.addProperty("url", co.musicUrl);
        music.addProperty("size", co.musicSize);
        w.add("backgroundMusic", music);
        workouts.add(w);
        return Gateway.map("keepId", co.keepId, "name", co.name, "duration", co.duration, "description", co.description,
                "picture", co.picture, "type", co.type, "workouts", workouts.toString());
    }

    public static void placeCourse(Gateway g, Course course) {
        synchronized (g) {
            courses(g).put(course.keepId, course);
        }
    }

    /** Publishes a meditation course: listed by iwearcoure.queryMeditationList and served by queryCourseDetail. */
    public static void placeMeditation(Gateway g, Course course) {
        synchronized (g) {
            placeCourse(g, course);
            meditations(g).add(course);
        }
    }

    private static List<Course> meditations(Gateway g) {
        return g.store("sport.meditations", ArrayList::new);
    }

    /** Registers a resource's bytes under the address the app downloads it from. */
    public static void placeResource(Gateway g, String url, byte[] bytes) {
        synchronized (g) {
            resources(g).put(url, bytes);
        }
    }

    /** Places a booth (code -> its JSON settings) on a landing page. */
    /** Takes every booth off a page (the gateway is shared by the tests of one run). */
    public static void clearPage(Gateway g, String pageCode) {
        synchronized (g) {
            pages(g).remove(pageCode);
        }
    }

    public static void placeBooth(Gateway g, String pageCode, String code, String paramJson) {
        synchronized (g) {
            pages(g).computeIfAbsent(pageCode, k -> new java.util.LinkedHashMap<>()).put(code, paramJson);
        }
    }

    /** Gives the user a training plan (the fields of the app's SuitEntity, e.g. hadSuit, suitInfo). */
    public static void placePlan(Gateway.User u, Map<String, Object> plan) {
        u.<Map<String, Object>>records("sport.plan").add(plan);
    }

    /** Publishes a training suit (the fields of the app's SpecialSuitEntity: id, name, desc, picture, suitTags...). */
    public static void placeSuit(Gateway g, Map<String, Object> suit) {
        synchronized (g) {
            suits(g).add(suit);
        }
    }

    /** Gives the user a smart suit with its status (1 made, 3 in progress...) and suit info (SuitEntity.SuitInfo fields). */
    public static void placeSmartSuit(Gateway.User u, int status, Map<String, Object> suitInfo) {
        u.<Map<String, Object>>records("sport.smartSuit").add(Gateway.map("status", status, "smartSuitInfo", suitInfo));
    }

    /** Publishes an action that can be trained alone (AloneAction fields: keepActionId, name, picture...). */
    public static void placeAction(Gateway g, Map<String, Object> action) {
        synchronized (g) {
            actions(g).add(action);
        }
    }

    private static List<Map<String, Object>> actions(Gateway g) {
        return g.store("sport.actions", ArrayList::new);
    }

    private static List<Map<String, Object>> suits(Gateway g) {
        return g.store("sport.suits", ArrayList::new);
    }

    public static List<Exercise> exercises(Gateway.User u) {
        return u.records("sport.exercises");
    }

    private static Map<String, Course> courses(Gateway g) {
        return g.store("sport.courses", java.util.LinkedHashMap::new);
    }

    private static Map<String, byte[]> resources(Gateway g) {
        return g.store("sport.resources", HashMap::new);
    }

    private static Map<String, Map<String, String>> pages(Gateway g) {
        return g.store("sport.pages", HashMap::new);
    }

    private static JsonArray parseArray(String s) {
        try {
            return new JsonParser().parse(s).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new GatewayError(-140, "bad parameter");
        }
    }

    private static JsonObject parseObject(String s) {
        try {
            return new JsonParser().parse(s).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new GatewayError(-140, "bad parameter");
        }
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
