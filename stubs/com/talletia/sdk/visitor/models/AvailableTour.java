// Stands in for the TalleTia visitor SDK.
package com.talletia.sdk.visitor.models;

public class AvailableTour {
    private final String guide;
    private final String tour;
    private final String packages;
    private final String ip;

    public AvailableTour(String guide, String tour, String packages, String ip) {
        this.guide = guide;
        this.tour = tour;
        this.packages = packages;
        this.ip = ip;
    }

    public String getGuide() {
        return guide;
    }

    public String getTour() {
        return tour;
    }

    public String getPackages() {
        return packages;
    }

    public String getIp() {
        return ip;
    }
}
