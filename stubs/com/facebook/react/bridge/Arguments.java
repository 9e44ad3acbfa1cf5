// Stands in for React Native.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.HashMap;

public class Arguments {
    public static WritableMap createMap() {
        // React Native returns a native-backed WritableNativeMap here; this stub returns a
        // HashMap.
        return new JavaOnlyMap();
    }

    public static WritableArray createArray() {
        return new JavaOnlyArray();
    }

    private static class JavaOnlyMap extends HashMap<String, Object> implements WritableMap {
        @Override
        public String getString(String name) {
            return (String) get(name);
        }

        @Override
        public void putString(String key, String value) {
            put(key, value);
        }
    }

    private static class JavaOnlyArray extends ArrayList<Object> implements WritableArray {
        @Override
        public void pushMap(ReadableMap map) {
            add(map);
        }
    }
}
