// Stands in for React Native.
package com.facebook.react.bridge;

/**
 * Unlike React Native's, it does not extend ReadableArray and can push only maps.
 */
public interface WritableArray {
    void pushMap(ReadableMap map);
}
