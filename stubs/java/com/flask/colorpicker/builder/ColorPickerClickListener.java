/*
 * Stand-in for the JitPack-only library com.github.QuadFlask:colorpicker (package com.flask.colorpicker),
 * which no registry this build uses serves. Only the members the app calls are here.
 */
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

/** Positive-button callback of the colour picker dialog: the chosen colour and all colours shown as chosen. */
public interface ColorPickerClickListener {
    void onClick(DialogInterface d, int lastSelectedColor, Integer[] allColors);
}
