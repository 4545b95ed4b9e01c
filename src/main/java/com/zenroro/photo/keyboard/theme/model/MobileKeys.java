/*
 * Holds the three key background values of a theme for the mobile layout. Gson parses them from
 * the keys named in SerializedName, and they are copied between components as a Parcel. The Parcel
 * constructor and writeToParcel handle the same three strings in the same order: normal, special,
 * then space.
 */
package com.zenroro.photo.keyboard.theme.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MobileKeys implements Parcelable {

    @SerializedName("normalKeyBackground")
    private String normalKeyBackground;

    @SerializedName("specialKeyBackground")
    private String specialKeyBackground;

    @SerializedName("spaceKeyBackground")
    private String spaceKeyBackground;

    /**
     * Reads strings back by position, so swapping any two lines here or in writeToParcel silently
     * exchanges the backgrounds instead of failing.
     */
    protected MobileKeys(Parcel in) {
        normalKeyBackground = in.readString();
        specialKeyBackground = in.readString();
        spaceKeyBackground = in.readString();
    }

    public MobileKeys() {
    }

    public String getNormalKeyBackground() {
        return normalKeyBackground;
    }

    public void setNormalKeyBackground(String normalKeyBackground) {
        this.normalKeyBackground = normalKeyBackground;
    }

    public String getSpecialKeyBackground() {
        return specialKeyBackground;
    }

    public void setSpecialKeyBackground(String specialKeyBackground) {
        this.specialKeyBackground = specialKeyBackground;
    }

    public String getSpaceKeyBackground() {
        return spaceKeyBackground;
    }

    public void setSpaceKeyBackground(String spaceKeyBackground) {
        this.spaceKeyBackground = spaceKeyBackground;
    }

    /**
     * Android finds this creator by its exact name when it rebuilds single instances and arrays.
     */
    public static final Parcelable.Creator<MobileKeys> CREATOR = new Parcelable.Creator<MobileKeys>() {
        @Override
        public MobileKeys createFromParcel(Parcel source) {
            return new MobileKeys(source);
        }

        @Override
        public MobileKeys[] newArray(int size) {
            return new MobileKeys[size];
        }
    };

    /**
     * Returns 0 since nothing here is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.normalKeyBackground);
        dest.writeString(this.specialKeyBackground);
        dest.writeString(this.spaceKeyBackground);
    }
}
