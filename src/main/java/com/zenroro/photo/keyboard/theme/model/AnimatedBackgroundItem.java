package com.zenroro.photo.keyboard.theme.model;

import com.google.gson.annotations.SerializedName;

public class AnimatedBackgroundItem {

    @SerializedName("gifUrl")
    private String gifUrl;

    /**
     * Still picture shown while the GIF loads; may be missing.
     */
    @SerializedName("thumbnailUrl")
    private String thumbnailUrl;

    public String getGifUrl() {
        return gifUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
