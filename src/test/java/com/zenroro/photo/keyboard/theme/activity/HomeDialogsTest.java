/*
 * Tests dialogs Home raises by itself, plus its language, update check and dictionary copy. Each
 * test starts a fresh Home through HomeTestSupport, finds a dialog by the Compose text it shows
 * and presses its controls through semantics. State carries across tests through the application's
 * SharedPreferences and the JVM default locale. The locale is put back to US after every test so
 * one test's language cannot leak into the next.
 */
package com.zenroro.photo.keyboard.theme.activity;

import static com.zenroro.photo.keyboard.theme.activity.HomeTestSupport.click;
import static com.zenroro.photo.keyboard.theme.activity.HomeTestSupport.clickCompose;
import static com.zenroro.photo.keyboard.theme.activity.HomeTestSupport.dialogWith;
import static com.zenroro.photo.keyboard.theme.activity.HomeTestSupport.idle;
import static com.zenroro.photo.keyboard.theme.activity.HomeTestSupport.open;
import static com.zenroro.photo.keyboard.theme.activity.HomeTestSupport.startHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;

import com.zenroro.photo.keyboard.theme.R;
import com.zenroro.photo.keyboard.theme.keyboard.utils.KeypadGreenUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

/** Home's own dialogs (notification permission, no internet), its language, its update check and its dictionary copy. */
@RunWith(RobolectricTestRunner.class)
public class HomeDialogsTest {
    /**
     * This is the same Application the activities run in, so the SharedPreferences read here are
     * the ones the app writes.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void restoreLocale() {
        Locale.setDefault(Locale.US);
    }

    @Test
    public void notificationPermission_shownOnHome_okCountsIt_notShownAfterTwice() {
        HomeActivity home = startHome();
        String title = home.getString(R.string.notification_popup_title);
        // Presses the first control showing the OK text. The dialog must then be gone, and the
        // count stored in the "sharedPreference" file must be 1.
        clickCompose(dialogWith(title), home.getString(R.string.ok), 0);
        assertNull(dialogWith(title));
        SharedPreferences counts = app.getSharedPreferences("sharedPreference", Context.MODE_PRIVATE);
        assertEquals(1, counts.getInt("NotificationPopUpCountKey", 0));

        // A count of 2 is written before a second Home starts; at that count Home must not show
        // the dialog again.
        counts.edit().putInt("NotificationPopUpCountKey", 2).commit();
        startHome();
        assertNull(dialogWith(title));
    }

    @Test
    public void noInternet_shownWhileOffline_refreshHidesItOnceOnline() {
        HomeActivity home = startHome(); // Robolectric's network has no internet capability
        String title = home.getString(R.string.no_internet_title);
        Dialog dialog = dialogWith(title);
        // A Refresh while the network still lacks internet must leave the dialog up.
        clickCompose(dialog, home.getString(R.string.no_internet_refresh), 0);
        assertNotNull(dialogWith(title)); // still offline

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Builds capabilities that include internet and attaches them to the active network, so
        // the next Refresh finds the device online.
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);
        clickCompose(dialog, home.getString(R.string.no_internet_refresh), 0);
        assertNull(dialogWith(title));
        // The host view tagged "NoInternetDialogHost" must also be gone from the window, not just
        // the dialog.
        assertNull(home.getWindow().getDecorView().findViewWithTag("NoInternetDialogHost"));
    }

    @Test
    public void storedLanguage_isTheLanguageOfHomeAndSettingsScreens() {
        // The code is written before Home is created so that it is already in place when Home
        // starts.
        app.getSharedPreferences(KeypadGreenUtils.THEME_PREFS, Context.MODE_PRIVATE).edit().putString("SelectedLanguageCode", "fr").commit();
        HomeActivity home = startHome();
        assertEquals("fr", home.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // Starting the Sound row's Intent as its own activity checks that the language also
        // reaches screens Home opens.
        SoundSettingActivity sound = open(SoundSettingActivity.class, click(home, R.id.linSound));
        assertEquals("fr", sound.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void failedDictionaryCopy_onTheWorkerThread_toastsOnTheMainThread() throws Exception {
        HomeActivity home = startHome();
        AtomicReference<Throwable> crash = new AtomicReference<>();
        // copyFile runs on a plain thread with a target inside a "gone" directory that the test
        // never creates. Any uncaught exception is caught by the handler below rather than killing
        // the run.
        Thread copy = new Thread(() -> home.copyFile("english.txt", new File(home.getFilesDir(), "gone/English.txt")));
        copy.setUncaughtExceptionHandler((thread, e) -> crash.set(e));
        copy.start();
        copy.join();
        assertNull(crash.get()); // a worker thread has no Looper to make a toast on
        // Runs the main-looper work the failed copy posted; only after that does the toast exist.
        idle();
        assertEquals(home.getString(R.string.failed_copy_dict), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateCheck_endsQuietlyWithoutStore() {
        HomeActivity home = startHome();
        // Ten idle rounds give the update check time to end. Without a store it must neither show
        // a snackbar nor finish Home.
        for (int i = 0; i < 10; i++) idle();
        View snackbar = home.findViewById(com.google.android.material.R.id.snackbar_text);
        assertNull(snackbar);
        assertFalse(home.isFinishing());
    }
}
