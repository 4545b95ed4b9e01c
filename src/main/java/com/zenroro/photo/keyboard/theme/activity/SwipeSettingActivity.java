/*
 * Lets the user turn swipe on or off and pick its color from a grid dialog. The choices are kept
 * in KeypadGreenUtils static fields and saved through the editor held in SettingsFragment.
 * onCreate shows the stored state, paints a rounded preview in the current color, and wires up the
 * check box and the color button. openColorGridDialog builds a four-column GridView over a fixed
 * palette; a tap stores, saves and previews the chosen color, then closes the dialog. onStop logs
 * one apply event when anything changed since the last stop.
 */
package com.zenroro.photo.keyboard.theme.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.zenroro.photo.keyboard.theme.R;
import com.zenroro.photo.keyboard.theme.fragment.SettingsFragment;
import com.zenroro.photo.keyboard.theme.keyboard.adapter.ColorGridAdapterGreen;
import com.zenroro.photo.keyboard.theme.keyboard.utils.KeypadGreenUtils;
import com.zenroro.photo.keyboard.theme.notifier.IEventListener;
import com.zenroro.photo.keyboard.theme.notifier.NotifierFactory;
import com.zenroro.photo.keyboard.theme.utils.AnalyticsEvent;
import com.zenroro.photo.keyboard.theme.utils.LocaleUtils;
import com.zenroro.photo.keyboard.theme.utils.Logger;

import java.util.Locale;

public class SwipeSettingActivity extends Activity implements IEventListener {
    CheckBox chkSwipe;
    boolean settingsOptionsWereUpdated = false;
    View swipeColorView;
    private FrameLayout native_container;

    private void registerAdsListener() {
        NotifierFactory.getInstance().getNotifier(4).
                registerListener(this, 1000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swipe_setting);
        native_container = findViewById(R.id.native_container);
        registerAdsListener();
        TextView textView = findViewById(R.id.tvToolbarTitle);
        textView.setText(getString(R.string.keypad_swipe_title));

        findViewById(R.id.BackButton).setOnClickListener(view -> {
            onBackPressed();
        });
        findViewById(R.id.ivKeyBoard).setOnClickListener(view -> {
            Intent intent = new Intent(SwipeSettingActivity.this, KeyboardTestActivity.class);
            startActivity(intent);
        });
        chkSwipe = findViewById(R.id.chkSwipe);
        // Loaded before the listener is attached, so showing the stored state neither sets the
        // change flag nor writes a preference.
        chkSwipe.setChecked(KeypadGreenUtils.swipeEnable);
        swipeColorView = findViewById(R.id.swipeColorview);
        GradientDrawable shape = (GradientDrawable) getResources().getDrawable(
                R.drawable.roundrect);
        // A code of -1 is shown as -14521120, the same value as the first palette entry, so the
        // preview gets a color in both cases.
        shape.setColor(KeypadGreenUtils.swipeColorCode != -1 ? KeypadGreenUtils.swipeColorCode :
                -14521120);
        swipeColorView.setBackground(shape);
        findViewById(R.id.swipeColorBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openColorGridDialog();
            }
        });
        chkSwipe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean swipeEnable) {
                settingsOptionsWereUpdated = true;
                // Writes through SettingsFragment's static editor rather than one created here, so
                // that field must hold an editor before the box is toggled.
                SettingsFragment.edit.putBoolean(getString(R.string.swipe_enable), swipeEnable);
                SettingsFragment.edit.commit();
                KeypadGreenUtils.swipeEnable = swipeEnable;
            }
        });

    }

    public void openColorGridDialog() {

        // Holds 36 colors as ARGB ints, as GradientDrawable.setColor expects. A few values repeat,
        // so one color can appear in two cells. With four columns they fill nine rows.
        int swipeColors[] = {-14521120, -1092784, -1294214, -5552196, -12627531, -14575885,
                -10011977, -14273992, -8825528, -16611119,
                -16742021, -16757440, -13154481, -10453621, -16728876,
                -12434878, -10354454, -11922292, -6381922, -8825528,
                -2937041, -12756226, -12232092, -14983648, -37120,
                -10011977, -8708190, -16725933, -16540699, -720809,
                -769226, -16742021, -2818048, -16752540, -14606047,
                -16728155};
        GridView colorGridView = new GridView(getApplicationContext());
        colorGridView.setPadding(20, 20, 20, 20);
        colorGridView.setVerticalSpacing(20);
        colorGridView.setHorizontalSpacing(20);
        final Dialog dialog = new Dialog(SwipeSettingActivity.this);

        colorGridView.setNumColumns(4);
        colorGridView.setGravity(Gravity.CENTER);
        colorGridView.setColumnWidth(2);
        // The adapter receives the same array the click handler indexes, so a cell's position is
        // its palette index.
        colorGridView.setAdapter(new ColorGridAdapterGreen(
                getApplicationContext(), swipeColors));
        colorGridView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v,
                                            int position, long id) {
                        // For example, tapping the first cell of the second row gives position 4
                        // and picks swipeColors[4].
                        KeypadGreenUtils.swipeColorCode = swipeColors[position];

                        SettingsFragment.edit.putInt(getString(R.string.swipe_color_code),
                                KeypadGreenUtils.swipeColorCode);
                        SettingsFragment.edit.commit();
                        // The preview is rebuilt the same way as in onCreate, so it shows the new
                        // color immediately.
                        GradientDrawable shape = (GradientDrawable) getResources().getDrawable(
                                R.drawable.roundrect);
                        shape.setColor(KeypadGreenUtils.swipeColorCode != -1 ? KeypadGreenUtils.swipeColorCode :
                                -14521120);

                        swipeColorView.setBackground(shape);
                        settingsOptionsWereUpdated = true;
                        // The dialog is dismissed only after the pick is stored and saved. Closing
                        // it any other way leaves the color unchanged.
                        dialog.dismiss();

                    }

                });
        dialog.setTitle(getString(R.string.choose_swipe_color));
        dialog.setContentView(colorGridView);
        dialog.show();
    }

    @Override
    protected void onStop() {
        // Logs at most once per stop and then clears the flag, so coming back and leaving again
        // without changes logs nothing.
        if (settingsOptionsWereUpdated)
            Logger.INSTANCE.d(AnalyticsEvent.SETTING_SWIPE_APPLY.getTag());
        settingsOptionsWereUpdated = false;
        super.onStop();
    }

    // Applies the language chosen in the app, or the system default when none is stored.
    @Override
    protected void attachBaseContext(Context base) {
        // A stored code such as "de" becomes new Locale("de"). The single-space default is blank,
        // so when nothing is stored the device default locale is used.
        String language = base.getSharedPreferences(KeypadGreenUtils.THEME_PREFS, Context.MODE_PRIVATE).
                getString("SelectedLanguageCode", " ");
        Locale locale = new Locale(language);

        Context context;

        if (language.isBlank())
            locale = Locale.getDefault();

        context = LocaleUtils.updateLocale(base, locale);
        super.attachBaseContext(context);
    }

    @Override
    public int eventNotify(int eventType, Object data) {
        // Returns 2 only for event type 1 and 3 for any other type. data is ignored.
        return eventType == 1 ? 2 : 3;
    }
}
