// Stand-in API gateway (see Gateway): the methods of the app's run area (run uploads, run totals, run task result, course run tasks, run-music albums).
package com.ixrovo.stub.gateway;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class RunMethods implements GatewayMethods {

    /** The sportType the app asks totals for: running. */
    static final String SPORT_TYPE_RUN = "2";

    /** One uploaded run, kept per user under "run.runs". */
    public static class Run {
        public long exerciseId;
        public String runningId;
        public int runningType;
        public long startTime;
        public long duration;
        public long distance;
        public long calories;
    }

    /** A course run as the operators publish it: its run task (phases with their goals) by the course's id. */
    public static class RunCourse {
        public final String courseId;
        public final long taskId;
        public final String taskName;
        public String coursePicture;
        public final List<Map<String, Object>> phases = new ArrayList<>();

        public RunCourse(String courseId, long taskId, String taskName) {
            this.courseId = courseId;
            this.taskId = taskId;
            this.taskName = taskName;
        }

        /** Adds a phase; goalType 1 = time (goalValue in s), 2 = distance (goalValue in m). */
        public RunCourse phase(long phaseId, String name, int goalType, int goalValue) {
            phases.add(Gateway.map("phaseId", phaseId, "name", name, "goalType", goalType, "goalValue", goalValue));
            return this;
        }
    }

    public static void placeRunCourse(Gateway g, RunCourse course) {
        synchronized (g) {
            runCourses(g).put(course.courseId, course);
        }
    }

    private static Map<String, RunCourse> runCourses(Gateway g) {
        return g.store("run.courses", LinkedHashMap::new);
    }

    /** A run-music scene's name (the album list's title), by its code. */
    public static void placeMusicScene(Gateway g, String sceneCode, String name) {
        synchronized (g) {
            g.<Map<String, String>>store("run.musicScenes", LinkedHashMap::new).put(sceneCode, name);
        }
    }

    /**
     * A music album (navigator) of a run-music scene, with its songs (title, singer, fileUrl: the file's
     * path on the media host, length s).
     */
    public static class MusicAlbum {
        public final String id;
        public final String name;
        public final List<Map<String, Object>> songs = new ArrayList<>();

        public MusicAlbum(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public MusicAlbum song(String title, String singer, String fileUrl, int length) {
            songs.add(Gateway.map("id", id + "-" + (songs.size() + 1), "title", title, "singer", singer, "album", name,
                    "fileUrl", fileUrl, "length", length, "status", 1));
            return this;
        }
    }

    /** Publishes an album under a scene code (e.g. MUSIC_100, the outdoor run's background music). */
    public static void placeMusicAlbum(Gateway g, String sceneCode, MusicAlbum album) {
        synchronized (g) {
            musicScenes(g).computeIfAbsent(sceneCode, k -> new LinkedHashMap<>()).put(album.id, album);
        }
    }

    private static Map<String, Map<String, MusicAlbum>> musicScenes(Gateway g) {
        return g.store("run.music", LinkedHashMap::new);
    }

    @Override
    public void register(Gateway g) {
        // the course's run task: a fat-burn run (type 1) made of the course's phases
        g.method("xsport.getRunTaskData", c -> {
            RunCourse course;
            synchronized (g) {
                course = runCourses(g).get(c.require("courseId"));
            }
            if (course == null) {
                throw new GatewayError(1003, "no such course");
            }
            return Gateway.map("type", 1, "taskId", course.taskId, "outId", course.courseId,
                    "coursePicture", course.coursePicture, "taskName", course.taskName, "isMusic", false,
                    "phases", course.phases);
        });

        // the albums of a music scene (code); routeCode/type name the app's navigator tree
        g.method("xsport.getNavigatorListByPid", c -> {
            String code = c.require("code");
            List<Map<String, Object>> list = new ArrayList<>();
            String name;
            synchronized (g) {
                name = g.<Map<String, String>>store("run.musicScenes", LinkedHashMap::new).getOrDefault(code, code);
                for (MusicAlbum a : musicScenes(g).getOrDefault(code, new LinkedHashMap<>()).values()) {
                    list.add(Gateway.map("id", a.id, "pid", code, "name", a.name, "routeCode", c.param("routeCode"),
                            "type", 3, "numOfContent", a.songs.size(), "status", 1, "hasSelectedAlubum", 0));
                }
            }
            return Gateway.map("self", Gateway.map("id", code, "name", name), "list", list, "totalCount", list.size());
        });

        // the songs of one album
        g.method("xsport.getMusicListByNavigatorId", c -> {
            String id = c.require("navigatorId");
            synchronized (g) {
                for (Map<String, MusicAlbum> scene : musicScenes(g).values()) {
                    MusicAlbum a = scene.get(id);
                    if (a != null) {
                        return Gateway.map("list", new ArrayList<>(a.songs), "totalCount", a.songs.size());
                    }
                }
            }
            throw new GatewayError(1004, "no such album");
        });

        // the app's RunningSummary as JSON; a run sent again (same runningId) keeps its first exerciseId
        g.method("xsport.uploadRunData", c -> {
            Gateway.User u = c.user();
            JsonObject req;
            try {
                req = JsonParser.parseString(c.require("uploadRunDataRequest")).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new GatewayError(-140, "uploadRunDataRequest is not a JSON object");
            }
            if (!req.has("runningId") || req.get("runningId").getAsString().isEmpty()) {
                throw new GatewayError(1001, "runningId missing");
            }
            List<Run> runs = u.records("run.runs");
            String runningId = req.get("runningId").getAsString();
            Run run = null;
            for (Run r : runs) {
                if (r.runningId.equals(runningId)) {
                    run = r;
                }
            }
            if (run == null) {
                run = new Run();
                run.exerciseId = runs.size() + 1;
                run.runningId = runningId;
                run.runningType = num(req, "runningType").intValue();
                run.startTime = num(req, "startTime").longValue();
                run.duration = num(req, "duration").longValue();
                run.distance = num(req, "distance").longValue();
                run.calories = num(req, "calories").longValue();
                runs.add(run);
            }
            return Gateway.map("exerciseId", run.exerciseId, "badgeList", new ArrayList<>());
        });

        // totals of the user's uploaded runs (distance m, duration s, pace s/km, days by start day)
        g.method("gdfitcenter.getMySportDataSplitTotal", c -> {
            Gateway.User u = c.user();
            String type = c.param("sportType");
            List<Run> runs = type == null || SPORT_TYPE_RUN.equals(type) ? u.records("run.runs") : new ArrayList<>();
            long distance = 0, duration = 0, calories = 0;
            TreeSet<Long> days = new TreeSet<>();
            for (Run r : runs) {
                distance += r.distance;
                duration += r.duration;
                calories += r.calories;
                days.add(day(r.startTime));
            }
            int longest = 0, streak = 0;
            long prev = Long.MIN_VALUE;
            for (long d : days) {
                streak = d == prev + 1 ? streak + 1 : 1;
                longest = Math.max(longest, streak);
                prev = d;
            }
            int current = !days.isEmpty() && days.last() >= day(System.currentTimeMillis()) - 1 ? streak : 0;
            return Gateway.map("totalDays", days.size(), "TotalRecordCount", runs.size(), "totalCalory", calories,
                    "distance", distance, "totalDuration", duration, "pace", distance > 0 ? duration * 1000 / distance : 0,
                    "currentContinuousDays", current, "longestContinuousDays", longest);
        });

        // the run's type and how many runs of that type the user has finished up to it
        g.method("xsport.getRunTaskResult", c -> {
            Gateway.User u = c.user();
            long id = c.longParam("exerciseId", -1);
            List<Run> runs = u.records("run.runs");
            Run run = null;
            int count = 0;
            for (Run r : runs) {
                if (run == null && r.exerciseId == id) {
                    run = r;
                }
            }
            if (run == null) {
                throw new GatewayError(1002, "no such exercise");
            }
            for (Run r : runs) {
                if (r.runningType == run.runningType && r.exerciseId <= run.exerciseId) {
                    count++;
                }
            }
            return Gateway.map("runningType", run.runningType, "finishCount", count);
        });
    }

    private static Number num(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsNumber() : 0;
    }

    /** Days since the epoch in this machine's time zone. */
    private static long day(long millis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        return (millis + cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET)) / 86400000L;
    }
}
