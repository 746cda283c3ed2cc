/*
 * A self-parsing contract whose parse returns the filled object, plus a reflective factory that
 * constructs a parser and parses the JSON in one step.
 */
package com.ixrovo.consult.im.internal.notify.summary.robot.entity;

import android.util.Pair;

/**
 * A part of the robot protocol that fills itself from its JSON.
 */
public interface ProtocolParser<T> {

    T parse(String json);

    /**
     * Builds a parser through its constructor with the given (type, value) arguments and parses the
     * JSON with it; null when it cannot be built or the JSON is empty.
     */
    class ProtocolParserFactory {

        @SafeVarargs
        public static <T extends ProtocolParser<T>> T parse(Class<T> clazz, String json, Pair<Class<?>, Object>... ctorArgs) {
            // A null or empty string returns before any reflection is attempted.
            if (json == null || json.isEmpty()) {
                return null;
            }
            try {
                // The pairs are split into parallel type and value arrays. getConstructor needs
                // the exact declared parameter types of a public constructor, so each pair's first
                // must be the declared type, not a subclass of it.
                Class<?>[] types = new Class<?>[ctorArgs.length];
                Object[] values = new Object[ctorArgs.length];
                for (int i = 0; i < ctorArgs.length; i++) {
                    types[i] = ctorArgs[i].first;
                    values[i] = ctorArgs[i].second;
                }
                T parser = clazz.getConstructor(types).newInstance(values);
                return parser.parse(json);
            } catch (Exception e) {
                return null;
            }
        }
    }
}
