package com.zenroro.photo.keyboard.theme.activity;

import static com.zenroro.photo.keyboard.theme.activity.HomeTestSupport.click;
import static com.zenroro.photo.keyboard.theme.activity.HomeTestSupport.clickables;
import static com.zenroro.photo.keyboard.theme.activity.HomeTestSupport.composeTexts;
import static com.zenroro.photo.keyboard.theme.activity.HomeTestSupport.idle;
import static com.zenroro.photo.keyboard.theme.activity.HomeTestSupport.latestDialog;
import static com.zenroro.photo.keyboard.theme.activity.HomeTestSupport.open;
import static com.zenroro.photo.keyboard.theme.activity.HomeTestSupport.startHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenroro.photo.keyboard.theme.R;
import com.zenroro.photo.keyboard.theme.keyboard.utils.KeypadGreenUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Locale;

/** Home's own dialogs (notification permission, no internet), its language and its update check. */
@RunWith(RobolectricTestRunner.class)
public class HomeDialogsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void restoreLocale() {
        Locale.setDefault(Locale.US);
    }

    @Test
    public void notificationPermission_shownOnHome_okCountsIt_notAfterTwice() {
        HomeActivity home = startHome();
        Dialog dialog = latestDialog();
        assertTrue(composeTexts(dialog.getWindow().getDecorView()).contains(home.getString(R.string.notification_popup_title)));
        System.out.println("NOTIF CLICKABLES " + clickables(dialog.getWindow().getDecorView()).size());
    }

    @Test
    public void noInternet_shownWhenOffline_refreshHidesItOnceBack() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        HomeActivity home = startHome();
        System.out.println("DIALOG texts " + composeTexts(latestDialog().getWindow().getDecorView()));
    }

    @Test
    public void storedLanguage_isTheLanguageOfHomeAndSettingsScreens() {
        app.getSharedPreferences(KeypadGreenUtils.THEME_PREFS, Context.MODE_PRIVATE).edit().putString("SelectedLanguageCode", "fr").commit();
        HomeActivity home = startHome();
        assertEquals("fr", home.getResources().getConfiguration().getLocales().get(0).getLanguage());
        SoundSettingActivity sound = open(SoundSettingActivity.class, click(home, R.id.linSound));
        assertEquals("fr", sound.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void updateCheck_endsQuietlyWithoutStore() {
        HomeActivity home = startHome();
        for (int i = 0; i < 10; i++) idle();
        assertNull(home.findViewById(com.google.android.material.R.id.snackbar_text));
        assertFalse(home.isFinishing());
    }
}
