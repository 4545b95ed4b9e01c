/*
 * Four checkboxes switch caps, key preview, vibration and suggestions on or off for the keyboard.
 * FindViews sets each box from the matching KeypadGreenUtils flag, and only afterwards does
 * onCreateView attach listeners, so restoring the state writes nothing. Each listener then commits
 * the new value under its own key through SettingsFragment.edit and mirrors it into the static
 * flag.
 */
package com.zenroro.photo.keyboard.theme.keyboard.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import com.zenroro.photo.keyboard.theme.R;
import com.zenroro.photo.keyboard.theme.fragment.SettingsFragment;
import com.zenroro.photo.keyboard.theme.keyboard.utils.KeypadGreenUtils;

public class GeneralSettingTab extends Fragment {
    /**
     * Bound by layout id in FindViews: checkBox1 is caps, checkBox2 preview, checkBox3 vibrate and
     * checkBox4 suggestions.
     */
    CheckBox capsOnOffchk, previewOnOffchk, vibrateOnOffchk, suggestionOnOffchk;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_general_setting, container, false);
        // Must precede the listener setup, since the setChecked calls in FindViews would otherwise
        // fire onCheckedChanged and commit the very values just read.
        FindViews(view);
        capsOnOffchk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The preference is committed before the static flag changes; the four keys are
                // "capsEnable", "vibEnable", "prevEnable" and "suggestionEnable".
                SettingsFragment.edit.putBoolean("capsEnable", isChecked);
                SettingsFragment.edit.commit();
                KeypadGreenUtils.isCapsOn = isChecked;
            }
        });

        vibrateOnOffchk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingsFragment.edit.putBoolean("vibEnable", isChecked);
                SettingsFragment.edit.commit();
                KeypadGreenUtils.isVibrateOn = isChecked;
            }
        });

        previewOnOffchk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingsFragment.edit.putBoolean("prevEnable", isChecked);
                SettingsFragment.edit.commit();
                KeypadGreenUtils.isPreviewEnabled = isChecked;
            }
        });

        suggestionOnOffchk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingsFragment.edit.putBoolean("suggestionEnable", isChecked);
                SettingsFragment.edit.commit();
                KeypadGreenUtils.SuggestionView = isChecked;
            }
        });

        return view;
    }

    private void FindViews(View view) {
        capsOnOffchk = view.findViewById(R.id.checkBox1);
        previewOnOffchk = view.findViewById(R.id.checkBox2);

        vibrateOnOffchk = view.findViewById(R.id.checkBox3);
        suggestionOnOffchk = view.findViewById(R.id.checkBox4);

        vibrateOnOffchk.setChecked(KeypadGreenUtils.isVibrateOn);
        previewOnOffchk.setChecked(KeypadGreenUtils.isPreviewEnabled);
        capsOnOffchk.setChecked(KeypadGreenUtils.isCapsOn);
        suggestionOnOffchk.setChecked(KeypadGreenUtils.SuggestionView);

    }
}
