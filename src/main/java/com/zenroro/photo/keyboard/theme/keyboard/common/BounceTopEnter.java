/*
 * Drops a view in from above with a bounce while fading it in; the constructor sets the inherited
 * duration to 1000.
 */
package com.zenroro.photo.keyboard.theme.keyboard.common;

import android.util.DisplayMetrics;
import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class BounceTopEnter extends BaseAnimatorSet{

    public BounceTopEnter(){
        this.duration = 1000;
    }

    @Override
    public void setAnimation(View view) {
        DisplayMetrics dm = view.getContext().getResources().getDisplayMetrics();

        // Only the start offset scales with density: at 2.0 it is -500 px, then it moves through
        // raw 30, -10 and 0 pixels.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "alpha", 0, 1,1,1 ),
                ObjectAnimator.ofFloat(view, "translationY", -250 * dm.density, 30, -10, 0)
        );
    }
}
