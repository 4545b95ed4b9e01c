package com.zenroro.photo.keyboard.theme.utils;

/**
 * Key codes that MyKeyboardView draws on the special-key background (the space key on its own
 * background) instead of the normal one.
 */
public enum SpecialKeyCode {
    SHIFT(-1),
    DONE(-4),
    DELETE(-5),
    SPACE(32),
    SHIFT_LOCK(-978903),
    ALPHABETS(-2830),
    ALPHABETS1(-2831),
    NUMBERS(-6002),
    NUMBERS1(-6003),
    SYMBOLS(-1762),
    SYMBOLS1(-1763),
    SYMBOLS2(-1764),
    SYMBOLS3(-1765),
    PREVIOUS_GO0(-978901),
    PREVIOUS_GO1(-978902),
    PREVIOUS_GO2(-9789020),
    NEXT_GO1(-97890),
    NEXT_GO2(-9789001),
    NEXT_GO3(-972550),
    EMOJI(-5000),
    EMAIL(-5242);

    private final int code;

    SpecialKeyCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static boolean contains(int code) {
        for (SpecialKeyCode value : values()) {
            if (value.code == code) {
                return true;
            }
        }
        return false;
    }
}
