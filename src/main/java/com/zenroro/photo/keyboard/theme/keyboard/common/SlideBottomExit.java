/*
 * Slides a view down 250 density-scaled pixels while fading it out, with both animations playing
 * together.
 */
package com.zenroro.photo.keyboard.theme.keyboard.common;

import android.util.DisplayMetrics;
import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class SlideBottomExit extends BaseAnimatorSet{

    @Override
    public void setAnimation(View view) {
        DisplayMetrics dm = view.getContext().getResources().getDisplayMetrics();
        // At density 3.0 the view ends 750 px below its resting position.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "translationY", 0, 250 * dm.density),
                ObjectAnimator.ofFloat(view,"alpha", 1, 0)
        );
    }
}
