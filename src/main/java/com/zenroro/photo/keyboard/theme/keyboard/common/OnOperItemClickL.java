/*
 * Item-click callback taking the adapter view, clicked view, position and row id.
 */
package com.zenroro.photo.keyboard.theme.keyboard.common;

import android.view.View;
import android.widget.AdapterView;

public interface OnOperItemClickL {
    void onOperItemClick(AdapterView<?> parent, View view, int position, long id);
}
