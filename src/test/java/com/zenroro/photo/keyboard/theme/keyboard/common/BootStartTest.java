/*
 * Sends BOOT_COMPLETED straight to MyKeypadReceiver's onReceive, then builds the activity it
 * started. It checks three things: StartBootKeypadActivityGreen finishes during onCreate, a
 * dictionary file written beforehand reaches SuggestionWords, and an alarm is scheduled. The word
 * list loads in the background, so the test polls KeypadGreenUtils.dictionaryisLoad while draining
 * the main looper.
 */
package com.zenroro.photo.keyboard.theme.keyboard.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.zenroro.photo.keyboard.theme.keyboard.utils.KeypadGreenUtils;
import com.zenroro.photo.keyboard.theme.keyboard.utils.MyKeypadReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

/** Job 6: BOOT_COMPLETED → StartBootKeypadActivityGreen loads settings and dictionary, re-arms the reminder, finishes. */
@RunWith(RobolectricTestRunner.class)
public class BootStartTest {

    @Test
    public void bootLoadsDictionaryAndRearmsReminder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Marks a photo as set, as a crop save does, before the boot arrives.
        app.getSharedPreferences(KeypadGreenUtils.THEME_PREFS, 0).edit().putBoolean("isPhotoSet", true).commit();
        File dictionaries = new File(app.getFilesDir(), "dictionaries");
        dictionaries.mkdirs();
        // The file is named after the language and sits under files/dictionaries, one word per
        // line.
        try (FileWriter words = new FileWriter(new File(dictionaries, "English.txt"))) {
            words.write("zebra\nyellow\n");
        }

        new MyKeypadReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(StartBootKeypadActivityGreen.class.getName(), start.getComponent().getClassName());

        // Only create() runs, and the activity is already finishing by then.
        StartBootKeypadActivityGreen boot = Robolectric.buildActivity(StartBootKeypadActivityGreen.class, start).create().get();
        assertTrue(boot.isFinishing());
        // Up to 100 passes of 20 ms, about two seconds, idling the main looper each pass so
        // anything the loader posts back can run.
        for (int i = 0; i < 100 && !KeypadGreenUtils.dictionaryisLoad; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(KeypadGreenUtils.SuggestionWords.contains("zebra"));
        assertNotNull(shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm());
    }
}
