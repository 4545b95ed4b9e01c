/*
 * Stand-in for the JitPack-only library com.github.QuadFlask:colorpicker (package com.flask.colorpicker),
 * which no registry this build uses serves. Only the members the app calls are here.
 */
package com.flask.colorpicker;

/** Called whenever the user taps a colour in a ColorPickerView. */
public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
