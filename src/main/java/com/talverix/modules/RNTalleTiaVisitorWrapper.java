/*
 * Links JavaScript to the TalleTiaVisitor SDK. The constructor initializes the SDK and turns its
 * connect and stop callbacks into device events, and the React methods drive discovery, listing,
 * connecting and disconnecting. The expected order is to call startTourDiscovery, wait for
 * TOUR_DISCOVERY, read availableTours, then pass one of the returned maps to connect, whose keys
 * are exactly what connect compares.
 */
package com.talverix.modules;

import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.talletia.sdk.visitor.TalleTiaVisitor;
import com.talletia.sdk.visitor.models.AvailableTour;
import com.talletia.sdk.visitor.models.Tour;

/**
 * Bridges the TalleTiaVisitor SDK to JavaScript, forwarding SDK callbacks as device events.
 */
public class RNTalleTiaVisitorWrapper extends ReactContextBaseJavaModule {
    @Override
    public String getName() {
        return "RNTalleTiaVisitor";
    }

    public RNTalleTiaVisitorWrapper(ReactApplicationContext context) {
        super(context);
        TalleTiaVisitor.initialize(context);

        TalleTiaVisitor.setOnTourConnectedListener((tour) -> {
            sendEvent(context, "TOUR_CONNECTED", Arguments.createMap());
            // The slide listener is set inside the connected callback and again on each
            // connection, so slides reach JavaScript only after a tour has connected.
            TalleTiaVisitor.setOnTourSlideReceivedListener((slide) -> {
                // A slide with an empty asset produces no event.
                if ("".equals(slide.getAsset())) return;
                WritableMap map = Arguments.createMap();
                map.putString("asset", slide.getAsset());
                map.putString("title", slide.getTitle());
                map.putString("description", slide.getDescription());
                sendEvent(context, "TOUR_SLIDE_RECEIVED", map);
            });

            Log.d("RNLT", "[onConnect]: Connected");
        });

        TalleTiaVisitor.setOnTourStoppedListener(() -> {
            sendEvent(context, "TOUR_STOPPED", Arguments.createMap());
            Log.d("RNLT", "[onDisconnect]: Disconnected");
        });
    }

    @ReactMethod
    public void startTourDiscovery() {
        // The listener is registered before discovery starts. Its event carries no tour data, so
        // JavaScript must call availableTours to read the current list.
        TalleTiaVisitor.setOnTourDiscoveryUpdateListener(() -> {
            Log.d("RNLT", "[OnTourDiscoveryUpdate]");
            WritableMap params = Arguments.createMap();
            params.putString("event", "TOUR_DISCOVERY");
            sendEvent(getReactApplicationContext(), "TOUR_DISCOVERY", params);
        });
        TalleTiaVisitor.startTourDiscovery();
        Log.d("RNLT", "[startTourDiscovery]");
    }

    @ReactMethod
    public void stopTourDiscovery() {
        TalleTiaVisitor.stopTourDiscovery();
        Log.d("RNLT", "[stopTourDiscovery]");
    }
    
    @ReactMethod
    public void availableTours(Callback success) {
        // Each tour becomes a map with the keys guide, tour, ipAddress and packages, where the
        // SDK's getIp value is renamed to ipAddress. The callback receives null first and then the
        // array, which is empty when no tours are known.
        WritableArray array = Arguments.createArray();
        for (AvailableTour availableTour : TalleTiaVisitor.getAvailableTours()) {
            WritableMap params = Arguments.createMap();
            params.putString("guide", availableTour.getGuide());
            params.putString("tour", availableTour.getTour());
            params.putString("ipAddress", availableTour.getIp());
            params.putString("packages", availableTour.getPackages());
            array.pushMap(params);
        }
        success.invoke(null, array);
        Log.d("RNLT", "[availableTours]");
    }

    /**
     * Every native event goes out through the device event emitter under the given name after its
     * payload is logged.
     */
    private void sendEvent(ReactContext reactContext, String eventName, WritableMap params) {
        Log.d("RNLT", "[sendEvent]: " + eventName + " " + params.toString());
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    /**
     * This method and removeListeners only log. They exist so the JavaScript event emitter can
     * call them when subscriptions are added or removed.
     */
    @ReactMethod
    public void addListener(String eventName) {
        Log.d("RNLT", "[addListener]: " + eventName);
    }

    @ReactMethod
    public void removeListeners(Integer count) {
        Log.d("RNLT", "[removeListeners]: " + count.toString());
    }

    @ReactMethod
    public void connect(ReadableMap params) {
        Log.d("RNLT", "[connect]: " + params.toString());
        for (AvailableTour availableTour : TalleTiaVisitor.getAvailableTours()) {
            // A tour matches only when guide, tour, packages and ipAddress all equal the map's
            // values. The first match is connected and the loop stops, and with no match nothing
            // happens and JavaScript gets no signal.
            if (availableTour.getGuide().equals(params.getString("guide"))
                    && availableTour.getTour().equals(params.getString("tour"))
                    && availableTour.getPackages().equals(params.getString("packages"))
                    && availableTour.getIp().equals(params.getString("ipAddress"))) {
                TalleTiaVisitor.connect(availableTour);
                Log.d("RNLT", "[connect]: Found");
                break;
            }
        }
    }

    @ReactMethod
    public void disconnect() {
        TalleTiaVisitor.disconnect();
        Log.d("RNLT", "[disconnect]");
    }

    @ReactMethod
    public void getActiveTour(Callback success) {
        // Only the active tour's metadata title is returned, under the key tour, with null as the
        // callback's first argument.
        Tour activeTour = TalleTiaVisitor.getActiveTour();
        WritableMap params = Arguments.createMap();
        params.putString("tour", activeTour.getMetadata().getTitle());
        success.invoke(null, params);
    }
}
