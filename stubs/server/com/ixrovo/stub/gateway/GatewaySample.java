// Stand-in API gateway (see Gateway): fills a gateway with a small sample of what a server holds, from sample.json.
package com.ixrovo.stub.gateway;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The file maps the name of an area's state (as the *Methods classes keep it, e.g. "shell.bars") to that
 * state, and under "users" a mobile to that user's records by kind; the methods answer from it as from
 * what a test puts there. Text-valued state (a booth's settings, a kind of setting's choices) may be
 * written as JSON, which is kept as its text. Only the README's start fills its gateway from it.
 */
public final class GatewaySample {
    public static final String FILE = "stubs/server/com/ixrovo/stub/gateway/sample.json";

    /** The state that is kept in the parts' own types; the rest is plain maps and lists. */
    private static final Map<String, Type> TYPES = new LinkedHashMap<>();

    static {
        TYPES.put("shell.bars", new TypeToken<ArrayList<ShellMethods.Bar>>() { }.getType());
        TYPES.put("fituser.configChoices", new TypeToken<LinkedHashMap<String, String>>() { }.getType());
        TYPES.put("sport.courses", new TypeToken<LinkedHashMap<String, SportMethods.Course>>() { }.getType());
        TYPES.put("sport.meditations", new TypeToken<ArrayList<SportMethods.Course>>() { }.getType());
        TYPES.put("sport.pages", new TypeToken<LinkedHashMap<String, LinkedHashMap<String, String>>>() { }.getType());
        TYPES.put("run.music", new TypeToken<LinkedHashMap<String, LinkedHashMap<String, RunMethods.MusicAlbum>>>() { }.getType());
        TYPES.put("im.doctors", new TypeToken<LinkedHashMap<Long, ImMethods.Doctor>>() { }.getType());
        TYPES.put("papdui.feedbackCategories", new TypeToken<LinkedHashMap<Long, Map<String, Object>>>() { }.getType());
    }

    private GatewaySample() {
    }

    /** Fills the gateway from the file (read from the project's directory); returns the names of the state it set. */
    public static List<String> fill(Gateway g) throws IOException {
        Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
                .registerTypeAdapter(String.class, (JsonDeserializer<String>) (json, type, context) ->
                        json.isJsonPrimitive() ? json.getAsString() : json.toString())
                .create();
        JsonObject sample = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(FILE)),
                StandardCharsets.UTF_8)).getAsJsonObject();
        List<String> names = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : sample.entrySet()) {
            if ("users".equals(e.getKey())) {
                for (Map.Entry<String, JsonElement> u : e.getValue().getAsJsonObject().entrySet()) {
                    Gateway.User user = g.userByMobile(u.getKey()) != null ? g.userByMobile(u.getKey()) : g.newUser(u.getKey());
                    for (Map.Entry<String, JsonElement> kind : u.getValue().getAsJsonObject().entrySet()) {
                        user.records(kind.getKey()).addAll(gson.fromJson(kind.getValue(), List.class));
                    }
                }
            } else {
                g.putStore(e.getKey(), gson.fromJson(e.getValue(), TYPES.getOrDefault(e.getKey(), Object.class)));
                names.add(e.getKey());
            }
        }
        return names;
    }
}
