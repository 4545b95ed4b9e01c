/*
 * Follows a gallery photo from Home's Themes tab through PhotoCropActivity into the saved keyboard
 * background. It also checks that a save which cannot write leaves the photo unset. pickedPhoto
 * and cropAndSave are public static so DiyCustomActivityTest can reuse them. The first registers a
 * JPEG behind a content URI in the shadow content resolver and returns the pick result. The second
 * builds the crop screen from the intent its caller started, presses Save and polls until the
 * screen finishes with RESULT_OK. The Home test finds BackgroundFragment among the child fragments
 * of Home's top-level fragments before pressing its button.
 */
package com.zenroro.photo.keyboard.theme.keyboard.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.zenroro.photo.keyboard.theme.R;
import com.zenroro.photo.keyboard.theme.activity.HomeActivity;
import com.zenroro.photo.keyboard.theme.activity.HomeTestSupport;
import com.zenroro.photo.keyboard.theme.keyboard.activity.PhotoCropActivity;
import com.zenroro.photo.keyboard.theme.keyboard.utils.KeypadGreenUtils;
import com.zenroro.photo.keyboard.theme.network.ApiClient;
import com.zenroro.photo.keyboard.theme.standin.ThemeStandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/** Job 1: Home → Themes tab → the Background page's "custom photo" button → gallery pick → PhotoCropActivity → Save. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OwnPhotoTest {

    /** Lets the gallery answer with a 400×300 red JPEG under a content URI. */
    public static Intent pickedPhoto(Context context) {
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Encoded at quality 90 into memory, so nothing is written to the file system.
        photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Uri uri = Uri.parse("content://media/external/images/media/1");
        // The supplier makes a new stream on every open, so the activity can read the URI more
        // than once.
        shadowOf(context.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(jpeg.toByteArray()));
        // The result intent's data is the URI a picker would return.
        return new Intent().setData(uri);
    }

    /** Opens the crop screen with the intent its caller started, taps Save and waits for the save task. */
    public static PhotoCropActivity cropAndSave(Intent cropIntent) throws InterruptedException {
        PhotoCropActivity crop = Robolectric.buildActivity(PhotoCropActivity.class, cropIntent).setup().get();
        crop.findViewById(R.id.save_btn).performClick();
        // Up to 200 passes of 25 ms, about five seconds, idling the main looper so the save task's
        // posted result can finish the activity.
        for (int i = 0; i < 200 && !crop.isFinishing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A save that never finished, or did not return OK, fails here in every test that uses
        // this helper.
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        return crop;
    }

    @Test
    public void backgroundPagePhotoBecomesTheKeyboardBackground() throws Exception {
        // Set before Home starts, to the address ThemeStandInServer.start(0) returns, so ApiClient
        // can read it.
        System.setProperty(ApiClient.BASE_URL_PROPERTY, ThemeStandInServer.start(0));
        HomeActivity host = HomeTestSupport.startHome();
        // Stays null if no page is found, and the click below then throws.
        BackgroundFragment page = null;
        for (Fragment tab : host.getSupportFragmentManager().getFragments()) {
            for (Fragment f : tab.getChildFragmentManager().getFragments()) { // the Themes tab's pages
                if (f instanceof BackgroundFragment) page = (BackgroundFragment) f;
            }
        }

        page.requireView().findViewById(R.id.btn_customphoto1).performClick();
        Intent pick = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Home receives the gallery result, and its page answers by starting the crop screen.
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, pickedPhoto(host));

        Intent cropIntent = shadowOf(host).getNextStartedActivity();
        assertEquals(PhotoCropActivity.class.getName(), cropIntent.getComponent().getClassName());
        PhotoCropActivity crop = cropAndSave(cropIntent);

        // The crop saves keyboard_image.png in the app's files directory, scaled to the keyboard
        // height.
        Bitmap saved = BitmapFactory.decodeFile(new File(crop.getFilesDir(), "keyboard_image.png").getPath());
        assertEquals(KeypadGreenUtils.DynamicKeyboardHeight, saved.getHeight());
        SharedPreferences prefs = crop.getSharedPreferences(KeypadGreenUtils.THEME_PREFS, 0);
        assertTrue(prefs.getBoolean("isPhotoSet", false));
        // SelectedBgPath must name a file that exists; the "" default would fail this check.
        assertTrue(new File(prefs.getString("SelectedBgPath", "")).exists());
        // Saving also schedules the reminder alarm.
        assertNotNull(shadowOf(crop.getSystemService(AlarmManager.class)).peekNextScheduledAlarm());

        // the page's result handler: black key text, then keyboard setup
        shadowOf(host).receiveResult(cropIntent, Activity.RESULT_OK, null);
        assertEquals(Color.BLACK, prefs.getInt("textColorCode", 0));
        assertEquals(4, prefs.getInt("tmpPos", 0));
    }

    @Test
    public void cropSaveThatCannotBeWrittenIsNotReportedAsSet() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A JPEG placed where the crop screen reads its input through TEMP_FILE_PATH, skipping the
        // gallery step.
        File photo = new File(app.getFilesDir(), "temp_photo.jpeg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // a file where the backgrounds folder goes: the storage takes nothing there
        assertTrue(new File(app.getExternalFilesDir(null).getParentFile(), "backgrounds").createNewFile());
        Intent intent = new Intent(app, PhotoCropActivity.class).putExtra("TEMP_FILE_PATH", photo.getPath());
        PhotoCropActivity crop = Robolectric.buildActivity(PhotoCropActivity.class, intent).setup().get();
        crop.findViewById(R.id.save_btn).performClick();
        // The newest dialog after Save is the progress dialog; the loop waits up to five seconds
        // for it to close.
        Dialog saving = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 200 && saving.isShowing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // After the failed write the dialog closes and the screen stays open; isPhotoSet stays
        // false and the input photo is kept.
        assertFalse(saving.isShowing());
        assertFalse(crop.isFinishing());
        assertFalse(crop.getSharedPreferences(KeypadGreenUtils.THEME_PREFS, 0).getBoolean("isPhotoSet", false));
        assertTrue(photo.exists());
    }
}
