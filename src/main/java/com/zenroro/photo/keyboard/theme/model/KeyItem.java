package com.zenroro.photo.keyboard.theme.model;

import com.google.gson.annotations.SerializedName;

/**
 * A key picture in a phone and a tablet size. The name "img_nokey" marks the "no key" entry.
 */
public class KeyItem {

    @SerializedName("name")
    private String name;

    @SerializedName("mobileUrl")
    private String mobileUrl;

    @SerializedName("tabletUrl")
    private String tabletUrl;

    public String getName() {
        return name;
    }

    public String getMobileUrl() {
        return mobileUrl;
    }

    public String getTabletUrl() {
        return tabletUrl;
    }
}
