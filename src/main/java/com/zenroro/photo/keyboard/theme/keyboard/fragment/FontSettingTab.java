/*
 * Shows two rounded swatches, for the keyboard's text colour and hint colour, each with a button
 * that opens a colour-wheel dialog. The swatches are painted from KeypadGreenUtils.textColorCode
 * and hintColorCode when the view is built. A button press passes which setting is being edited to
 * openDialog as the isTextColor flag. The dialog's OK handler stores the choice in pickedColor and
 * calls displayColor, which updates the static field, repaints the swatch and commits through
 * SettingsFragment.edit.
 */
package com.zenroro.photo.keyboard.theme.keyboard.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.zenroro.photo.keyboard.theme.R;
import com.zenroro.photo.keyboard.theme.fragment.SettingsFragment;
import com.zenroro.photo.keyboard.theme.keyboard.utils.KeypadGreenUtils;

public class FontSettingTab extends Fragment {
    private int currentBackgroundColor = Color.WHITE;
    /**
     * Holds the colour handed to displayColor; the button handlers seed it with the current value
     * and the OK handler overwrites it with the selection.
     */
    int pickedColor;
    View textColorview, previewTextColorview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_font_color_setting, container, false);
        FindViews(view);
        return view;

    }

    private void FindViews(View view) {
        textColorview = view.findViewById(R.id.textColorview);
        previewTextColorview = view.findViewById(R.id.previewColorview);

        // setBackgroundResource must come first so that getBackground returns the roundrect
        // drawable; the cast to GradientDrawable holds only if that resource inflates to a shape
        // drawable.
        textColorview.setBackgroundResource(R.drawable.roundrect);
        GradientDrawable textShape = ((GradientDrawable) textColorview.getBackground());
        textShape.setColor(KeypadGreenUtils.textColorCode);

        previewTextColorview.setBackgroundResource(R.drawable.roundrect);
        GradientDrawable previewShape = ((GradientDrawable) previewTextColorview.getBackground());
        previewShape.setColor(KeypadGreenUtils.hintColorCode);

        view.findViewById(R.id.textColorBtn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pickedColor = KeypadGreenUtils.textColorCode;
                // true routes the dialog's result to the text colour swatch and setting.
                openDialog(false, true);
            }
        });

        view.findViewById(R.id.ChngePreviewColorBtn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pickedColor = KeypadGreenUtils.hintColorCode;
                // false routes the dialog's result to the hint colour shown in the preview swatch.
                openDialog(false, false);
            }
        });
    }

    /**
     * isTextColor is final so the anonymous OK listener can capture it and forward it to
     * displayColor once the user confirms.
     */
    public void openDialog(boolean supportsAlpha, final boolean isTextColor) {
        ColorPickerDialogBuilder
                .with(FontSettingTab.this.getContext())
                .setTitle(getString(R.string.choose_color))
                .initialColor(currentBackgroundColor)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {
                    }
                })
                .setPositiveButton(getString(R.string.ok), new ColorPickerClickListener() {
                    // Only the OK button reaches displayColor; the Cancel listener is empty, so
                    // cancelling keeps the stored colours and swatches as they were.
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        // pickedColor must hold the picked value before displayColor runs,
                        // because displayColor reads the field rather than taking a parameter.
                        pickedColor = selectedColor;
                        displayColor(isTextColor);
                        if (allColors != null) {
                            StringBuilder sb = null;
                            for (Integer color : allColors) {
                                if (color == null)
                                    continue;
                                if (sb == null)
                                    sb = new StringBuilder(getString(R.string.color_list));
                                sb.append("\r\n#" + Integer.toHexString(color).toUpperCase());
                            }
                        }
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .showColorEdit(true)
                .setColorEditTextColor(getResources().getColor(android.R.color.holo_blue_bright))
                .build()
                .show();
    }

    /**
     * Copies pickedColor into the text or hint setting, repaints the matching swatch and commits. A
     * single commit covers both branches.
     */
    public void displayColor(boolean isTextColor) {
        if (isTextColor) {
            KeypadGreenUtils.textColorCode = pickedColor;
            // Only the text branch also sets "isColorCodeChange" to true; the hint branch writes
            // just "hintColorCode".
            SettingsFragment.edit.putBoolean("isColorCodeChange", true);
            SettingsFragment.edit.putInt("textColorCode", KeypadGreenUtils.textColorCode);
            // Recolours the drawable already attached to the view, so the swatch shows the new
            // colour without setting a new background.
            GradientDrawable textShape = (GradientDrawable) textColorview.getBackground();
            textShape.setColor(KeypadGreenUtils.textColorCode);
        } else {
            KeypadGreenUtils.hintColorCode = pickedColor;
            GradientDrawable previewShape = (GradientDrawable) previewTextColorview.getBackground();
            previewShape.setColor(KeypadGreenUtils.hintColorCode);
            SettingsFragment.edit.putInt("hintColorCode", KeypadGreenUtils.hintColorCode);
        }
        SettingsFragment.edit.commit();
    }

}
