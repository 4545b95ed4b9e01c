/*
 * Walks the user through enabling this app's keyboard and making it the default input method, then
 * returns to the caller. Two checks drive the screen: KeyboardIsEnabled and KeyboardIsSet. They
 * run at creation, again on every window focus change, and their results choose which button is
 * enabled and blinking. Pressing the enable button opens the system input-method settings and
 * restarts a shared Timer. That Timer runs an InputMethodChangedReceiver task every 500 ms. Once
 * both checks pass, the activity finishes with result code ENABLED_KEYBOARD_KEY. Analytics events
 * mark the enable and switch successes.
 */
package com.zenroro.photo.keyboard.theme.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;

import com.zenroro.photo.keyboard.theme.R;
import com.zenroro.photo.keyboard.theme.keyboard.common.InputMethodChangedReceiver;
import com.zenroro.photo.keyboard.theme.keyboard.utils.KeypadGreenUtils;
import com.zenroro.photo.keyboard.theme.keyboard.views.SimpleGreenIME;
import com.zenroro.photo.keyboard.theme.utils.AnalyticsEvent;
import com.zenroro.photo.keyboard.theme.utils.AppManagerHelper;
import com.zenroro.photo.keyboard.theme.utils.Logger;
import com.zenroro.photo.keyboard.theme.utils.UserHelper;

import java.util.Timer;

public class KeyboardSetupActivity extends Activity{

    InputMethodChangedReceiver inputMethodWatcher;
    boolean isKeyboardEnabled;
    boolean isKeyboardSet;
    LinearLayout btnEnableKeyboard, btnSwitchKeyboard;
    ImageView closeButton;
    /**
     * Request code for the system input-method settings screen. onActivityResult matches on it.
     */
    int SUCCESS_KEYBOARD_SETUP_CODE = 7;
    /**
     * Result code handed to setResult, both when the user closes the screen and when setup
     * completes.
     */
    int ENABLED_KEYBOARD_KEY = -2;
    /**
     * Asked for in a single requestPermissions call from onCreate whenever hasPermissions reports
     * any of them missing.
     */
    String[] permissions = {
            android.Manifest.permission.WRITE_SECURE_SETTINGS,
            android.Manifest.permission.VIBRATE,
            android.Manifest.permission.WAKE_LOCK,
            android.Manifest.permission.INTERNET,
            android.Manifest.permission.ACCESS_NETWORK_STATE,
            android.Manifest.permission.RECEIVE_BOOT_COMPLETED,
            android.Manifest.permission.ACCESS_WIFI_STATE,
            android.Manifest.permission.GET_TASKS,
            android.Manifest.permission.PACKAGE_USAGE_STATS,
            android.Manifest.permission.SYSTEM_ALERT_WINDOW
    };


    /**
     * Returns false at the first permission not granted. It returns true when every one is
     * granted, when the array is empty, or when context or permissions is null, because the loop
     * is then skipped.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Cancels the watcher task so it stops firing after the activity is gone. Any exception from
     * that cancel is swallowed, so destruction always continues.
     */
    public void onDestroy() {
        try {
            if (inputMethodWatcher != null) {
                inputMethodWatcher.cancel();
            }
        } catch (Exception e) {

        }
        System.gc();
        super.onDestroy();
    }

    @SuppressLint("ClickableViewAccessibility")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyboard_setup);

        // Runtime permission requests only exist from API 23 (M). On older releases the block is
        // skipped. The result of request code 10 is not handled in this class.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasPermissions(this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions, 10);
        }



        // Built here but not scheduled. It only starts running when the enable button schedules a
        // fresh instance.
        inputMethodWatcher = new InputMethodChangedReceiver(getApplicationContext(), true);

        btnEnableKeyboard = findViewById(R.id.btn_enablekeyboard);
        closeButton = findViewById(R.id.closeButton);
        btnSwitchKeyboard = findViewById(R.id.btn_switchkeyboard);
        isKeyboardEnabled = KeyboardIsEnabled();
        isKeyboardSet = KeyboardIsSet();
        // The enable button is active only while the keyboard is not yet enabled. Case not
        // enabled: the switch button follows whether the keyboard is already the default. Case
        // already enabled: the else branch computes !true, so the switch button starts disabled.
        // onWindowFocusChanged then sets the real state.
        btnEnableKeyboard.setEnabled(!isKeyboardEnabled);
        if (!isKeyboardEnabled) {
            Logger.INSTANCE.d(AnalyticsEvent.ENABLE_KEYBOARD_PAGE.getTag());
            btnSwitchKeyboard.setEnabled(isKeyboardSet);
        } else {
            btnSwitchKeyboard.setEnabled(!isKeyboardEnabled);
        }

        // Records that the permission screen was closed, returns ENABLED_KEYBOARD_KEY, and
        // finishes without completing setup.
        closeButton.setOnClickListener(view -> {
            Logger.INSTANCE.d(AnalyticsEvent.SWITCH_KEYBOARD_CLOSE.getTag());
            UserHelper.setIsClosedPermissionScreen();
            setResult(ENABLED_KEYBOARD_KEY);
            finish();
        });
        btnEnableKeyboard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Opens the system settings for a result, then rebuilds the polling state. The
                // shared KeypadGreenUtils.timer is purged and replaced by a new Timer. The old
                // watcher is cancelled and a new watcher is created. The new watcher is scheduled
                // to run every 500 ms, starting after 500 ms, while the user is in the settings
                // screen.
                startActivityForResult(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS), SUCCESS_KEYBOARD_SETUP_CODE);
                KeypadGreenUtils.timer.purge();

                KeypadGreenUtils.timer = null;
                KeypadGreenUtils.timer = new Timer();
                if (inputMethodWatcher != null) {
                    inputMethodWatcher.cancel();
                }
                inputMethodWatcher = null;

                inputMethodWatcher = new InputMethodChangedReceiver(getApplicationContext(), true);
                KeypadGreenUtils.timer.scheduleAtFixedRate(inputMethodWatcher, 500, 500);

            }
        });
        btnSwitchKeyboard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                InputMethodManager imeManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imeManager != null) {
                    imeManager.showInputMethodPicker();
                } else {
                    Log.w("msg", getString(R.string.error_message));
                }
            }
        });
    }

    /**
     * Counts the keyboard as enabled when the text of the enabled input-method list contains this
     * app's package name. It is a substring match over the list's toString, not a per-entry
     * comparison.
     */
    private boolean KeyboardIsEnabled() {
        return ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).getEnabledInputMethodList().toString().contains(getApplicationContext().getPackageName());
    }

    /**
     * Compares this app's SimpleGreenIME component with the system's DEFAULT_INPUT_METHOD setting.
     * If that setting is missing or cannot be parsed, unflattenFromString gives null and the
     * comparison is false.
     */
    private boolean KeyboardIsSet() {
        return new ComponentName(getApplicationContext(), SimpleGreenIME.class).equals(ComponentName.unflattenFromString(Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD)));
    }


    /**
     * Runs each time the window gains or loses focus, including on return from the settings screen
     * or the picker. The watcher is cancelled as soon as the keyboard is enabled. The screen then
     * shows one of three states. Not enabled: blink the enable button. Enabled but not default:
     * disable enable and blink switch. Both done: finish with ENABLED_KEYBOARD_KEY.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        isKeyboardEnabled = KeyboardIsEnabled();
        if (isKeyboardEnabled) {
            try {
                if (inputMethodWatcher != null) {
                    inputMethodWatcher.cancel();
                }
            } catch (Exception e) {

                e.printStackTrace();
            }

        }

        Animation blink = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.buttonanimation);
        boolean isKeyboardSetNow = KeyboardIsSet();
        // Fires on any change of the default-keyboard state since the last check, in either
        // direction.
        if (isKeyboardSet != isKeyboardSetNow) {
            Logger.INSTANCE.d(AnalyticsEvent.SWITCH_KEYBOARD_SUCCESS.getTag());
        }
        isKeyboardSet = isKeyboardSetNow;
        if (!isKeyboardEnabled) {
            btnEnableKeyboard.startAnimation(blink);
            btnEnableKeyboard.setEnabled(!isKeyboardEnabled);
        } else if (!isKeyboardSet) {
            btnEnableKeyboard.setEnabled(!isKeyboardEnabled);
            btnEnableKeyboard.clearAnimation();
            btnSwitchKeyboard.startAnimation(blink);
            btnSwitchKeyboard.setEnabled(!isKeyboardSet);
        } else {
            setResult(ENABLED_KEYBOARD_KEY);
            finish();
            // The superclass focus handler is reached only in this completed-setup branch.
            super.onWindowFocusChanged(hasFocus);
        }
    }

    /**
     * Replaces the default back behaviour. It stops the watcher, then hands off to
     * AppManagerHelper.closeApp.
     */
    public void onBackPressed() {
        try {
            if (inputMethodWatcher != null) {
                inputMethodWatcher.cancel();
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        AppManagerHelper.closeApp(this);
    }

    public void onResume() {
        // TimerTask.cancel returns false when the task had no pending runs, for example one that
        // was never scheduled or was already cancelled. In that case a fresh, unscheduled watcher
        // takes its place. When it returns true, the watcher is cancelled and left in place.
        if (!inputMethodWatcher.cancel()) {
            inputMethodWatcher = new InputMethodChangedReceiver(getApplicationContext(), true);
        }
        super.onResume();
    }

    public void onStop() {
        try {
            // Enabled but not yet default means the user is in the picker step. In that state the
            // stop skips cancelling the notification with KeypadGreenUtils.NOTIFICATION_ID. In
            // every other state the notification is cancelled before super.onStop.
            if (isKeyboardEnabled && !isKeyboardSet) {
                super.onStop();
                return;
            }
            ((NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(KeypadGreenUtils.NOTIFICATION_ID);
            super.onStop();

        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Compares the isKeyboardEnabled value last stored against a fresh check. The
        // enable-success event is logged only if returning from the settings screen changed that
        // state.
        if (requestCode == SUCCESS_KEYBOARD_SETUP_CODE && isKeyboardEnabled != KeyboardIsEnabled()) {
            Logger.INSTANCE.d(AnalyticsEvent.ENABLE_KEYBOARD_SUCCESS.getTag());
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

}
