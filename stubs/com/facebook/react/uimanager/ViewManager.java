// Stands in for React Native.
package com.facebook.react.uimanager;

/**
 * React Native's ViewManager is generic over view and shadow node; this stub is empty.
 */
public abstract class ViewManager {
}
