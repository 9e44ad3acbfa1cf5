/*
 * Exposes a fixed set of app settings to JavaScript under the module name RNConfig, covering app
 * identity, service hosts, map, analytics and kiosk options, and feature flags.
 */
package com.talverix.modules;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import java.util.HashMap;
import java.util.Map;

public class RNConfig extends ReactContextBaseJavaModule {
    @Override
    public String getName() {
        return "RNConfig";
    }

    /**
     * The React context goes only to the base class, and the module keeps no state of its own.
     */
    public RNConfig(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        constants.put("applicationId", "com.example.parkguide");
        constants.put("buildType", "release");
        constants.put("flavor", "prod");
        constants.put("appId", "YOUR_APP_ID");
        constants.put("token", "YOUR_API_TOKEN");
        constants.put("imgixDomain", "images.example");
        constants.put("imgixKey", "YOUR_IMGIX_KEY");
        constants.put("apiDomain", "api.example");
        constants.put("apiCdnDomain", "api-cdn.example");
        constants.put("mediaCdnDomain", "media-cdn.example");
        constants.put("versionName", "8.0.125-prod");
        constants.put("mapApiKey", "YOUR_MAP_API_KEY");
        constants.put("mapUserId", "YOUR_MAP_USER_ID");
        constants.put("kioskMode", "false");
        constants.put("kioskPin", "1111");
        constants.put("enableAudio", "true");
        constants.put("debug", "false");
        constants.put("firebaseAppId", "YOUR_FIREBASE_APP_ID");
        constants.put("matomoSiteId", "YOUR_MATOMO_SITE_ID");
        constants.put("subdomain", "parkguide");
        constants.put("launchColour", "#697f33");
        constants.put("iOSUnityARSupport", "false");
        constants.put("androidUnityARSupport", "false");
        return constants;
    }
}
