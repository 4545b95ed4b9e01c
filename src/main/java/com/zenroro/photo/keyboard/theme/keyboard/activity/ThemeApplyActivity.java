/*
 * Shows one keyboard theme's preview above a grid of other themes, and applies the shown theme by
 * writing to the theme SharedPreferences and to static fields in KeypadGreenUtils. onCreate reads
 * the chosen KeyboardItem and the full list from the intent, swaps in a locally downloaded copy
 * when one exists, loads the preview with Glide and arms a 30-second timeout that hides the
 * spinners. Tapping apply runs onApplyTheme, then applyTheme, which stages the theme settings; an
 * online theme not yet on disk is then fetched by downloadSelectedTheme, whose callback shows the
 * toast and finishes. The single shared editor `edit` collects puts from several methods and is
 * flushed with apply or commit depending on isUpHoneycomb.
 */
package com.zenroro.photo.keyboard.theme.keyboard.activity;

import static com.zenroro.photo.keyboard.theme.keyboard.utils.KeypadGreenUtils.isBgApplied;
import static com.zenroro.photo.keyboard.theme.keyboard.utils.KeypadGreenUtils.isCheckTextColor;
import static com.zenroro.photo.keyboard.theme.keyboard.utils.KeypadGreenUtils.isColorCodeChange;
import static com.zenroro.photo.keyboard.theme.keyboard.utils.KeypadGreenUtils.isGifApplied;
import static com.zenroro.photo.keyboard.theme.keyboard.utils.KeypadGreenUtils.isLandScapePhotoSet;
import static com.zenroro.photo.keyboard.theme.keyboard.utils.KeypadGreenUtils.isPhotoSet;
import static com.zenroro.photo.keyboard.theme.keyboard.utils.KeypadGreenUtils.isUpHoneycomb;
import static com.zenroro.photo.keyboard.theme.keyboard.utils.KeypadGreenUtils.islandscapebgcolorchange;
import static com.zenroro.photo.keyboard.theme.keyboard.utils.KeypadGreenUtils.ispotraitbgcolorchange;
import static com.zenroro.photo.keyboard.theme.keyboard.utils.KeypadGreenUtils.selectedThemeNo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.zenroro.photo.keyboard.theme.R;
import com.zenroro.photo.keyboard.theme.activity.KeyboardTestActivity;
import com.zenroro.photo.keyboard.theme.dialogs.networkDialog.noInternet.NoInternetDialogKt;
import com.zenroro.photo.keyboard.theme.keyboard.adapter.StaticKeypadThemeModelGreen;
import com.zenroro.photo.keyboard.theme.keyboard.common.CustomTextView;
import com.zenroro.photo.keyboard.theme.keyboard.themeview.ThemeAdapterInnerScreen;
import com.zenroro.photo.keyboard.theme.keyboard.utils.KeypadGreenUtils;
import com.zenroro.photo.keyboard.theme.model.KeyboardItem;
import com.zenroro.photo.keyboard.theme.notifier.IEventListener;
import com.zenroro.photo.keyboard.theme.notifier.NotifierFactory;
import com.zenroro.photo.keyboard.theme.utils.AnalyticsEvent;
import com.zenroro.photo.keyboard.theme.utils.InternetConnectivityChecker;
import com.zenroro.photo.keyboard.theme.utils.LocaleUtils;
import com.zenroro.photo.keyboard.theme.utils.Logger;
import com.zenroro.photo.keyboard.theme.utils.PermissionUtil;
import com.zenroro.photo.keyboard.theme.utils.ThemeDownloader;
import com.zenroro.photo.keyboard.theme.utils.ThemeResourceLoader;
import com.zenroro.photo.keyboard.theme.utils.rating.SharedPreference;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The IEventListener side answers the notifier through eventNotify, and the
 * OnAllItemsLoadedListener side lets the grid adapter cancel the loading timeout once its images
 * are in.
 */
public class ThemeApplyActivity extends AppCompatActivity implements IEventListener
                                                                       , ThemeAdapterInnerScreen.OnAllItemsLoadedListener
{

    String selectedPackName;
    private static final String TAG = "ThemeApplyActivity";
    private FrameLayout applyThemeContainer;
    private TextView applyThemeText;
    private ProgressBar applyThemeLoading;
    ThemeAdapterInnerScreen randomThemesAdapter;
    RecyclerView gridView;
    SharedPreferences prefs;
    SharedPreferences.Editor edit;
    Bitmap keyboardBitmap = null;
    ArrayList<StaticKeypadThemeModelGreen> gridArray = new ArrayList<>();
    /**
     * Static handle to the live screen, set in onCreate and cleared in onDestroy only while it
     * still points at that same instance.
     */
    static Activity act;
    /**
     * isOnlineTheme becomes true in onCreate when the intent theme has a non-empty thumbnail URL,
     * and it selects the online branches for loading, applying and downloading.
     */
    boolean isSelectedAll, isOnlineSelected, isOnlineTheme = false;
    /**
     * The two original values are snapshots taken in onCreate, restored when the user answers No
     * in the confirmation dialog; folderPosition is what gets written as selectedThemeNo and as
     * the folderPosition preference.
     */
    int originalFolderPosition, originalFirstPosition, tmpPos, folderPosition;
    boolean isStatic, isFromItemClick;
    String[] names;
    String[] themesBg;
    ImageView ivCheckBox, ivKeyBoard, ivTheme;
    KeyboardItem selectTheme;
    String path = null;
    /**
     * Milliseconds, so 30 seconds; the same limit is re-armed on each download progress event.
     */
    private static final int LOADING_TIMEOUT = 30000;
    ProgressBar themeImageLoadingProgress;
    String themeImageUrl;
    private ArrayList<KeyboardItem> randomThemes = new ArrayList<>();

    /**
     * Set in onDestroy and checked by posted and async callbacks, because they can run after the
     * screen is gone.
     */
    private boolean isActivityDestroyed = false;
    private Handler timeoutHandler;
    private Runnable loadingTimeoutRunnable;
    private FrameLayout fullscreenLoadingContainer;
    private ProgressBar fullscreenLoadingProgress;

    private InternetConnectivityChecker connectivityChecker;
    /**
     * Registers this activity with the notifier that NotifierFactory returns for index 4;
     * eventNotify below is the callback it answers.
     */
    private void registerAdsListener() {
        NotifierFactory.getInstance().getNotifier(4).registerListener(this, 1000);
    }

    /**
     * Builds the grid from the "all_themes" extra and sets the current theme from "select_theme";
     * it needs gridView to be assigned first, which onCreate does before calling it.
     */
    private void setupRandomThemesSection() {
        // Get all themes from intent
        ArrayList<KeyboardItem> allThemes = getIntent().getParcelableArrayListExtra("all_themes");

        // With no list, the grid is hidden and no adapter is created, so randomThemesAdapter stays
        // null and the null checks elsewhere skip it.
        if (allThemes == null || allThemes.isEmpty()) {
            gridView.setVisibility(View.GONE);
            return;
        }

        gridView.setVisibility(View.VISIBLE);

        // Get the directly passed KeyboardItem
        KeyboardItem currentTheme = getIntent().getParcelableExtra("select_theme");
        // Set this as the current theme
        this.selectTheme = currentTheme;
        String currentThemeUrl = null;
        if (currentTheme != null && currentTheme.getThumbnailUrl() != null) {
            currentThemeUrl = currentTheme.getThumbnailUrl();
        }

        // Create adapter with the full theme list
        randomThemesAdapter = new ThemeAdapterInnerScreen(
                this,
                allThemes,  // Pass all themes here
                currentThemeUrl,
                position -> {
                    // Guards against a position the adapter cannot resolve, in which case the tap
                    // does nothing.
                    if(randomThemesAdapter.getItem(position)!=null) {
                        this.onSelectThemeLog(randomThemesAdapter.getItem(position).getThemeName());
                        Intent intent = new Intent(ThemeApplyActivity.this, ThemeApplyActivity.class);
                        // Pass theme details for the new position
                        intent.putExtra("folderName", randomThemesAdapter.getItem(position).getThemeName());
                        intent.putExtra("themeImageUrl", randomThemesAdapter.getItem(position).getThumbnailUrl());
                        intent.putExtra("folderPosition", position);
                        intent.putExtra("theme_color", randomThemesAdapter.getItem(position).getTextColorCode());
                        intent.putExtra("select_theme", randomThemesAdapter.getItem(position));
                        // The whole list is passed on so the relaunched screen can build the same
                        // grid and keep navigating.
                        intent.putExtra("all_themes", allThemes);
                        startActivity(intent);
                        // The current screen closes after launching its replacement, so moving
                        // through the grid does not stack screens.
                        finish();
                    }
                }
        );
        // Once every grid item has loaded, onAllItemsLoaded cancels the shared timeout.
        randomThemesAdapter.setOnAllItemsLoadedListener(this);

        gridView.setAdapter(randomThemesAdapter);
        // Get display list for reference
        randomThemes = randomThemesAdapter.getDisplayedItems();
    }

    @Override
    public void onAllItemsLoaded() {
        // The same runnable also guards the preview spinner and the download overlay, so
        // cancelling it here stops the timeout for those as well.
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacks(loadingTimeoutRunnable);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while this screen is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.themeapply_activity);

        // Posting on the main looper means the timeout runs on the UI thread and may touch views;
        // it is armed at the end of onCreate and cancelled by onAllItemsLoaded,
        // hideFullscreenLoading and onDestroy.
        timeoutHandler = new Handler(Looper.getMainLooper());
        // On timeout, hideFullscreenLoading also clears isDownloading and re-enables the apply
        // button, so the user can tap apply again even if a download is still running.
        loadingTimeoutRunnable = () -> {
            if (!isFinishing() && !isActivityDestroyed) {
                hideFullscreenLoading();
                if (randomThemesAdapter != null) {
                    randomThemesAdapter.resetPendingLoads();
                }
                if (themeImageLoadingProgress != null) {
                    themeImageLoadingProgress.setVisibility(View.GONE);
                }
            }
        };

        // Only creates the checker; monitoring starts in onStart and stops in onStop.
        setupConnectivityMonitoring();


        FrameLayout native_ad_container = findViewById(R.id.native_container);
        this.registerAdsListener();
        act = this;
        findViewById(R.id.BackButton).setOnClickListener(v -> onBackPressed());
        this.gridView = findViewById(R.id.gridView1);
        // Two columns.
        gridView.setLayoutManager(new GridLayoutManager(this, 2));
        this.prefs = getSharedPreferences(KeypadGreenUtils.THEME_PREFS, Context.MODE_PRIVATE);
        // One editor shared by the whole screen; puts from applyTheme and the dialog collect in it
        // until the next apply or commit.
        this.edit = this.prefs.edit();
        this.applyThemeContainer = findViewById(R.id.ApplyThemeContainer);
        this.applyThemeText = findViewById(R.id.ApplyThemeText);
        this.applyThemeLoading = findViewById(R.id.ApplyThemeLoading);

        // Initialize fullscreen loading components
        fullscreenLoadingContainer = findViewById(R.id.fullscreen_loading_container);
        fullscreenLoadingProgress = findViewById(R.id.fullscreen_loading_progress);

        // Make sure loading is initially hidden
        if (fullscreenLoadingContainer != null) {
            fullscreenLoadingContainer.setVisibility(View.GONE);
        }

        applyThemeContainer.setOnClickListener(v -> onApplyTheme());

        // Runs before the theme is read again below, which may replace it with the downloaded
        // local copy.
        setupRandomThemesSection();
        this.isSelectedAll = this.prefs.getBoolean("isSelectedAll", false);
        // Get theme data from intent
        this.selectTheme = getIntent().getParcelableExtra("select_theme");
        if(this.selectTheme!=null) {
            this.themeImageUrl = selectTheme.getThumbnailUrl();
            if (this.themeImageUrl != null && !this.themeImageUrl.isEmpty()) {
                // Determine if it's an online theme
                isOnlineTheme = true;
            }

            if (isOnlineTheme && isThemeAlreadyDownloaded()) {
                KeyboardItem localTheme = ThemeDownloader.getDownloadedTheme(this, selectTheme.getThemeName());
                if (localTheme != null) {
                    this.selectTheme = localTheme;
                    // Use local image URI instead of web URL
                    this.themeImageUrl = localTheme.getThumbnailUrl();
                }
            }
        }
        // Defaults to false when the launching intent omits the extra.
        isStatic = getIntent().getBooleanExtra("staticTheme", false);
        // Snapshots taken before anything is applied, so the No button can put them back.
        originalFolderPosition = selectedThemeNo;
        originalFirstPosition = prefs.getInt("tmpPos", 0);
        // If a keyboard_image.png exists in the app files directory, it is decoded at full
        // ARGB_8888 quality into keyboardBitmap.
        File file = new File(getFilesDir().getAbsolutePath() + "/keyboard_image.png");

        if (file.exists()) {
            this.path = file.getAbsolutePath();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            this.keyboardBitmap = BitmapFactory.decodeFile(this.path, options);
        }

        ivCheckBox = findViewById(R.id.iv_checkbox);
        ivKeyBoard = findViewById(R.id.ivKeyBoard);
        ivTheme = findViewById(R.id.ivTheme);

        // Initialize theme image loading progress
        themeImageLoadingProgress = findViewById(R.id.theme_image_loading_progress);
        // The spinner stays visible until the Glide listener, the timeout or the no-image branch
        // hides it.
        if (themeImageLoadingProgress != null) {
            themeImageLoadingProgress.setVisibility(View.VISIBLE);
        }
        ivKeyBoard.setOnClickListener(v -> {
            startActivity(new Intent(ThemeApplyActivity.this, KeyboardTestActivity.class));
        });

        // The placeholder and the error image are the same drawable; RGB_565 uses 2 bytes per
        // pixel against 4 for ARGB_8888, so a 1080×720 preview takes about 1.5 MB instead of 3 MB;
        // Glide gives up after 15 seconds.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.item_loading)
                .error(R.drawable.item_loading)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .format(DecodeFormat.PREFER_RGB_565)
                .priority(Priority.IMMEDIATE)
                .encodeQuality(90)
                .timeout(15000);


        // Load main theme image
        if (!isFinishing()) {
            if (isOnlineTheme && this.themeImageUrl != null && themeImageUrl.startsWith("file://")){
                Glide.with(getApplicationContext())
                        .load(this.themeImageUrl)
                        .apply(requestOptions)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .listener(createThemeImageLoadListener())
                        .into(ivTheme);

                if (this.prefs.getString("selectedTheme", "").equals(this.themeImageUrl)) {
                    ivCheckBox.setVisibility(View.VISIBLE);
                } else {
                    ivCheckBox.setVisibility(View.GONE);
                }
            }else if (isOnlineTheme) {
                // A remote URL first shows a thumbnail at 20% of full size; the checkbox is
                // hidden, so an online theme not yet on disk never counts as already applied.
                Glide.with(getApplicationContext())
                        .load(this.themeImageUrl)
                        .apply(requestOptions)
                        .thumbnail(0.2f)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .listener(createThemeImageLoadListener())
                        .into(ivTheme);
                ivCheckBox.setVisibility(View.GONE);
            } else if (this.gridArray.size() > 0) {
                // The stored selection is an asset-relative path, so the asset prefix is added
                // before comparing it with the first item's path; the default applies when nothing
                // is stored.
                if (("file:///android_asset/" + this.prefs.getString("selectedTheme", "0beauty_girl/beauty_girl 1.png")).equals(this.gridArray.get(0).itemPath)) {
                    ivCheckBox.setVisibility(View.VISIBLE);
                } else {
                    ivCheckBox.setVisibility(View.GONE);
                }
                Glide.with(getApplicationContext())
                        .load(this.gridArray.get(0).itemPath)
                        .apply(requestOptions)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .listener(createThemeImageLoadListener())
                        .into(ivTheme);
            } else {
                // Hide loading if no image to load
                if (themeImageLoadingProgress != null) {
                    // No source to load, so the spinner is hidden at once instead of waiting for
                    // the timeout.
                    themeImageLoadingProgress.setVisibility(View.GONE);
                }
            }
        }

        // Start timeout timer
        timeoutHandler.postDelayed(loadingTimeoutRunnable, LOADING_TIMEOUT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set first so any callback already posted sees the flag and skips its work.
        isActivityDestroyed = true;
        // Leaves the static handle alone if a newer instance, started from the grid, has already
        // replaced it.
        if (act == this) {
            act = null;
        }

        // Clean up handler
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacks(loadingTimeoutRunnable);
        }

        // Clean up network resources
        if (connectivityChecker != null) {
           // Only drops the reference; monitoring was already stopped in onStop.
           connectivityChecker = null;
        }
    }

    // Create a RequestListener to track image loading completion
    private RequestListener<Drawable> createThemeImageLoadListener() {
        // Both outcomes hide the preview spinner; returning false in each lets Glide go on and set
        // the loaded image or the error drawable itself.
        return new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (themeImageLoadingProgress != null && !isFinishing()) {
                    themeImageLoadingProgress.setVisibility(View.GONE);
                }
                return false; // Allow the error drawable to be set
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (themeImageLoadingProgress != null && !isFinishing()) {
                    themeImageLoadingProgress.setVisibility(View.GONE);
                }
                return false; // Allow the resource to be set
            }
        };
    }

    /**
     * Lists the entries of an asset directory and passes any IOException to the caller.
     */
    private String[] getImage(String dir) throws IOException {
        return getAssets().list(dir);
    }


    /**
     * Decides among: open keyboard setup, report already applied, apply directly, or ask first
     * because custom backgrounds would be discarded.
     */
    public void onApplyTheme() {
        // isDownloading is true while the download overlay shows, so repeat taps are ignored then.
        if (isDownloading) {
            return; // Prevent multiple clicks during download
        }
        // If the keyboard is not enabled, nothing is applied and the keyboard setup screen opens
        // instead.
        if (PermissionUtil.INSTANCE.isKeyboardEnabled(this)) {
            // A visible checkbox means this theme is the current one, so only a toast is shown and
            // nothing is written.
            if (ivCheckBox.getVisibility() == View.VISIBLE) {
                LayoutInflater layoutInflater = getLayoutInflater();
                View toastView = layoutInflater.inflate(R.layout.custom_toast, findViewById(R.id.txt_toast));
                CustomTextView customTextView = toastView.findViewById(R.id.txt_toast);
                customTextView.setText(R.string.theme_already_applied);
                Toast toast = new Toast(getApplicationContext());
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.BOTTOM, 0, 150);
                toast.setView(toastView);
                toast.show();
            } else {
                boolean isAnyBackgroundChanged = false;
                // Photo and colour backgrounds, portrait or landscape, count only for non-static
                // themes; any of them set means applying would override them, so the user is asked
                // first.
                if (!isStatic && (isPhotoSet || isLandScapePhotoSet || ispotraitbgcolorchange || islandscapebgcolorchange)) {
                    isAnyBackgroundChanged = true;
                }
                if (!isAnyBackgroundChanged) {
                    applyTheme();
                    // Local theme: true, so flush, toast and finish after 200 ms; online theme not
                    // on disk: false here and true at the next check, so the download callback
                    // finishes instead.
                    if (!isOnlineTheme || isThemeAlreadyDownloaded()) {
                        KeypadGreenUtils.selectedThemeNo = folderPosition;
                        if (KeypadGreenUtils.isUpHoneycomb) {
                            edit.apply();
                        } else {
                            edit.commit();
                        }
                        showSuccessfulToast();
                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                            finish();
                        }, 200);
                    }
                    if (isOnlineTheme && !isThemeAlreadyDownloaded()) {
                        downloadSelectedTheme();
                    }
                } else {
                    // Not cancellable, so the dialog closes only through Yes or No.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setCancelable(false);
                    // Yes applies the theme and clears the background flags; No restores the
                    // snapshots and leaves without applying.
                    builder.setMessage(R.string.Alert_string2)
                            .setPositiveButton(R.string.yes, (dialog, id) -> {
                                applyTheme();
                                // Checked before the download, which writes the theme's config
                                // file at once. While it runs, its callback shows the toast and
                                // finishes, as in the branch above.
                                boolean isDownloadNeeded = isOnlineTheme && !isThemeAlreadyDownloaded();
                                if (isDownloadNeeded) {
                                    downloadSelectedTheme();
                                }
                                // Clearing these flags in the statics and in the preferences also
                                // lets the download callback, which repeats the same test, take
                                // its toast-and-finish branch.
                                isPhotoSet = false;
                                isLandScapePhotoSet = false;
                                edit.putBoolean("isPhotoSet", false);
                                edit.putBoolean("isLandScapePhotoSet", false);
                                ispotraitbgcolorchange = false;
                                edit.putBoolean("ispotraitbgcolorchange", false);
                                islandscapebgcolorchange = false;
                                edit.putBoolean("islandscapebgcolorchange", false);
                                KeypadGreenUtils.selectedThemeNo = folderPosition;
                                if (KeypadGreenUtils.isUpHoneycomb) {
                                    edit.apply();
                                } else {
                                    edit.commit();
                                }
                                if (!isDownloadNeeded) {
                                    showSuccessfulToast();
                                    new Handler(Looper.getMainLooper()).postDelayed(() -> finish(), 200);
                                }
                            })
                            .setNegativeButton(R.string.no, (dialog, id) -> {
                                // applyTheme did not run on this path, so only the two snapshot
                                // values need restoring before closing.
                                selectedThemeNo = originalFolderPosition;
                                edit.putInt("tmpPos", originalFirstPosition);
                                if (KeypadGreenUtils.isUpHoneycomb) {
                                    edit.apply();
                                } else {
                                    edit.commit();
                                }
                                finish();
                            }).show();
                }
            }
        } else {
            // Keyboard not enabled: send the user to set it up; nothing is applied.
            PermissionUtil.INSTANCE.openKeyboardSetupActivity(this);
        }
    }

    /**
     * Stages the theme in the preferences and the KeypadGreenUtils statics, clearing the gif,
     * background and text-colour overrides so the theme's own look is used, then flushes the
     * editor.
     */
    private void applyTheme() {
        onApplyThemeLog();
        // Apply theme to preferences
        SharedPreference.INSTANCE.incrementNrOfKeyboardApplyCount(this);
        SharedPreference.INSTANCE.setCheckKey(this, false);

        // Static override flags are cleared alongside their preference keys so the statics and the
        // preferences agree.
        isCheckTextColor = false;
        isGifApplied = false;
        isBgApplied = false;
        edit.putBoolean("isGifOn", false);
        edit.putBoolean("isBgOn", false);
        ivCheckBox.setVisibility(View.VISIBLE);
        isSelectedAll = false;
        isColorCodeChange = false;
        edit.putBoolean("isColorCodeChange", false);
        isFromItemClick = false;
        KeypadGreenUtils.isStatic = isStatic;

        // For downloaded themes, get the updated theme data with local URIs
        if (isThemeAlreadyDownloaded()) {
            // A theme on disk is applied from its local copy so its stored URIs point at files.
            KeyboardItem localTheme = ThemeDownloader.getDownloadedTheme(this, selectTheme.getThemeName());
            if (localTheme != null) {
                // Replace selectTheme with local version
                this.selectTheme = localTheme;
            }
        }

        // Only online themes write these keys here.
        if (this.isOnlineTheme) {
            edit.putBoolean("onlineThemeSelected", true);
            if (selectTheme.getThumbnailUrl() != null && selectTheme.getThumbnailUrl().startsWith("file://")) {
                edit.putString("selectedTheme", selectTheme.getThumbnailUrl());
            } else if (selectTheme.getThemeBackground() != null && selectTheme.getThemeBackground().startsWith("file://")) {
                edit.putString("selectedTheme", selectTheme.getThemeBackground());
            } else {
                edit.putString("selectedTheme", selectTheme.getThumbnailUrl());
            }
            edit.putString("folderName", "OnlineServerTheme");
            edit.putString("packName", getPackageName());
            edit.putBoolean("staticTheme", false);
        }

        // Set default values
        edit.putInt("KeyTrans", 255);
        // 255 is fully opaque on the 0–255 alpha scale, for both the keys and the top background.
        KeypadGreenUtils.transparentKey = 255;
        edit.putInt("transparentTopbg", 255);
        KeypadGreenUtils.transparentTopbg = 255;
        edit.putInt("folderPosition", folderPosition);
        edit.putBoolean("isSelectedAll", false);

        // The whole item is stored as JSON; downloadSelectedTheme overwrites it with the local
        // copy once the files are on disk.
        String selectThemeJson = new Gson().toJson(selectTheme);
        edit.putString("selectTheme", selectThemeJson);

        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB", so "#FFFFFF" gives
        // 0xFFFFFFFF for both text and hint; a bad string throws IllegalArgumentException, which
        // is caught and leaves the previous colours in place.
        if (selectTheme.getTextColorCode() != null && !selectTheme.getTextColorCode().isEmpty()) {
            try {
                int color = Color.parseColor(selectTheme.getTextColorCode());
                KeypadGreenUtils.hintColorCode = color;
                KeypadGreenUtils.textColorCode = color;
                edit.putInt("textColorCode", color);
                edit.putInt("hintColorCode", color);
            } catch (IllegalArgumentException e) {
            }
        }
        // Above Honeycomb the write is asynchronous with apply; otherwise it blocks with commit.
        if (isUpHoneycomb) {
            edit.apply();
        } else {
            edit.commit();
        }
    }

    /**
     * Set and cleared only inside the UI-thread posts of showFullscreenLoading and
     * hideFullscreenLoading.
     */
    boolean isDownloading = false;
    /**
     * Fetches an online theme's files, showing the overlay; each callback is posted to the UI
     * thread and dropped once the screen is finishing or destroyed.
     */
    private void downloadSelectedTheme() {
        if (!isOnlineTheme || selectTheme == null) {
            return;
        }

        // Show fullscreen loading for online themes
        this.showFullscreenLoading();

        // Download theme with progress tracking
        ThemeDownloader.downloadCompleteTheme(this, selectTheme, new ThemeDownloader.ThemeDownloadListener() {
            @Override
            public void onDownloadComplete(String themeFolder, Map<String, String> localUris) {
                runOnUiThread(() -> {
                    if (isFinishing() || isDestroyed() || isActivityDestroyed) {
                        return;
                    }
                    hideFullscreenLoading();
                    // Repeats onApplyTheme's test at completion time, using the static flags as
                    // they are now.
                    boolean isAnyBackgroundChanged = !isStatic && (isPhotoSet || isLandScapePhotoSet || ispotraitbgcolorchange || islandscapebgcolorchange);

                    // Same finish sequence as the non-dialog path; finish is posted 200 ms ahead,
                    // so the local-copy update below still runs first.
                    if (!isAnyBackgroundChanged) {
                        KeypadGreenUtils.selectedThemeNo = folderPosition;
                        if (KeypadGreenUtils.isUpHoneycomb) {
                            edit.apply();
                        } else {
                            edit.commit();
                        }
                        showSuccessfulToast();
                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                            finish();
                        }, 200);
                    }
                    KeyboardItem localTheme = ThemeDownloader.getDownloadedTheme(ThemeApplyActivity.this, selectTheme.getThemeName());
                    if (localTheme != null) {
                        selectTheme = localTheme;
                        String localSelectThemeJson = new Gson().toJson(selectTheme);
                        edit.putString("selectTheme", localSelectThemeJson);
                        if (selectTheme.getThumbnailUrl() != null && selectTheme.getThumbnailUrl().startsWith("file://")) {
                            edit.putString("selectedTheme", selectTheme.getThumbnailUrl());

                            if (!isFinishing() && ivTheme != null) {
                                ThemeResourceLoader.loadResourceIntoImageView(getApplicationContext(), ivTheme, selectTheme.getThumbnailUrl());
                            }
                        } else if (selectTheme.getThemeBackground() != null && selectTheme.getThemeBackground().startsWith("file://")) {
                            edit.putString("selectedTheme", selectTheme.getThemeBackground());

                            if (!isFinishing() && ivTheme != null) {
                                ThemeResourceLoader.loadResourceIntoImageView(getApplicationContext(), ivTheme, selectTheme.getThemeBackground());
                            }
                        }
                        if (isUpHoneycomb) {
                            edit.apply();
                        } else {
                            edit.commit();
                        }
                    }
                });
            }

            @Override
            public void onDownloadFailed(String error) {
                runOnUiThread(() -> {
                    // Failure only hides the overlay; the settings applyTheme flushed stay
                    // written, no toast is shown and the screen stays open.
                    if (isFinishing() || isActivityDestroyed) {
                        return;
                    }
                    hideFullscreenLoading();
                });
            }

            @Override
            public void onDownloadProgress(int downloaded, int total) {
                runOnUiThread(() -> {
                    if (isFinishing() || isActivityDestroyed) {
                        return;
                    }
                    // Progress counts are forwarded but only re-arm the timeout, so the 30 seconds
                    // run from the last progress event: a download that reports every 5 seconds
                    // never times out.
                    updateFullscreenLoading(downloaded, total);
                });
            }
        });
    }

    /**
     * Posted to the UI thread, so isDownloading becomes true only when this runnable runs, not at
     * the call.
     */
    private void showFullscreenLoading() {
        runOnUiThread(() -> {
            if (isFinishing() || isActivityDestroyed) {
                return;
            }

            isDownloading = true;

            if (fullscreenLoadingContainer != null) {
                fullscreenLoadingContainer.setVisibility(View.VISIBLE);
            }

            // Disabling the container blocks apply taps while the overlay shows, alongside the
            // isDownloading check.
            applyThemeContainer.setEnabled(false);

            // Removing before posting leaves one pending timeout at most, counting from now.
            timeoutHandler.removeCallbacks(loadingTimeoutRunnable);
            timeoutHandler.postDelayed(loadingTimeoutRunnable, LOADING_TIMEOUT);
        });
    }

    private void updateFullscreenLoading(int downloaded, int total) {
        runOnUiThread(() -> {
            // Progress arriving after the overlay was hidden is ignored.
            if (isFinishing() || isActivityDestroyed || !isDownloading) {
                return;
            }

            // The timeout is re-armed only when the progress view exists; the counts themselves
            // are not shown.
            if (fullscreenLoadingProgress != null) {
                timeoutHandler.removeCallbacks(loadingTimeoutRunnable);
                timeoutHandler.postDelayed(loadingTimeoutRunnable, LOADING_TIMEOUT);

            }
        });
    }

    /**
     * Undoes showFullscreenLoading: clears isDownloading, hides the overlay, re-enables apply and
     * cancels the timeout.
     */
    private void hideFullscreenLoading() {
        runOnUiThread(() -> {
            if (isFinishing() || isActivityDestroyed) {
                return;
            }

            isDownloading = false;

            if (fullscreenLoadingContainer != null) {
                fullscreenLoadingContainer.setVisibility(View.GONE);
            }

            applyThemeContainer.setEnabled(true);
            timeoutHandler.removeCallbacks(loadingTimeoutRunnable);
        });
    }
    /**
     * False when no theme or name is known; otherwise ThemeDownloader decides by theme name.
     */
    private boolean isThemeAlreadyDownloaded() {
        return selectTheme != null && selectTheme.getThemeName() != null &&
                ThemeDownloader.isThemeDownloaded(this, selectTheme.getThemeName());
    }

    /**
     * Returns null when there is no theme or theme name.
     */
    private String getLocalThemePath() {
        if (selectTheme != null && selectTheme.getThemeName() != null) {
            return ThemeDownloader.getLocalThemePath(this, selectTheme.getThemeName());
        }
        return null;
    }

    private void onApplyThemeLog() {
        // Logged only when the keyboard is enabled; a missing theme or name is logged as
        // "unknown".
        if (PermissionUtil.INSTANCE.isKeyboardEnabled(this)) {
            HashMap<String, String> params = new HashMap<>();
            if (selectTheme != null && selectTheme.getThemeName() != null)
                params.put("name", selectTheme.getThemeName());
            else
                params.put("name", "unknown");
            params.put("source", "themeDetailsPage");
            Logger.INSTANCE.d(AnalyticsEvent.APPLY_THEME.getTag(), params);
        }
    }

    /**
     * Logs a grid tap with the tapped theme's name before the screen relaunches.
     */
    private void onSelectThemeLog(String themeName) {
        HashMap<String, String> params = new HashMap<>();
        params.put("source", "themeDetailsPage");
        params.put("name", themeName);
        Logger.INSTANCE.d(AnalyticsEvent.SELECT_THEME.getTag(), params);
    }

    private void showSuccessfulToast() {
        // Posted to the main looper, so it runs after the current UI work and is skipped if the
        // screen has gone meanwhile.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!isFinishing() && !isActivityDestroyed) {
                LayoutInflater layoutInflater = getLayoutInflater();
                View toastView = layoutInflater.inflate(R.layout.custom_toast, findViewById(R.id.txt_toast));
                CustomTextView customTextView = toastView.findViewById(R.id.txt_toast);
                customTextView.setText(R.string.theme_apply_successfully);
                Toast toast = new Toast(getApplicationContext());
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.BOTTOM, 0, 150);
                toast.setView(toastView);

                // The toast is built in every case but shown only while the keyboard is enabled.
                if (PermissionUtil.INSTANCE.isKeyboardEnabled(this)) {
                    toast.show();
                }
            }
        });
    }

    /**
     * Network return retries the grid's failed loads; network loss shows the no-internet dialog.
     */
    private void setupConnectivityMonitoring() {
        connectivityChecker = new InternetConnectivityChecker(this);
        connectivityChecker.setNetworkStatusListener(new InternetConnectivityChecker.NetworkStatusListener() {
            @Override
            public void onNetworkAvailable() {
                runOnUiThread(() -> {
                    // Reset and retry all pending requests
                    if (randomThemesAdapter != null) {
                        // Resetting the pending loads and then rebinding every item makes the
                        // adapter request images again.
                        randomThemesAdapter.resetPendingLoads();
                        randomThemesAdapter.notifyDataSetChanged();
                    }
                });
            }
            @Override
            public void onNetworkLost() {
                runOnUiThread(() -> {
                    // The dialog's callback is empty, so closing it triggers nothing here.
                    NoInternetDialogKt.NoInternetDialog(ThemeApplyActivity.this, () -> {
                    });
                });
            }
        });
    }

    /**
     * Monitoring runs only while the screen is visible, paired with onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Start network monitoring
        if (connectivityChecker != null) {
            connectivityChecker.startNetworkMonitoring();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop network monitoring
        if (connectivityChecker != null) {
            connectivityChecker.stopNetworkMonitoring();
        }
    }

    @Override
    public int eventNotify(int eventType, Object data) {
        // Returns 2 for event type 1 and 3 for every other type.
        return eventType == 1 ? 2 : 3;
    }

    /**
     * Applies the saved language before the activity's resources are built, reading the
     * preferences from the incoming context because this activity's own context is not ready yet.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        SharedPreferences prefs = newBase.getSharedPreferences(KeypadGreenUtils.THEME_PREFS, Context.MODE_PRIVATE);
        // The default is a single space, which isBlank treats as blank, so with nothing saved the
        // device's default locale is used; a saved "fr", for example, gives a French locale.
        String languageCode = prefs.getString("SelectedLanguageCode", " ");
        Locale locale = new Locale(languageCode);
        Locale defaultLocale = Locale.getDefault();
        if (languageCode.isBlank())
            locale = defaultLocale;
        Context updatedContext = LocaleUtils.updateLocale(newBase, locale);
        super.attachBaseContext(updatedContext);
    }
}
