/*
 * Carries a tour's or slide's descriptive fields. parse fills title, description, participant
 * count, price and asset source from JSON. Android moves whole instances between components
 * through writeToParcel, the Parcel constructor and CREATOR, so those two parcel methods must
 * handle the fields in the same order. The uri and data fields are set only when an instance is
 * read from a parcel.
 */
package com.talletia.sdk.visitor.models;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

public class Metadata implements Parcelable {
    private String title = "";
    private String description = "";
    private String asset = "";

    @Nullable
    private Uri uri;
    private int numberOfParticipants = 0;
    private double price = 0.00;

    private byte[] data;

    @Nullable
    public Boolean deleteFileAfterUpload = false;

    /**
     * A null json returns an instance with every default. A missing text key falls back to "" and
     * a missing or non-numeric number falls back to 0, so the getters give "" rather than null for
     * absent text keys.
     */
    public static Metadata parse(@Nullable JSONObject json) {
        Metadata metadata = new Metadata();

        if (json != null) {
            metadata.title = json.optString("title", "");
            metadata.description = json.optString("description", "");

            metadata.numberOfParticipants = json.optInt("numberOfParticipants", 0);
            metadata.price = json.optDouble("price", 0.00);

            JSONObject asset = json.optJSONObject("asset");

            if (asset != null) {
                // Only the nested source string is kept, and an asset object without a source key
                // gives an empty string.
                metadata.asset = asset.optString("source");
            }
            else {
                metadata.asset = "";
            }
        }

        return metadata;
    }

    @NonNull
    public String getTitle() {
        return title;
    }

    @NonNull
    public String getDescription() {
        return description;
    }

    @NonNull
    public String getAsset() {
        return asset;
    }

    public void setAsset(@NonNull String asset) {
        this.asset = asset;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.asset);
        dest.writeParcelable(this.uri, flags);
        dest.writeInt(this.numberOfParticipants);
        dest.writeDouble(this.price);
        dest.writeByteArray(this.data);
        // 0 = null, 1 = true, 2 = false
        dest.writeByte(this.deleteFileAfterUpload == null ? (byte)  0: this.deleteFileAfterUpload ? (byte) 1 : (byte) 2);
    }

    public Metadata() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Reordering one side without
     * the other moves every later read onto the wrong value.
     */
    protected Metadata(Parcel in) {
        this.title = in.readString();
        this.description = in.readString();
        this.asset = in.readString();
        this.uri = in.readParcelable(Uri.class.getClassLoader());
        this.numberOfParticipants = in.readInt();
        this.price = in.readDouble();
        this.data = in.createByteArray();

        byte tmpDeleteFileAfterUpload = in.readByte();
        // Reverses the byte encoding: 0 gives null, 1 gives true, and any other byte, such as 2,
        // gives false.
        this.deleteFileAfterUpload = tmpDeleteFileAfterUpload == 0 ? null : tmpDeleteFileAfterUpload == 1;
    }

    /**
     * Android uses this Creator to rebuild instances from a parcel. newArray returns an array
     * whose slots are all null.
     */
    public static final Parcelable.Creator<Metadata> CREATOR = new Parcelable.Creator<Metadata>() {
        @Override
        public Metadata createFromParcel(Parcel source) {
            return new Metadata(source);
        }

        @Override
        public Metadata[] newArray(int size) {
            return new Metadata[size];
        }
    };
}
