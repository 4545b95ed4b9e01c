package com.zenroro.photo.keyboard.theme.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of background pictures from the theme server.
 */
public class BackgroundResponse {

    @SerializedName("backgrounds")
    private List<BackgroundItem> backgrounds;

    /**
     * Never null: a page without the list reads as empty.
     */
    public List<BackgroundItem> getBackgrounds() {
        return backgrounds != null ? backgrounds : new ArrayList<>();
    }
}
