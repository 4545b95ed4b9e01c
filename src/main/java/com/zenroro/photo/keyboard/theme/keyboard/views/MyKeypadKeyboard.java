/*
 * Extends the platform Keyboard so that its reported height and its key heights follow a height
 * given by the caller instead of the XML layout. The height is split evenly among four rows, or
 * five when set is 0 and CurrentLang is 21, 37 or 44, and setKeyHeight then restacks the rows from
 * the top with no gaps. setkeyBoardHeight repeats the same split for a new height on an existing
 * instance.
 */
package com.zenroro.photo.keyboard.theme.keyboard.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;

import com.zenroro.photo.keyboard.theme.keyboard.utils.KeypadGreenUtils;

import java.util.List;

public class MyKeypadKeyboard extends Keyboard{
    int mKeyHeight;
    int mVerticalGap;
    int lastHeight;
    int keyboardHeight;
    Context context;
    int margin;
    int set=0;

    public MyKeypadKeyboard(Context context, int xmlLayoutResId){
        super(context, xmlLayoutResId);
        lastHeight = getKeyHeight() + getVerticalGap();
        mKeyHeight = getKeyHeight();
        // super.getHeight reads the layout's own total height and bypasses the override below,
        // which would return 0 here because keyboardHeight is not yet set.
        keyboardHeight = super.getHeight();
        setKeyHeight(mKeyHeight);
        this.context=context;
    }

    public MyKeypadKeyboard(Context context, int xmlLayoutResId,int keyboardHeight,int set) {
        super(context, xmlLayoutResId);
        this.set=set;
        this.keyboardHeight=keyboardHeight;
        if (set == 0) {
            // these languages use five rows
            if (KeypadGreenUtils.CurrentLang == 21 ||
                    KeypadGreenUtils.CurrentLang == 37 ||
                    KeypadGreenUtils.CurrentLang == 44) {
                // For example, a keyboardHeight of 1000 gives keys 200 tall here and 250 in the
                // four-row branches; integer division drops any remainder.
                mKeyHeight = this.keyboardHeight/5;
            }else {
                mKeyHeight = this.keyboardHeight/4;
            }
        }else {
            mKeyHeight = keyboardHeight/4;
        }
        mVerticalGap = 0;
        lastHeight = getKeyHeight() + getVerticalGap();
        setKeyHeight(mKeyHeight);
        getNearestKeys(0, 0);
    }

    public void setkeyBoardHeight(int keyboardHeight){
        this.keyboardHeight=keyboardHeight;
        // margin accumulates inside setKeyHeight, so it is reset first; without this a second call
        // would push every row further down.
        margin=0;
        if (set == 0) {
            // these languages use five rows
            if (KeypadGreenUtils.CurrentLang == 21 ||
                    KeypadGreenUtils.CurrentLang == 37 ||
                    KeypadGreenUtils.CurrentLang == 44) {
                mKeyHeight = this.keyboardHeight/5;
            }else {
                mKeyHeight = this.keyboardHeight/4;
            }
        }else {
            mKeyHeight = keyboardHeight/4;
        }
        mVerticalGap = 0;
        lastHeight = getKeyHeight() + getVerticalGap();
        setKeyHeight(mKeyHeight);
        getNearestKeys(0, 0);
    }

    @Override
    public int getHeight() {
        // Reports the stored keyboardHeight rather than the height computed from the layout.
        return keyboardHeight;
    }

    @Override
    public void setKeyHeight(int height) {
        // Keys are expected in row order: whenever a key's original y is greater than the previous
        // row's, margin grows by one key height, and every key off the first row is moved to
        // margin. Rows at 0, 60, 120 and 180 with mKeyHeight 200 end at 0, 200, 400 and 600.
        int lastRowY=0;
        for (Key key : getKeys()) {
            key.height = height;
            if (key.y!=0){
                if ((key.y-lastRowY)>0){
                    margin+=mKeyHeight+mVerticalGap;
                    lastRowY=key.y;
                }
                key.y=margin;
            }
        }
        super.setKeyHeight(height);
    }

    @Override
    public Key createKeyFromXml(Resources res, Row parent, int x, int y, XmlResourceParser parser) {
        return super.createKeyFromXml(res, parent, x, y, parser);
    }


    // -----------------------------
    // getNearestKeys method
    // x, y: touch coordinates
    // -----------------------------
    public int[] getNearestKeys(int x, int y) {
        // Returns at most one index: the position in getKeys of the first key whose area contains
        // the point, or an empty array when no key does.
        List<Key> keys = getKeys();
        Key[] keyArray = keys.toArray(new Key[keys.size()]);
        int i = 0;
        for (Key key : keyArray) {

            // if pressed area is inside of a particular key
            if (key.isInside(x, y))  {

                // return that key index
                return new int[] {i};
            } else {
                i++;
            }
        }

        // return empty array
        return new int[] {};
    }
}
