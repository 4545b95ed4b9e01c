/*
 * Makes SimpleGreenIME both an enabled input method and the default one, creates
 * ShowPhotoNotification and waits up to five seconds for a notification. It then checks that the
 * notification's channel is registered. It also checks that the notification's tap intent opens
 * DiyCustomActivity with NotificationFlg true, the flag the in-app route leaves false.
 */
package com.zenroro.photo.keyboard.theme.keyboard.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.zenroro.photo.keyboard.theme.keyboard.activity.DiyCustomActivity;
import com.zenroro.photo.keyboard.theme.keyboard.views.SimpleGreenIME;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** Job 5: the daily alarm's service posts the photo reminder while this keyboard is the default one. */
@RunWith(RobolectricTestRunner.class)
public class PhotoReminderTest {

    @Test
    public void postsTheReminderThatOpensTheEditor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName ime = new ComponentName(app, SimpleGreenIME.class);
        // The shadow input method manager lists one enabled method, this keyboard, with no
        // settings activity.
        shadowOf(app.getSystemService(InputMethodManager.class)).setEnabledInputMethodInfoList(
                Collections.singletonList(new InputMethodInfo(app.getPackageName(), SimpleGreenIME.class.getName(), "Photo keyboard", null)));
        // DEFAULT_INPUT_METHOD holds the flattened component name, in the short form the system
        // stores.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, ime.flattenToShortString());

        // Only create() runs; the check timer starts there.
        Robolectric.buildService(ShowPhotoNotification.class).create();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // 100 passes of 50 ms, about five seconds, which spans more than two of the service's
        // checks.
        for (int i = 0; i < 100 && shadowOf(manager).getAllNotifications().isEmpty(); i++) {
            Thread.sleep(50); // the service checks every 2 s on its timer thread
        }

        Notification reminder = shadowOf(manager).getNotification(KeypadGreenUtils.Noti_ID);
        // Passes only if a channel with that id has been created.
        assertEquals(reminder.getChannelId(), manager.getNotificationChannel(reminder.getChannelId()).getId());
        // The PendingIntent's saved intent is the one a tap would start.
        Intent tap = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(DiyCustomActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("NotificationFlg", false));
    }
}
