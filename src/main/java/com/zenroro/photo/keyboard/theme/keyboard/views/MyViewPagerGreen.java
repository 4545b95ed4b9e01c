/*
 * A ViewPager whose interception of touch gestures can be turned off with a flag.
 */
package com.zenroro.photo.keyboard.theme.keyboard.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class MyViewPagerGreen extends ViewPager{

    private boolean blockSwipe = false;

    public MyViewPagerGreen(Context context) {
        super(context);
    }

    public MyViewPagerGreen(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // Returning false leaves the gesture with the child views, so the pager cannot take it
        // over to start a swipe; otherwise ViewPager decides as usual.
        if (blockSwipe) {
            return false;
        } else {
            return super.onInterceptTouchEvent(motionEvent);
        }
    }

}
