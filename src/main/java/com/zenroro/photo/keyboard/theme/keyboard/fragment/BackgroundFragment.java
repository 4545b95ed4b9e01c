/*
 * Shows a two-column grid of keyboard background images fetched page by page from a remote API,
 * and lets the user apply one or crop a picked photo as the background. onStart resets the paging
 * state, builds the RecyclerView and requests page 1. The scroll listener, the network listener
 * and the retry callback all lead into fetchBackgroundsFromServer, which is guarded by the shared
 * isLoading flag and a timeout runnable posted on mainHandler. Each successful page appends image
 * URLs to backgroundList on the UI thread and notifies the adapter in the same step. Applying a
 * background first downloads a remote image into app storage when its URL starts with "http", then
 * writes the path and the current theme JSON into the theme SharedPreferences and static
 * KeypadGreenUtils fields. A picked photo is downsampled, saved to a temporary JPEG and passed to
 * PhotoCropActivity.
 */
package com.zenroro.photo.keyboard.theme.keyboard.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.gson.Gson;
import com.zenroro.photo.keyboard.theme.R;
import com.zenroro.photo.keyboard.theme.keyboard.activity.DiyCustomActivity;
import com.zenroro.photo.keyboard.theme.keyboard.activity.PhotoCropActivity;
import com.zenroro.photo.keyboard.theme.keyboard.adapter.BackgroundAdapter;
import com.zenroro.photo.keyboard.theme.keyboard.common.CustomTextView;
import com.zenroro.photo.keyboard.theme.keyboard.utils.KeypadGreenUtils;
import com.zenroro.photo.keyboard.theme.model.BackgroundItem;
import com.zenroro.photo.keyboard.theme.model.BackgroundResponse;
import com.zenroro.photo.keyboard.theme.model.KeyboardItem;
import com.zenroro.photo.keyboard.theme.network.ApiClient;
import com.zenroro.photo.keyboard.theme.network.LovePhotoKeyboardApi;
import com.zenroro.photo.keyboard.theme.utils.AnalyticsEvent;
import com.zenroro.photo.keyboard.theme.utils.BaseCallback;
import com.zenroro.photo.keyboard.theme.utils.InternetConnectivityChecker;
import com.zenroro.photo.keyboard.theme.utils.Logger;
import com.zenroro.photo.keyboard.theme.utils.NetworkUtils;
import com.zenroro.photo.keyboard.theme.utils.PermissionUtil;
import com.zenroro.photo.keyboard.theme.utils.ThemeManager;
import com.zenroro.photo.keyboard.theme.utils.rating.RatingDialogKt;
import com.zenroro.photo.keyboard.theme.utils.rating.SharedPreference;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;

import retrofit2.Call;

/**
 * The fragment listens for connectivity changes, so a lost network can stop the loader and a
 * restored one can retry the page. It also takes the adapter's all-items-loaded callback, which
 * clears the load timeout once a page's images are in.
 */
public class BackgroundFragment extends Fragment
        implements InternetConnectivityChecker.NetworkStatusListener,
        BackgroundAdapter.OnAllItemsLoadedListener {

    private static final String TAG = "BackgroundFragment";
    /**
     * onActivityResult tells the picker result from the crop result by these two request codes.
     */
    private static final int REQUEST_CODE_PICK_PHOTO = 98;
    private static final int REQUEST_CODE_PHOTO_CROP = 7;
    /**
     * Page size sent to the API. A page that returns fewer items than this marks the last page,
     * and isCurrentPageListed assumes every earlier page held exactly this many.
     */
    private static final int ITEMS_PER_PAGE = 14;
    /**
     * With zero, a new page is requested only once the last laid-out item is in view.
     */
    private static final int VISIBLE_THRESHOLD = 0;
    /**
     * Delay in milliseconds before requests for page 2 onward are sent; page 1 is requested at
     * once.
     */
    private static final int LOADING_DELAY = 300;
    /**
     * Used by both the page-load timeout and the apply overlay's timeout.
     */
    private static final int LOADING_TIMEOUT = 30000; // 30 seconds

    private Activity act;
    private RecyclerView recyclerView;
    private ConstraintLayout loadingLayout;
    private ProgressDialog pdialog;
    private SharedPreferences thprefs;
    private SharedPreferences.Editor tedit;
    private RequestManager glideRequestManager;
    private Handler mainHandler;
    private InternetConnectivityChecker connectivityChecker;
    private RelativeLayout btn_customphoto1;
    private BackgroundAdapter adapter;
    /**
     * Image URLs in display order. Click positions from the adapter index straight into it, and
     * every change to it is followed by an adapter notification on the UI thread.
     */
    private ArrayList<String> backgroundList = new ArrayList<>();
    /**
     * 1-based page number. The scroll listener advances it only after the page it names has items
     * in the list.
     */
    private int currentPage = 1;
    /**
     * Set at the start of each fetch and cleared on success, failure, timeout, network loss or a
     * detached response. While it is set, any further fetch call is dropped.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * Set when a fetch finds no network, when the network is lost, or when a failure happens
     * offline. onNetworkAvailable retries only while it is set.
     */
    private boolean wasNetworkUnavailable = false;
    /**
     * Holds the decoded picked photo, which is passed by path to the crop screen.
     */
    private File mTempFile;
    private boolean isFromKeyboard = false;
    private boolean cropForLandscape = false;
    /**
     * Last value given to setUserVisibleHint. onStart resumes Glide only while it is true.
     */
    private boolean isFragmentVisible = false;
    /**
     * Timeout for a page load. Each fetch reposts it, so at most one is pending at a time.
     */
    private Runnable loadingTimeoutRunnable;
    // Track if data has been initialized
    private boolean isDataInitialized = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Glide is bound to this fragment. Its requests are paused and resumed by visibility and
        // by onStop/onStart.
        glideRequestManager = Glide.with(this);
        mainHandler = new Handler(Looper.getMainLooper());

        // Initialize network connectivity checker
        if (getActivity() != null) {
            // Created only when an activity is attached. Otherwise no network callbacks arrive,
            // and onStart and onDestroy skip monitoring.
            connectivityChecker = new InternetConnectivityChecker(getActivity());
            connectivityChecker.setNetworkStatusListener(this);
        }

        // Initialize timeout runnable
        loadingTimeoutRunnable = () -> {
            // Runs LOADING_TIMEOUT ms after a fetch starts unless something removes it first:
            // onAllItemsLoaded, resetLoadingState, onStop or a newer fetch. It acts only if a load
            // is still flagged. It clears the flag and the adapter's pending-image count so
            // scrolling can request a page again.
            if (isAdded() && isLoading) {
                isLoading = false;
                if (adapter != null) {
                    adapter.setLoading(false);
                    adapter.resetPendingLoads();
                }
                // Also hides the apply overlay if it is still showing.
                if (loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE) {
                    loadingLayout.setVisibility(View.GONE);
                }
            }
        };
    }

    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);
        // Stored so that a later onStart knows whether to resume image loading.
        isFragmentVisible = isVisible;

        // Manage Glide request when fragment visibility changes
        if (glideRequestManager != null) {
            if (isVisible) {
                glideRequestManager.resumeRequests();
                // Refresh the adapter
                if (adapter != null) {
                    // Rebinds every row once requests are running again.
                    adapter.notifyDataSetChanged();
                }
            } else {
                // Image loads stop while the page is hidden.
                glideRequestManager.pauseRequests();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.background_fragment, container, false);

        act = getActivity();
        // Always the same file name in internal storage, so each picked photo overwrites the
        // previous one.
        mTempFile = new File(getActivity().getFilesDir(), "temp_photo.jpeg");
        thprefs = act.getSharedPreferences(KeypadGreenUtils.THEME_PREFS, Context.MODE_PRIVATE);
        // One shared editor. Puts from showSuccessfulToast and applyBackgroundAndUpdateTheme build
        // up on it until a later apply or commit saves them.
        tedit = thprefs.edit();
        recyclerView = view.findViewById(R.id.recyclerView);
        loadingLayout = view.findViewById(R.id.loadingLayout);
        btn_customphoto1 = view.findViewById(R.id.btn_customphoto1);
        btn_customphoto1.setOnClickListener(v -> {
            // The callback returns Unit because PermissionUtil takes a Kotlin function. It counts
            // an apply and opens the gallery picker.
            PermissionUtil.INSTANCE.checkReadPermission(getActivity(), () -> {
                SharedPreference.INSTANCE.incrementNrOfKeyboardApplyCount(getActivity());
                selectImage();
                return Unit.INSTANCE;
            });
        });

        // A view inflated into a container clears the flag, so the next onStart builds a fresh
        // adapter for the new RecyclerView. With a null container the flag keeps its value.
        if(container != null) isDataInitialized = false;

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Monitoring starts here but stops only in onDestroy, so callbacks can arrive while
        // stopped. The isAdded checks in those callbacks cover that case.
        if (connectivityChecker != null) {
            connectivityChecker.startNetworkMonitoring();
        }

        // Check if we need to initialize data
        if (!isDataInitialized) {
            // Paging is reset before the fetch. With isLoading still true, the guard in
            // fetchBackgroundsFromServer would drop the page 1 request.
            if (backgroundList != null) {
                backgroundList.clear();
            }
            currentPage = 1;
            isLoading = false;
            isLastPage = false;
            setupRecyclerView();
            // Must follow setupRecyclerView, because the success path calls the adapter without a
            // null check before notifying it.
            fetchBackgroundsFromServer(currentPage);
            isDataInitialized = true;
        }

        // Resume Glide if fragment is visible
        if (isFragmentVisible && glideRequestManager != null) {
            glideRequestManager.resumeRequests();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pause all Glide requests
        if (glideRequestManager != null) {
            glideRequestManager.pauseRequests();
        }

        // Only the page-load timeout is removed here. Delayed page requests and the overlay
        // timeout stay queued until onDestroy clears the handler.
        if (mainHandler != null) {
            mainHandler.removeCallbacks(loadingTimeoutRunnable);
        }
    }

    // Clean up any remaining resources
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mainHandler != null) {
            // A null token removes every callback and message posted through this handler,
            // including delayed page requests and the apply overlay timeout.
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (connectivityChecker != null) {
            connectivityChecker.stopNetworkMonitoring();
            connectivityChecker = null;
        }
    }

    @Override
    public void onNetworkAvailable() {
        // When network becomes available again
        if (wasNetworkUnavailable && isAdded()) {
            // Cleared before posting, so repeated availability callbacks queue only one retry.
            wasNetworkUnavailable = false;
            // Retry loading current page
            mainHandler.post(() -> {
                // Nothing to retry if items are shown and the page currentPage names is listed
                if (!backgroundList.isEmpty() && isCurrentPageListed()) {
                    return;
                }
                if (adapter != null) {
                    // Shows the footer and clears the pending-image count before the page is asked
                    // for again. The fetch itself can still return early if a load is flagged.
                    adapter.setLoading(true);
                    adapter.resetPendingLoads();
                }
                fetchBackgroundsFromServer(currentPage);
            });
        }
    }

    @Override
    public void onNetworkLost() {
        // Recorded even when nothing is loading, so the next availability callback checks whether
        // the current page needs fetching.
        wasNetworkUnavailable = true;
        // If we're currently loading, stop the loading state
        if (isLoading && isAdded()) {
            // Posted to the main handler, so the flag and the footer change on the same thread as
            // the fetch callbacks.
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
        // Called when all items in current batch are loaded
        if (!isAdded() || mainHandler == null) return;

        // The page's images have finished, so the timeout is no longer needed. The footer stays
        // while more pages remain so the scroll listener can still reach it.
        mainHandler.post(() -> {
            // Remove timeout since items are loaded
            mainHandler.removeCallbacks(loadingTimeoutRunnable);

            if (adapter != null && !isLastPage) {
                // Keep loading state active if we have more pages
                adapter.setLoading(true);
            }
        });
    }

    private void setupRecyclerView() {
        // Built on backgroundList, with the footer shown until the first page arrives.
        adapter = new BackgroundAdapter(getActivity(), backgroundList, glideRequestManager);
        // Initially set adapter to loading state
        adapter.setLoading(true);
        adapter.setOnAllItemsLoadedListener(this);
        // The rating prompt can appear when the grid is built, as well as when a background is
        // applied.
        if (SharedPreference.INSTANCE.needToShowRatingDialog(getActivity())) {
            RatingDialogKt.RatingDialog(getActivity());
        }
        // Two columns. Every image cell takes one span.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);

        // Set span size lookup to make loading items span full width
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The loading footer takes the full span count, which is 2 here, so it sits on its
                // own row under the grid.
                return adapter.isLoadingPosition(position) ? gridLayoutManager.getSpanCount() : 1;
            }
        });

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // No paging while a request is in flight or after a short page has marked the end.
                if (isLoading || isLastPage) return;

                int visibleItemCount = gridLayoutManager.getChildCount();
                int totalItemCount = gridLayoutManager.getItemCount();
                int firstVisibleItemPosition = gridLayoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = gridLayoutManager.findLastVisibleItemPosition();

                // Check if last visible item is loading position
                if (adapter.isLoadingPosition(lastVisibleItemPosition)) {
                    // currentPage is advanced before the fetch, and only past a listed page. If
                    // that fetch stops early for lack of network, currentPage still names the
                    // unloaded page, and the next scroll or onNetworkAvailable asks for that same
                    // number.
                    if (isCurrentPageListed()) currentPage++;
                    fetchBackgroundsFromServer(currentPage);
                } else if ((visibleItemCount + firstVisibleItemPosition + VISIBLE_THRESHOLD) >= totalItemCount
                        && firstVisibleItemPosition >= 0) {
                    // Reached when the end of the list is in view but the footer is not the last
                    // visible position. For example, 6 children with the first visible at 10 and
                    // 16 items in total gives 6 + 10 + 0 >= 16. A first position of -1 (nothing
                    // laid out) is excluded by the condition.
                    if (isCurrentPageListed()) currentPage++;
                    fetchBackgroundsFromServer(currentPage);
                }
            }
        });

        adapter.setOnItemClickListener((view, position) -> {
            try {
                // Taps on the footer are ignored. Any other position is an index into
                // backgroundList.
                if (adapter.isLoadingPosition(position)) return;
                onSelectBackgroundLog(backgroundList.get(position));
                showApplyDialog(view, position);
            } catch (Exception e) {
                // An exception from logging or from building the dialog is printed, and the tap
                // has no further effect.
                e.printStackTrace();
            }
        });
    }

    /** Every page before the last holds ITEMS_PER_PAGE items, so page n is listed past (n - 1) pages. */
    private boolean isCurrentPageListed() {
        // Example: currentPage 2 with 14 items gives 14 > 14, false, so page 2 is not yet listed
        // and a retry asks for 2 again. With 20 items it is listed, and scrolling moves on to page
        // 3.
        return backgroundList.size() > (currentPage - 1) * ITEMS_PER_PAGE;
    }

    private void fetchBackgroundsFromServer(int page) {

        // One request at a time. A call made while loading is dropped, not queued.
        if (isLoading) {
            return;
        }

        isLoading = true;

        if (adapter != null) {
            // The footer is shown before the network check and is removed again if the device is
            // offline.
            adapter.setLoading(true);
        }

        // Set loading delay
        long delay = page == 1 ? 0 : LOADING_DELAY;

        // Check network first
        if (!NetworkUtils.isNetworkAvailable(requireContext())) {
            // No request is sent. Setting wasNetworkUnavailable lets onNetworkAvailable retry
            // currentPage later.
            isLoading = false;
            wasNetworkUnavailable = true;
            if (adapter != null) {
                adapter.setLoading(false);
            }
            return;
        }

        // Set timeout
        mainHandler.removeCallbacks(loadingTimeoutRunnable);
        // Starts the timeout for this request, replacing any earlier one.
        mainHandler.postDelayed(loadingTimeoutRunnable, LOADING_TIMEOUT);

        // The request is built after the delay. The callbacks use the captured page, not
        // currentPage, which scrolling may advance in the meantime.
        mainHandler.postDelayed(() -> {
            // The query sends the API key, the page number and ITEMS_PER_PAGE as the page size.
            Call<BackgroundResponse> call = ApiClient.getClient().create(LovePhotoKeyboardApi.class).getBackgrounds(ApiClient.API_KEY, page, ITEMS_PER_PAGE);
            call.enqueue(new BaseCallback<BackgroundResponse>(getActivity()) {
                @Override
                public void onSuccess(BackgroundResponse response) {
                    // A response that arrives after the fragment is detached is discarded. The
                    // flag is still cleared so a later fetch can run.
                    if (!isAdded() || getContext() == null) {
                        isLoading = false;
                        return;
                    }

                    isLoading = false;
                    wasNetworkUnavailable = false;

                    // pdialog exists only after setDefaultBackground has run; a first-page
                    // response closes it if it is still showing.
                    if (page == 1 && pdialog != null && pdialog.isShowing()) {
                        pdialog.dismiss();
                    }

                    List<BackgroundItem> newBackgrounds = response.getBackgrounds();

                    // An empty or short page ends paging. For example, 9 items is fewer than 14,
                    // so isLastPage is set and the scroll listener stops asking for pages.
                    if (newBackgrounds.isEmpty() || newBackgrounds.size() < ITEMS_PER_PAGE) {
                        isLastPage = true;
                    }

                    if (getActivity() != null) {
                        // The list and the adapter notification change together on the UI thread.
                        getActivity().runOnUiThread(() -> {
                            // Size taken before the append, so the inserted range starts at the
                            // first new row. For example, 14 existing plus 14 new inserts
                            // positions 14 to 27.
                            int oldSize = backgroundList.size();
                            if (page == 1) {
                                // Page 1 replaces whatever the list held.
                                backgroundList.clear();
                            }

                            for (BackgroundItem item : newBackgrounds) {
                                backgroundList.add(item.getImageUrl());
                            }

                            if (page == 1) {
                                // Page 1 may replace rows, so it uses a full refresh instead of a
                                // range insert.
                                adapter.notifyDataSetChanged();
                                // Reset pending loads for first page
                                adapter.resetPendingLoads();
                            } else {
                                adapter.notifyItemRangeInserted(oldSize, newBackgrounds.size());
                            }

                            // Important: Only proceed if adapter is not null
                            if (adapter != null) {
                                // Don't change loading state if we're still waiting for images
                                // The adapter will call onAllItemsLoaded when done
                                if (adapter.getPendingLoads() == 0 || isLastPage) {
                                    // Only update if no pending loads or we're at the last page
                                    adapter.setLoading(!isLastPage);
                                }
                            }
                        });
                    }
                }

                @Override
                protected void resetLoadingState() {
                    // Hook from BaseCallback. It clears the flag and the timeout but leaves the
                    // adapter footer unchanged.
                    isLoading = false;
                    if (mainHandler != null) {
                        mainHandler.removeCallbacks(loadingTimeoutRunnable);
                    }
                }

                @Override
                public void onFailure(Call<BackgroundResponse> call, Throwable t) {
                    if (!isAdded() || getContext() == null) {
                        isLoading = false;
                        return;
                    }
                    // Cleared before super.onFailure, so a retry started by the base callback can
                    // pass the isLoading guard.
                    isLoading = false;
                    // Check if it's a network error
                    if (!NetworkUtils.isNetworkAvailable(requireContext())) {
                        // Marks the failure as offline, so a returning network triggers a retry of
                        // currentPage.
                        wasNetworkUnavailable = true;
                    }

                    // Dismiss progress dialog if showing (for first load)
                    if (page == 1 && pdialog != null && pdialog.isShowing()) {
                        pdialog.dismiss();
                    }

                    // Update adapter loading state to prevent stuck loader
                    if (adapter != null) {
                        // Hides the footer so it does not stay on screen after a failed request.
                        adapter.setLoading(false);
                    }

                    // Let the base callback handle the failure
                    super.onFailure(call, t);
                }

                // Retries currentPage, not the captured page. The two differ only if scrolling
                // advanced currentPage after the failure.
                @Override
                public void onRetry() {
                    // Retry fetching the same page
                    fetchBackgroundsFromServer(currentPage);
                }
            });
        }, delay);
    }

    private void selectImage() {
        try {
            // Opens a gallery picker over external images. Its result comes back to
            // onActivityResult with REQUEST_CODE_PICK_PHOTO.
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_CODE_PICK_PHOTO);
            // Logged only when starting the picker did not throw.
            onSelectPhotoLog();
        } catch (Exception e) {
            // Shown when the picker cannot be started, for example when no app handles the intent.
            Toast.makeText(getContext(), getString(R.string.not_supported_device), Toast.LENGTH_LONG).show();
        }
    }

    private void showApplyDialog(View clickedView, final int position) {
        Dialog dialog = new Dialog(getContext());
        // A transparent window background lets the dialog layout's own shape show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.apply_dialog);
        CustomTextView txt_msg = dialog.findViewById(R.id.txt_msg);
        txt_msg.setText(R.string.apply_this_background);
        dialog.show();
        dialog.findViewById(R.id.txt_no).setOnClickListener(v -> dialog.dismiss());
        // Yes shows the overlay, applies the background (downloading it first if remote), then
        // dismisses the dialog and opens keyboard setup.
        dialog.findViewById(R.id.txt_yes).setOnClickListener(v -> {
            SharedPreference.INSTANCE.incrementNrOfKeyboardApplyCount(act);

            if (loadingLayout != null) {
                loadingLayout.setVisibility(View.VISIBLE);
            }

            // Set a timeout to hide loading dialog if it takes too long
            mainHandler.postDelayed(() -> {
                // Hides the overlay after LOADING_TIMEOUT if it is still visible. A finished
                // download or apply hides it sooner.
                if (isAdded() && loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE) {
                    loadingLayout.setVisibility(View.GONE);
                }
            }, LOADING_TIMEOUT);

            if (SharedPreference.INSTANCE.needToShowRatingDialog(act)) {
                RatingDialogKt.RatingDialog(act);
            }

            // Read when Yes is tapped, using the position captured when the dialog opened.
            String selectedUrl = backgroundList.get(position);
            // A prefix check, so both http and https URLs are downloaded.
            if (selectedUrl.startsWith("http")) {
                // Handle remote URL - download the file
                String fileName = "background_" + System.currentTimeMillis() + ".png";
                // Downloaded backgrounds are kept under the app's internal files directory.
                File localThemesDir = new File(act.getFilesDir(), "downloaded_themes");

                // Create directory if it doesn't exist
                if (!localThemesDir.exists()) {
                    localThemesDir.mkdirs();
                }

                // The file name carries a millisecond timestamp, so each apply writes a new file
                // instead of overwriting an earlier one.
                File outputFile = new File(localThemesDir, fileName);

                // Download file in background thread
                new Thread(() -> {
                    // Runs on a worker thread, because Android does not allow network I/O on the
                    // main thread.
                    boolean downloadSuccess = false;
                    String localPath = "";

                    try {
                        // Download file
                        URL url = new URL(selectedUrl);
                        // A plain GET with input enabled. The body is streamed straight to
                        // outputFile.
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        connection.setDoInput(true);
                        connection.connect();

                        // Try-with-resources closes both streams even when the copy throws.
                        try (InputStream inputStream = connection.getInputStream();
                             FileOutputStream outputStream = new FileOutputStream(outputFile)) {
                            byte[] buffer = new byte[4096];
                            int bytesRead;
                            // Copies in 4 KB chunks until read returns -1 at end of stream.
                            while ((bytesRead = inputStream.read(buffer)) != -1) {
                                outputStream.write(buffer, 0, bytesRead);
                            }
                        }

                        localPath = "file://" + outputFile.getAbsolutePath();
                        downloadSuccess = true;

                    } catch (Exception e) {
                        downloadSuccess = false;
                    }

                    final boolean success = downloadSuccess;
                    // localPath keeps its initial empty value when the download throws, so the
                    // remote URL is used instead.
                    final String finalLocalPath = localPath.isEmpty() ? selectedUrl : localPath;

                    // Apply theme on UI thread
                    if (act != null && !act.isFinishing()) {
                        act.runOnUiThread(() -> {
                            // Hide loading immediately after download
                            if (loadingLayout != null) {
                                loadingLayout.setVisibility(View.GONE);
                            }

                            if (success) {
                                applyBackgroundAndUpdateTheme(position, finalLocalPath);
                            } else {
                                // Fallback to original URL if download fails
                                applyBackgroundAndUpdateTheme(position, selectedUrl);
                            }
                        });
                    }
                }).start();

            } else {
                // Already a local file/asset path
                applyBackgroundAndUpdateTheme(position, selectedUrl);
            }
            // Runs right after the download thread starts, so keyboard setup opens without waiting
            // for the download or the apply.
            dialog.dismiss();
            PermissionUtil.INSTANCE.openKeyboardSetupActivity(getActivity());
        });
    }

    /**
     * Photo flow in two steps. First the picker result (REQUEST_CODE_PICK_PHOTO) is decoded into
     * mTempFile and handed to PhotoCropActivity. Then the crop result (REQUEST_CODE_PHOTO_CROP)
     * sets black key text. Every other outcome only hides the overlay.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Crop result. Only RESULT_OK changes the theme; any other result just hides the overlay
        // below.
        if (requestCode == REQUEST_CODE_PHOTO_CROP) {
            if (resultCode == Activity.RESULT_OK) {
                onSelectSuccessfulPhotoLog();
                // A cropped photo uses black text on normal, special and space keys.
                // selectedThemeNo and the stored tmpPos are both set to 4.
                KeypadGreenUtils.textColorCode = Color.BLACK;
                KeypadGreenUtils.textColorSpecialKey = Color.BLACK;
                KeypadGreenUtils.textColorSpaceKey = Color.BLACK;
                KeypadGreenUtils.selectedThemeNo = 4;
                // Each of these edits is saved with its own apply, separate from the shared tedit.
                thprefs.edit().putInt("tmpPos", 4).apply();
                KeypadGreenUtils.isColorCodeChange = true;
                thprefs.edit().putInt("textColorCode", Color.BLACK).apply();
                PermissionUtil.INSTANCE.openKeyboardSetupActivity(getActivity());
            }
            if (loadingLayout != null) {
                loadingLayout.setVisibility(View.GONE);
            }
        } else if (requestCode == REQUEST_CODE_PICK_PHOTO && resultCode == Activity.RESULT_OK) {
            // Either a null intent or an intent without data ends the flow and hides the overlay.
            Uri selectedImageUri = null;
            if (intent != null) {
                selectedImageUri = intent.getData();
            }
            if (selectedImageUri == null) {
                if (loadingLayout != null) {
                    loadingLayout.setVisibility(View.GONE);
                }
                return;
            }
            try {
                // Get the actual dimensions
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Reads only the image dimensions, without allocating pixels, so a sample size can
                // be chosen before the full decode.
                options.inJustDecodeBounds = true;
                InputStream input = getContext().getContentResolver().openInputStream(selectedImageUri);
                BitmapFactory.decodeStream(input, null, options);
                input.close();

                // Calculate the sample size
                options.inSampleSize = KeypadGreenUtils.calculateInSampleSize(options, KeypadGreenUtils.screenWidth, KeypadGreenUtils.screenHeight - 100);

                // Get the bitmap maintaining the original orientation
                options.inJustDecodeBounds = false;
                // Opened again because the bounds pass consumed the first stream.
                input = getContext().getContentResolver().openInputStream(selectedImageUri);
                // Decoded with the sample size chosen from the screen width and the screen height
                // minus 100.
                Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
                input.close();

                // Handle orientation properly
                bitmap = DiyCustomActivity.adjustImageOrientation(getContext(), selectedImageUri, bitmap);

                // Save the bitmap maintaining original orientation
                try (FileOutputStream out = new FileOutputStream(mTempFile)) {
                    // Saved as a quality-100 JPEG over mTempFile, which the crop screen reads by
                    // path.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                }
            } catch (Exception e) {
                // Any decode or write failure hides the overlay, and the crop screen is not
                // opened.
                if (loadingLayout != null) {
                    loadingLayout.setVisibility(View.GONE);
                }
                return;
            }
            // The crop screen gets the landscape flag and the temp file path as extras.
            Intent cropIntent = new Intent(getContext(), PhotoCropActivity.class);
            cropIntent.putExtra("flg", cropForLandscape);
            cropIntent.putExtra("TEMP_FILE_PATH", mTempFile.getAbsolutePath());
            startActivityForResult(cropIntent, REQUEST_CODE_PHOTO_CROP);
        } else {
            // A cancelled picker or any other request code only hides the overlay.
            if (loadingLayout != null) {
                loadingLayout.setVisibility(View.GONE);
            }
        }
    }

    public void setDefaultBackground(int position) {
        // Applies backgroundList[position] as-is, with no download. The progress dialog is shown
        // and dismissed within this same call.
        pdialog = new ProgressDialog(getContext());
        pdialog.setMessage(getString(R.string.please_wait));
        pdialog.setCancelable(false);
        pdialog.show();
        KeypadGreenUtils.isBgApplied = true;
        KeypadGreenUtils.isGifApplied = false;
        // First save covers only the background and GIF flags. The path and theme JSON are saved
        // by the second apply or commit below.
        tedit.putBoolean("isBgOn", true);
        tedit.putBoolean("isGifOn", false);
        // isUpHoneycomb chooses an asynchronous apply; otherwise commit writes synchronously.
        if (KeypadGreenUtils.isUpHoneycomb) {
            tedit.apply();
        } else {
            tedit.commit();
        }
        KeypadGreenUtils.SelectedBgPath = backgroundList.get(position);
        tedit.putString("SelectedBgPath", KeypadGreenUtils.SelectedBgPath);
        // The stored current theme is rewritten with the new background, so its JSON matches
        // SelectedBgPath. With no current theme, only the path is saved.
        KeyboardItem currentTheme = ThemeManager.getCurrentTheme(this.getContext());
        if (currentTheme != null) {
            currentTheme.setThemeBackground(KeypadGreenUtils.SelectedBgPath);
            String json = new Gson().toJson(currentTheme);
            tedit.putString("selectTheme", json);
        }
        if (KeypadGreenUtils.isUpHoneycomb) {
            tedit.apply();
        } else {
            tedit.commit();
        }
        pdialog.dismiss();
    }

    private void onSelectPhotoLog() {
        HashMap<String, String> data = new HashMap<>();
        // Tags the photo-picker event with the page it came from.
        data.put("source", "backgroundPage");
        Logger.INSTANCE.d(AnalyticsEvent.SELECT_PHOTO.getTag(), data);
    }

    private void onSelectSuccessfulPhotoLog() {
        HashMap<String, String> data = new HashMap<>();
        data.put("source", "backgroundPage");
        Logger.INSTANCE.d(AnalyticsEvent.SUCCESSFUL_SELECT_PHOTO.getTag(), data);
    }

    private void onSelectBackgroundLog(String name) {
        HashMap<String, String> data = new HashMap<>();
        // The event carries the selected image URL as its name.
        data.put("name", name);
        Logger.INSTANCE.d(AnalyticsEvent.SELECT_BACKGROUND.getTag(), data);
    }

    private void onSelectSuccessfulBackgroundLog() {
        // A successful background selection is logged only when the keyboard is enabled.
        if (PermissionUtil.INSTANCE.isKeyboardEnabled(getActivity())) {
            Logger.INSTANCE.d(AnalyticsEvent.SUCCESSFUL_SELECT_BACKGROUND.getTag());
        }
    }

    private void showSuccessfulToast(View rootView) {


        // The overlay is hidden before the toast is built.
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
        LayoutInflater inflater = getLayoutInflater();
        // rootView is null once the page's view is gone; the toast and the saves after it still
        // go ahead.
        View toastView = inflater.inflate(R.layout.custom_toast, rootView == null ? null : (ViewGroup) rootView.findViewById(R.id.txt_toast));
        // The text view is looked up inside the freshly inflated toast layout.
        CustomTextView toastText = toastView.findViewById(R.id.txt_toast);
        toastText.setText(R.string.background_apply_successfully);
        Toast toast = new Toast(getContext());
        toast.setDuration(Toast.LENGTH_LONG);
        // Anchored at the bottom with a 150 px vertical offset.
        toast.setGravity(Gravity.BOTTOM, 0, 150);
        toast.setView(toastView);
        // The toast shows only when the keyboard is enabled. The flags below are set either way.
        if (PermissionUtil.INSTANCE.isKeyboardEnabled(getActivity())) {
            toast.show();
        }
        KeypadGreenUtils.isCheckTextColor = true;
        KeypadGreenUtils.isColorCodeChange = false;
        // Only put on the shared editor here. It is saved by the apply or commit that
        // applyBackgroundAndUpdateTheme runs afterwards.
        tedit.putBoolean("isColorCodeChange", false);
    }

    private void applyBackgroundAndUpdateTheme(int position, String backgroundPath) {
        // Called on the UI thread, both directly from the dialog and from the download thread's
        // runOnUiThread.
        try {
            // Hide loading dialog
            if (loadingLayout != null && isAdded()) {
                // runOnUiThread runs the hide at once when already on the UI thread.
                act.runOnUiThread(() -> loadingLayout.setVisibility(View.GONE));
            }

            // Check if photo is already set
            if (!KeypadGreenUtils.isPhotoSet) {
                // The toast also hides the overlay and puts isColorCodeChange on tedit, which the
                // apply below saves.
                showSuccessfulToast(getView());
                onSelectSuccessfulBackgroundLog();
                KeypadGreenUtils.SelectedBgPath = backgroundPath;

                tedit.putString("SelectedBgPath", KeypadGreenUtils.SelectedBgPath);

                // Updates the stored current theme JSON with the new background path, as
                // setDefaultBackground does.
                KeyboardItem currentTheme = ThemeManager.getCurrentTheme(this.getContext());
                if (currentTheme != null) {
                    currentTheme.setThemeBackground(KeypadGreenUtils.SelectedBgPath);
                    String json = new Gson().toJson(currentTheme);
                    tedit.putString("selectTheme", json);
                }

                KeypadGreenUtils.isBgApplied = true;
                KeypadGreenUtils.isGifApplied = false;
                tedit.putBoolean("isBgOn", true);
                tedit.putBoolean("isGifOn", false);

                // Saves the path, the theme JSON and the flags together in one write.
                if (KeypadGreenUtils.isUpHoneycomb) {
                    tedit.apply();
                } else {
                    tedit.commit();
                }

                // Reports the chosen position to the host activity as RESULT_OK unless
                // isFromKeyboard is set.
                if (!isFromKeyboard) {
                    // The host activity receives the selected grid position as the "selected"
                    // extra.
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("selected", position);
                    act.setResult(Activity.RESULT_OK, resultIntent);
                }
            }
        } catch (Exception e) {
            // On any exception the overlay is hidden and nothing else is reported.
            if (loadingLayout != null && isAdded()) {
                act.runOnUiThread(() -> loadingLayout.setVisibility(View.GONE));
            }
        }
    }
}
