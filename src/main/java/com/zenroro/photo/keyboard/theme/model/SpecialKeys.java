/*
 * Holds the tint values for the space key and for the other special keys of a theme. Gson maps
 * them from JSON, and they are passed around as a Parcel in a fixed order: space tint, then
 * special tint.
 */
package com.zenroro.photo.keyboard.theme.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SpecialKeys implements Parcelable {

    @SerializedName("spaceKeyTint")
    private String spaceKeyTint;

    @SerializedName("specialKeyTint")
    private String specialKeyTint;

    protected SpecialKeys(Parcel in) {
        spaceKeyTint = in.readString();
        specialKeyTint = in.readString();
    }

    /**
     * Applies one tint to both slots. After new SpecialKeys(t), both getters return t until a
     * setter changes one of them.
     */
    public SpecialKeys(String spaceKeyTint) {
        this.spaceKeyTint = spaceKeyTint;
        this.specialKeyTint = spaceKeyTint;
    }

    public String getSpaceKeyTint() {
        return spaceKeyTint;
    }

    public void setSpaceKeyTint(String spaceKeyTint) {
        this.spaceKeyTint = spaceKeyTint;
    }

    public String getSpecialKeyTint() {
        return specialKeyTint;
    }

    public void setSpecialKeyTint(String specialKeyTint) {
        this.specialKeyTint = specialKeyTint;
    }

    public static final Parcelable.Creator<SpecialKeys> CREATOR = new Parcelable.Creator<SpecialKeys>() {
        @Override
        public SpecialKeys createFromParcel(Parcel source) {
            return new SpecialKeys(source);
        }

        @Override
        public SpecialKeys[] newArray(int size) {
            return new SpecialKeys[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order must match the Parcel constructor: space tint first, then special tint.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.spaceKeyTint);
        dest.writeString(this.specialKeyTint);
    }
}
