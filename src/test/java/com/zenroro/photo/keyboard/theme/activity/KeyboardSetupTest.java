/*
 * Covers the keyboard setup screen that Home opens, its system-settings polling, the test keyboard
 * screen and Back. Before each test another package's keyboard is made the default, so this app's
 * keyboard starts out neither default nor in use. After each test the static timer in
 * KeypadGreenUtils, which the setup screen's polling uses, is cancelled so that no ticks run into
 * later tests. Intents are carried from one activity to the next by hand. The queue of started
 * activities is drained before any assertion that nothing further was started.
 */
package com.zenroro.photo.keyboard.theme.activity;

import static com.zenroro.photo.keyboard.theme.activity.HomeTestSupport.click;
import static com.zenroro.photo.keyboard.theme.activity.HomeTestSupport.idle;
import static com.zenroro.photo.keyboard.theme.activity.HomeTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.zenroro.photo.keyboard.theme.R;
import com.zenroro.photo.keyboard.theme.keyboard.utils.KeypadGreenUtils;
import com.zenroro.photo.keyboard.theme.keyboard.views.SimpleGreenIME;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

/** The keyboard setup flow Home opens, the test keyboard screen, and Back. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardSetupTest {

    @Before
    public void deviceKeyboardIsDefault() {
        // Because of this default, Home's resume check finds this keyboard not set and opens
        // setup.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                "com.android.inputmethod.latin/.LatinIME");
    }

    @After
    public void stopPoller() {
        // The timer is static and outlives each activity, so it has to be stopped here.
        KeypadGreenUtils.timer.cancel();
    }

    @Test
    public void home_opensSetup_enableGoesToImeSettings_closeReturnsHomeForGood() {
        // The controller is kept so that Home can be paused and resumed later in the test.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        Intent setup = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(KeyboardSetupActivity.class.getName(), setup.getComponent().getClassName());

        KeyboardSetupActivity screen = open(KeyboardSetupActivity.class, setup);
        // The Enable button must start the system's input method settings screen.
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, click(screen, R.id.btn_enablekeyboard).getAction());
        screen.findViewById(R.id.closeButton).performClick();
        // Closing the screen sets result code -2 and finishes it; the value is checked as it
        // stands.
        assertEquals(-2, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());

        // Drains everything queued on Home so far, so that the final check sees only what the
        // resume below starts.
        while (shadowOf(controller.get()).getNextStartedActivity() != null) {
            // the setup screen's own permission request
        }
        // Pausing and resuming replays Home's resume check. After setup was closed, that check
        // must not open setup again.
        controller.pause().resume();
        idle();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void setup_finishesByItself_onceKeyboardIsEnabledAndDefault() {
        KeyboardSetupActivity screen = open(KeyboardSetupActivity.class, new Intent(RuntimeEnvironment.getApplication(), KeyboardSetupActivity.class));
        Context app = RuntimeEnvironment.getApplication();
        // Lists the app's own input method as enabled and makes it the default. Both conditions
        // are met before the screen regains focus.
        InputMethodInfo ime = new InputMethodInfo(app.getPackageName(), SimpleGreenIME.class.getName(), "Photo Keyboard", null);
        shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE)).setEnabledInputMethodInfoList(Collections.singletonList(ime));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                new ComponentName(app, SimpleGreenIME.class).flattenToShortString());

        // Called directly to stand for the user coming back from system settings; this is where
        // the screen notices the change and finishes itself.
        screen.onWindowFocusChanged(true);
        assertTrue(screen.isFinishing());
        assertEquals(-2, shadowOf(screen).getResultCode());

        while (shadowOf(screen).getNextStartedActivity() != null) {
            // the setup screen's own permission request
        }
        // A fresh Home now starts nothing, because the keyboard is both enabled and default.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void enablingInSystemSettings_whilePolling_opensHomeAndStopsPolling() {
        KeyboardSetupActivity screen = open(KeyboardSetupActivity.class, new Intent(RuntimeEnvironment.getApplication(), KeyboardSetupActivity.class));
        click(screen, R.id.btn_enablekeyboard);
        // Stops the real timer thread so that the watcher's run() is called by the test alone,
        // deterministically.
        KeypadGreenUtils.timer.cancel(); // the poller's ticks are run here instead
        Context app = RuntimeEnvironment.getApplication();
        InputMethodInfo ime = new InputMethodInfo(app.getPackageName(), SimpleGreenIME.class.getName(), "Photo Keyboard", null);
        shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE)).setEnabledInputMethodInfoList(Collections.singletonList(ime));

        // Here the keyboard is only enabled, not default, and one tick is enough for the watcher
        // to open Home.
        screen.inputMethodWatcher.run();
        assertEquals(HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertFalse(screen.inputMethodWatcher.cancel()); // the tick cancelled itself
    }

    @Test
    public void back_fromHomeAndFromSetup_closesTheApp() {
        HomeActivity home = HomeTestSupport.startHome();
        // Back closes both Home and setup rather than moving to another screen.
        home.onBackPressed();
        assertTrue(home.isFinishing());
        KeyboardSetupActivity setup = open(KeyboardSetupActivity.class, new Intent(home, KeyboardSetupActivity.class));
        setup.onBackPressed();
        assertTrue(setup.isFinishing());
    }

    @Test
    public void testKeyboard_fromHomeMenu_focusesTheFieldAndAsksForTheKeyboard() {
        HomeActivity home = HomeTestSupport.startHome();
        // clickMenuItem invokes the options-menu handler directly, with no visible menu needed.
        shadowOf(home).clickMenuItem(R.id.testFancyText);
        assertEquals(FancyTextActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        shadowOf(home).clickMenuItem(R.id.testOption);
        KeyboardTestActivity test = open(KeyboardTestActivity.class, shadowOf(home).getNextStartedActivity());
        // Once opened, the test screen must focus its message field and show the soft keyboard,
        // checked through the input method manager's shadow.
        EditText field = test.findViewById(R.id.etTypeMessage);
        assertTrue(field.hasFocus());
        assertTrue(shadowOf((InputMethodManager) test.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
    }
}
