/*
 * Shows a two-column grid of keyboard themes loaded page by page from a remote API. Opening a
 * theme starts ThemeApplyActivity, and a picked gallery photo becomes a scaled, reoriented JPEG in
 * a temp file that is handed to PhotoCropActivity. The first onStart builds the adapter over
 * listData and requests page 1, and a scroll listener asks for later pages. One isLoading flag
 * gates requests; a response, the callback's reset hook, a network loss or a 30-second timeout
 * clears it. The selected theme is re-read from shared preferences so the adapter can mark it.
 */
package com.zenroro.photo.keyboard.theme.keyboard.themeview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenroro.photo.keyboard.theme.R;
import com.zenroro.photo.keyboard.theme.activity.HomeActivity;
import com.zenroro.photo.keyboard.theme.keyboard.activity.DiyCustomActivity;
import com.zenroro.photo.keyboard.theme.keyboard.activity.PhotoCropActivity;
import com.zenroro.photo.keyboard.theme.keyboard.activity.ThemeApplyActivity;
import com.zenroro.photo.keyboard.theme.keyboard.utils.KeypadGreenUtils;
import com.zenroro.photo.keyboard.theme.model.KeyboardItem;
import com.zenroro.photo.keyboard.theme.model.KeyboardResponse;
import com.zenroro.photo.keyboard.theme.network.ApiClient;
import com.zenroro.photo.keyboard.theme.network.LovePhotoKeyboardApi;
import com.zenroro.photo.keyboard.theme.utils.AnalyticsEvent;
import com.zenroro.photo.keyboard.theme.utils.BaseCallback;
import com.zenroro.photo.keyboard.theme.utils.InternetConnectivityChecker;
import com.zenroro.photo.keyboard.theme.utils.Logger;
import com.zenroro.photo.keyboard.theme.utils.NetworkUtils;
import com.zenroro.photo.keyboard.theme.utils.PermissionUtil;
import com.zenroro.photo.keyboard.theme.utils.rating.RatingDialogKt;
import com.zenroro.photo.keyboard.theme.utils.rating.SharedPreference;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;

/**
 * Listens both to connectivity changes and to the adapter's all-items-loaded signal, so both kinds
 * of event end in the same isLoading and loading-row state.
 */
public class ThemeFragment extends Fragment implements 
        InternetConnectivityChecker.NetworkStatusListener,
        ThemeAdapter.OnAllItemsLoadedListener {

    private static final String TAG = "ThemeFragment";
    /**
     * Request codes that onActivityResult tells apart; a crop result is matched first and returns
     * before the other codes are checked.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 98;
    private static final int REQUEST_CODE_THEME_APPLY = 99;
    private static final int ERROR_CODE_PHOTO_CROP = -1;
    private static final int REQUEST_CODE_PHOTO_CROP = 7;
    private View view;

    private RecyclerView recyclerView;
    private ConstraintLayout headerLayout;
    private SharedPreferences prefs;
    /**
     * Holds the identifier the adapter marks as selected: an asset URL for a bundled theme or a
     * stored package name for an online one, compared in updateSelectedTheme to skip needless
     * refreshes.
     */
    private String selectedPackName;
    private boolean isOnlineSelected;
    private boolean isSelectedAll;
    private int folderPosition;
    private LovePhotoKeyboardApi apiService;

    /**
     * One fixed file in the app's files directory, overwritten by every picked photo and passed to
     * the crop screen by absolute path.
     */
    private File mTempFile;

    /**
     * The same list object is given to ThemeAdapter, so the fragment changes it in place and then
     * notifies the adapter; assigning a new list here would leave the adapter showing the old one.
     */
    private ArrayList<KeyboardItem> listData = new ArrayList<>();
    private ThemeAdapter adapter;
    private boolean isLandscapeImage = false;
    private int currentPage = 1;
    /**
     * The single gate for requests: fetchThemesFromServer returns at once while it is true, and
     * the scroll listener does not ask for more.
     */
    private boolean isLoading = false;
    /**
     * Set once a page returns fewer than PAGE_SIZE items; with pages of 14, 14 and 9 items, no
     * request follows the third.
     */
    private boolean isLastPage = false;
    /**
     * Used both as the page size sent to the API and as the divisor that turns the list length
     * into the next page number.
     */
    private static final int PAGE_SIZE = 14;
    /**
     * With 1, a load starts once the last visible position reaches the layout manager's item count
     * minus 2; with 30 counted items, position 28 triggers it.
     */
    private static final int VISIBLE_THRESHOLD = 1;
    /**
     * Set when a fetch is skipped offline or the connection drops; onNetworkAvailable only retries
     * while it is set.
     */
    private boolean wasNetworkUnavailable = false;
    /**
     * False until the first onStart loads page 1; onCreateView resets it, so a newly created view
     * reloads from page 1.
     */
    private boolean isDataInitialized = false;
    
    private InternetConnectivityChecker connectivityChecker;

    private Runnable loadingTimeoutRunnable;
    /**
     * After 30 seconds the timeout runnable clears isLoading so a request that never answers does
     * not block further loading; pages after the first wait 300 ms before being sent.
     */
    private static final int LOADING_TIMEOUT = 30000;
    private static final int LOADING_DELAY = 300;
    private Handler mainHandler;




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Initialize Handler
        mainHandler = new Handler(Looper.getMainLooper());
        
        // Initialize network connectivity checker
        if (getActivity() != null) {
            connectivityChecker = new InternetConnectivityChecker(getActivity());
            connectivityChecker.setNetworkStatusListener(this);
        }

        // Setup loading timeout runnable
        loadingTimeoutRunnable = () -> {
            if (isAdded() && isLoading) {
                isLoading = false;
                if (adapter != null) {
                    adapter.setLoading(false);
                    adapter.resetPendingLoads();
                }
            }
        };
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.theme_fragment, container, false);

        // A fixed file name, so each new photo replaces the previous one.
        mTempFile = new File(requireActivity().getFilesDir(), "temp_photo.jpeg");

        prefs = requireActivity().getSharedPreferences(KeypadGreenUtils.THEME_PREFS, Context.MODE_PRIVATE);
        // The bundled theme name is the default when nothing has been chosen yet.
        selectedPackName = prefs.getString("selectedTheme", "0beauty_girl");
        isOnlineSelected = prefs.getBoolean("onlineThemeSelected", false);
        isSelectedAll = prefs.getBoolean("isSelectedAll", false);
        // Read from the host activity's intent, with 0 when the extra is absent.
        folderPosition = requireActivity().getIntent().getIntExtra("folderPosition", 0);

        recyclerView = view.findViewById(R.id.recyclerView);
        headerLayout = view.findViewById(R.id.headerLayout);

        apiService = ApiClient.getClient().create(LovePhotoKeyboardApi.class);

        // A view being attached to a parent gets a fresh load: the next onStart rebuilds the
        // adapter against this new RecyclerView and requests page 1.
        if (container != null) {
            isDataInitialized = false;
        }

        return view;
    }

    private void updateSelectedTheme() {
        if (prefs != null) {
            String newPackName = prefs.getString("selectedTheme", "0beauty_girl");
            isOnlineSelected = prefs.getBoolean("onlineThemeSelected", false);

            if (!isOnlineSelected) {
                newPackName = "file:///android_asset/albums/" +
                        prefs.getString("folderName", "0beauty_girl") +
                        ".png";
            } else {
                newPackName = prefs.getString("packName", HomeActivity.act.getPackageName());
            }

            if (!newPackName.equals(selectedPackName)) {
                selectedPackName = newPackName;
                if (adapter != null) {
                    adapter.setSelectedTheme(newPackName);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        
        if (connectivityChecker != null) {
            // Monitoring starts on each start; it is stopped only in onDestroy.
            connectivityChecker.startNetworkMonitoring();
        }
        
        if (prefs != null) {
            // Refreshes the shared static flag from preferences each time the fragment becomes
            // visible.
            KeypadGreenUtils.isStatic = prefs.getBoolean("staticTheme", false);
        }

        // On the first start the list and paging counters are reset and the adapter is built
        // before page 1 is requested, so fetchThemesFromServer finds the adapter to show its
        // loading row. Later starts keep the list and scroll position and only refresh the marked
        // theme.
        if (!isDataInitialized) {
            if (listData != null) {
                listData.clear();
            }
            updateSelectedTheme();
            currentPage = 1;
            isLoading = false;
            isLastPage = false;
            setupRecyclerView();
            fetchThemesFromServer(currentPage);
            isDataInitialized = true;
        } else {
            updateSelectedTheme();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mainHandler != null) {
            // Only the timeout is removed here; a request already posted with a delay stays queued
            // until onDestroy clears the handler.
            mainHandler.removeCallbacks(loadingTimeoutRunnable);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clean up handler
        if (mainHandler != null) {
            // A null token removes every callback and message on this handler, including delayed
            // requests and the timeout.
            mainHandler.removeCallbacksAndMessages(null);
        }
        // Clean up connectivity checker
        if (connectivityChecker != null) {
            connectivityChecker.stopNetworkMonitoring();
            // Nulled so the stopped checker is not used again.
            connectivityChecker = null;
        }
    }

    @Override
    public void onNetworkAvailable() {
        // Acts only after a recorded loss, and works through the main handler so the list and
        // adapter are touched on the main thread. isLoading is cleared before the retry because
        // fetchThemesFromServer returns at once while it is set.
        if (wasNetworkUnavailable && isAdded()) {
            wasNetworkUnavailable = false;
            mainHandler.post(() -> {
                // Retries when nothing has loaded yet or when a request was marked in flight as
                // the connection dropped.
                if (listData.isEmpty() || isLoading) {
                    isLoading = false;
                    if (adapter != null) {
                        adapter.setLoading(true);
                        adapter.resetPendingLoads();
                    }
                    fetchThemesFromServer(currentPage);
                }
            });
        }
    }

    @Override
    public void onNetworkLost() {
        // The loss is always recorded so the next available event retries; the loading flag is
        // cleared only if a request was marked in flight.
        wasNetworkUnavailable = true;
        if (isLoading && isAdded()) {
            mainHandler.post(() -> {
                isLoading = false;
                if (adapter != null) {
                    adapter.setLoading(false);
                }
            });
        }
    }

    @Override
    public void onAllItemsLoaded() {
        if (isAdded() && mainHandler != null) {
            // Once the adapter reports every item loaded, the timeout is no longer needed, and the
            // loading row stays shown only while more pages remain.
            mainHandler.post(() -> {
                // Remove timeout
                mainHandler.removeCallbacks(loadingTimeoutRunnable);
                
                // Update UI
                if (adapter != null && !isLastPage) {
                    adapter.setLoading(true);
                }
            });
        }
    }

    private void fetchThemesFromServer(int page) {
        // Single-flight guard: a second call while a request is marked in flight does nothing.
        if (isLoading) return;
        
        // Prevent loading next page if current page data is empty
        if (page > 1 && listData.isEmpty()) return;

        // The flag and loading row are set before the connectivity check and undone if the device
        // is offline; wasNetworkUnavailable then lets onNetworkAvailable send the request later.
        isLoading = true;
        if (adapter != null) {
            adapter.setLoading(true);
        }

        if (!NetworkUtils.isNetworkAvailable(requireContext())) {
            isLoading = false;
            wasNetworkUnavailable = true;
            if (adapter != null) {
                adapter.setLoading(false);
            }
            return;
        }

        // Delay requests for pages after the first
        long delay = page == 1 ? 0 : LOADING_DELAY;
        // Removing before posting keeps at most one pending timeout from this method, restarted
        // for each request.
        mainHandler.removeCallbacks(loadingTimeoutRunnable);
        mainHandler.postDelayed(loadingTimeoutRunnable, LOADING_TIMEOUT);

        // The request is sent from the main handler after the delay and answered asynchronously;
        // resetLoadingState and onRetry are hooks of BaseCallback invoked outside onSuccess.
        mainHandler.postDelayed(() -> {
            apiService.getKeyboards(ApiClient.API_KEY, page, PAGE_SIZE)
                    .enqueue(new BaseCallback<KeyboardResponse>(requireActivity()) {
                        @Override
                        public void onSuccess(KeyboardResponse response) {
                            // A response arriving after the fragment is detached only clears the
                            // flag and is dropped.
                            if (!isAdded() || getContext() == null) {
                                isLoading = false;
                                return;
                            }

                            isLoading = false;
                            wasNetworkUnavailable = false;

                            List<KeyboardItem> newItems = response.getKeyboards();
                            // A full page of 14 leaves more to load; 9 items or none mark the last
                            // page.
                            if (newItems.isEmpty() || newItems.size() < PAGE_SIZE) {
                                isLastPage = true;
                            }

                            if (getActivity() != null) {
                                // The list and adapter are changed on the UI thread.
                                getActivity().runOnUiThread(() -> {
                                    // Page 1 replaces the whole list; if no adapter exists yet one
                                    // is built over the filled list, otherwise the adapter is
                                    // fully refreshed and its pending loads reset.
                                    if (page == 1) {
                                        listData.clear();
                                        listData.addAll(newItems);
                                        if (adapter == null) {
                                            setupRecyclerView();
                                        } else {
                                            adapter.notifyDataSetChanged();
                                            adapter.resetPendingLoads();
                                        }
                                    } else {
                                        // Later pages are appended and only the new range is
                                        // announced; with 28 items and 14 new ones this is
                                        // notifyItemRangeInserted(28, 14).
                                        int start = listData.size();
                                        listData.addAll(newItems);
                                        adapter.notifyItemRangeInserted(start, newItems.size());
                                    }
                                    
                                    if (adapter != null) {
                                        // The loading row is updated only when the adapter has no
                                        // pending loads or the last page has arrived, and it is
                                        // shown only while more pages remain.
                                        if (adapter.getPendingLoads() == 0 || isLastPage) {
                                            adapter.setLoading(!isLastPage);
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        protected void resetLoadingState() {
                            // Clears the flag and the timeout so scrolling can ask again, keeping
                            // the loading row only if more pages remain.
                            isLoading = false;
                            if (mainHandler != null) {
                                mainHandler.removeCallbacks(loadingTimeoutRunnable);
                            }
                            if (adapter != null) {
                                adapter.setLoading(!isLastPage);
                            }
                        }

                        @Override
                        public void onRetry() {
                            // Asks again for whatever currentPage holds when the retry runs.
                            fetchThemesFromServer(currentPage);
                        }
                    });
        }, delay);
    }

    private void setupRecyclerView() {
        // The adapter wraps listData itself and starts with its loading row shown.
        adapter = new ThemeAdapter(getActivity(), listData, selectedPackName);
        adapter.setLoading(true);
        adapter.setOnAllItemsLoadedListener(this);
        
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        // Pre-fetch one page of items
        gridLayoutManager.setInitialPrefetchItemCount(PAGE_SIZE);
        // The loading row spans both columns; each theme takes one.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.isLoadingPosition(position) ? gridLayoutManager.getSpanCount() : 1;
            }
        });

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                if (!isLoading && !isLastPage) {
                    int childCount = gridLayoutManager.getChildCount();
                    int totalItemCount = gridLayoutManager.getItemCount();
                    int firstVisiblePosition = gridLayoutManager.findFirstVisibleItemPosition();
                    int lastVisibleItemPosition = gridLayoutManager.findLastVisibleItemPosition();

                    // Load more when user is near the end of the list
                    if (lastVisibleItemPosition >= totalItemCount - 1 - VISIBLE_THRESHOLD) {
                        // The next page follows the full pages already shown, so a request that
                        // was not sent (offline) or failed is asked for again, not skipped.
                        // fetchThemesFromServer sets isLoading, so further scroll events wait
                        // until the request settles.
                        currentPage = listData.size() / PAGE_SIZE + 1;
                        fetchThemesFromServer(currentPage);
                    }
                }
            }
        });

        // The image picker opens only after the read permission check passes; the callback returns
        // Unit as the Kotlin lambda requires.
        headerLayout.setOnClickListener(view -> {
            PermissionUtil.INSTANCE.checkReadPermission(getActivity(), () -> {
                SharedPreference.INSTANCE.incrementNrOfKeyboardApplyCount(getActivity());
                selectImage();
                return Unit.INSTANCE;
            });
        });

        // Sends the chosen theme's details, its adapter position and the whole list to
        // ThemeApplyActivity; any exception while building or starting the intent is printed and
        // the click ignored.
        adapter.setOnItemClickListener((view, position) -> {
            try {
                if (!adapter.isLoadingPosition(position)) {  // Prevent clicking on loading indicator
                    onSelectThemeLog(listData.get(position).getThemeName());
                    Intent intent = new Intent(getActivity(), ThemeApplyActivity.class);
                    intent.putExtra("folderName", listData.get(position).getThemeName());
                    intent.putExtra("themeImageUrl", listData.get(position).getThumbnailUrl());
                    intent.putExtra("folderPosition", position);
                    intent.putExtra("theme_color", listData.get(position).getTextColorCode());
                    intent.putExtra("select_theme", listData.get(position));
                    intent.putExtra("all_themes", listData);
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

    }

    // Resets pagination and reloads from the first page
    private void resetPagination() {
        currentPage = 1;
        isLastPage = false;
        isLoading = false;
        // The list is cleared and the adapter told before the fetch, and isLoading is cleared
        // first because the fetch returns at once while it is set.
        listData.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            adapter.resetPendingLoads();
        }
        fetchThemesFromServer(currentPage);
    }

    @Override
    public void onResume() {
        // The rating dialog check runs before super.onResume on each resume.
        if (SharedPreference.INSTANCE.needToShowRatingDialog(getActivity())) {
            RatingDialogKt.RatingDialog(getActivity());
        }
        super.onResume();
    }

    private void selectImage() {
        try {
            // Picks from the external images collection, narrowed to any image type.
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            // The pick result comes back under REQUEST_CODE_PICK_IMAGE (98) and is handled in
            // onActivityResult. If no app can handle the pick intent, the catch shows a toast.
            startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
            // Logged only when startActivityForResult returns without throwing.
            onSelectPhotoLog();
        } catch (Exception e) {
            Toast.makeText(getContext(), getString(R.string.not_supported_device), Toast.LENGTH_LONG).show();
        }
    }

    private void onSelectThemeLog(String name) {
        // Each log helper sends a map with source "themesPage" under its analytics tag; theme
        // selection adds the theme name.
        HashMap<String, String> logData = new HashMap<>();
        logData.put("source", "themesPage");
        logData.put("name", name);
        Logger.INSTANCE.d(AnalyticsEvent.SELECT_THEME.getTag(), logData);
    }

    private void onSelectPhotoLog() {
        HashMap<String, String> logData = new HashMap<>();
        logData.put("source", "themesPage");
        Logger.INSTANCE.d(AnalyticsEvent.SELECT_PHOTO.getTag(),logData);
    }

    private void onSelectSuccessfulPhotoLog() {
        HashMap<String, String> logData = new HashMap<>();
        logData.put("source", "themesPage");
        Logger.INSTANCE.d(AnalyticsEvent.SUCCESSFUL_SELECT_PHOTO.getTag(),logData);
        
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A crop result is handled first and returns whatever its result code; only a successful
        // crop is logged and leads to the keyboard setup screen.
        if (requestCode == REQUEST_CODE_PHOTO_CROP) {
            if (Activity.RESULT_OK == resultCode) {
                onSelectSuccessfulPhotoLog();
                PermissionUtil.INSTANCE.openKeyboardSetupActivity(requireActivity());
            }
            return;
        }

        Uri selectedImageUri = null;

        // Runs for every other result before the result code is checked, so the marked theme is
        // refreshed even when the pick was cancelled.
        updateSelectedTheme();

        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == REQUEST_CODE_PICK_IMAGE) {
            if (data != null) {
                selectedImageUri = data.getData();
            }
            if (selectedImageUri == null) {
                return;
            }
            try {
                // Load and save bitmap to temp file
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A bounds-only pass reads the image size, inSampleSize is computed against the
                // screen width and the screen height minus 100, and a second stream decodes the
                // scaled bitmap because the first stream has been read.
                options.inJustDecodeBounds = true;
                InputStream boundsStream = requireContext().getContentResolver().openInputStream(selectedImageUri);
                BitmapFactory.decodeStream(boundsStream, null, options);
                options.inSampleSize = KeypadGreenUtils.calculateInSampleSize(options, KeypadGreenUtils.screenWidth, KeypadGreenUtils.screenHeight - 100);
                options.inJustDecodeBounds = false;
                boundsStream.close();

                InputStream imageStream = requireContext().getContentResolver().openInputStream(selectedImageUri);
                Bitmap photo = BitmapFactory.decodeStream(imageStream, null, options);
                imageStream.close();

                // Orientation is corrected using the picked image's URI before saving.
                photo = DiyCustomActivity.adjustImageOrientation(requireContext(), selectedImageUri, photo);

                // Save to temp file

                try (FileOutputStream out = new FileOutputStream(mTempFile)) {
                    // Quality 100 JPEG overwrites the temp file that the crop screen reads.
                    photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                }
            } catch (Exception e) {
                // A picture that cannot be read, decoded or saved does not open the crop screen,
                // which would show an empty or earlier photo.
                Toast.makeText(getContext(), getString(R.string.not_supported_device), Toast.LENGTH_LONG).show();
                return;
            }

            // Start PhotoCropActivity
            Intent cropIntent = new Intent(getContext(), PhotoCropActivity.class);
            // The crop screen gets isLandscapeImage as "flg" and the temp file path; its result
            // returns under REQUEST_CODE_PHOTO_CROP.
            cropIntent.putExtra("flg", isLandscapeImage);
            cropIntent.putExtra("TEMP_FILE_PATH", mTempFile.getAbsolutePath());
            startActivityForResult(cropIntent, REQUEST_CODE_PHOTO_CROP);
        } else if (requestCode == REQUEST_CODE_THEME_APPLY) {
            // Re-reads the temp file, scales it the same way, corrects orientation and writes it
            // back; any failure is ignored and the crop screen opens with whatever the file holds.
            try {
                // Load temp image file and scale
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                InputStream boundsStream = new FileInputStream(mTempFile);
                BitmapFactory.decodeStream(boundsStream, null, options);
                boundsStream.close();
                options.inSampleSize = KeypadGreenUtils.calculateInSampleSize(options, KeypadGreenUtils.screenWidth, KeypadGreenUtils.screenHeight - 100);
                options.inJustDecodeBounds = false;

                InputStream imageStream = new FileInputStream(mTempFile);
                Bitmap photo = BitmapFactory.decodeStream(imageStream, null, options);
                imageStream.close();

                // Orientation is read from the temp file's own URI here.
                photo = DiyCustomActivity.adjustImageOrientation(requireContext(), Uri.fromFile(mTempFile), photo);

                // Save back to temp file
                try (FileOutputStream out = new FileOutputStream(mTempFile)) {
                    photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                }
            } catch (Exception e) {
                // Ignore error and proceed
            }

            Intent cropIntent = new Intent(getContext(), PhotoCropActivity.class);
            cropIntent.putExtra("flg", isLandscapeImage);
            cropIntent.putExtra("TEMP_FILE_PATH", mTempFile.getAbsolutePath());
            startActivityForResult(cropIntent, REQUEST_CODE_PHOTO_CROP);
        }
    }


}
