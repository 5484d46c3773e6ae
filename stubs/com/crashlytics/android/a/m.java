package com.crashlytics.android.a;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for an analytics custom event: a name and the attributes a(key, value) adds.
 */
public class m {
    private final String name;
    private final Map<String, Number> attributes = new LinkedHashMap<>();

    public m(String name) {
        this.name = name;
    }

    public m a(String key, Number value) {
        attributes.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return name + " " + attributes;
    }
}
