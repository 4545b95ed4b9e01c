/*
 * Drives the Settings tab of HomeActivity under Robolectric. Each test starts Home through
 * HomeTestSupport, taps a row and checks the Intent that the tap started. For contact, policy and
 * rate, each test then checks a second path with the same Home. The contact and policy tests
 * switch the shadow application to checkActivities(true) partway through, so the second tap has
 * nothing to resolve and the toast fallback is checked instead. The rate test runs a low rating
 * and then a high one, and relies on the first popup closing before the second opens.
 */
package com.zenroro.photo.keyboard.theme.fragment;

import static com.zenroro.photo.keyboard.theme.activity.HomeTestSupport.click;
import static com.zenroro.photo.keyboard.theme.activity.HomeTestSupport.clickCompose;
import static com.zenroro.photo.keyboard.theme.activity.HomeTestSupport.dialogWith;
import static com.zenroro.photo.keyboard.theme.activity.HomeTestSupport.startHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.zenroro.photo.keyboard.theme.R;
import com.zenroro.photo.keyboard.theme.activity.DisplaySettingActivity;
import com.zenroro.photo.keyboard.theme.activity.FancyTextActivity;
import com.zenroro.photo.keyboard.theme.activity.FontColorSettingActivity;
import com.zenroro.photo.keyboard.theme.activity.FontStyleActivity;
import com.zenroro.photo.keyboard.theme.activity.GeneralSettingActivity;
import com.zenroro.photo.keyboard.theme.activity.HomeActivity;
import com.zenroro.photo.keyboard.theme.activity.LanguageActivity;
import com.zenroro.photo.keyboard.theme.activity.SoundSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The rows of Home's Settings tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    @Test
    public void rowsOpenTheirScreens() {
        HomeActivity home = startHome();
        // rows and screens are parallel arrays: the row at index i must open the screen at index
        // i, so adding a row means adding its activity at the same index in both.
        int[] rows = {R.id.linDisplay, R.id.linSound, R.id.linFontColor, R.id.linFancyText, R.id.linFontStyle, R.id.linLanguage, R.id.linGereral};
        Class<?>[] screens = {DisplaySettingActivity.class, SoundSettingActivity.class, FontColorSettingActivity.class, FancyTextActivity.class,
                FontStyleActivity.class, LanguageActivity.class, GeneralSettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            // click returns the started Intent, and its component class name is compared, so a row
            // that opens the wrong activity fails with both names shown.
            assertEquals(screens[i].getName(), click(home, rows[i]).getComponent().getClassName());
        }
    }

    @Test
    public void share_offersMessageWithStoreLink() {
        HomeActivity home = startHome();
        Intent chooser = click(home, R.id.linShare);
        // The tap starts a chooser, and the ACTION_SEND it wraps travels as the chooser's
        // EXTRA_INTENT extra, so the text is read from that inner intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The expected text is the share message, a newline, then app_link with the package name
        // appended directly after it, with no separator.
        assertEquals(home.getString(R.string.share_app_message) + "\n" + home.getString(R.string.app_link) + home.getPackageName(),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void contactUs_mailsTheSupportAddress_orFallsBackToAnyMailApp() {
        HomeActivity home = startHome();
        Intent mail = click(home, R.id.linContactus);
        // The data is the bare mailto: scheme, and the recipient travels in EXTRA_EMAIL instead.
        assertEquals("mailto:", mail.getDataString());
        assertEquals(home.getString(R.string.email_address), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // From here on, Robolectric refuses to start activities that nothing resolves, so the
        // second tap takes the fallback path.
        shadowOf(home.getApplication()).checkActivities(true); // no mail app at all
        home.findViewById(R.id.linContactus).performClick();
        // Only containment is checked, so the toast may surround the address with other text.
        assertTrue(ShadowToast.getTextOfLatestToast().contains(home.getString(R.string.email_address)));
    }

    @Test
    public void privacyPolicy_opensThePage_orSaysThereIsNoBrowser() {
        HomeActivity home = startHome();
        assertEquals(home.getString(R.string.privacy_policy_url), click(home, R.id.linPolicy).getDataString());

        shadowOf(home.getApplication()).checkActivities(true);
        home.findViewById(R.id.linPolicy).performClick();
        // Unlike the contact toast, this one must equal no_browser_info exactly.
        assertEquals(home.getString(R.string.no_browser_info), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rate_starsAfterTutorial_lowRatingMailsFeedback_fiveStarsOpenStore() {
        HomeActivity home = startHome();
        click(home, R.id.linRate);
        // The title comes from the rate-popup library's own resources, and the dialog is then
        // found by that text.
        String title = home.getString(com.norbeza.group.android.ratepopup.R.string.rate_popup_title);
        Dialog popup = dialogWith(title);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the star tutorial
        clickCompose(popup, null, 2); // two stars (index 0 is the close icon, then the stars)
        // The button labelled rate_title is tapped next; with two stars, the next started activity
        // is a chooser whose EXTRA_INTENT is an ACTION_SENDTO mail to feedback_email.
        clickCompose(popup, home.getString(com.norbeza.group.android.ratepopup.R.string.rate_title), 0);
        Intent mail = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getData().getSchemeSpecificPart().startsWith(home.getString(R.string.feedback_email)));
        // The popup must be gone after feedback, which lets the second round find a fresh one by
        // the same title.
        assertNull(dialogWith(title));

        click(home, R.id.linRate);
        popup = dialogWith(title);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Same steps with five stars, but this time the started activity carries the market
        // details address for this package directly, with no chooser around it.
        clickCompose(popup, null, 5);
        clickCompose(popup, home.getString(com.norbeza.group.android.ratepopup.R.string.rate_title), 0);
        assertEquals("market://details?id=" + home.getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());
    }
}
