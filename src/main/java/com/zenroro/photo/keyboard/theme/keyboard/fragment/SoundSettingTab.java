/*
 * Shows and saves the keyboard's key-sound settings: a checkbox turns sound on or off and a 0–100
 * slider sets the volume. Each change is written both to KeypadGreenUtils's static fields, which
 * the rest of the keyboard reads, and to SettingsFragment's static preferences editor, which must
 * already be set when a control is used.
 */
package com.zenroro.photo.keyboard.theme.keyboard.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import com.zenroro.photo.keyboard.theme.R;
import com.zenroro.photo.keyboard.theme.fragment.SettingsFragment;
import com.zenroro.photo.keyboard.theme.keyboard.utils.KeypadGreenUtils;

public class SoundSettingTab extends Fragment {
    CheckBox soundOnOffchk;
    SeekBar soundVolume;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_sound_setting, container, false);

        findViews(view);

        return view;
    }

    private void findViews(View view)
    {
        soundOnOffchk = view.findViewById(R.id.checkBox4);
        // The saved state is applied before the listener is attached, so restoring it does not
        // write it back to preferences.
        soundOnOffchk.setChecked(KeypadGreenUtils.isSoundOn);
        soundOnOffchk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isSoundOn)
            {
                SettingsFragment.edit.putBoolean("soundEnable", isSoundOn);
                // commit writes synchronously, so the new value is stored before the in-memory
                // flag changes.
                SettingsFragment.edit.commit();
                KeypadGreenUtils.isSoundOn = isSoundOn;
            }
        });

        soundVolume = view.findViewById(R.id.seekBar1);
        soundVolume.setMax(100);
        soundVolume.setProgress(KeypadGreenUtils.progress);

        soundVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser)
            {

            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar bar)
            {
                // Only the position where the finger lifts is saved, not each step of a drag;
                // progress becomes a 0–1 level, e.g. 73 becomes 0.73, and both the raw number and
                // the level are stored.
                float volume = soundVolume.getProgress();
                volume = volume / 100.0F;
                KeypadGreenUtils.progress = soundVolume.getProgress();
                KeypadGreenUtils.mFxVolume = volume;

                SettingsFragment.edit.putInt("progress", KeypadGreenUtils.progress);
                SettingsFragment.edit.putFloat("soundLevel", volume);
                SettingsFragment.edit.commit();
            }
        });

    }
}
