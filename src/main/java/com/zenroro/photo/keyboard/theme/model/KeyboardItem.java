/*
 * Holds one keyboard theme as read from JSON and lets it pass between Android components as a
 * Parcel. Gson fills the fields through the SerializedName keys, so renaming a Java field is
 * harmless, but changing a key string stops that key from being parsed. Three nested Parcelables
 * carry per-device key backgrounds and key tints. writeToParcel and the Parcel constructor must
 * list the fields in one identical order, because a Parcel is read back by position and stores no
 * field names.
 */
package com.zenroro.photo.keyboard.theme.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class KeyboardItem implements Parcelable {

    @SerializedName("id")
    private int id;

    @SerializedName("themeName")
    private String themeName;

    @SerializedName("textColorCode")
    private String textColorCode;

    @SerializedName("themeBackground")
    private String themeBackground;

    @SerializedName("thumbnailUrl")
    private String thumbnailUrl;

    @SerializedName("previewImage")
    private String previewImage;

    @SerializedName("mobileKeys")
    private MobileKeys mobileKeys;

    @SerializedName("tabletKeys")
    private TabletKeys tabletKeys;

    @SerializedName("specialKeys")
    private SpecialKeys specialKeys;

    /**
     * Rebuilds an item by reading values in exactly the order writeToParcel wrote them: the int
     * id, then five strings, then the three nested objects. Each nested read passes that type's
     * own class loader so the Parcel can resolve the stored class.
     */
    protected KeyboardItem(Parcel in) {
        id = in.readInt();
        themeName = in.readString();
        textColorCode = in.readString();
        themeBackground = in.readString();
        thumbnailUrl = in.readString();
        previewImage = in.readString();
        mobileKeys = in.readParcelable(MobileKeys.class.getClassLoader());
        tabletKeys = in.readParcelable(TabletKeys.class.getClassLoader());
        specialKeys = in.readParcelable(SpecialKeys.class.getClassLoader());
    }

    /**
     * Leaves every field at its default (0 or null) so an item can be built through the setters.
     */
    public KeyboardItem() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public String getTextColorCode() {
        return textColorCode;
    }

    public void setTextColorCode(String textColorCode) {
        this.textColorCode = textColorCode;
    }

    public String getThemeBackground() {
        return themeBackground;
    }

    public void setThemeBackground(String themeBackground) {
        this.themeBackground = themeBackground;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getPreviewImage() {
        return previewImage;
    }

    public void setPreviewImage(String previewImage) {
        this.previewImage = previewImage;
    }

    public MobileKeys getMobileKeys() {
        return mobileKeys;
    }

    public void setMobileKeys(MobileKeys mobileKeys) {
        this.mobileKeys = mobileKeys;
    }

    public TabletKeys getTabletKeys() {
        return tabletKeys;
    }

    public void setTabletKeys(TabletKeys tabletKeys) {
        this.tabletKeys = tabletKeys;
    }

    public SpecialKeys getSpecialKeys() {
        return specialKeys;
    }

    public void setSpecialKeys(SpecialKeys specialKeys) {
        this.specialKeys = specialKeys;
    }

    /**
     * Parcel looks up this public static field by the exact name CREATOR when unmarshalling.
     * newArray only allocates a null-filled array of the requested size.
     */
    public static final Parcelable.Creator<KeyboardItem> CREATOR = new Parcelable.Creator<KeyboardItem>() {
        @Override
        public KeyboardItem createFromParcel(Parcel source) {
            return new KeyboardItem(source);
        }

        @Override
        public KeyboardItem[] newArray(int size) {
            return new KeyboardItem[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.themeName);
        dest.writeString(this.textColorCode);
        dest.writeString(this.themeBackground);
        dest.writeString(this.thumbnailUrl);
        dest.writeString(this.previewImage);
        // Each nested object is written with its class name ahead of its data, and readParcelable
        // uses that name on the other side; flags are passed through unchanged.
        dest.writeParcelable(this.mobileKeys, flags);
        dest.writeParcelable(this.tabletKeys, flags);
        dest.writeParcelable(this.specialKeys, flags);
    }
}
