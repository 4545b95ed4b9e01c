/*
 * AppCompatTextView with no behaviour of its own; its three constructors forward to super, so it
 * can be created in code or inflated from layouts.
 */
package com.zenroro.photo.keyboard.theme.keyboard.common;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view of the app's toasts and dialogs.
 */
public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
