/*
 * Applies or advances the keyboard theme whenever a broadcast arrives, writing the choice to the
 * theme preferences and to static fields of KeypadGreenUtils. Without isOnline it steps theme_no
 * through the entries of an asset folder and maps it to a position by folder. With isOnline it
 * either records the theme described by the intent extras or, for alarm broadcasts, steps to the
 * next online theme and reads its text colour from an image. Photo updates run on AsyncTask
 * threads, while every preference change is queued on one editor and written at the end of
 * onReceive.
 */
package com.zenroro.photo.keyboard.theme.keyboard.utils;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.DisplayMetrics;

import com.zenroro.photo.keyboard.theme.R;

import java.io.IOException;

public class MyThemeSelectReceiver extends BroadcastReceiver{


    /**
     * A field so the background task can read the position computed in onReceive.
     */
    int positionTheme;
    boolean isOnlineSelected;
    boolean fromAlarm;
    Context mContext;
    SharedPreferences prefs;
    SharedPreferences.Editor edit;
    boolean isStatic;

    @Override
    public void onReceive(Context context, Intent intent) {
        prefs = context.getSharedPreferences(KeypadGreenUtils.THEME_PREFS, Context.MODE_PRIVATE);
        mContext = context;
        // Screen size is stored in shared statics on every broadcast, before any photo work
        // starts.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        KeypadGreenUtils.screenWidth = dm.widthPixels;
        KeypadGreenUtils.screenHeight = dm.heightPixels;
        edit = prefs.edit();
        // isColorCodeChange is reset to false on every broadcast, in both branches.
        edit.putBoolean("isColorCodeChange", false);

        PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        // fromAlarm matters only in the online branch.
        isOnlineSelected = intent.getBooleanExtra("isOnline", false);
        fromAlarm = intent.getBooleanExtra("fromAlarm", false);
        if(!isOnlineSelected){
            // The stored theme plus one; example: stored 4 with five assets gives 5, which wraps
            // to 0 below.
            int theme_no = prefs.getInt("theme_no", 0) + 1;
            int folderPosition = prefs.getInt("folderPosition", 0);
            String folderName = prefs.getString("folderName", "1glass");
            isStatic = prefs.getBoolean("staticTheme", false);
            int count = 0;
            try {
                AssetManager am = context.getAssets();
                count = am.list(folderName).length;

            } catch (IOException e) {
                // When the folder cannot be listed count stays 0, so theme_no always wraps to 0.
                count = 0;
                e.printStackTrace();
            }
            int tmpPos;
            if(theme_no >= count)
                theme_no = 0;
            edit.putInt("theme_no", theme_no);
            // Each folder is offset by 7: folder 1, theme 3 gives tmpPos 10; unknown folders use
            // no offset.
            switch (folderPosition) {
                case 0:
                    tmpPos = theme_no;
                    break;
                case 1:
                    tmpPos = theme_no + 7;
                    break;
                case 2:
                    tmpPos = theme_no + 14;
                    break;
                default:
                    tmpPos = theme_no;
            }
            edit.putInt("tmpPos", tmpPos);
            positionTheme = tmpPos;
            // Photos change only when isAllRepeat is set; the combined setters run only when
            // neither orientation has a photo set, and each orientation-only pair only when its
            // own flag is clear.
            if(prefs.getBoolean("isAllRepeat", false)){
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    public Void doInBackground(Void... voids) {
                        if(!KeypadGreenUtils.isPhotoSet && !KeypadGreenUtils.isLandScapePhotoSet) {
                            KeypadGreenUtils.setPhoto(mContext, positionTheme);
                            KeypadGreenUtils.setBackgroundPhoto(mContext, positionTheme);
                        }
                        if(!KeypadGreenUtils.isLandScapePhotoSet) {
                            KeypadGreenUtils.setPhotoLandscapeOnly(mContext, positionTheme);
                            KeypadGreenUtils.setBackgroundPhotoLandscapeOnly(mContext, positionTheme);
                        }
                        if(!KeypadGreenUtils.isPhotoSet) {
                            KeypadGreenUtils.setPhotoPortraitOnly(mContext, positionTheme);
                            KeypadGreenUtils.setBackgroundPhotoPortraitOnly(mContext, positionTheme);
                        }
                        return null;
                    }
                }.execute();
            }
            // These statics change at once, before the background photo work finishes.
            KeypadGreenUtils.selectedThemeNo = theme_no;
            KeypadGreenUtils.onlineThemeSelected = false;

        } else {
            KeypadGreenUtils.onlineThemeSelected = true;
            // A broadcast not from an alarm carries the chosen online theme in its extras, and it
            // is saved under several keys so each later read finds it.
            if(!fromAlarm){
                edit.putBoolean("onlineThemeSelected", true);
                edit.putBoolean("isSelectAll", intent.getBooleanExtra("isSelectAll", false));
                KeypadGreenUtils.onlineSelectedThemePackageName = intent.getStringExtra("onlineSelectedPackageName");
                KeypadGreenUtils.textColorCode = intent.getIntExtra("textColorCode", context.getResources().getColor(R.color.default_text_color));
                KeypadGreenUtils.hintColorCode = intent.getIntExtra("textColorCode", Color.WHITE);
                KeypadGreenUtils.selectedOnlineThemeNo = intent.getIntExtra("onlineSelectedThemeNo", 0);
                edit.putInt("textColorCode", KeypadGreenUtils.textColorCode);
                edit.putInt("hintColorCode", KeypadGreenUtils.hintColorCode);
                edit.putInt("onlineSelectedThemeNo", KeypadGreenUtils.selectedOnlineThemeNo);
                edit.putInt("theme_no", KeypadGreenUtils.selectedOnlineThemeNo);
                edit.putInt("selectedThemeNoOnline", KeypadGreenUtils.selectedOnlineThemeNo);
                edit.putString("onlineSelectedThemePackageName", KeypadGreenUtils.onlineSelectedThemePackageName);
                // Here photos refresh on photochange, whereas the alarm path below checks
                // isAllRepeat.
                if(prefs.getBoolean("photochange", false)){
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        public Void doInBackground(Void... voids) {
                            if(!KeypadGreenUtils.isPhotoSet && !KeypadGreenUtils.isLandScapePhotoSet)
                                KeypadGreenUtils.setPhotoFromOnlineTheme(mContext);
                            if(!KeypadGreenUtils.isLandScapePhotoSet)
                                KeypadGreenUtils.setPhotoFromOnlineThemeLandscapeOnly(mContext);
                            if(!KeypadGreenUtils.isPhotoSet)
                                KeypadGreenUtils.setPhotoFromOnlineThemePortraitOnly(mContext);
                            return null;
                        }
                    }.execute();
                }
            } else {
                // An alarm steps to the next online theme and wraps: with 3 themes, 2 becomes 3
                // and then 0.
                KeypadGreenUtils.selectedOnlineThemeNo += 1;
                if(KeypadGreenUtils.selectedOnlineThemeNo >= KeypadGreenUtils.totalOnlineThemes) {
                    KeypadGreenUtils.selectedOnlineThemeNo = 0;
                }
                if(prefs.getBoolean("isAllRepeat", false)){
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        public Void doInBackground(Void... voids) {
                            if(!KeypadGreenUtils.isPhotoSet && !KeypadGreenUtils.isLandScapePhotoSet)
                                KeypadGreenUtils.setPhotoFromOnlineTheme(mContext);
                            if(!KeypadGreenUtils.isLandScapePhotoSet)
                                KeypadGreenUtils.setPhotoFromOnlineThemeLandscapeOnly(mContext);
                            if(!KeypadGreenUtils.isPhotoSet)
                                KeypadGreenUtils.setPhotoFromOnlineThemePortraitOnly(mContext);
                            return null;
                        }
                    }.execute();
                }
                edit.putInt("theme_no", KeypadGreenUtils.selectedOnlineThemeNo);
                edit.putInt("onlineSelectedThemeNo", KeypadGreenUtils.selectedOnlineThemeNo);
                edit.putInt("selectedThemeNoOnline", KeypadGreenUtils.selectedOnlineThemeNo);
                int text_color = 0;
                try {
                    // The text colour is the centre pixel of colorcode.png in the theme's folder,
                    // with the stored package name used as a directory path; any failure,
                    // including an undecodable file giving a null bitmap, falls back to white.
                    Bitmap bm = BitmapFactory.decodeFile(KeypadGreenUtils.onlineSelectedThemePackageName + "/theme" + KeypadGreenUtils.selectedOnlineThemeNo + "/colorcode.png");
                    text_color = bm.getPixel(bm.getWidth() / 2, bm.getHeight() / 2);
                } catch (Exception e) {
                    text_color = Color.WHITE;
                }
                // Hint and text colours share the sampled value.
                KeypadGreenUtils.hintColorCode = text_color;
                KeypadGreenUtils.textColorCode = text_color;
                edit.putInt("textColorCode", KeypadGreenUtils.textColorCode);
                edit.putInt("hintColorCode", KeypadGreenUtils.hintColorCode);
            }
        }

        // apply writes in the background and commit blocks; isUpHoneycomb picks which, and either
        // way the whole batch is saved at once.
        if (KeypadGreenUtils.isUpHoneycomb) {
            edit.apply();
        } else {
            edit.commit();
        }
    }
}
