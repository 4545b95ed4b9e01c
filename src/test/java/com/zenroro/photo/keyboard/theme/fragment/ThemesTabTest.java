/*
 * Exercises the pages of HomeActivity's Themes tab under Robolectric against a ThemeStandInServer.
 * Before each test, the server's base URL is put in the ApiClient.BASE_URL_PROPERTY system
 * property. Each test starts Home, finds the page fragment it needs, then turns the main looper
 * with await until grid rows, THEME_PREFS values, downloaded files or dialogs appear. Network
 * replies and downloads finish on other threads, so an assertion made right after a tap would race
 * them. Offline cases set the shadow ConnectivityManager's active NetworkInfo to null and back,
 * then call each registered NetworkCallback by hand. Some tests build a changed catalogue with
 * standInWith, or a slow HttpServer, and stop those servers in finally blocks.
 */
package com.zenroro.photo.keyboard.theme.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import com.zenroro.photo.keyboard.theme.R;
import com.zenroro.photo.keyboard.theme.activity.HomeActivity;
import com.zenroro.photo.keyboard.theme.activity.HomeTestSupport;
import com.zenroro.photo.keyboard.theme.activity.KeyboardSetupActivity;
import com.zenroro.photo.keyboard.theme.activity.KeyboardTestActivity;
import com.zenroro.photo.keyboard.theme.keyboard.activity.ThemeApplyActivity;
import com.zenroro.photo.keyboard.theme.keyboard.adapter.BackgroundAdapter;
import com.zenroro.photo.keyboard.theme.keyboard.fragment.AnimatedFragment;
import com.zenroro.photo.keyboard.theme.keyboard.fragment.BackgroundFragment;
import com.zenroro.photo.keyboard.theme.keyboard.fragment.KeyFragment;
import com.zenroro.photo.keyboard.theme.keyboard.themeview.ThemeAdapter;
import com.zenroro.photo.keyboard.theme.keyboard.themeview.ThemeFragment;
import com.zenroro.photo.keyboard.theme.keyboard.utils.KeypadGreenUtils;
import com.zenroro.photo.keyboard.theme.keyboard.views.SimpleGreenIME;
import com.zenroro.photo.keyboard.theme.managers.ErrorDialogManager;
import com.zenroro.photo.keyboard.theme.model.KeyboardItem;
import com.zenroro.photo.keyboard.theme.network.ApiClient;
import com.zenroro.photo.keyboard.theme.standin.ThemeStandInServer;
import com.zenroro.photo.keyboard.theme.utils.ThemeDownloader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * The jobs of Home's Themes tab (themes, backgrounds, animated backgrounds, keys) against the
 * stand-in theme server.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemesTabTest {

    /**
     * Set by the startHome helper and used for shadowOf(home), Glide.with(home) and getFilesDir;
     * it is null until a test has started Home.
     */
    private HomeActivity home;
    /**
     * The application's THEME_PREFS, where the pages under test save their choices; tests read it
     * inside await conditions.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // A fresh ThemeStandInServer.start(0) returns the base URL written to the property, set
        // before Home starts so it is in place for the first fetch.
        System.setProperty(ApiClient.BASE_URL_PROPERTY, ThemeStandInServer.start(0));
        // Callbacks left pending by an earlier test would otherwise stay in that singleton into
        // this one.
        ErrorDialogManager.getInstance().clearPendingCallbacks(); // a process-wide singleton
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance(); // online, as a phone with internet
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // The capabilities are attached to the current active network so capability checks see
        // internet; the offline tests later change only the active NetworkInfo.
        shadowOf(connectivity()).setNetworkCapabilities(connectivity().getActiveNetwork(), internet);
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("THEME_PREFS", Context.MODE_PRIVATE);
    }

    @Test
    public void browseThemes_gridFillsAndNextPageLoadsOnScroll() {
        RecyclerView grid = grid(startHome(ThemeFragment.class), R.id.recyclerView);
        // 14 item rows make the first page; items counts only view type 0, so the loading row is
        // not included.
        await(() -> items(grid) == 14);
        TextView title = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.themeName);
        assertEquals("Love_Hearts", title.getText().toString());
        // Scrolling to the last adapter position, the loading row, asks for the next page, which
        // adds one more theme for 15.
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        await(() -> items(grid) == 15);
        assertEquals(15, grid.getAdapter().getItemCount()); // last page: the loading row is gone
    }

    @Test
    public void themeDetail_showsPictureOtherThemesAndTestKeyboard() {
        ThemeApplyActivity detail = openThemeDetail(0);
        await(() -> detail.findViewById(R.id.theme_image_loading_progress).getVisibility() == View.GONE);
        Drawable picture = ((ImageView) detail.findViewById(R.id.ivTheme)).getDrawable();
        assertTrue(picture.getIntrinsicWidth() > picture.getIntrinsicHeight()); // the 3:2 thumbnail, not the square placeholder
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
        // With no keyboard enabled, Apply opens KeyboardSetupActivity and saves nothing, so
        // selectTheme stays unset.
        assertEquals(KeyboardSetupActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertNull(prefs.getString("selectTheme", null));

        // enableKeyboard makes this app's IME enabled and default, so the second tap on Apply
        // takes the save path.
        enableKeyboard();
        detail.findViewById(R.id.ApplyThemeContainer).performClick();
        await(() -> prefs.getString("selectedTheme", "").startsWith("file://"));
        KeyboardItem saved = new Gson().fromJson(prefs.getString("selectTheme", ""), KeyboardItem.class);
        assertEquals("Love_Hearts", saved.getThemeName());
        assertTrue(new File(saved.getMobileKeys().getNormalKeyBackground().substring(7)).isFile());
        assertTrue(new File(detail.getFilesDir(), "downloaded_themes/Love_Hearts/theme_config.json").isFile());
        assertTrue(prefs.getBoolean("onlineThemeSelected", false));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_checkbox).getVisibility());
        // The detail screen finishes itself after applying, and await keeps the looper turning
        // until it does.
        await(detail::isFinishing);
    }

    @Test
    public void backgrounds_browseAndApply() {
        RecyclerView grid = grid(startHome(BackgroundFragment.class), R.id.recyclerView);
        await(() -> items(grid) == 5);
        // tapAndConfirm taps row 1 and then txt_yes on the dialog that the tap opened.
        tapAndConfirm(grid, 1);
        await(() -> prefs.getString("SelectedBgPath", "").startsWith("file://"));
        assertTrue(new File(prefs.getString("SelectedBgPath", "").substring(7)).isFile());
        // Applying a still background turns isBgOn on and isGifOn off; the animated test checks
        // the reverse.
        assertTrue(prefs.getBoolean("isBgOn", false));
        assertFalse(prefs.getBoolean("isGifOn", true));
    }

    @Test
    public void backgrounds_rowBoundAgainWhileItsPictureWaits_allStillCountLoaded() {
        BackgroundFragment page = startHome(BackgroundFragment.class);
        RecyclerView grid = grid(page, R.id.recyclerView);
        await(() -> items(grid) == 5);
        BackgroundAdapter adapter = (BackgroundAdapter) grid.getAdapter();
        // Pending loads are drained to 0 first, so the final await reflects only the rebinds
        // below.
        await(() -> adapter.getPendingLoads() == 0);
        page.setUserVisibleHint(false); // the pager hides the page: its picture requests wait
        RecyclerView.ViewHolder row = grid.findViewHolderForAdapterPosition(0);
        for (int position : new int[] {1, 2, 3, 0}) { // scrolled past other rows and back
            // Binding one holder to four positions in turn starts picture requests that are
            // replaced before they can run; each replaced one must still leave the pending count.
            adapter.onBindViewHolder(row, position);
        }
        // Visible again, the page lets its held requests run, and the count must come back to 0.
        page.setUserVisibleHint(true);
        await(() -> adapter.getPendingLoads() == 0);
    }

    @Test
    public void backgrounds_pageCutShortOfflineComesWhenNetworkReturns() throws Exception {
        ThemeStandInServer server = standInWith(catalogue -> { // 20 backgrounds: pages of 14 and 6
            JsonArray all = catalogue.getAsJsonArray("backgrounds");
            // Copies entries from the front with deepCopy until the array holds 20, so the second
            // page has exactly 6.
            for (int i = 0; all.size() < 20; i++) all.add(all.get(i).deepCopy());
        });
        try {
            RecyclerView grid = grid(startHome(BackgroundFragment.class), R.id.recyclerView);
            await(() -> items(grid) == 14);
            ConnectivityManager cm = connectivity();
            NetworkInfo online = cm.getActiveNetworkInfo();
            // A null active NetworkInfo is what offline means here; the capabilities set in setUp
            // are left as they were.
            shadowOf(cm).setActiveNetworkInfo(null);
            grid.scrollToPosition(grid.getAdapter().getItemCount() - 1); // page 2, without network
            idle();
            grid.scrollBy(0, -20); // more scroll events at the end
            grid.scrollBy(0, 20);
            idle();

            shadowOf(cm).setActiveNetworkInfo(online);
            // Each registered NetworkCallback gets onAvailable by hand, as a returning network
            // would; the page must then fetch the page it missed, reaching 20.
            for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
                callback.onAvailable(cm.getActiveNetwork());
            }
            await(() -> items(grid) == 20);
        } finally {
            // The changed server is stopped even when an assertion above fails.
            server.stop();
        }
    }

    @Test
    public void animatedBackgrounds_browseAndApply() {
        RecyclerView grid = grid(startHome(AnimatedFragment.class), R.id.recyclerView);
        await(() -> items(grid) == 3);
        tapAndConfirm(grid, 0);
        // Animated backgrounds are saved as a .gif path and set the two flags the other way round
        // from still backgrounds.
        await(() -> prefs.getString("SelectedGifPath", "").endsWith(".gif"));
        assertTrue(new File(prefs.getString("SelectedGifPath", "").substring(7)).isFile());
        assertTrue(prefs.getBoolean("isGifOn", false));
        assertFalse(prefs.getBoolean("isBgOn", true));
    }

    @Test
    public void keys_browseAndApplyKeyPicture() {
        // The key page starts with a saved selectTheme already present; keyPicture later reads
        // mobileKeys.normalKeyBackground from that same JSON.
        prefs.edit().putString("selectTheme", "{\"themeName\":\"Love_Hearts\"}").commit();
        RecyclerView grid = grid(startHome(KeyFragment.class), R.id.recycler_key_bg);
        await(() -> items(grid) == 6);
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The key name is saved at once on the tap, while the picture address arrives only after
        // its download.
        assertEquals("key_2", prefs.getString("selected_key_name", ""));
        await(() -> keyPicture().startsWith("file://"));
        assertTrue(new File(keyPicture().substring(7)).isFile());
    }

    @Test
    public void keys_viewMadeAgainListsTheKeysAgain() {
        KeyFragment page = startHome(KeyFragment.class);
        await(() -> items(grid(page, R.id.recycler_key_bg)) == 6);
        FragmentManager pages = page.getParentFragmentManager();
        pages.beginTransaction().detach(page).commitNow(); // as the pager does with a page it drops
        pages.beginTransaction().attach(page).commitNow(); // and brings back
        // The grid is looked up again inside the lambda on each round, so the check reads the
        // RecyclerView of the re-created view.
        await(() -> items(grid(page, R.id.recycler_key_bg)) == 6);
    }

    @Test
    public void keys_laterPickKeptWhenTheEarlierDownloadEndsLast() throws Exception {
        // With a count of one, the handler below blocks on this latch, for at most 20 seconds,
        // before it replies.
        CountDownLatch slow = new CountDownLatch(1);
        byte[] png = Files.readAllBytes(Paths.get("stubs/server/catalogue/media/key_2_mobile.png"));
        // Port 0 lets the system choose a free port, and getAddress().getPort() reads back the one
        // chosen.
        HttpServer pictures = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pictures.createContext("/", exchange -> { // a slow network for key_2's picture
            try {
                slow.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        pictures.start();
        String slowUrl = "http://127.0.0.1:" + pictures.getAddress().getPort() + "/key_2.png";
        // Only keys entry 2 points at the slow server, for both mobile and tablet, so its download
        // waits on the latch whichever address is used.
        ThemeStandInServer server = standInWith(catalogue -> {
            JsonObject key2 = catalogue.getAsJsonArray("keys").get(2).getAsJsonObject();
            key2.addProperty("mobileUrl", slowUrl);
            key2.addProperty("tabletUrl", slowUrl);
        });
        try {
            prefs.edit().putString("selectTheme", "{\"themeName\":\"Love_Hearts\"}").commit();
            RecyclerView grid = grid(startHome(KeyFragment.class), R.id.recycler_key_bg);
            await(() -> items(grid) == 6);
            grid.findViewHolderForAdapterPosition(2).itemView.performClick();
            // key_2's download is now blocked, and key_3 is picked while it waits, so key_3 must
            // become the saved name.
            idle();
            grid.findViewHolderForAdapterPosition(3).itemView.performClick();
            assertEquals("key_3", prefs.getString("selected_key_name", ""));
            await(() -> keyPicture().startsWith("file://"));
            String picked = keyPicture();

            // Releasing the latch makes key_2's earlier download end last, and the saved picture
            // must still be key_3's.
            slow.countDown();
            File downloads = new File(home.getFilesDir(), "downloaded_themes");
            // Waits for two entries starting with key_ in downloaded_themes, one from each
            // download.
            await(() -> downloads.list((dir, name) -> name.startsWith("key_")).length == 2);
            Thread.sleep(300); // key_2's thread has written its file; let it finish
            assertEquals(picked, keyPicture());
        } finally {
            // Counted down again so the handler thread is not left waiting if the test failed
            // early; a second countDown on a zero latch does nothing.
            slow.countDown();
            pictures.stop(0);
            server.stop();
        }
    }

    @Test
    public void offline_noInternetDialogThenRefetchWhenNetworkReturns() {
        ConnectivityManager cm = connectivity();
        NetworkInfo online = cm.getActiveNetworkInfo();
        // Offline before Home starts, so the first fetch of the themes page cannot happen.
        shadowOf(cm).setActiveNetworkInfo(null);
        RecyclerView grid = grid(startHome(ThemeFragment.class), R.id.recyclerView);
        await(() -> HomeTestSupport.dialogWith(text(R.string.no_internet_title)) != null);
        assertEquals(0, items(grid));

        shadowOf(cm).setActiveNetworkInfo(online);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(cm.getActiveNetwork());
        }
        await(() -> items(grid) == 14);
        // The no-internet dialog must also close by itself once the themes arrive.
        await(() -> HomeTestSupport.dialogWith(text(R.string.no_internet_title)) == null);
    }

    @Test
    public void serverError_dialogWhoseRefreshFetchesAgain() {
        String key = ApiClient.API_KEY;
        // API_KEY is a static field: a key that the server refuses brings up the server-error
        // dialog, and the finally block restores the key for other tests.
        ApiClient.API_KEY = "refused-key";
        try {
            RecyclerView grid = grid(startHome(ThemeFragment.class), R.id.recyclerView);
            await(() -> HomeTestSupport.dialogWith(text(R.string.server_error_title)) != null);
            assertEquals(0, items(grid));
            ApiClient.API_KEY = key;
            await(() -> { // refresh as a user does, again if the themes page's error came after the first
                Dialog open = HomeTestSupport.dialogWith(text(R.string.server_error_title));
                // Refresh is tapped on whichever error dialog is open in each round, so an error
                // from a second page is also cleared.
                if (open != null) HomeTestSupport.clickCompose(open, text(R.string.no_internet_refresh), 0);
                return items(grid) == 14;
            });
        } finally {
            ApiClient.API_KEY = key;
        }
    }

    @Test
    public void nextPageNotSkipped_afterScrollingToTheEndOffline() {
        RecyclerView grid = grid(startHome(ThemeFragment.class), R.id.recyclerView);
        await(() -> items(grid) == 14);
        ConnectivityManager cm = connectivity();
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        for (int i = 0; i < 2; i++) { // two scrolls to the end, neither can fetch
            grid.scrollToPosition(0);
            idle();
            grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
            idle();
        }
        // Back online with no callback fired, so only the scroll that follows can ask for the next
        // page.
        shadowOf(cm).setActiveNetworkInfo(online);
        grid.scrollToPosition(0);
        idle();
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        await(() -> items(grid) == 15); // page 2, not page 4
    }

    @Test
    public void rebindBeforeThePictureLoads_allLoadedStillReached() {
        RecyclerView grid = grid(startHome(ThemeFragment.class), R.id.recyclerView);
        await(() -> items(grid) == 14);
        ThemeAdapter adapter = (ThemeAdapter) grid.getAdapter();
        await(() -> adapter.getPendingLoads() == 0);
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(0);
        Glide.with(home).pauseRequests(); // the pictures below stay unloaded until resumed
        adapter.bindViewHolder(holder, 1); // scrolled to another theme and back
        adapter.bindViewHolder(holder, 0);
        Glide.with(home).resumeRequests();
        // Each replaced request must still come off the pending count; one that did not would keep
        // it above 0 and make await fail.
        await(() -> adapter.getPendingLoads() == 0);
    }

    @Test
    public void themesTabViewMadeAgain_pagesShowInItsNewPager() {
        startHome(ThemeFragment.class);
        FragmentManager fm = home.getSupportFragmentManager();
        ThemesFragment themes = find(fm, ThemesFragment.class);
        fm.beginTransaction().detach(themes).commitNow(); // its view is destroyed, as when paged away
        fm.beginTransaction().attach(themes).commitNow();
        idle();
        ThemeFragment page = find(fm, ThemeFragment.class);
        // The page's view must be a direct child of viewPagersub in the tab's new view, not of the
        // pager destroyed with the old one.
        assertSame(themes.requireView().findViewById(R.id.viewPagersub), page.requireView().getParent());
        RecyclerView grid = grid(page, R.id.recyclerView);
        await(() -> items(grid) == 14);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes as a phone does: bytes that are no picture give none
    public void ownPhotoFromHeader_unreadablePictureOpensNoCropScreen() {
        startHome(ThemeFragment.class).requireView().findViewById(R.id.headerLayout).performClick();
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/2");
        // The content resolver returns these plain bytes for the picked URI, and under native
        // graphics they decode to no bitmap.
        shadowOf(home.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream("not a picture".getBytes()));
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        idle();
        // No further started activity after the pick means no crop screen was opened.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void applyOverOwnPhoto_yesWaitsForTheDownloadThenSaves() {
        enableKeyboard();
        ThemeApplyActivity detail = openThemeDetail(1);
        // isPhotoSet is a static flag; with it set, the Apply tap shows an alert, whose positive
        // button is tapped next.
        KeypadGreenUtils.isPhotoSet = true;
        detail.findViewById(R.id.ApplyThemeContainer).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)); // past the 200 ms finish delay
        await(() -> prefs.getString("selectedTheme", "").startsWith("file://"));
        // The flag is cleared once the theme has been saved.
        assertFalse(KeypadGreenUtils.isPhotoSet);
        await(detail::isFinishing);
    }

    @Test
    public void deleteThemeNamedOnlyDots_keepsTheOtherDownloads() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File other = new File(app.getFilesDir(), ThemeDownloader.DOWNLOAD_FOLDER + "/Ocean_Blue/theme_config.json");
        other.getParentFile().mkdirs();
        assertTrue(other.createNewFile());
        // Names . and .. would resolve to the download folder itself and to its parent; neither
        // call may remove a sibling theme's file.
        ThemeDownloader.deleteTheme(app, "..");
        ThemeDownloader.deleteTheme(app, ".");
        assertTrue(other.isFile());
    }

    @Test
    public void downloadTheme_localPictureAddressReportsFailure() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File saved = new File(app.getFilesDir(), "saved.png");
        assertTrue(saved.createNewFile());
        KeyboardItem theme = new KeyboardItem();
        theme.setThemeName("Saved");
        theme.setThumbnailUrl("file://" + saved.getAbsolutePath()); // as in a theme read back from its config
        AtomicReference<String> result = new AtomicReference<>();
        // Only onDownloadComplete and onDownloadFailed set result, and progress is ignored, so
        // await ends at whichever of the two comes first.
        ThemeDownloader.downloadCompleteTheme(app, theme, new ThemeDownloader.ThemeDownloadListener() {
            @Override
            public void onDownloadComplete(String themePath, Map<String, String> localPaths) {
                result.set("complete");
            }

            @Override
            public void onDownloadFailed(String error) {
                result.set(error);
            }

            @Override
            public void onDownloadProgress(int downloaded, int total) {
            }
        });
        await(() -> result.get() != null);
        assertEquals("Some images failed to download", result.get());
    }

    // --- helpers ---

    private <T extends Fragment> T startHome(Class<T> page) {
        // Stores Home in the home field as well as returning the page, so later steps can use
        // home; a missing page fails at once, naming its class.
        home = HomeTestSupport.startHome();
        T found = find(home.getSupportFragmentManager(), page);
        if (found == null) throw new AssertionError(page.getSimpleName() + " not on the Themes tab");
        return found;
    }

    /** The fragment of that type in fm or, a level down, among a tab's pages. */
    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        // Searches only two levels, Home's fragments and then each one's children, and returns the
        // first match in list order, or null if there is none.
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (type.isInstance(child)) return type.cast(child);
            }
        }
        return null;
    }

    /**
     * A second stand-in, whose catalogue is the stand-in's changed by change (its pictures stay on
     * the first one), made the theme server.
     */
    private static ThemeStandInServer standInWith(Consumer<JsonObject> change) throws IOException {
        // Reads the catalogue file and prefixes each value beginning with "media/ by a freshly
        // started ThemeStandInServer's URL, so pictures are fetched from that server while the
        // catalogue comes from the new one.
        String text = new String(Files.readAllBytes(Paths.get("stubs/server/catalogue/catalogue.json")), StandardCharsets.UTF_8);
        JsonObject catalogue = new Gson().fromJson(text.replace("\"media/", "\"" + ThemeStandInServer.start(0) + "media/"), JsonObject.class);
        change.accept(catalogue);
        File dir = Files.createTempDirectory("catalogue").toFile();
        Files.write(new File(dir, "catalogue.json").toPath(), catalogue.toString().getBytes(StandardCharsets.UTF_8));
        // The new server serves the changed catalogue from a temporary folder with the default API
        // key, and its base URL replaces the one from setUp; the caller must stop it.
        ThemeStandInServer server = new ThemeStandInServer(0, dir, ThemeStandInServer.DEFAULT_API_KEY);
        System.setProperty(ApiClient.BASE_URL_PROPERTY, server.getBaseUrl());
        return server;
    }

    private ThemeApplyActivity openThemeDetail(int position) {
        RecyclerView grid = grid(startHome(ThemeFragment.class), R.id.recyclerView);
        await(() -> items(grid) == 14);
        // The tap only records the detail Intent in the shadow, because Robolectric does not
        // launch started activities, so the activity is built from that Intent here.
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        ThemeApplyActivity detail = Robolectric.buildActivity(ThemeApplyActivity.class, intent).setup().get();
        idle();
        return detail;
    }

    private void tapAndConfirm(RecyclerView grid, int position) {
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Relies on the tap having opened its dialog at once; otherwise getLatestDialog returns an
        // older dialog or null.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.txt_yes).performClick();
    }

    private String keyPicture() {
        KeyboardItem item = new Gson().fromJson(prefs.getString("selectTheme", ""), KeyboardItem.class);
        // Returns an empty string while mobileKeys is absent, so startsWith checks in await stay
        // false until the picture is saved.
        return item.getMobileKeys() == null ? "" : item.getMobileKeys().getNormalKeyBackground();
    }

    private void enableKeyboard() {
        Context app = RuntimeEnvironment.getApplication();
        // Makes SimpleGreenIME the only enabled input method and the default one, which is what
        // turns the Apply tap from opening setup into saving.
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
            // Relies on item rows having view type 0 and the loading row another type.
            if (grid.getAdapter().getItemViewType(i) == 0) n++;
        }
        return n;
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static void idle() {
        // Advances the main looper's clock by 50 ms, running whatever falls due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Runs the main looper (network replies and downloads arrive on other threads) until done. */
    static void await(BooleanSupplier condition) {
        // Up to 300 rounds of 50 ms looper time and 20 ms real sleep, which is 15 s of looper time
        // and about 6 s of wall time, before failing.
        for (int i = 0; i < 300; i++) {
            idle();
            if (condition.getAsBoolean()) return;
            try {
                // The real sleep gives worker threads time to post their results to the looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not reached");
    }
}
