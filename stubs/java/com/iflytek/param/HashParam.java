// Stand-in for the iFlytek speech SDK (MSC) class com.iflytek.param.HashParam, which no registry
// serves: the engine's and task's parameters, parsed from "key=value,key=value" strings, with only
// the members the app's code calls.
package com.iflytek.param;

import java.util.HashMap;

public class HashParam {

    private final HashMap<String, String> values = new HashMap<String, String>();

    /** Adds each key=value pair of param; with replace false a key already set keeps its value. */
    public void parse(String param, boolean replace) {
        if (param == null) {
            return;
        }
        for (String pair : param.split(",")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = pair.substring(0, eq).trim();
            if (replace || !values.containsKey(key)) {
                values.put(key, pair.substring(eq + 1).trim());
            }
        }
    }

    public int getInt(String key, int defaultValue) {
        String value = values.get(key);
        try {
            return value == null ? defaultValue : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String value = values.get(key);
        if (value == null) {
            return defaultValue;
        }
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }
}
