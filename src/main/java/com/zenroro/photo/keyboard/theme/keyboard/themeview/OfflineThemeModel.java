/*
 * Pairs a pack name with a fromAsset flag; both fields are public and mutable.
 */
package com.zenroro.photo.keyboard.theme.keyboard.themeview;

public class OfflineThemeModel {
    public String packName;
    public boolean fromAsset;

    public OfflineThemeModel(String packName, boolean fromAsset) {
        this.packName = packName;
        this.fromAsset = fromAsset;
    }
}
