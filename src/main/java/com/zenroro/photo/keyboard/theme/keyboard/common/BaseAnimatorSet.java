package com.zenroro.photo.keyboard.theme.keyboard.common;

import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;

/**
 * Base of the dialog enter/exit animations: subclasses add their animators to animatorSet.
 */
public abstract class BaseAnimatorSet {
    protected long duration = 500;
    protected AnimatorSet animatorSet = new AnimatorSet();

    public abstract void setAnimation(View view);
}
