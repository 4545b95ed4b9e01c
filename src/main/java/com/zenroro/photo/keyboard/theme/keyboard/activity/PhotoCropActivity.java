/*
 * Lets the user crop a photo and saves it as the keyboard background. onCreate takes the temp
 * image path from the intent, decodes it and shows it in a cropper fixed to 10:7, or to 10:4 when
 * the "flg" extra is true. Tapping save starts a saveImage task with the crop. The task scales the
 * crop to the keyboard size and writes it twice: once as a timestamped PNG in a backgrounds
 * folder, once over a fixed PNG in internal storage. Only if both writes succeed does
 * onPostExecute update the static KeypadGreenUtils flags and the theme prefs, delete the temp
 * file, schedule the daily alarm and finish with RESULT_OK.
 */
package com.zenroro.photo.keyboard.theme.keyboard.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.canhub.cropper.CropImageView;
import com.zenroro.photo.keyboard.theme.R;
import com.zenroro.photo.keyboard.theme.keyboard.utils.KeypadGreenUtils;
import com.zenroro.photo.keyboard.theme.keyboard.utils.ShowPhotoNotification;
import com.zenroro.photo.keyboard.theme.utils.LocaleUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Locale;

/***
 * Activity to crop an image and save it as the keyboard background.
 */
public class PhotoCropActivity extends Activity implements View.OnClickListener {
    /**
     * A single editor on the theme prefs, shared by onPostExecute and startImageAlarm. Puts from
     * both only reach storage when apply or commit is called on it.
     */
    private SharedPreferences.Editor edit;
    private CropImageView cropImageView;

    /**
     * Chooses four things: the crop ratio, the scaled output size, which internal file is written
     * and which prefs flags are set.
     */
    private boolean isPortraitImage = true;
    private String mTempFilePath = null;
    /**
     * Deleted only after a successful save, so a failed save can be retried with the same source.
     */
    private File mTempFile = null;

    /**
     * Saved names take the form user_background_ followed by the current epoch millis and ".png".
     */
    private static final String CROPPED_IMAGE_PREFIX = "user_background";

    @Override
    public void onDestroy() {
        System.gc();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.photocrop_activity);

        // The editor is taken before any early finish, but nothing is written through it on those
        // paths.
        edit = getSharedPreferences(KeypadGreenUtils.THEME_PREFS, Context.MODE_PRIVATE).edit();

        // A missing extra, a missing file or an undecodable image (see below) each finish the
        // screen without setting a result.
        mTempFilePath = getIntent().getStringExtra("TEMP_FILE_PATH");
        if (mTempFilePath == null) {
            finish();
            return;
        }

        mTempFile = new File(mTempFilePath);
        if (!mTempFile.exists()) {
            finish();
            return;
        }

        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // These static dimensions are shared with other code. doInBackground reads them again from
        // resources just before scaling.
        KeypadGreenUtils.screenWidth = metrics.widthPixels;
        KeypadGreenUtils.screenHeight = metrics.heightPixels;

        // Defaults apply only while the stored heights are still -1. For a 1080x2400 display, the
        // portrait keyboard height becomes 800 and the landscape height 540.
        int portraitHeight = metrics.heightPixels / 3;
        int landscapeHeight = metrics.widthPixels / 2;

        if (KeypadGreenUtils.DynamicKeyboardHeight == -1) {
            KeypadGreenUtils.DynamicKeyboardHeight = portraitHeight;
        }

        if (KeypadGreenUtils.DynamicKeyboardHeightLandScape == -1) {
            KeypadGreenUtils.DynamicKeyboardHeightLandScape = landscapeHeight;
        }

        // Decodes the whole file at full size. The result is null when the file is not a decodable
        // image.
        Bitmap bitmap = BitmapFactory.decodeFile(mTempFile.getAbsolutePath());
        if (bitmap == null) {
            finish();
            return;
        }

        findViewById(R.id.BackButton).setOnClickListener(v -> onBackPressed());
        
        // Missing extras or a false "flg" both mean portrait.
        if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("flg")) {
            isPortraitImage = false;
        } else {
            isPortraitImage = true;
        }

        cropImageView = findViewById(R.id.imageView1);
        cropImageView.setFixedAspectRatio(true);

        if (isPortraitImage) {
            /*----------------------------------------------------------------------------*/
            //10, 7 Aspect Ratio
            //The aspect ratio numbers have no units. Only the ratio matters.
            cropImageView.setAspectRatio(10, 7);
            /*----------------------------------------------------------------------------*/
        } else {
            /*----------------------------------------------------------------------------*/
            //10, 4 Aspect Ratio
            //The aspect ratio numbers have no units. Only the ratio matters.
            cropImageView.setAspectRatio(10, 4);
            /*----------------------------------------------------------------------------*/
        }

        cropImageView.setImageBitmap(bitmap);
        // The save listener is attached last, so onClick can rely on cropImageView being set.
        findViewById(R.id.save_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.save_btn) {

            // The crop is taken on the UI thread, and the bitmap is handed to the task.
            new saveImage(cropImageView.getCroppedImage()).execute();

        }
    }

    /**
     * Uses a WeakReference so the task does not hold a strong reference to the Activity.
     */
    class saveImage extends AsyncTask<Void, Void, Void> {
        /**
         * Starts as the raw crop; doInBackground replaces it with the scaled copy.
         */
        Bitmap bmp;
        ProgressDialog pd;
        /**
         * Set before the writes are attempted, but published as SelectedBgPath only when saved is
         * true.
         */
        String savedImagePath;
        /** Both files were written; only then does onPostExecute report the photo as set. */
        boolean saved;
        private WeakReference<PhotoCropActivity> activityRef;

        public saveImage(Bitmap b) {
            bmp = b;
            activityRef = new WeakReference<>(PhotoCropActivity.this);
        }

        @Override
        public void onPreExecute() {
            // Cancelling here makes doInBackground return at once, since it checks isCancelled.
            // AsyncTask then calls onCancelled instead of onPostExecute, and that dismisses any
            // dialog.
            PhotoCropActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                cancel(true);
                return;
            }
            
            try {
                // The dialog is non-cancelable, which blocks further taps while the save runs.
                pd = new ProgressDialog(activity);
                pd.setMessage(activity.getString(R.string.saving));
                pd.setCancelable(false);
                pd.show();
            } catch (Exception e) {
                Log.e("PhotoCropActivity", "Error showing progress dialog", e);
                cancel(true);
            }
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... params) {
            PhotoCropActivity activity = activityRef.get();
            // Returning here leaves saved false.
            if (activity == null || activity.isFinishing() || isCancelled()) {
                return null;
            }
            
            try {
                DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
                KeypadGreenUtils.screenWidth = metrics.widthPixels;
                KeypadGreenUtils.screenHeight = metrics.heightPixels;
                // <external>/Android/data/<pkg>/backgrounds: the app's own external folder, which
                // the system creates (a plain mkdirs there fails from Android 11 on).
                File backgroundsDir = new File(activity.getExternalFilesDir(null).getParentFile(), "backgrounds");
                // The result of mkdirs is not checked. If the folder is still missing, opening the
                // stream below throws FileNotFoundException, which the catch turns into saved =
                // false.
                if (!backgroundsDir.exists()) {
                    backgroundsDir.mkdirs();
                }
                String fileName = CROPPED_IMAGE_PREFIX + "_" + System.currentTimeMillis() + ".png";
                File file = new File(backgroundsDir, fileName);
                savedImagePath = file.getAbsolutePath();
                
                // A null crop writes nothing and leaves saved false, so the crop screen stays
                // open.
                if (bmp != null && !isCancelled()) {
                    if (activity.isPortraitImage) {
                        try {
                            // Scaling uses filter false, so pixels are sampled without smoothing.
                            // If scaling throws (for example on a height of zero or less), the
                            // unscaled crop is saved instead.
                            bmp = Bitmap.createScaledBitmap(bmp, KeypadGreenUtils.screenWidth, KeypadGreenUtils.DynamicKeyboardHeight, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            // Landscape output takes screenHeight as its width, so its size
                            // depends on the orientation the metrics were read in.
                            bmp = Bitmap.createScaledBitmap(bmp, KeypadGreenUtils.screenHeight, KeypadGreenUtils.DynamicKeyboardHeightLandScape, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    
                    if (isCancelled()) {
                        return null;
                    }
                    
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        // compress returns false on failure. That result starts saved, and the
                        // second write is ANDed into it.
                        saved = bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                    
                    // The internal names are fixed, so each save overwrites the previous image for
                    // that orientation. Only one of the two files is written per save.
                    File portraitFile = new File(activity.getFilesDir().getAbsolutePath() + "/keyboard_image.png");
                    File landscapeFile = new File(activity.getFilesDir().getAbsolutePath() + "/keyboard_image_land.png");
                    if (activity.isPortraitImage) {
                        try (FileOutputStream out = new FileOutputStream(portraitFile)) {
                            saved &= bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                        }
                    } else {
                        try (FileOutputStream out = new FileOutputStream(landscapeFile)) {
                            saved &= bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                        }
                    }
                }
            } catch (FileNotFoundException e) {
                saved = false;
                Log.e("PhotoCropActivity", "File not found during image saving", e);
            } catch (Exception e) {
                saved = false;
                Log.e("PhotoCropActivity", "Error during image processing", e);
            }

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            PhotoCropActivity activity = activityRef.get();
            // Nothing saved: the crop screen stays open, with its temp file, to try again.
            if (activity == null || activity.isFinishing() || !saved) {
                safeDismissDialog();
                return;
            }
            
            try {
                // The temp file is removed only on this success path.
                if (activity.mTempFile != null && activity.mTempFile.exists()) {
                    activity.mTempFile.delete();
                }

                // Each static field is set together with the prefs key of the same name, so code
                // that reads the statics sees the change without reloading prefs.
                if (activity.isPortraitImage) {
                    KeypadGreenUtils.isPhotoSet = true;
                    activity.edit.putBoolean("isPhotoSet", true); //set photo portrait

                    KeypadGreenUtils.ispotraitbgcolorchange = false;
                    activity.edit.putBoolean("ispotraitbgcolorchange", false);
                } else {
                    KeypadGreenUtils.isLandScapePhotoSet = true;
                    activity.edit.putBoolean("isLandScapePhotoSet", true); //set photo landscape

                    KeypadGreenUtils.islandscapebgcolorchange = false;
                    activity.edit.putBoolean("islandscapebgcolorchange", false);
                }

                KeypadGreenUtils.isGifApplied = false;
                KeypadGreenUtils.isBgApplied = true;

                activity.edit.putBoolean("isGifOn", false);
                activity.edit.putBoolean("isBgOn", true);

                KeypadGreenUtils.SelectedBgPath = savedImagePath;
                activity.edit.putString("SelectedBgPath", savedImagePath);
                // Chooses between apply, which writes asynchronously, and commit, which writes
                // before returning.
                if (KeypadGreenUtils.isUpHoneycomb) {
                    activity.edit.apply();
                } else {
                    activity.edit.commit();
                }
                
                // Dismissing must come before finish, because safeDismissDialog skips dismiss once
                // the activity is finishing.
                safeDismissDialog();
                // startImageAlarm also calls apply on the same editor, which flushes whatever is
                // still pending on it.
                activity.startImageAlarm();
                activity.setResult(RESULT_OK);
                activity.finish();
            } catch (Exception e) {
                Log.e("PhotoCropActivity", "Error in onPostExecute", e);
                safeDismissDialog();
            }
            super.onPostExecute(result);
        }
        
        /**
         * Reached when cancel was called, including from onPreExecute. It dismisses any dialog
         * that was shown.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            safeDismissDialog();
        }
        
        /**
         * Safely dismisses the ProgressDialog to prevent a window leak.
         */
        private void safeDismissDialog() {
            try {
                if (pd != null && pd.isShowing()) {
                    PhotoCropActivity activity = activityRef.get();
                    // If the activity is finishing or destroyed, the dialog is not dismissed here;
                    // the reference is just dropped. Nulling pd in finally makes repeated calls do
                    // nothing.
                    if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                        pd.dismiss();
                    }
                }
            } catch (Exception e) {
                Log.e("PhotoCropActivity", "Error dismissing dialog", e);
            } finally {
                pd = null;
            }
        }
    }

    /**
     * Cancels any alarm for the same PendingIntent (request code 0) and schedules a new daily one.
     * The first trigger falls on the day KeypadGreenUtils.sixDayMillisecond from now, with its
     * time of day replaced by the configured hour, minute and second.
     */
    public void startImageAlarm() {
        // Request code 0 with the same service intent gives the same PendingIntent each time. That
        // lets cancel remove the alarm set by an earlier save before the new one is set.
        PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 0, new Intent(getApplicationContext(), ShowPhotoNotification.class), PendingIntent.FLAG_MUTABLE);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        Calendar calendar = Calendar.getInstance();
        // Only the time of day is replaced; the date and the milliseconds are kept. Example: if
        // now plus the offset lands at 15:40 and the configured time is 09:00:00, the first
        // trigger is 09:00 that same day.
        calendar.setTimeInMillis(System.currentTimeMillis() + KeypadGreenUtils.sixDayMillisecond);
        // Stores the scheduling time and applies the editor, writing any other pending puts along
        // with it.
        edit.putLong("CurrentMiliSeconds", System.currentTimeMillis()).apply();
        calendar.set(Calendar.HOUR_OF_DAY, KeypadGreenUtils.HourNotification);
        calendar.set(Calendar.MINUTE, KeypadGreenUtils.MinuteNotification);
        calendar.set(Calendar.SECOND, KeypadGreenUtils.SecondNotification);
        // Repeats once per INTERVAL_DAY, and RTC_WAKEUP wakes the device. From API 19 on, the
        // system may delay repeating alarms.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        SharedPreferences theme_prefs = newBase.getSharedPreferences(KeypadGreenUtils.THEME_PREFS, Context.MODE_PRIVATE);
        // The default " " counts as blank, so with no stored code the device default locale is
        // used.
        String lang = theme_prefs.getString("SelectedLanguageCode", " ");
        Locale locale = new Locale(lang);
        if (lang.isBlank()) locale = Locale.getDefault();
        // The context passed to super is the one that LocaleUtils.updateLocale returns for the
        // chosen locale.
        newBase = LocaleUtils.updateLocale(newBase, locale);
        super.attachBaseContext(newBase);
    }
}
