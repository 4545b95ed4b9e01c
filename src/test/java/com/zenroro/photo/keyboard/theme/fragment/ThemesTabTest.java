package com.zenroro.photo.keyboard.theme.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfiguration;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.semantics.SemanticsPropertyKey;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zenroro.photo.keyboard.theme.R;
import com.zenroro.photo.keyboard.theme.activity.HomeActivity;
import com.zenroro.photo.keyboard.theme.activity.KeyboardSetupActivity;
import com.zenroro.photo.keyboard.theme.activity.KeyboardTestActivity;
import com.zenroro.photo.keyboard.theme.keyboard.activity.ThemeApplyActivity;
import com.zenroro.photo.keyboard.theme.keyboard.fragment.AnimatedFragment;
import com.zenroro.photo.keyboard.theme.keyboard.fragment.BackgroundFragment;
import com.zenroro.photo.keyboard.theme.keyboard.fragment.KeyFragment;
import com.zenroro.photo.keyboard.theme.keyboard.themeview.ThemeFragment;
import com.zenroro.photo.keyboard.theme.keyboard.views.SimpleGreenIME;
import com.zenroro.photo.keyboard.theme.managers.ErrorDialogManager;
import com.zenroro.photo.keyboard.theme.model.KeyboardItem;
import com.zenroro.photo.keyboard.theme.network.ApiClient;
import com.zenroro.photo.keyboard.theme.standin.ThemeStandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import kotlin.jvm.functions.Function0;

/**
 * The jobs of Home's Themes tab (themes, backgrounds, animated backgrounds, keys) against the
 * stand-in theme server.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class) // TEMP until app start runs under Robolectric
public class ThemesTabTest {

    private HomeActivity home;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        System.setProperty(ApiClient.BASE_URL_PROPERTY, ThemeStandInServer.start(0));
        java.lang.reflect.Field f = com.zenroro.photo.keyboard.theme.keyboard.common.MyApplication.class.getDeclaredField("context"); // TEMP
        f.setAccessible(true); // TEMP
        f.set(null, RuntimeEnvironment.getApplication()); // TEMP
        io.appmetrica.analytics.AppMetrica.activate(RuntimeEnvironment.getApplication(), io.appmetrica.analytics.AppMetricaConfig.newConfigBuilder("01234567-89ab-cdef-0123-456789abcdef").build()); // TEMP
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("THEME_PREFS", Context.MODE_PRIVATE);
    }

    @Test
    public void browseThemes_gridFillsAndNextPageLoadsOnScroll() {
        RecyclerView grid = grid(startHome(ThemeFragment.class), R.id.recyclerView);
        await(() -> items(grid) == 14);
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        await(() -> items(grid) == 15);
        assertEquals(15, grid.getAdapter().getItemCount()); // last page: the loading row is gone
    }

    @Test
    public void themeDetail_showsPictureOtherThemesAndTestKeyboard() {
        ThemeApplyActivity detail = openThemeDetail(0);
        await(() -> detail.findViewById(R.id.theme_image_loading_progress).getVisibility() == View.GONE);
        RecyclerView others = detail.findViewById(R.id.gridView1);
        assertEquals(4, others.getAdapter().getItemCount());
        detail.findViewById(R.id.ivKeyBoard).performClick();
        assertEquals(KeyboardTestActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void applyTheme_opensSetupFirstThenSavesDownloadsAndMarksApplied() {
        ThemeApplyActivity detail = openThemeDetail(0);
        detail.findViewById(R.id.ApplyThemeContainer).performClick();
        assertEquals(KeyboardSetupActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertNull(prefs.getString("selectTheme", null));

        enableKeyboard();
        detail.findViewById(R.id.ApplyThemeContainer).performClick();
        await(() -> prefs.getString("selectedTheme", "").startsWith("file://"));
        KeyboardItem saved = new Gson().fromJson(prefs.getString("selectTheme", ""), KeyboardItem.class);
        assertEquals("Love_Hearts", saved.getThemeName());
        assertTrue(new File(saved.getMobileKeys().getNormalKeyBackground().substring(7)).isFile());
        assertTrue(new File(detail.getFilesDir(), "downloaded_themes/Love_Hearts/theme_config.json").isFile());
        assertTrue(prefs.getBoolean("onlineThemeSelected", false));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_checkbox).getVisibility());
        await(detail::isFinishing);
    }

    @Test
    public void backgrounds_browseAndApply() {
        RecyclerView grid = grid(startHome(BackgroundFragment.class), R.id.recyclerView);
        await(() -> items(grid) == 5);
        tapAndConfirm(grid, 1);
        await(() -> prefs.getString("SelectedBgPath", "").startsWith("file://"));
        assertTrue(new File(prefs.getString("SelectedBgPath", "").substring(7)).isFile());
        assertTrue(prefs.getBoolean("isBgOn", false));
        assertFalse(prefs.getBoolean("isGifOn", true));
    }

    @Test
    public void animatedBackgrounds_browseAndApply() {
        RecyclerView grid = grid(startHome(AnimatedFragment.class), R.id.recyclerView);
        await(() -> items(grid) == 3);
        tapAndConfirm(grid, 0);
        await(() -> prefs.getString("SelectedGifPath", "").endsWith(".gif"));
        assertTrue(new File(prefs.getString("SelectedGifPath", "").substring(7)).isFile());
        assertTrue(prefs.getBoolean("isGifOn", false));
        assertFalse(prefs.getBoolean("isBgOn", true));
    }

    @Test
    public void keys_browseAndApplyKeyPicture() {
        prefs.edit().putString("selectTheme", "{\"themeName\":\"Love_Hearts\"}").commit();
        RecyclerView grid = grid(startHome(KeyFragment.class), R.id.recycler_key_bg);
        await(() -> items(grid) == 6);
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("key_2", prefs.getString("selected_key_name", ""));
        await(() -> keyPicture().startsWith("file://"));
        assertTrue(new File(keyPicture().substring(7)).isFile());
    }


    @Test
    public void offline_noInternetDialogThenRefetchWhenNetworkReturns() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        RecyclerView grid = grid(startHome(ThemeFragment.class), R.id.recyclerView);
        await(() -> dialogShowing(R.string.no_internet_title));
        assertEquals(0, items(grid));

        shadowOf(cm).setActiveNetworkInfo(online);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(cm.getActiveNetwork());
        }
        await(() -> items(grid) == 14);
    }

    @Test
    public void serverError_dialogWhoseRefreshFetchesAgain() {
        String key = ApiClient.API_KEY;
        ApiClient.API_KEY = "refused-key";
        try {
            RecyclerView grid = grid(startHome(ThemeFragment.class), R.id.recyclerView);
            await(() -> dialogShowing(R.string.server_error_title));
            assertEquals(0, items(grid));
            ApiClient.API_KEY = key;
            await(() -> clickInDialog(R.string.server_error_title));
            await(() -> items(grid) == 14);
        } finally {
            ApiClient.API_KEY = key;
            ErrorDialogManager.getInstance().clearPendingCallbacks();
        }
    }

    // --- helpers ---

    private <T extends Fragment> T startHome(Class<T> page) {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        while (shadowOf(home).getNextStartedActivity() != null) {
            // screens Home itself opened on start
        }
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return page.cast(f);
            }
        }
        throw new AssertionError(page.getSimpleName() + " not on the Themes tab");
    }

    private ThemeApplyActivity openThemeDetail(int position) {
        RecyclerView grid = grid(startHome(ThemeFragment.class), R.id.recyclerView);
        await(() -> items(grid) == 14);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        ThemeApplyActivity detail = Robolectric.buildActivity(ThemeApplyActivity.class, intent).setup().get();
        idle();
        return detail;
    }

    private void tapAndConfirm(RecyclerView grid, int position) {
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.txt_yes).performClick();
    }

    private String keyPicture() {
        KeyboardItem item = new Gson().fromJson(prefs.getString("selectTheme", ""), KeyboardItem.class);
        return item.getMobileKeys() == null ? "" : item.getMobileKeys().getNormalKeyBackground();
    }

    private void enableKeyboard() {
        Context app = RuntimeEnvironment.getApplication();
        InputMethodInfo ime = new InputMethodInfo(app.getPackageName(), SimpleGreenIME.class.getName(), "Photo Keyboard", null);
        shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE))
                .setEnabledInputMethodInfoList(Collections.singletonList(ime));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, ime.getId());
    }

    private static RecyclerView grid(Fragment page, int id) {
        return page.requireView().findViewById(id);
    }

    /** Grid rows that show an item (view type 0), not the loading row. */
    private static int items(RecyclerView grid) {
        int n = 0;
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            if (grid.getAdapter().getItemViewType(i) == 0) n++;
        }
        return n;
    }

    /** A shown dialog whose Compose content holds this text. */
    private static boolean dialogShowing(int text) {
        return composeNode(text, SemanticsProperties.INSTANCE.getText()) != null;
    }

    /** Clicks the clickable node of the shown dialog that holds this text (e.g. its Refresh button). */
    private static boolean clickInDialog(int text) {
        SemanticsNode button = composeNode(text, SemanticsActions.INSTANCE.getOnClick());
        if (button == null) return false;
        AccessibilityAction<Function0<Boolean>> click = button.getConfig().get(SemanticsActions.INSTANCE.getOnClick());
        click.getAction().invoke();
        return true;
    }

    private static SemanticsNode composeNode(int text, SemanticsPropertyKey<?> key) {
        String wanted = RuntimeEnvironment.getApplication().getString(text);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!dialog.isShowing()) continue;
            List<SemanticsNode> nodes = new ArrayList<>();
            collectRoots(dialog.getWindow().getDecorView(), nodes);
            boolean hasText = false;
            SemanticsNode found = null;
            for (int i = 0; i < nodes.size(); i++) {
                SemanticsNode node = nodes.get(i);
                nodes.addAll(node.getChildren());
                SemanticsConfiguration config = node.getConfig();
                if (config.contains(SemanticsProperties.INSTANCE.getText())
                        && config.get(SemanticsProperties.INSTANCE.getText()).toString().contains(wanted)) hasText = true;
                if (found == null && config.contains(key)) found = node;
            }
            if (hasText && found != null) return found;
        }
        return null;
    }

    private static void collectRoots(View view, List<SemanticsNode> roots) {
        if (view instanceof RootForTest) {
            roots.add(((RootForTest) view).getSemanticsOwner().getUnmergedRootSemanticsNode());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectRoots(((ViewGroup) view).getChildAt(i), roots);
            }
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Runs the main looper (network replies and downloads arrive on other threads) until done. */
    static void await(BooleanSupplier condition) {
        for (int i = 0; i < 300; i++) {
            idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not reached");
    }
}
