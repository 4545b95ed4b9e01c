/*
 * Packages a MyKeyboardView and the drawables for its special keys, arrows and preview so that the
 * call to setOnlineKeyboard can be deferred. The view's width and the two KeypadGreenUtils text
 * colours are read only when run executes. Posting it until after layout therefore passes the
 * measured width and the colours current at that moment.
 */
package com.zenroro.photo.keyboard.theme.keyboard.views;

import android.graphics.drawable.Drawable;

import com.zenroro.photo.keyboard.theme.keyboard.utils.KeypadGreenUtils;

/**
 * Holds a view and thirteen drawables so that setOnlineKeyboard can run later, for example when
 * posted to a handler.
 */
public final class OnlineKeyboardRunnable implements Runnable {
    public final Drawable drawable1;
    public final Drawable arrowLeftDrawable;
    public final Drawable arrowRightDrawable;
    public final Drawable arrowUpDrawable;
    public final Drawable arrowDownDrawable;
    public final Drawable drawable2;
    public final Drawable drawable3;
    public final Drawable spaceDrawable;
    public final Drawable shiftKeyOffDrawable;
    public final Drawable shiftKeyOnDrawable;
    public final Drawable deleteKeyDrawable;
    public final Drawable doneKeyDrawable;
    public final Drawable previewDrawable;
    /**
     * The view whose width is read and whose setOnlineKeyboard is called; the reference is held
     * until run executes.
     */
    public final MyKeyboardView view;

    /**
     * The arguments come in a different order from the field declarations: the four arrow
     * drawables are last, after previewDrawable.
     */
    public OnlineKeyboardRunnable(MyKeyboardView view, Drawable drawable1, Drawable drawable2, Drawable drawable3, Drawable spaceDrawable, Drawable shiftKeyOffDrawable, Drawable shiftKeyOnDrawable, Drawable deleteKeyDrawable, Drawable doneKeyDrawable, Drawable previewDrawable, Drawable arrowLeftDrawable, Drawable arrowRightDrawable, Drawable arrowUpDrawable, Drawable arrowDownDrawable) {
        this.view = view;
        this.drawable1 = drawable1;
        this.drawable2 = drawable2;
        this.drawable3 = drawable3;
        this.spaceDrawable = spaceDrawable;
        this.shiftKeyOffDrawable = shiftKeyOffDrawable;
        this.shiftKeyOnDrawable = shiftKeyOnDrawable;
        this.deleteKeyDrawable = deleteKeyDrawable;
        this.doneKeyDrawable = doneKeyDrawable;
        this.previewDrawable = previewDrawable;
        this.arrowLeftDrawable = arrowLeftDrawable;
        this.arrowRightDrawable = arrowRightDrawable;
        this.arrowUpDrawable = arrowUpDrawable;
        this.arrowDownDrawable = arrowDownDrawable;
    }

    /**
     * The space to arrow-down drawables are passed to setOnlineKeyboard; drawable1 to drawable3 are
     * not used, as the key backgrounds come from the theme that setOnlineKeyboard reads itself.
     */
    public final void run() {
        // getWidth returns 0 until the view has been laid out, so the width passed on depends on
        // when this runs.
        this.view.setOnlineKeyboard(this.view.getWidth(), this.spaceDrawable, this.shiftKeyOffDrawable, this.shiftKeyOnDrawable, this.deleteKeyDrawable, this.doneKeyDrawable, this.previewDrawable, this.arrowLeftDrawable, this.arrowRightDrawable, this.arrowUpDrawable, this.arrowDownDrawable, KeypadGreenUtils.textColorSpecialKey, KeypadGreenUtils.textColorSpaceKey);
    }
}
