/*
 * Opens a screen for trying out the keyboard. It logs a test event, focuses the message field and
 * asks the input method to show itself on it. SHOW_IMPLICIT makes this a request that the system
 * may decline. The UI locale comes from the saved language code, as in the settings screens.
 */
package com.zenroro.photo.keyboard.theme.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.zenroro.photo.keyboard.theme.R;
import com.zenroro.photo.keyboard.theme.keyboard.utils.KeypadGreenUtils;
import com.zenroro.photo.keyboard.theme.utils.AnalyticsEvent;
import com.zenroro.photo.keyboard.theme.utils.LocaleUtils;
import com.zenroro.photo.keyboard.theme.utils.Logger;

import java.util.Locale;

public class KeyboardTestActivity extends Activity {
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyboard_test);
        Logger.INSTANCE.d(AnalyticsEvent.TEST_KEYBOARD.getTag());
        EditText et = findViewById(R.id.etTypeMessage);
        // The view must hold focus for showSoftInput to open the keyboard on it.
        et.requestFocus();
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // With no saved code, the " " default is blank, so the device locale applies. A code such
        // as "de" builds a Locale for that language instead.
        String selectedLangCode = newBase.getSharedPreferences(KeypadGreenUtils.THEME_PREFS, Context.MODE_PRIVATE).getString("SelectedLanguageCode", " ");
        Locale locale = new Locale(selectedLangCode);
        super.attachBaseContext(LocaleUtils.updateLocale(newBase, selectedLangCode.isBlank() ? Locale.getDefault() : locale));


    }
}
