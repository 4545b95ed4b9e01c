/*
 * Callback invoked with the tapped View when the emoji backspace key is pressed.
 */
package com.zenroro.photo.keyboard.theme.emoji.listeners;

import android.view.View;

public interface OnEmojiBackspaceClickListener {

    void onEmojiBackspaceClicked(View v);
}
