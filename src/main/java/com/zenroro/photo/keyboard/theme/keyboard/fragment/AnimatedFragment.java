package com.zenroro.photo.keyboard.theme.keyboard.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.zenroro.photo.keyboard.theme.keyboard.adapter.AnimatedAdapter;
import com.zenroro.photo.keyboard.theme.keyboard.common.CustomTextView;
import com.zenroro.photo.keyboard.theme.keyboard.utils.KeypadGreenUtils;
import com.zenroro.photo.keyboard.theme.model.AnimatedBackgroundItem;
import com.zenroro.photo.keyboard.theme.model.AnimatedBackgroundResponse;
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
import java.util.Map;

import retrofit2.Call;

public class AnimatedFragment extends Fragment implements InternetConnectivityChecker.NetworkStatusListener, 
        AnimatedAdapter.OnAllItemsLoadedListener {

    // Interface for download completion callback
    interface DownloadCallback {
        void onComplete(boolean success, String downloadedPath);
    }

    private static final String TAG = "AnimatedFragment";
    private ArrayList<String> gifUrlList = new ArrayList<>(); // GIF URLs
    private ArrayList<String> thumbnailUrlList = new ArrayList<>(); // Thumbnail URLs for preview
    private RecyclerView recyclerView;
    private AnimatedAdapter adapter;
    private ProgressDialog pdialog;
    private ConstraintLayout loadingLayout;
    private Activity act;
    private SharedPreferences thprefs;
    private SharedPreferences.Editor tedit;
    private boolean isFromKeyboard = false;

    // Network connectivity monitoring
    private InternetConnectivityChecker connectivityChecker;

    // Pagination variables
    private int currentPage = 1;
    private static final int ITEMS_PER_PAGE = 14;
    private boolean isLoading = false;
    private boolean isLastPage = false;
    private boolean wasNetworkUnavailable = false;
    private Handler mainHandler;
    private RequestManager glideRequestManager;

    // Delay before requesting pages after the first one
    private static final int LOADING_DELAY = 300;

    // Timeout for loading operations in milliseconds
    private static final int LOADING_TIMEOUT = 30000;

    // Handle loading timeouts
    private Runnable loadingTimeoutRunnable;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize handler and Glide
        glideRequestManager = Glide.with(this);
        mainHandler = new Handler(Looper.getMainLooper());

        // Setup connectivity checker
        if (getActivity() != null) {
            connectivityChecker = new InternetConnectivityChecker(getActivity());
            connectivityChecker.setNetworkStatusListener(this);
        }

        // Set up timeout handler
        loadingTimeoutRunnable = () -> {
            // Acts only if a request is still marked in progress. It frees the scroll listener to
            // try again and hides any stuck loader.
            if (isAdded() && isLoading) {
                isLoading = false;
                if (adapter != null) {
                    adapter.setLoading(false);
                    adapter.resetPendingLoads();
                }
                if (loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE) {
                    loadingLayout.setVisibility(View.GONE);
                }
            }
        };
    }

    private boolean isFragmentVisible = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can run before onCreate, when glideRequestManager is still null. The flag is then
        // applied in onStart.
        isFragmentVisible = isVisibleToUser;

        if (glideRequestManager != null) {
            if (isFragmentVisible) {
                glideRequestManager.resumeRequests();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                glideRequestManager.pauseRequests();
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.animated_fragment, container, false);
        act = getActivity();

        // Initialize shared preferences
        thprefs = act.getSharedPreferences(KeypadGreenUtils.THEME_PREFS, Context.MODE_PRIVATE);
        tedit = thprefs.edit();

        recyclerView = view.findViewById(R.id.recyclerView);
        loadingLayout = view.findViewById(R.id.loadingLayout);

        // A new view with a container forces onStart to reload from page 1. Otherwise a stop/start
        // cycle keeps the loaded pages.
        if (container != null) {
            isDataInitialized = false;
        }

        return view;
    }

    // Track if data is already loaded
    private boolean isDataInitialized = false;

    @Override
    public void onStart() {
        super.onStart();

        // Start network monitoring
        if (connectivityChecker != null) {
            connectivityChecker.startNetworkMonitoring();
        }

        // Load data when fragment starts if not already initialized
        if (!isDataInitialized) {
            // Clear any existing data first
            if (gifUrlList != null) {
                gifUrlList.clear();
            }
            if (thumbnailUrlList != null) {
                thumbnailUrlList.clear();
            }

            // Reset pagination
            currentPage = 1;
            isLoading = false;
            isLastPage = false;

            // Setup recycler view with data
            setupRecyclerView();
            // isDataInitialized is set only after the fetch is started, so a start that throws
            // here will retry on the next onStart.
            fetchAnimatedBackgroundsFromServer(currentPage);
            isDataInitialized = true;
        }

        if (isFragmentVisible && glideRequestManager != null) {
            glideRequestManager.resumeRequests();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Important: Don't reset adapter or clear data that would trigger a refresh
        // when fragment becomes visible again
        
        if (glideRequestManager != null) {
            glideRequestManager.pauseRequests();
        }
        
        if (mainHandler != null) {
            // Only the timeout is cancelled here. A delayed fetch already posted still runs after
            // the fragment stops.
            mainHandler.removeCallbacks(loadingTimeoutRunnable);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        
        if (mainHandler != null) {
            // Drops every pending post on this handler, including delayed fetches and loader-hide
            // timeouts.
            mainHandler.removeCallbacksAndMessages(null);
        }
        
        // Stop network monitoring
        if (connectivityChecker != null) {
            connectivityChecker.stopNetworkMonitoring();
            connectivityChecker = null;
        }
    }

    // Implement the NetworkStatusListener methods
    @Override
    public void onNetworkAvailable() {
        // Reset network unavailable flag
        if (wasNetworkUnavailable && isAdded()) {
            // Reconnects matter only after a loss or a failed fetch was recorded. The flag is
            // cleared so one reconnect triggers one retry.
            wasNetworkUnavailable = false;

            // Use the mainHandler to prevent potential threading issues
            mainHandler.post(() -> {
                // Restart only if there is no data yet or the page currentPage names is not listed
                if (gifUrlList.isEmpty() && thumbnailUrlList.isEmpty() || 
                    (adapter != null && !isCurrentPageListed())) {
                    if (adapter != null) {
                        adapter.setLoading(true);
                        adapter.resetPendingLoads();
                    }
                    
                    // Continue loading from where we left off
                    fetchAnimatedBackgroundsFromServer(currentPage);
                }
            });
        }
    }

    @Override
    public void onNetworkLost() {
        // Set the flag
        wasNetworkUnavailable = true;

        // Update UI if needed
        if (isLoading && isAdded()) {
            // The listener may be called off the main thread, so loading state is changed through
            // the main handler.
            mainHandler.post(() -> {
                isLoading = false;
                if (adapter != null) {
                    adapter.setLoading(false);
                }
            });
        }
    }

    // Implement the OnAllItemsLoadedListener interface
    @Override
    public void onAllItemsLoaded() {
        // This is called by the adapter when all items have been loaded
        if (isAdded() && mainHandler != null) {
            // All thumbnails have settled, so the timeout is no longer needed. The loader
            // reappears only if more pages can still come.
            mainHandler.post(() -> {
                // Make sure loading is completely stopped
                mainHandler.removeCallbacks(loadingTimeoutRunnable);
                
                // Only update the loading state if we're not on the last page
                if (adapter != null && !isLastPage) {
                    adapter.setLoading(true);
                }
            });
        }
    }

    /**
     * Setup RecyclerView with GridLayoutManager
     */
    private void setupRecyclerView() {
        adapter = new AnimatedAdapter(getActivity(), gifUrlList, thumbnailUrlList, glideRequestManager);
        adapter.setLoading(true); // Set initial loading state
        adapter.setOnAllItemsLoadedListener(this); // Set listener for all items loaded event
        
        // Show rating dialog if needed
        if (SharedPreference.INSTANCE.needToShowRatingDialog(getActivity())) {
            RatingDialogKt.RatingDialog(getActivity());
        }

        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The loading row fills both columns of the 2-column grid. Every other item takes
                // one column.
                return adapter.isLoadingPosition(position) ? gridLayoutManager.getSpanCount() : 1;
            }
        });
        
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                
                // No page requests while one is in flight or after the final page.
                if (isLoading || isLastPage) return;
                
                int visibleItemCount = gridLayoutManager.getChildCount();
                int totalItemCount = gridLayoutManager.getItemCount();
                int firstVisibleItemPosition = gridLayoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = gridLayoutManager.findLastVisibleItemPosition();

                // Check if loading indicator is visible
                boolean isLoadingVisible = adapter.isLoadingPosition(lastVisibleItemPosition);
                
                // currentPage is advanced before the fetch, and only past a listed page. If the
                // fetch then stops (no network, server error), the next scroll or
                // onNetworkAvailable asks for this same page, so no page is skipped.
                if (isLoadingVisible) {
                    // If loading indicator is visible, it's time to load more items immediately
                    if (isCurrentPageListed()) currentPage++;
                    fetchAnimatedBackgroundsFromServer(currentPage);
                } 
                else if ((visibleItemCount + firstVisibleItemPosition + VISIBLE_THRESHOLD) >= totalItemCount && firstVisibleItemPosition >= 0) {
                    // Otherwise, load more if we're within threshold of the end
                    if (isCurrentPageListed()) currentPage++;
                    fetchAnimatedBackgroundsFromServer(currentPage);
                }
            }
        });
        
        // Set item click listener
        adapter.setOnItemClickListener((view, position) -> {
            try {
                // The loader row has no entry in gifUrlList, so it is filtered before indexing.
                if (adapter.isLoadingPosition(position)) {
                    return; // Don't handle clicks on loading item
                }
                onSelectAnimationLog(gifUrlList.get(position));
                showApplyDialog(view, position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    // Number of items before the end at which the next page is requested
    private static final int VISIBLE_THRESHOLD = 0;

    /** Every page before the last holds ITEMS_PER_PAGE items, so page n is listed past (n - 1) pages. */
    private boolean isCurrentPageListed() {
        return gifUrlList.size() > (currentPage - 1) * ITEMS_PER_PAGE;
    }

    /**
     * Fetch animated backgrounds from server with support for pagination
     */
    private void fetchAnimatedBackgroundsFromServer(int page) {
        // If already loading, don't start another request
        if (isLoading) return;
        
        // Set loading state and notify adapter
        isLoading = true;
        if (adapter != null) {
            adapter.setLoading(true);
        }
        
        // Only use delay for pagination, not for first page load
        long delay = (page == 1) ? 0 : LOADING_DELAY;

        // Check network before making API call
        if (!NetworkUtils.isNetworkAvailable(requireContext())) {
            isLoading = false;
            wasNetworkUnavailable = true;
            if (adapter != null) {
                adapter.setLoading(false);
            }
            return;
        }

        // Set timeout handler to make sure loading state is eventually reset
        mainHandler.removeCallbacks(loadingTimeoutRunnable);
        mainHandler.postDelayed(loadingTimeoutRunnable, LOADING_TIMEOUT);
        
        // Use a short delay to prevent rapid consecutive calls while scrolling
        mainHandler.postDelayed(() -> {
            LovePhotoKeyboardApi apiService = ApiClient.getClient().create(LovePhotoKeyboardApi.class);
            Call<AnimatedBackgroundResponse> call = apiService.getAnimatedBackgrounds(ApiClient.API_KEY, page, ITEMS_PER_PAGE);

            call.enqueue(new BaseCallback<AnimatedBackgroundResponse>(getActivity()) {
                @Override
                public void onSuccess(AnimatedBackgroundResponse response) {
                    // When detached, only the flag is cleared. The lists and adapter are not
                    // touched and the timeout stays posted.
                    if (!isAdded() || getContext() == null) {
                        isLoading = false;
                        return;
                    }

                    isLoading = false;
                    wasNetworkUnavailable = false;
                    
                    // Dismiss progress dialog on first page
                    if (page == 1 && pdialog != null && pdialog.isShowing()) {
                        pdialog.dismiss();
                    }
                    
                    List<AnimatedBackgroundItem> backgrounds = response.getAnimatedBackgrounds();

                    // Check if this is the last page based on response size
                    if (backgrounds.isEmpty() || backgrounds.size() < ITEMS_PER_PAGE) {
                        isLastPage = true;
                    }

                    // Update the lists and adapter on the UI thread
                    if (getActivity() != null) {
                        // Lists are mutated on the UI thread because the adapter reads them while
                        // binding.
                        getActivity().runOnUiThread(() -> {
                            // If first page, clear existing data
                            if (page == 1) {
                                gifUrlList.clear();
                                thumbnailUrlList.clear();
                            }
                            
                            // Capture the size before appending so the inserted range is right.
                            // With 28 items and a full page 3, positions 28 to 41 are inserted.
                            int startPosition = gifUrlList.size();
                            
                            // Add items to the lists
                            for (AnimatedBackgroundItem item : backgrounds) {
                                gifUrlList.add(item.getGifUrl());
                                thumbnailUrlList.add(item.getThumbnailUrl());
                            }
                            
                            // Update adapter efficiently
                            if (page == 1) {
                                // Page 1 replaces the whole list, so the adapter is fully
                                // refreshed and its pending thumbnail count restarts.
                                adapter.notifyDataSetChanged();
                                adapter.resetPendingLoads();
                            } else {
                                adapter.notifyItemRangeInserted(startPosition, backgrounds.size());
                            }
                            
                            // Update loading state
                            if (adapter != null && (adapter.getPendingLoads() == 0 || isLastPage)) {
                                // No pending loads or we're at the last page: show loading only if more pages remain
                                adapter.setLoading(!isLastPage);
                            }
                        });
                    }
                }

                @Override
                public void onFailure(Call<AnimatedBackgroundResponse> call, Throwable t) {
                    // First check if we're still attached
                    if (!isAdded() || getContext() == null) {
                        isLoading = false;
                        return;
                    }

                    // Only a missing network sets the flag, so server errors are not retried
                    // automatically when connectivity returns.
                    isLoading = false;
                    
                    // Mark network unavailability if that's the reason
                    if (!NetworkUtils.isNetworkAvailable(requireContext())) {
                        wasNetworkUnavailable = true;
                    }
                    
                    // Dismiss progress dialog on first page
                    if (page == 1 && pdialog != null && pdialog.isShowing()) {
                        pdialog.dismiss();
                    }
                    
                    // Stop loading animation in adapter
                    if (adapter != null) {
                        adapter.setLoading(false);
                    }
                    
                    // Let the base callback handle the error
                    super.onFailure(call, t);
                }
                
                @Override
                protected void resetLoadingState() {
                    // Clears the busy flag and cancels the timeout, so the scroll listener can
                    // request again.
                    isLoading = false;
                    if (mainHandler != null) {
                        mainHandler.removeCallbacks(loadingTimeoutRunnable);
                    }
                }
                
                @Override
                public void onRetry() {
                    // Retries the same page number. currentPage is not advanced again.
                    fetchAnimatedBackgroundsFromServer(page);
                }
            });
        }, delay);
    }

    private void showApplyDialog(View view, int position) {
        Dialog dialog = new Dialog(getContext());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // requestWindowFeature has to run before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.apply_dialog);
        ((CustomTextView) dialog.findViewById(R.id.txt_msg)).setText(R.string.apply_this_animated_bg);
        dialog.show();
        
        dialog.findViewById(R.id.txt_no).setOnClickListener(v -> dialog.dismiss());
        
        dialog.findViewById(R.id.txt_yes).setOnClickListener(v -> {
            // Count the apply for the rating prompt
            SharedPreference.INSTANCE.incrementNrOfKeyboardApplyCount(act);
           
            // Show loading indicator after incrementing count
            if (loadingLayout != null) {
                loadingLayout.setVisibility(View.VISIBLE);
            }
            
            // Set a timeout to ensure the loading indicator is hidden after a while
            mainHandler.postDelayed(() -> {
                if (isAdded() && loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE) {
                    loadingLayout.setVisibility(View.GONE);
                }
            }, LOADING_TIMEOUT);
            
            // Show rating dialog if needed
            if (SharedPreference.INSTANCE.needToShowRatingDialog(act)) {
                RatingDialogKt.RatingDialog(act);
            }
            
            // Get the GIF URL from our list
            String gifUrl = gifUrlList.get(position);

            // Download the file from the URL if it's an HTTP URL
            if (gifUrl.startsWith("http")) {
                // Run in background
                downloadAnimatedBackground(position, gifUrl, (success, path) -> {
                    // Hide loading indicator
                    if (loadingLayout != null) {
                        loadingLayout.setVisibility(View.GONE);
                    }
                    
                    if (success) {
                        applyAnimatedBackgroundAndUpdateTheme(position, path);
                    } else {
                        // Fallback to remote URL
                        applyAnimatedBackgroundAndUpdateTheme(position, gifUrl);
                    }
                });
            } else {
                // Direct local resource URL, apply it directly
                applyAnimatedBackgroundAndUpdateTheme(position, gifUrl);
            }
            
            // The dialog closes and keyboard setup opens right away, without waiting for the
            // download.
            dialog.dismiss();
            PermissionUtil.INSTANCE.openKeyboardSetupActivity(getActivity());
        });
    }

    /**
     * Marks the GIF at this position as the keyboard background and stores it into the current
     * theme. The flags are saved first, then the path and theme in a second write.
     */
    public void setDefaultGif(int position) {

        // Show progress dialog
        if (pdialog == null) {
            pdialog = new ProgressDialog(getContext());
            pdialog.setMessage(getString(R.string.please_wait));
            pdialog.setCancelable(false);
            pdialog.show();
        }
        KeypadGreenUtils.isGifApplied = true;
        KeypadGreenUtils.isBgApplied = false;
        tedit.putBoolean("isGifOn", true);
        tedit.putBoolean("isBgOn", false);

        // apply writes asynchronously and commit writes synchronously. isUpHoneycomb chooses
        // between them.
        if (KeypadGreenUtils.isUpHoneycomb) {
            tedit.apply();
        } else {
            tedit.commit();
        }

        KeypadGreenUtils.SelectedGifPath = gifUrlList.get(position);
        
        tedit.putString("SelectedGifPath", KeypadGreenUtils.SelectedGifPath);

        // Update the current theme with the selected GIF
        KeyboardItem currentTheme = ThemeManager.getCurrentTheme(getContext());
        if (currentTheme != null) {
            currentTheme.setThemeBackground(gifUrlList.get(position));
            
            // Save updated theme
            Gson gson = new Gson();
            String themeJson = gson.toJson(currentTheme);

            tedit.putString("selectTheme", themeJson);
        }

        if (KeypadGreenUtils.isUpHoneycomb) {
            tedit.apply();
        } else {
            tedit.commit();
        }


        // Dismiss progress dialog
        if (pdialog != null && pdialog.isShowing()) {
            pdialog.dismiss();
        }

    }

    private void onSelectAnimationLog(String name) {
        Map<String, String> params = new HashMap<>();
        params.put("name", name);
        Logger.INSTANCE.d(AnalyticsEvent.SELECT_ANIMATION.getTag(), params);
    }

    private void onSelectSuccessfulAnimationLog() {
        boolean isEnabled = PermissionUtil.INSTANCE.isKeyboardEnabled(getActivity());
        if (isEnabled) {
            Logger.INSTANCE.d(AnalyticsEvent.SUCCESSFUL_SELECT_ANIMATION.getTag());
        }
    }

    private void showSuccessfulToast(View rootView) {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
        
        // Display a toast message indicating the apply was successful
        LayoutInflater inflater = getLayoutInflater();
        View toastView = inflater.inflate(R.layout.custom_toast, (ViewGroup) rootView.findViewById(R.id.txt_toast));
        
        CustomTextView toastText = toastView.findViewById(R.id.txt_toast);
        toastText.setText(R.string.animated_bg_apply_successfully);

        final Toast toast = new Toast(getContext());
        toast.setDuration(Toast.LENGTH_LONG);

        int offsetFromBottom = 150;
        toast.setGravity(Gravity.BOTTOM, 0, offsetFromBottom);
        toast.setView(toastView);
        // The toast appears only when the keyboard is enabled. The flag updates below happen
        // either way.
        if (PermissionUtil.INSTANCE.isKeyboardEnabled(getActivity())){
            toast.show();
        }

        KeypadGreenUtils.isCheckTextColor = true;
        KeypadGreenUtils.isColorCodeChange = false;
        // Only staged in the editor. The caller's later apply or commit saves it.
        tedit.putBoolean("isColorCodeChange", false);
    }

    private void downloadAnimatedBackground(int position, String url, final DownloadCallback callback) {
        new Thread(() -> {
            String downloadedPath = null;
            boolean success = false;
            try {
                // Create a file path in the app's internal storage
                File directory = new File(act.getFilesDir(), "downloaded_themes");
                if (!directory.exists()) {
                    directory.mkdirs();
                }

                // Generate a unique filename
                String filename = "animated_" + position + "_" + System.currentTimeMillis() + ".gif";
                File file = new File(directory, filename);

                // Download the file
                URL downloadUrl = new URL(url);
                HttpURLConnection connection = (HttpURLConnection) downloadUrl.openConnection();
                connection.setDoInput(true);
                connection.connect();

                try (InputStream input = connection.getInputStream();
                     FileOutputStream output = new FileOutputStream(file)) {
                    byte[] buffer = new byte[4096];
                    int bytesRead;
                    // read returns -1 at end of stream. Only bytesRead bytes of each 4096-byte
                    // chunk are written.
                    while ((bytesRead = input.read(buffer)) != -1) {
                        output.write(buffer, 0, bytesRead);
                    }
                }

                // Return the local file URI
                downloadedPath = "file://" + file.getAbsolutePath();
                success = true;
            } catch (Exception e) {
                success = false;
                downloadedPath = null;
            } finally {
                final boolean finalSuccess = success;
                final String finalPath = downloadedPath;
                // If the activity is gone or finishing, the callback is never called.
                if (act != null && !act.isFinishing()) {
                    act.runOnUiThread(() -> {
                        // Always hide loading indicator
                        if (loadingLayout != null) {
                            loadingLayout.setVisibility(View.GONE);
                        }
                        // Ensure callback is always called
                        callback.onComplete(finalSuccess, finalPath);
                    });
                }
            }
        }).start();
    }

    /**
     * Apply the selected animated background and update theme
     */
    private void applyAnimatedBackgroundAndUpdateTheme(int position, String backgroundUrl) {
        // Writes the GIF flags, path and updated theme JSON to preferences. Any exception is
        // swallowed after the loader is hidden.
        try {
            // Ensure loading is hidden on UI thread
            if (loadingLayout != null && isAdded()) {
                act.runOnUiThread(() -> loadingLayout.setVisibility(View.GONE));
            }

            // When isPhotoSet is true, nothing is saved and no toast or result is produced.
            if (!KeypadGreenUtils.isPhotoSet) {
                // Show success toast
                showSuccessfulToast(getView());
                
                // Set the type and SelectedGifPath
                onSelectSuccessfulAnimationLog();
                KeypadGreenUtils.isGifApplied = true;
                KeypadGreenUtils.isBgApplied = false;
                tedit.putBoolean("isGifOn", true);
                tedit.putBoolean("isBgOn", false);
                KeypadGreenUtils.SelectedGifPath = backgroundUrl;
                
                tedit.putString("SelectedGifPath", backgroundUrl);

                // Update the current theme with the selected GIF
                KeyboardItem currentTheme = ThemeManager.getCurrentTheme(getContext());
                if (currentTheme != null) {
                    currentTheme.setThemeBackground(backgroundUrl);
                    
                    // Save updated theme
                    Gson gson = new Gson();
                    String themeJson = gson.toJson(currentTheme);

                    tedit.putString("selectTheme", themeJson);
                }

                if (KeypadGreenUtils.isUpHoneycomb) {
                    tedit.apply();
                } else {
                    tedit.commit();
                }

                // If not from keyboard, report the selection to the activity
                if (!isFromKeyboard) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("selected", position);
                    act.setResult(Activity.RESULT_OK, returnIntent);
                }
            }
        } catch (Exception e) {
            // Make sure loading is hidden if we encounter an error
            if (loadingLayout != null && isAdded()) {
                act.runOnUiThread(() -> loadingLayout.setVisibility(View.GONE));
            }
        }
    }
}
