package com.zenroro.photo.keyboard.theme.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of animated (GIF) backgrounds from the theme server.
 */
public class AnimatedBackgroundResponse {

    @SerializedName("animatedBackgrounds")
    private List<AnimatedBackgroundItem> animatedBackgrounds;

    /**
     * Never null: a page without the list reads as empty.
     */
    public List<AnimatedBackgroundItem> getAnimatedBackgrounds() {
        return animatedBackgrounds != null ? animatedBackgrounds : new ArrayList<>();
    }
}
