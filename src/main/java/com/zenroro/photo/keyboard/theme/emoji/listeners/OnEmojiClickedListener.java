/*
 * Callback that receives the Emoji object whenever an emoji is tapped.
 */
package com.zenroro.photo.keyboard.theme.emoji.listeners;

import com.zenroro.photo.keyboard.theme.emoji.emoji.Emoji;

public interface OnEmojiClickedListener {

    void onEmojiClicked(Emoji emoji);
}
