/*
 * Gson model of one background entry, read from the JSON field imageUrl.
 */
package com.zenroro.photo.keyboard.theme.model;

import com.google.gson.annotations.SerializedName;

public class BackgroundItem {

    @SerializedName("imageUrl")
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }
}
