package com.zenroro.photo.keyboard.theme.keyboard.model;

/**
 * A swipe-word candidate: the letters picked so far and the input index of the last one.
 */
public class SortingModel {
    public String word;
    public int position;

    public SortingModel(String word, int position) {
        this.word = word;
        this.position = position;
    }
}
