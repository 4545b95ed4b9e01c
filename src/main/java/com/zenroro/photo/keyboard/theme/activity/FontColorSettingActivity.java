/*
 * Lets the user pick the keyboard text color and the hint (preview) color with a color-wheel
 * dialog, then stores the choice. A picked color goes into the static KeypadGreenUtils fields and
 * the THEME_PREFS preferences. A text color also rewrites the saved selectTheme JSON, which was
 * loaded into currentTheme during onCreate. Each button first puts the stored color into
 * pickedColor and then opens openDialog; on OK, displayColor applies the new color to the matching
 * swatch and to storage. attachBaseContext sets the screen's locale from the stored
 * SelectedLanguageCode.
 */
package com.zenroro.photo.keyboard.theme.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.gson.Gson;
import com.zenroro.photo.keyboard.theme.R;
import com.zenroro.photo.keyboard.theme.keyboard.utils.KeypadGreenUtils;
import com.zenroro.photo.keyboard.theme.model.KeyboardItem;
import com.zenroro.photo.keyboard.theme.model.SpecialKeys;
import com.zenroro.photo.keyboard.theme.notifier.IEventListener;
import com.zenroro.photo.keyboard.theme.notifier.NotifierFactory;
import com.zenroro.photo.keyboard.theme.utils.AnalyticsEvent;
import com.zenroro.photo.keyboard.theme.utils.LocaleUtils;
import com.zenroro.photo.keyboard.theme.utils.Logger;

import java.util.Locale;

public class FontColorSettingActivity extends Activity implements IEventListener {

    SharedPreferences sharedPreferences;
    /**
     * Set by any OK in the picker. onStop logs once and then clears it.
     */
    boolean settingsOptionsWereUpdated;
    SharedPreferences.Editor edit;
    /**
     * The picker always opens on opaque white, whatever color is currently stored.
     */
    private final int currentBackgroundColor = Color.WHITE;
    View textColorview, previewTextColorview;
    /**
     * Carries the color from the picker's OK button into displayColor.
     */
    int pickedColor;
    /**
     * Theme parsed from selectTheme. It is written back only when a text color is applied.
     */
    KeyboardItem currentTheme;
    private FrameLayout native_container;

    private void registerAdsListener() {
        NotifierFactory.getInstance().getNotifier(4)
                .registerListener(this, 1000);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_font_color_setting);
        // The editor is created once and reused. Every write ends in commit, so changes are saved
        // synchronously.
        this.sharedPreferences = getSharedPreferences(KeypadGreenUtils.THEME_PREFS, Context.MODE_PRIVATE);
        this.edit = this.sharedPreferences.edit();

        native_container = findViewById(R.id.native_container);
        registerAdsListener();

        // Must run before any color can be picked, because updateThemeColor serializes
        // currentTheme back to preferences.
        loadCurrentTheme();
        findViews();

        ((TextView) findViewById(R.id.tvToolbarTitle)).setText(getString(R.string.font_setting_title));

        findViewById(R.id.BackButton).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.ivKeyBoard).setOnClickListener(v -> {
            startActivity(new Intent(FontColorSettingActivity.this, KeyboardTestActivity.class));
        });
    }

    private void loadCurrentTheme() {
        // The empty-string default means no theme is stored. Malformed JSON also falls back to a
        // new KeyboardItem instead of crashing onCreate.
        String themeJson = sharedPreferences.getString("selectTheme", "");
        if (!themeJson.isEmpty()) {
            try {
                Gson gson = new Gson();
                currentTheme = gson.fromJson(themeJson, KeyboardItem.class);
            } catch (Exception e) {
                currentTheme = new KeyboardItem();
            }
        } else {
            currentTheme = new KeyboardItem();
        }
    }

    private void findViews() {
        this.textColorview = findViewById(R.id.textColorview);
        this.previewTextColorview = findViewById(R.id.previewColorview);

        // The background must be a shape drawable, since the cast below to GradientDrawable fails
        // otherwise. Each swatch starts with the stored color; mutate() gives each swatch its own
        // drawable state, so colouring one does not colour the other.
        this.textColorview.setBackgroundResource(R.drawable.roundrect);
        GradientDrawable textDrawable = (GradientDrawable) this.textColorview.getBackground().mutate();
        textDrawable.setColor(KeypadGreenUtils.textColorCode);
        this.previewTextColorview.setBackgroundResource(R.drawable.roundrect);
        GradientDrawable previewDrawable = (GradientDrawable) this.previewTextColorview.getBackground().mutate();
        previewDrawable.setColor(KeypadGreenUtils.hintColorCode);

        // Text Color button
        findViewById(R.id.textColorBtn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Seeds pickedColor with the stored value. Only the OK button overwrites it.
                pickedColor = KeypadGreenUtils.textColorCode;
                FontColorSettingActivity.this.openDialog(false, true);
            }
        });

        // Preview Color button
        findViewById(R.id.ChngePreviewColorBtn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                pickedColor = KeypadGreenUtils.hintColorCode;
                FontColorSettingActivity.this.openDialog(false, false);
            }
        });
    }

    public void openDialog(boolean supportsAlpha, boolean isTextColor) {
        // Color changes while dragging are ignored. Only the OK button applies a color, and Cancel
        // leaves every value unchanged. showColorEdit adds a field for typing a color.
        ColorPickerDialogBuilder.with(this).setTitle(getString(R.string.choose_color)).initialColor(this.currentBackgroundColor).wheelType(ColorPickerView.WHEEL_TYPE.FLOWER).density(12).setOnColorSelectedListener(new OnColorSelectedListener() {
            public void onColorSelected(int selectedColor) {
            }
        }).setPositiveButton(getString(R.string.ok_button), new ColorPickerClickListener() {
            public void onClick(DialogInterface dialogInterface, int selectedColor, Integer[] allColors) {
                settingsOptionsWereUpdated = true;
                FontColorSettingActivity.this.pickedColor = selectedColor;
                // isTextColor comes from the button that opened this dialog and decides which
                // color is applied.
                FontColorSettingActivity.this.displayColor(isTextColor);
                if (allColors != null) {
                    StringBuilder sb = null;
                    for (Integer num : allColors) {
                        if (num != null) {
                            if (sb == null) {
                                sb = new StringBuilder("Color List:");
                            }
                            sb.append("\r\n#" + Integer.toHexString(num).toUpperCase());
                        }
                    }
                }
            }
        }).setNegativeButton(getString(R.string.cancel_button), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
            }
        }).showColorEdit(true).setColorEditTextColor(getResources().getColor(android.R.color.holo_blue_bright)).build().show();
    }

    /**
     * For text, the color is copied to the normal, space and special key fields, flagged with
     * isColorCodeChange and mirrored into the theme JSON. The hint color updates only its own
     * field and swatch. Both paths end in a single commit.
     */
    public void displayColor(boolean isTextColor) {
        if (isTextColor) {
            KeypadGreenUtils.textColorCode = this.pickedColor;
            KeypadGreenUtils.textColorSpaceKey = this.pickedColor;
            KeypadGreenUtils.textColorSpecialKey = this.pickedColor;
            this.edit.putBoolean("isColorCodeChange", true);
            this.edit.putInt("textColorCode", KeypadGreenUtils.textColorCode);
            // The drawable was already mutated in findViews, so recoloring it here changes only
            // this swatch.
            GradientDrawable gradientDrawable = (GradientDrawable) this.textColorview.getBackground();
            gradientDrawable.setColor(KeypadGreenUtils.textColorCode);
            // Update current theme
            String colorHex = String.format("#%06X", (0xFFFFFF & KeypadGreenUtils.textColorCode));
            updateThemeColor(colorHex);
        } else {
            KeypadGreenUtils.hintColorCode = this.pickedColor;
            GradientDrawable gradientDrawable = (GradientDrawable) this.previewTextColorview.getBackground();
            gradientDrawable.setColor(KeypadGreenUtils.hintColorCode);
            this.edit.putInt("hintColorCode", KeypadGreenUtils.hintColorCode);
        }
        this.edit.commit();
    }

    private void updateThemeColor(String colorHex) {
        if (currentTheme != null) {
            currentTheme.setTextColorCode(colorHex);
            // Special keys get the same color as regular keys, matching the static fields set in
            // displayColor.
            currentTheme.setSpecialKeys(new SpecialKeys(colorHex));
            Gson gson = new Gson();
            String json = gson.toJson(currentTheme);
            edit.putString("selectTheme", json);
            edit.commit();
            Logger.INSTANCE.d(AnalyticsEvent.SETTING_FONT_COLORS_APPLY.getTag());
        }
    }

    protected void onStop() {
        // Logs once per stop, no matter how many colors were applied.
        if (this.settingsOptionsWereUpdated) {
            Logger.INSTANCE.d(AnalyticsEvent.SETTING_FONT_COLORS_APPLY.getTag());
            this.settingsOptionsWereUpdated = false;
        }
        super.onStop();
    }

    protected void attachBaseContext(Context context) {
        // The default is a single space, which isBlank treats as unset, so in that case the
        // device's default locale is used.
        String languageCode = context.getSharedPreferences(KeypadGreenUtils.THEME_PREFS, Context.MODE_PRIVATE).getString("SelectedLanguageCode", " ");
        Locale locale = new Locale(languageCode);
        if (languageCode.isBlank()) {
            locale = Locale.getDefault();
        }
        super.attachBaseContext(LocaleUtils.updateLocale(context, locale));
    }

    @Override
    public int eventNotify(int event, Object message) {
        // Answers 2 for event 1 and 3 for any other event.
        switch (event) {
            case 1:
                return 2;

            default:
                return 3;
        }
    }
}
