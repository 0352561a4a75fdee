package com.aliyun.ams.ic;

import java.util.LinkedHashMap;

/**
 * The device record: each key with its value, in the order added.
 */
public class ICInfo extends LinkedHashMap<String, String> {
    public void add(String key, String value) {
        put(key, value);
    }
}
