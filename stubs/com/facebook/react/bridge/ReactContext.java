// Stands in for React Native.
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

import java.util.HashMap;
import java.util.Map;

public class ReactContext extends ContextWrapper {
    private final Map<Class<?>, Object> jsModules = new HashMap<>();

    public ReactContext(Context base) {
        super(base);
    }

    /** The host hands over each JavaScript module that native code calls. */
    public <T> void registerJSModule(Class<T> type, T module) {
        jsModules.put(type, module);
    }

    public <T> T getJSModule(Class<T> type) {
        // React Native reaches JavaScript here; this stub returns what registerJSModule stored,
        // else null.
        return type.cast(jsModules.get(type));
    }
}
