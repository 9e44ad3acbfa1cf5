// Stands in for the TalleTia visitor SDK.
package com.talletia.sdk.visitor.models;

public class Tour {
    private final Metadata metadata;

    public Tour(Metadata metadata) {
        this.metadata = metadata;
    }

    public Metadata getMetadata() {
        return metadata;
    }
}
