// Stand-in API gateway (see Gateway): the methods of the app's shell area (app upgrade offer, tab bar list, crash reports).
package com.ixrovo.stub.gateway;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShellMethods implements GatewayMethods {

    /** An app package put out for Android (platform "1"). */
    public static class Release {
        public int versionCode;
        public String versionName;
        public String desc;
        public String url;
        public boolean force;
        /** The package's MD5 (what the app checks a downloaded file against). */
        public String md5;
    }

    /** One tab of the app's bar: name, page url (or native://class), icon keys. */
    public static class Bar {
        public String name;
        public String url;
        public String img1;
        public String img2;
    }

    public static void publish(Gateway g, Release release) {
        synchronized (g) {
            g.store("shell.releases", ArrayList<Release>::new).add(release);
        }
    }

    public static void setBars(Gateway g, List<Bar> bars) {
        synchronized (g) {
            List<Bar> kept = g.store("shell.bars", ArrayList<Bar>::new);
            kept.clear();
            kept.addAll(bars);
        }
    }

    /** The crash reports the app has sent (JSON text each). */
    public static List<String> crashLogs(Gateway g) {
        return g.store("shell.crashLogs", ArrayList<String>::new);
    }

    @Override
    public void register(Gateway g) {
        // the app's start: is a newer package out than the appVersion (versionCode) it runs?
        g.method("iotgateway.appData", c -> {
            JSONObject extra;
            try {
                extra = new JSONObject(c.require("extraParams"));
            } catch (JSONException e) {
                throw new GatewayError(-140, "extraParams is not JSON");
            }
            if (!"appInit".equals(extra.optString("_mt"))) {
                throw new GatewayError(1, "unknown _mt " + extra.optString("_mt"));
            }
            if (!"1".equals(extra.optString("platform"))) {
                return Gateway.map("upgrade", false);
            }
            int running = extra.optInt("appVersion", 0);
            Release newest = null;
            for (Release r : g.store("shell.releases", ArrayList<Release>::new)) {
                if (newest == null || r.versionCode > newest.versionCode) {
                    newest = r;
                }
            }
            if (newest == null || newest.versionCode <= running) {
                return Gateway.map("upgrade", false);
            }
            Map<String, Object> info = Gateway.map("versionCode", newest.versionCode, "versionName", newest.versionName,
                    "desc", newest.desc, "url", newest.url, "force", newest.force);
            return Gateway.map("upgrade", true, "info", info);
        });
        // the newest Android package (an empty answer when none is out); the app compares its version itself
        g.method("sims.checkAppUpgrade", c -> {
            Release newest = null;
            for (Release r : g.store("shell.releases", ArrayList<Release>::new)) {
                if (newest == null || r.versionCode > newest.versionCode) {
                    newest = r;
                }
            }
            if (newest == null) {
                return Gateway.map();
            }
            return Gateway.map("version", newest.versionCode, "versionName", newest.versionName, "desc", newest.desc,
                    "forceDesc", newest.force ? newest.desc : null, "forceUpgrade", newest.force,
                    "downloadUrl", newest.url, "installationPackageMd5", newest.md5);
        });
        // a crash report (crashLogParamJson: the device's figures, logMD5, crashLog), kept in crashLogs(g)
        g.method("sims.uploadCrashLog", c -> {
            JSONObject log;
            try {
                log = new JSONObject(c.require("crashLogParamJson"));
            } catch (JSONException e) {
                throw new GatewayError(-140, "crashLogParamJson is not JSON");
            }
            if (log.optString("crashLog").isEmpty()) {
                throw new GatewayError(-140, "crashLog missing");
            }
            crashLogs(g).add(log.toString());
            return Gateway.map("value", true);
        });
        // the tab bar that this app version shows
        g.method("iotgateway.queryAppBarList", c -> {
            c.require("androidAppVersion");
            List<Object> content = new ArrayList<>();
            for (Bar b : g.store("shell.bars", ArrayList<Bar>::new)) {
                content.add(Gateway.map("name", b.name, "android", Gateway.map("url", b.url,
                        "img1", Gateway.map("key", b.img1), "img2", Gateway.map("key", b.img2))));
            }
            List<Object> value = new ArrayList<>();
            if (!content.isEmpty()) {
                value.add(Gateway.map("content", content));
            }
            return Gateway.map("code", 0, "value", value);
        });
    }
}
