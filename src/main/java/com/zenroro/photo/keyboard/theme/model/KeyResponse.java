package com.zenroro.photo.keyboard.theme.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of key pictures from the theme server.
 */
public class KeyResponse {

    @SerializedName("keys")
    private List<KeyItem> keys;

    public List<KeyItem> getKeys() {
        return keys;
    }
}
