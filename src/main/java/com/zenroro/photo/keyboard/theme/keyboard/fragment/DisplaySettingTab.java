/*
 * Lets the user tune portrait and landscape keyboard height and suggestion text size with three
 * seek bars. Results are stored both in static fields of KeypadGreenUtils and through the shared
 * SettingsFragment.edit editor. onCreateView first derives base heights from the default display's
 * metrics, then FindById restores each bar's position from the static fields, and only after that
 * are listeners attached. Each listener acts only when the user lifts their finger. It maps the
 * bar's 0–100 position to one of five height bands through getHeightStep, or to a text size, and
 * commits at once.
 */
package com.zenroro.photo.keyboard.theme.keyboard.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import com.zenroro.photo.keyboard.theme.R;
import com.zenroro.photo.keyboard.theme.fragment.SettingsFragment;
import com.zenroro.photo.keyboard.theme.keyboard.utils.KeypadGreenUtils;

public class DisplaySettingTab extends Fragment {
    /**
     * The three bars are assigned in FindById; the listeners read progress back through these
     * fields rather than through the seekBar argument.
     */
    SeekBar heightSeeker, landheightSeeker, suggestionTextSizeSeeker;
    int defaultKeyboardHeight = 0, defaultKeyboardHeightland = 0, landscapeKeyboardHeight = 0, screenHeight = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_display_setting, container, false);

        Display display = ((WindowManager) getActivity().getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        // The portrait base is a third of the screen height and the landscape base half the width,
        // both measured in the current orientation; a 1080×1920 portrait screen gives 640 and 540.
        defaultKeyboardHeight = displayMetrics.heightPixels / 3;
        defaultKeyboardHeightland = displayMetrics.widthPixels / 2;
        landscapeKeyboardHeight = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        // Must run after the base heights are set, because FindById copies defaultKeyboardHeight
        // and defaultKeyboardHeightland into KeypadGreenUtils when no height has been saved yet.
        FindById(view);

        heightSeeker.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The work sits in onStopTrackingTouch, so dragging writes nothing on each
                // progress step; only the final position is stored.
                int progress = heightSeeker.getProgress();
                // Positions 0–20, 21–40, 41–60, 61–80 and 81–100 give bands 0 to 4. The default
                // position 25 falls in band 1 and yields exactly defaultKeyboardHeight; 70 falls
                // in band 3 and adds 110 dp, converted to pixels by pxFromDp.
                int band = getHeightStep(progress);
                if (band == 0) {
                    KeypadGreenUtils.DynamicKeyboardHeight = defaultKeyboardHeight - KeypadGreenUtils.pxFromDp(getActivity().getApplicationContext(), 20);
                } else if (band == 1) {
                    KeypadGreenUtils.DynamicKeyboardHeight = defaultKeyboardHeight;
                } else if (band == 2) {
                    KeypadGreenUtils.DynamicKeyboardHeight = defaultKeyboardHeight + KeypadGreenUtils.pxFromDp(getActivity().getApplicationContext(), 60);
                } else if (band == 3) {
                    KeypadGreenUtils.DynamicKeyboardHeight = defaultKeyboardHeight + KeypadGreenUtils.pxFromDp(getActivity().getApplicationContext(), 110);
                } else if (band == 4) {
                    KeypadGreenUtils.DynamicKeyboardHeight = defaultKeyboardHeight + KeypadGreenUtils.pxFromDp(getActivity().getApplicationContext(), 160);
                } else {
                    KeypadGreenUtils.DynamicKeyboardHeight = defaultKeyboardHeight;
                }
                // Both the pixel height and the raw bar position are kept, the position so that
                // FindById can put the bar back where the user left it.
                KeypadGreenUtils.progressDefault = progress;
                SettingsFragment.edit.putInt("keyboardHeight", KeypadGreenUtils.DynamicKeyboardHeight);
                SettingsFragment.edit.putInt("progressDefault", progress);
                SettingsFragment.edit.commit();
            }
        });
        landheightSeeker.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = landheightSeeker.getProgress();
                // Landscape uses the same bands with smaller offsets of −20, −10, 0, +20 and +40
                // dp; its default position 50 lands in band 2, which is exactly
                // defaultKeyboardHeightland.
                int band = getHeightStep(progress);
                if (band == 0) {
                    KeypadGreenUtils.DynamicKeyboardHeightLandScape = defaultKeyboardHeightland - KeypadGreenUtils.pxFromDp(getActivity().getApplicationContext(), 20);
                } else if (band == 1) {
                    KeypadGreenUtils.DynamicKeyboardHeightLandScape = defaultKeyboardHeightland - KeypadGreenUtils.pxFromDp(getActivity().getApplicationContext(), 10);
                } else if (band == 2) {
                    KeypadGreenUtils.DynamicKeyboardHeightLandScape = defaultKeyboardHeightland;
                } else if (band == 3) {
                    KeypadGreenUtils.DynamicKeyboardHeightLandScape = defaultKeyboardHeightland + KeypadGreenUtils.pxFromDp(getActivity().getApplicationContext(), 20);
                } else if (band == 4) {
                    KeypadGreenUtils.DynamicKeyboardHeightLandScape = defaultKeyboardHeightland + KeypadGreenUtils.pxFromDp(getActivity().getApplicationContext(), 40);
                } else {
                    KeypadGreenUtils.DynamicKeyboardHeightLandScape = defaultKeyboardHeightland;
                }
                KeypadGreenUtils.progressDefaultLand = progress;
                SettingsFragment.edit.putInt("keyboardHeightLand", KeypadGreenUtils.DynamicKeyboardHeightLandScape);
                SettingsFragment.edit.putInt("progressDefaultLand", progress);
                SettingsFragment.edit.commit();
            }
        });

        suggestionTextSizeSeeker.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = suggestionTextSizeSeeker.getProgress();
                // The bar's 0–9 range maps to text size 10–19, so progress 4 stores 14; the key is
                // spelled "suggetiontextsize", and readers of the preference must match it.
                KeypadGreenUtils.suggestiontextsize = progress + 10;
                SettingsFragment.edit.putInt("suggetiontextsize", KeypadGreenUtils.suggestiontextsize);
                SettingsFragment.edit.commit();
            }
        });

        return view;
    }

    /**
     * Binds the three bars and sets their ranges and starting positions from KeypadGreenUtils; the
     * setProgress calls here do not reach onStopTrackingTouch, which fires only on touch.
     */
    private void FindById(View view) {

        heightSeeker = view.findViewById(R.id.seekBarHeight);
        heightSeeker.setMax(100);

        // −1 marks a portrait height never chosen; the base height then goes into the static field
        // only, not into preferences, and the bar is set to 25, a position band 1 maps back to
        // that same base.
        if (KeypadGreenUtils.DynamicKeyboardHeight == -1) {
            KeypadGreenUtils.DynamicKeyboardHeight = defaultKeyboardHeight;
            heightSeeker.setProgress(25);
        } else {
            heightSeeker.setProgress(KeypadGreenUtils.progressDefault);
        }

        landheightSeeker = view.findViewById(R.id.seekBarLandHeight);
        landheightSeeker.setMax(100);
        // Same rule for landscape, with start position 50, which band 2 maps back to
        // defaultKeyboardHeightland unchanged.
        if (KeypadGreenUtils.DynamicKeyboardHeightLandScape == -1) {
            KeypadGreenUtils.DynamicKeyboardHeightLandScape = defaultKeyboardHeightland;
            landheightSeeker.setProgress(50);
        } else {
            landheightSeeker.setProgress(KeypadGreenUtils.progressDefaultLand);
        }

        suggestionTextSizeSeeker = view.findViewById(R.id.seekBarTextSize);
        suggestionTextSizeSeeker.setMax(9);
        // Reverses the progress + 10 mapping: a stored 14 gives position 4, so sizes 10–19
        // round-trip exactly.
        suggestionTextSizeSeeker.setProgress(KeypadGreenUtils.suggestiontextsize%10);
    }

    /**
     * Splits 0–100 into five bands of twenty with inclusive upper bounds, so 20 is band 0 and 21
     * is band 1; anything above 100 falls back to band 0, like the lowest band.
     */
    public int getHeightStep(int progress) {
        if (progress <= 20) {
            return 0;
        } else if (progress <= 40) {
            return 1;
        } else if (progress <= 60) {
            return 2;
        } else if (progress <= 80) {
            return 3;
        } else if (progress <= 100) {
            return 4;
        } else {
            return 0;
        }
    }
}
