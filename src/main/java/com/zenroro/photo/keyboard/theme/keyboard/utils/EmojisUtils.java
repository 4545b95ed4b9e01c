package com.zenroro.photo.keyboard.theme.keyboard.utils;

import java.util.ArrayList;

/**
 * Emoji art: default_heart_unicode is the built-in list, heart_unicode the list in use
 * (setStaticVariables loads it from the "heart_unicode" preference, with default_heart_unicode
 * as its default).
 */
public class EmojisUtils {

    public static String[] default_heart_unicode = {
            "\u2764\ufe0f", "\ud83d\udc95", "\ud83d\udc96", "\ud83d\udc97", "\ud83d\udc93", "\ud83d\udc9e",
            "\ud83d\udc98", "\ud83d\udc9d", "\ud83d\udc9f", "\ud83d\udc9c", "\ud83d\udc99", "\ud83d\udc9a",
            "\ud83d\udc9b", "\ud83e\udde1", "\ud83d\udda4", "\ud83d\udc94", "\u2763\ufe0f", "(\u2665\u203f\u2665)",
            "\u2665\u2661\u2665", "<3"
    };

    public static ArrayList<String> heart_unicode = new ArrayList<>();
}
