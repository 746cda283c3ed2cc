/*
 * Collects the api name and parameters of one gateway call through Builder, where the alias
 * methods all lead to setApiName and addParam. build() hands out the Builder's own Request, not a
 * copy, so calls on the same Builder after build() still change it.
 */
package com.pingan.api.request;

import java.util.LinkedHashMap;
import java.util.Map;

/** One gateway call: the api name (method) and its text parameters, made with a Builder. */
public class Request {

    public String apiName;
    /**
     * LinkedHashMap keeps parameters in the order they were first added; adding a key again
     * replaces its value without moving it.
     */
    public final Map<String, String> params = new LinkedHashMap<>();

    public static class Builder {
        private final Request request = new Request();

        public Builder setApiName(String apiName) {
            request.apiName = apiName;
            return this;
        }

        public Builder apiName(String apiName) {
            return setApiName(apiName);
        }

        public Builder method(String apiName) {
            return setApiName(apiName);
        }

        /** A null value leaves the parameter out; other values are sent as their text. */
        public Builder addParam(String key, Object value) {
            if (key != null && value != null) {
                // For example, addParam("page", 2) stores "2"; a null key is also dropped.
                request.params.put(key, String.valueOf(value));
            }
            return this;
        }

        public Builder param(String key, Object value) {
            return addParam(key, value);
        }

        public Builder params(Map<String, String> params) {
            if (params != null) {
                // Entries go through addParam one by one, so a null value in the map is skipped
                // too.
                for (Map.Entry<String, String> e : params.entrySet()) {
                    addParam(e.getKey(), e.getValue());
                }
            }
            return this;
        }

        public Request build() {
            return request;
        }
    }

    @Override
    public String toString() {
        return "Request{apiName=" + apiName + ", params=" + params + '}';
    }
}
