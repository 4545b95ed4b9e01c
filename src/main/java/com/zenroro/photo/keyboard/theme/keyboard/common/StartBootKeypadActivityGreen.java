/*
 * Reads the saved keyboard settings, schedules a repeating alarm that starts the
 * ShowPhotoNotification service, then starts loading the selected language's dictionary file in
 * the background and finishes at once. onCreate drives it all in that order, working through
 * static fields of KeypadGreenUtils shared with the rest of the keyboard. getMobileData fills the
 * shared SuggestionWords list from contact names and user-dictionary words. Screen transitions are
 * turned off so the activity opens and closes without animation.
 */
package com.zenroro.photo.keyboard.theme.keyboard.common;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.UserDictionary;
import android.util.Log;

import com.zenroro.photo.keyboard.theme.asynctasks.DictionaryLoadingGreen;
import com.zenroro.photo.keyboard.theme.keyboard.utils.KeypadGreenUtils;
import com.zenroro.photo.keyboard.theme.keyboard.utils.ShowPhotoNotification;

import java.io.File;
import java.util.Calendar;

public class StartBootKeypadActivityGreen extends Activity {
    /**
     * Set to the newest instance in onCreate; onDestroy leaves it as is.
     */
    public static StartBootKeypadActivityGreen act;

    @Override
    public void onDestroy() {
        
        System.gc();

        super.onDestroy();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Cleared before any dictionary load is started below.
        KeypadGreenUtils.dictionaryisLoad = false;
        act = this;
        // Must run before the reads of selectedLanguages, selectedLang and rootPath below.
        KeypadGreenUtils.setStaticVariables(this);
        
        SharedPreferences prefs = this.getSharedPreferences(KeypadGreenUtils.THEME_PREFS, Context.MODE_PRIVATE);
        // The flag defaults to false when the key is absent; false leaves isFromBoot at whatever
        // value it already had.
        boolean defaultKeypad = prefs.getBoolean("isSelectedAll", false);
        if(defaultKeypad){
            KeypadGreenUtils.isFromBoot = true;
        }


        // Runs before the dictionary step, so the alarm is set even if that step throws.
        scheduleNotification();

        try {
            try {

                // If this lookup or the substring below throws, the outer catch swallows it and
                // onCreate still reaches finish().
                String langEntry = KeypadGreenUtils.selectedLanguages.get(KeypadGreenUtils.selectedLang);
                String dictionaryName = "";
                // The name is the text before the first "(" or, if there is none, before the first
                // "." ("Hindi(IN)" and "Hindi.txt" both give "Hindi"). An entry with neither makes
                // indexOf return -1, and the substring then throws.
                if (langEntry.contains("(")) {
                    dictionaryName = langEntry.substring(0, langEntry.indexOf("(", 0));

                } else {
                    dictionaryName = langEntry.substring(0, langEntry.indexOf(".", 0));
                }

                // For "Hindi" this is rootPath + "/dictionaries/Hindi.txt".
                File dictionaryFile = new File(KeypadGreenUtils.rootPath + "/dictionaries/" + dictionaryName + ".txt");


                    Log.d("main", "file exist? " + dictionaryFile.exists() + "  FilePAth: " + dictionaryFile.getAbsolutePath());
                    // A missing file starts no load, and the activity still finishes.
                    if (dictionaryFile.exists()) {
                        if(KeypadGreenUtils.isUpHoneycomb){
                            // The application context is passed because this activity finishes
                            // right after. The thread-pool executor keeps the load from waiting
                            // behind other AsyncTasks on the default serial executor.
                            new DictionaryLoadingGreen(StartBootKeypadActivityGreen.this.getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, dictionaryFile);
                        }else{
                            new DictionaryLoadingGreen(StartBootKeypadActivityGreen.this.getApplicationContext()).execute(dictionaryFile);
                        }

                    }



            } catch (NumberFormatException e) {
                Log.d("main", "Numberformat exception");
            }
        } catch (Exception e) {
        }
        // Reached on every path, including swallowed exceptions, so the activity never stays on
        // screen.
        finish();

    }


    /**
     * Splits each contact display name and each user-dictionary word on single spaces ("Ann Lee"
     * gives "Ann" and "Lee"). Each piece is added only if SuggestionWords does not already contain
     * it, so repeated runs add no duplicates.
     */
    public void getMobileData() {

        ContentResolver cr = getContentResolver();
        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null,
                null, null, null);
        if (cur.getCount() > 0) {
            while (cur.moveToNext()) {
                String name = cur
                        .getString(cur
                                .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                if (name.contains(" ")) {
                    String[] words = name.split(" ");
                    for (int i = 0; i < words.length; i++) {
                        if (!KeypadGreenUtils.SuggestionWords.contains(words[i])) {
                            KeypadGreenUtils.SuggestionWords.add(words[i]);

                        }
                    }

                } else {
                    if (!KeypadGreenUtils.SuggestionWords.contains(name)) {
                        KeypadGreenUtils.SuggestionWords.add(name);

                    }

                }

            }
        }
        // This first cursor is closed by hand. The second uses try-with-resources, and any
        // exception while reading it is swallowed, keeping the words added up to that point.
        cur.close();
        try (Cursor wordCursor = cr.query(UserDictionary.Words.CONTENT_URI, null, null,
                    null, null)) {
            while (wordCursor.moveToNext()) {
                String word = wordCursor
                        .getString(wordCursor
                                .getColumnIndex(UserDictionary.Words.WORD));
                if (word.contains(" ")) {
                    String[] words = word.split(" ");
                    for (int i = 0; i < words.length; i++) {
                        if (!KeypadGreenUtils.SuggestionWords.contains(words[i])) {
                            KeypadGreenUtils.SuggestionWords.add(words[i]);

                        }
                    }

                } else {

                    if (!KeypadGreenUtils.SuggestionWords.contains(word)) {
                        KeypadGreenUtils.SuggestionWords.add(word);

                    }
                }

            }

        } catch (Exception e) {
        }

    }




    @Override
    public void onPause() {
        super.onPause();
        // Zero animation IDs suppress the transition for this activity.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        overridePendingTransition(0, 0);
    }

    private void scheduleNotification() {
        Log.v("SetAlaram", "Set notification");
        // No alarm is set or cancelled unless a portrait or landscape photo is set.
        if (!KeypadGreenUtils.isPhotoSet && !KeypadGreenUtils.isLandScapePhotoSet) {
            return;
        }
        if (KeypadGreenUtils.fiveminNotification) {
            KeypadGreenUtils.isComeFromBootingActivity = false;

            Log.v("FiveMin", "Set notification");
            Intent intent = new Intent(getApplicationContext(), ShowPhotoNotification.class);
            // Both branches build the same intent with request code 0, so the PendingIntent
            // matches and the cancel below removes the earlier alarm of either mode before the new
            // one is set.
            PendingIntent pintent = PendingIntent.getService(getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

            alarm.cancel(pintent);
            // The first trigger is one interval from now, and it then repeats at that interval;
            // with an interval of 300000 ms it fires every five minutes.
            alarm.setRepeating(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + KeypadGreenUtils.ifEraseNotificationThenCallMillisecond, KeypadGreenUtils.ifEraseNotificationThenCallMillisecond, pintent);
        } else {
            Log.v("SevenDay", "Set notification");
            KeypadGreenUtils.isComeFromBootingActivity = false;

            Intent intent = new Intent(getApplicationContext(), ShowPhotoNotification.class);
            PendingIntent pintent = PendingIntent.getService(getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            alarm.cancel(pintent);

            // first alarm at the configured time of day after the waiting period, then daily
            Calendar calendar = Calendar.getInstance();
            // The hour, minute and second are set on the same date, not the next occurrence. A sum
            // landing at 15:40 with hour 9 becomes 09:00 that day, earlier than the sum. A trigger
            // time already past fires at once. The alarm then repeats once a day.
            calendar.setTimeInMillis(KeypadGreenUtils.afterthisdayShowNotificationForPortrait + KeypadGreenUtils.sixDayMillisecond);
            calendar.set(Calendar.HOUR_OF_DAY, KeypadGreenUtils.HourNotification);
            calendar.set(Calendar.MINUTE, KeypadGreenUtils.MinuteNotification);
            calendar.set(Calendar.SECOND, KeypadGreenUtils.SecondNotification);
            alarm.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                    AlarmManager.INTERVAL_DAY, pintent);
        }

    }


}
