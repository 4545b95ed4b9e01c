/*
 * Holds two shared static ints; SPEECH_WAIT can be changed, IMAGE_MAX_SIZE is final.
 */
package com.zenroro.photo.keyboard.theme.keyboard.common;

public class Common {

    public static int SPEECH_WAIT = 100;

    public static final int IMAGE_MAX_SIZE = 800;
}
