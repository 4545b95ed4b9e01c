package com.zenroro.photo.keyboard.theme.utils;

/**
 * Key labels that make a key special whatever its code: the page-switch labels of the keyboards.
 */
public enum SpecialKeyLabel {
    NUMBERS("?123"),
    LETTERS("ABC"),
    SYMBOLS("sym"),
    MORE_SYMBOLS("#+="),
    PAGE1("1/4"),
    PAGE2("2/4"),
    PAGE3("3/4"),
    PAGE4("4/4"),
    DOT_COM(".com");

    private final String label;

    SpecialKeyLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public static boolean contains(String label) {
        for (SpecialKeyLabel value : values()) {
            if (value.label.equals(label)) {
                return true;
            }
        }
        return false;
    }
}
