package com.zenroro.photo.keyboard.theme.keyboard.views;

import android.graphics.drawable.Drawable;

import com.zenroro.photo.keyboard.theme.keyboard.utils.KeypadGreenUtils;

/**
 * Holds a view and thirteen drawables so that setOnlineKeyboard can run later, for example when
 * posted to a handler.
 */
public final class OnlineKeyboardRunnable implements Runnable {
    public final Drawable drawable1;
    public final Drawable drawable10;
    public final Drawable drawable11;
    public final Drawable drawable12;
    public final Drawable drawable13;
    public final Drawable drawable2;
    public final Drawable drawable3;
    public final Drawable drawable4;
    public final Drawable drawable5;
    public final Drawable drawable6;
    public final Drawable drawable7;
    public final Drawable drawable8;
    public final Drawable drawable9;
    public final MyKeyboardView view;

    public OnlineKeyboardRunnable(MyKeyboardView view, Drawable drawable1, Drawable drawable2, Drawable drawable3, Drawable drawable4, Drawable drawable5, Drawable drawable6, Drawable drawable7, Drawable drawable8, Drawable drawable9, Drawable drawable10, Drawable drawable11, Drawable drawable12, Drawable drawable13) {
        this.view = view;
        this.drawable1 = drawable1;
        this.drawable2 = drawable2;
        this.drawable3 = drawable3;
        this.drawable4 = drawable4;
        this.drawable5 = drawable5;
        this.drawable6 = drawable6;
        this.drawable7 = drawable7;
        this.drawable8 = drawable8;
        this.drawable9 = drawable9;
        this.drawable10 = drawable10;
        this.drawable11 = drawable11;
        this.drawable12 = drawable12;
        this.drawable13 = drawable13;
    }

    /**
     * Drawables 4 to 13 are passed by position to setOnlineKeyboard (space, shift off, shift on,
     * delete, done, preview, arrows left, right, up, down); the key backgrounds 1 to 3 come from the
     * theme that setOnlineKeyboard reads itself.
     */
    public final void run() {
        this.view.setOnlineKeyboard(this.view.getWidth(), this.drawable4, this.drawable5, this.drawable6, this.drawable7, this.drawable8, this.drawable9, this.drawable10, this.drawable11, this.drawable12, this.drawable13, KeypadGreenUtils.textColorSpecialKey, KeypadGreenUtils.textColorSpaceKey);
    }
}
