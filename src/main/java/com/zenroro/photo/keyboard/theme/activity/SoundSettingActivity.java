/*
 * Lets the user switch key sounds on or off and set their volume. Each change is saved both to the
 * theme SharedPreferences and to static fields of KeypadGreenUtils. onCreate loads the current
 * values from those static fields into a check box and a 0–100 seek bar, then attaches listeners
 * that write changes back. A flag records whether anything changed, and onStop logs an apply event
 * only when the flag is set.
 */
package com.zenroro.photo.keyboard.theme.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenroro.photo.keyboard.theme.R;
import com.zenroro.photo.keyboard.theme.keyboard.utils.KeypadGreenUtils;
import com.zenroro.photo.keyboard.theme.notifier.IEventListener;
import com.zenroro.photo.keyboard.theme.notifier.NotifierFactory;
import com.zenroro.photo.keyboard.theme.utils.AnalyticsEvent;
import com.zenroro.photo.keyboard.theme.utils.LocaleUtils;
import com.zenroro.photo.keyboard.theme.utils.Logger;

import java.util.Locale;

public class SoundSettingActivity extends Activity implements
        IEventListener {
    SeekBar soundVolume;
    CheckBox soundOnOffchk;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor edit;
    /**
     * Set by any check box or seek bar change and cleared in onStop, so each stop logs at most one
     * apply event.
     */
    boolean settingsOptionsWereUpdated = false;
    private FrameLayout native_container;

    private void registerAdsListener() {
        NotifierFactory.getInstance().getNotifier(4).
                registerListener(this, 1000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound_setting);
        sharedPreferences = this.getSharedPreferences(KeypadGreenUtils.THEME_PREFS, Context.MODE_PRIVATE);
        // One editor is kept for the activity's lifetime and shared by both listeners. Every write
        // is followed by commit, which stores the values synchronously before returning.
        edit = sharedPreferences.edit();
        native_container = findViewById(R.id.native_container);
        registerAdsListener();

        findViewById(R.id.BackButton).setOnClickListener(view -> {
            onBackPressed();
        });
        TextView textView = findViewById(R.id.tvToolbarTitle);
        textView.setText(getString(R.string.sound_setting_title));


        findViewById(R.id.ivKeyBoard).setOnClickListener(view -> {
            Intent intent = new Intent(SoundSettingActivity.this, KeyboardTestActivity.class);
            startActivity(intent);

        });
        soundOnOffchk = findViewById(R.id.checkBox4);
        // The stored state is set before the listener is attached, so loading it neither marks the
        // settings as changed nor rewrites the preference.
        soundOnOffchk.setChecked(KeypadGreenUtils.isSoundOn);
        soundOnOffchk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isSoundOn) {
                settingsOptionsWereUpdated = true;
                edit.putBoolean(getString(R.string.sound_enable), isSoundOn);
                edit.commit();
                KeypadGreenUtils.isSoundOn = isSoundOn;
            }
        });
        soundVolume = findViewById(R.id.seekBar1);
        soundVolume.setMax(100);
        // As with the check box, the progress is set before the change listener exists, so the
        // startup value does not set the flag.
        soundVolume.setProgress(KeypadGreenUtils.progress);
        soundVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Values are saved only when the drag ends, not on every step, so one gesture
                // writes the preferences once.
                KeypadGreenUtils.progress = soundVolume.getProgress();
                // Maps the 0–100 progress to a 0–1 volume. For example, progress 40 gives 0.4f;
                // dividing by the float 100f keeps the fraction.
                float soundLevel = KeypadGreenUtils.progress / 100f;
                KeypadGreenUtils.mFxVolume = soundLevel;
                edit.putInt(getString(R.string.progress_category), KeypadGreenUtils.progress);
                edit.putFloat(getString(R.string.sound_level), KeypadGreenUtils.mFxVolume);
                edit.commit();

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Only marks the change; saving waits for onStopTrackingTouch.
                settingsOptionsWereUpdated = true;

            }
        });

    }

    @Override
    protected void onStop() {
        // The flag is reset once logged, so a later stop logs only after a new change.
        if (settingsOptionsWereUpdated)
            Logger.INSTANCE.d(AnalyticsEvent.SETTING_SOUND_APPLY.getTag());
        settingsOptionsWereUpdated = false;
        super.onStop();
    }

    // Applies the language chosen in the app, or the system default when none is stored.
    @Override
    protected void attachBaseContext(Context base) {
        // A stored code such as "fr" becomes new Locale("fr"). The default of a single space is
        // blank, so when nothing is stored the device default locale is used.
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
