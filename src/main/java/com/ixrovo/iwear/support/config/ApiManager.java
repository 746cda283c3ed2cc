/*
 * Loads two XML raw resources into string maps: first the host addresses for the active build
 * environment, then API addresses, each made of the address of the host it names followed by the
 * path text. getInstance hands out one shared object, and init must run with a Context before
 * getApi or getMainHost can return anything but null. loadHosts has to run before loadApis,
 * because each API entry looks up its host in the hosts map. Parse and read errors are printed and
 * swallowed, so a bad resource leaves the maps only partly filled.
 */
package com.ixrovo.iwear.support.config;

import android.content.Context;

import com.ixrovo.iwear.R;
import com.ixrovo.iwear.support.framework.AppConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ApiManager {

    /**
     * Created lazily on the first getInstance call and shared after that.
     */
    private static ApiManager instance;
    /**
     * Maps a host key, taken from the name attribute, to its address text, filled only from the
     * block for the active environment.
     */
    private HashMap<String, String> hosts = new HashMap<String, String>();
    /**
     * Maps an API name to its full address, built as the host address followed by the path text.
     */
    private HashMap<String, String> apis = new HashMap<String, String>();
    /**
     * Kept from init and used to open the raw resources.
     */
    private Context context;

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static ApiManager getInstance() {
        if (instance == null) {
            synchronized (ApiManager.class) {
                if (instance == null) {
                    instance = new ApiManager();
                }
            }
        }
        return instance;
    }

    /**
     * Calling init again re-reads both resources into the same maps, replacing entries with equal
     * keys and keeping the others.
     */
    public void init(Context context) {
        this.context = context;
        loadHosts();
        loadApis();
    }

    public String getApi(String apiName) {
        return apis.get(apiName);
    }

    public String getMainHost() {
        return hosts.get("main");
    }

    /**
     * Walks parser events to the first start tag that matches the active environment, copies each
     * child element's name attribute and text into hosts, then stops reading. In a dev build, for
     * example, children of the "dev" element are read and the "test", "pre" and "prod" elements
     * are passed over.
     */
    private void loadHosts() {

        InputStream in = null;
        try {
            in = context.getResources().openRawResource(R.raw.meta_hosts);
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(in, "utf-8");

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                // Reset on each pass and set once the matching block is read, so the outer loop
                // breaks instead of scanning the rest of the document.
                boolean parseManifestDone = false;
                if (eventType == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    // only the host block matching the current environment is read
                    boolean parseThisManifest = (AppConfig.isTest() && "test".equals(tag))
                            || (AppConfig.isDev() && "dev".equals(tag))
                            || (AppConfig.isPre() && "pre".equals(tag))
                            || (AppConfig.isProd() && "prod".equals(tag));
                    if (parseThisManifest) {

                        eventType = parser.next();
                        // Runs until the end tag with the same name as the environment tag, so
                        // only that block's children are read.
                        while (!(eventType == XmlPullParser.END_TAG && tag.equals(parser.getName()))) {
                            if (eventType == XmlPullParser.START_TAG) {
                                String name = parser.getAttributeValue(null, "name");
                                // nextText returns the element's text and leaves the parser on
                                // that element's end tag, so the following next() moves past it.
                                String host = parser.nextText();
                                hosts.put(name, host);
                            }
                            eventType = parser.next();
                        }
                        parseManifestDone = true;
                    }
                }

                if (parseManifestDone) {
                    break;
                } else {
                    eventType = parser.next();
                }
            }


        } catch (Exception e) {
            // On any failure, hosts keeps whatever entries were put before it.
            e.printStackTrace();
        } finally {
            // Closed in finally whether or not parsing succeeded; an error on close is only
            // printed.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads every "api" element anywhere in the document and stores its text prefixed with the
     * address of the host named in its host attribute. For example, host "main" mapped to address
     * A and text "/x" store A + "/x" under the element's name attribute. A repeated name
     * overwrites the earlier entry.
     */
    private void loadApis() {

        InputStream in = null;
        try {
            in = context.getResources().openRawResource(R.raw.meta_apis);
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(in, "utf-8");

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                if (eventType == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    if ("api".equals(tag)) {
                        String apiName = parser.getAttributeValue(null, "name");
                        String host = parser.getAttributeValue(null, "host");

                        // Needs loadHosts to have filled hosts first.
                        String realHost = hosts.get(host);
                        String api = parser.nextText();
                        String realApi = realHost+api;

                        apis.put(apiName, realApi);
                    }
                }

                eventType = parser.next();
            }


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
