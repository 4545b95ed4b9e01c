package com.zenroro.photo.keyboard.theme.keyboard.adapter;

/**
 * A bundled theme of the detail screen's grid: the asset path of its picture.
 */
public class StaticKeypadThemeModelGreen {

    public String itemPath;
}
