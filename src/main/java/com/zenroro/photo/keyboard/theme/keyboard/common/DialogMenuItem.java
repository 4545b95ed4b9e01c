/*
 * Holds one menu entry's label in the public operName field.
 */
package com.zenroro.photo.keyboard.theme.keyboard.common;

public class DialogMenuItem {
    public String operName;

    public DialogMenuItem(String itemName, int resId) {
        this.operName = itemName;
    }
}
