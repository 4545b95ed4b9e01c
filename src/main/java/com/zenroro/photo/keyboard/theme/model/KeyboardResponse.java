package com.zenroro.photo.keyboard.theme.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of themes from the theme server.
 */
public class KeyboardResponse {

    @SerializedName("keyboards")
    private List<KeyboardItem> keyboards;

    /**
     * Never null: a page without the list reads as empty.
     */
    public List<KeyboardItem> getKeyboards() {
        return keyboards != null ? keyboards : new ArrayList<>();
    }
}
