/*
 * Groups nested types: a string-keyed value map with a text getter, Feature extending it, and an
 * empty PajkData.
 */
package com.ixrovo.consult.im.msg;

import java.util.HashMap;

public class PajkMessage {

    /**
     * A message's "feature" JSON as a map.
     */
    public static class FeatureMap extends HashMap<String, Object> {

        public String getString(String key) {
            Object value = get(key);
            // A stored value is turned into text with String.valueOf, e.g. an Integer 5 gives "5";
            // a missing key or a null value gives null.
            return value == null ? null : String.valueOf(value);
        }
    }

    /** The feature map of a message being sent. */
    public static class Feature extends FeatureMap {
    }

    /** The data part of a message being sent. */
    public static class PajkData {
    }
}
