/*
 * Lets the user switch four keyboard options (caps, key preview, vibration, suggestions) and opens
 * the keyboard test screen or the system input-method picker. Each checkbox starts from a static
 * flag in KeypadGreenUtils. On a toggle, the new value goes to the THEME_PREFS preferences through
 * one shared editor and is copied back into that same static flag, so the stored value and the
 * in-memory value move together. Toggles only raise a flag. The analytics event is sent later,
 * from onStop. Both the UI text and the locale come from the language code saved in those same
 * preferences.
 */
package com.zenroro.photo.keyboard.theme.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenroro.photo.keyboard.theme.R;
import com.zenroro.photo.keyboard.theme.keyboard.utils.KeypadGreenUtils;
import com.zenroro.photo.keyboard.theme.notifier.IEventListener;
import com.zenroro.photo.keyboard.theme.notifier.NotifierFactory;
import com.zenroro.photo.keyboard.theme.utils.AnalyticsEvent;
import com.zenroro.photo.keyboard.theme.utils.LocaleUtils;
import com.zenroro.photo.keyboard.theme.utils.Logger;

import java.util.Locale;

public class GeneralSettingActivity extends Activity implements IEventListener {

    public SharedPreferences.Editor edit;
    public SharedPreferences prefs;
    CheckBox capsOnOffchk;
    RelativeLayout disableKeyboardLayout;
    CheckBox previewOnOffchk;
    /**
     * Set by any toggle listener and read and cleared in onStop. It batches changes, so switching
     * three boxes before leaving the screen still logs once.
     */
    boolean settingsOptionsWereUpdated;
    CheckBox suggestionOnOffchk;
    CheckBox vibrateOnOffchk;
    private FrameLayout native_container;

    /**
     * Registers this activity with notifier 4 from the NotifierFactory singleton, passing 1000 as
     * the second argument. Events it delivers arrive in eventNotify below.
     */
    private void registerAdsListener() {
        NotifierFactory.getInstance().getNotifier(4).registerListener(this, 1000);

    }

    @SuppressLint("CommitPrefEdits")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_setting);
        // A single editor is kept and shared by every toggle listener below.
        prefs = getSharedPreferences(KeypadGreenUtils.THEME_PREFS, Context.MODE_PRIVATE);
        edit = prefs.edit();
        native_container = findViewById(R.id.native_container);
        registerAdsListener();
        capsOnOffchk = findViewById(R.id.checkBox1);
        previewOnOffchk = findViewById(R.id.checkBox2);
        vibrateOnOffchk = findViewById(R.id.checkBox3);
        suggestionOnOffchk = findViewById(R.id.checkBox4);
        disableKeyboardLayout = findViewById(R.id.disableKeyboardLayout);
        // The boxes are seeded here, before any change listener is attached. Because of that
        // order, this initial setChecked writes nothing to preferences and leaves
        // settingsOptionsWereUpdated false. Attaching the listeners first would log a spurious
        // settings change on every visit.
        vibrateOnOffchk.setChecked(KeypadGreenUtils.isVibrateOn);
        previewOnOffchk.setChecked(KeypadGreenUtils.isPreviewEnabled);
        capsOnOffchk.setChecked(KeypadGreenUtils.isCapsOn);
        suggestionOnOffchk.setChecked(KeypadGreenUtils.SuggestionView);
        ((TextView) findViewById(R.id.tvToolbarTitle)).setText(getString(R.string.general_setting));
        findViewById(R.id.ivKeyBoard).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(GeneralSettingActivity.this, KeyboardTestActivity.class);
                GeneralSettingActivity.this.startActivity(intent);
            }
        });
        findViewById(R.id.BackButton).setOnClickListener(v -> {

            onBackPressed();

        });
        // Opens the system dialog for choosing the active input method. If the InputMethodManager
        // service comes back null, only a warning is logged.
        disableKeyboardLayout.setOnClickListener(v -> {
            InputMethodManager imeManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imeManager != null) {
                imeManager.showInputMethodPicker();
            } else {
                Log.w("msg", getString(R.string.error_message));
            }
        });

        // All four toggles follow the same steps. Each marks the screen as changed, stores the new
        // value under its own key, commits, then mirrors the value into its KeypadGreenUtils field
        // so code in this process that reads the field sees it at once. For example, unchecking
        // caps writes capsEnable=false and sets isCapsOn to false.
        capsOnOffchk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @SuppressLint("ApplySharedPref")
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                settingsOptionsWereUpdated = true;
                edit.putBoolean("capsEnable", isChecked);
                // commit writes synchronously, which the ApplySharedPref suppression allows. The
                // value is on disk before the static field changes.
                edit.commit();
                KeypadGreenUtils.isCapsOn = isChecked;
            }
        });
        vibrateOnOffchk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @SuppressLint("ApplySharedPref")
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                settingsOptionsWereUpdated = true;
                edit.putBoolean("vibEnable", isChecked);
                edit.commit();
                KeypadGreenUtils.isVibrateOn = isChecked;
            }
        });
        previewOnOffchk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @SuppressLint("ApplySharedPref")
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                settingsOptionsWereUpdated = true;
                edit.putBoolean("prevEnable", isChecked);
                edit.commit();
                KeypadGreenUtils.isPreviewEnabled = isChecked;
            }
        });
        suggestionOnOffchk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @SuppressLint("ApplySharedPref")
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                settingsOptionsWereUpdated = true;
                edit.putBoolean("suggestionEnable", isChecked);
                edit.commit();
                KeypadGreenUtils.SuggestionView = isChecked;
            }
        });
    }


    @Override
    protected void onStop() {
        // This gives one analytics event per stop, however many toggles happened. The flag is
        // cleared here, so a later stop logs only after a new toggle.
        if (settingsOptionsWereUpdated) {
            Logger.INSTANCE.d(AnalyticsEvent.SETTING_GENERAL_APPLY.getTag());
            settingsOptionsWereUpdated = false;
        }
        super.onStop();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so the locale must be read straight from newBase's preferences.
        // With no saved code the default " " is blank, so the device default locale is used. A
        // saved "fr" instead yields new Locale("fr"), and the wrapped context then carries that
        // locale.
        String selectedLangCode = newBase.getSharedPreferences(KeypadGreenUtils.THEME_PREFS, Context.MODE_PRIVATE).getString("SelectedLanguageCode", " ");
        Locale locale = new Locale(selectedLangCode);
        super.attachBaseContext(LocaleUtils.updateLocale(newBase, selectedLangCode.isBlank() ? Locale.getDefault() : locale));


    }

    @Override
    public int eventNotify(int eventId, Object eventData) {
        // Answers 2 for event id 1 and 3 for any other id. The event data is ignored.
        return eventId == 1 ?
                2 :
                3;
    }
}
