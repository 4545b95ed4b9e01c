package com.zenroro.photo.keyboard.theme.keyboard.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenroro.photo.keyboard.theme.R;
import com.zenroro.photo.keyboard.theme.keyboard.adapter.KeyBgAdapter;
import com.zenroro.photo.keyboard.theme.keyboard.model.ImageSetmodel;
import com.zenroro.photo.keyboard.theme.keyboard.utils.KeypadGreenUtils;
import com.zenroro.photo.keyboard.theme.model.KeyItem;
import com.zenroro.photo.keyboard.theme.model.KeyResponse;
import com.zenroro.photo.keyboard.theme.network.ApiClient;
import com.zenroro.photo.keyboard.theme.network.LovePhotoKeyboardApi;
import com.zenroro.photo.keyboard.theme.utils.BaseCallback;
import com.zenroro.photo.keyboard.theme.utils.InternetConnectivityChecker;
import com.zenroro.photo.keyboard.theme.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Shows key background images in a 5-column grid. They load from the server 20 per page as the
 * user nears the end of the list, and loading resumes when the network comes back.
 */
public class KeyFragment extends Fragment implements InternetConnectivityChecker.NetworkStatusListener, KeyBgAdapter.OnAllItemsLoadedListener{
    private ArrayList<ImageSetmodel> list_key_bg = new ArrayList<>();
    private KeyBgAdapter keyBgAdapter;
    private RecyclerView recycler_key_bg;
    private SharedPreferences prefsitem;
    private int currentPage = 1;
    private int itemsPerPage = 20;
    private boolean isLoading = false;
    private boolean isLastPage = false;
    private boolean isFirstLoad = true;
    private int selectedKeyPosition = -1;
    private static final String TAG = "KeyFragment";
    private InternetConnectivityChecker connectivityChecker;
    private boolean wasNetworkUnavailable = false;
    private Handler mainHandler;
    private static final int LOADING_TIMEOUT = 30000; // 30 seconds

    private Runnable loadingTimeoutRunnable;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainHandler = new Handler(Looper.getMainLooper());

        // Initialize network connectivity checker
        if (getActivity() != null) {
            connectivityChecker = new InternetConnectivityChecker(getActivity());
            connectivityChecker.setNetworkStatusListener(this);
        }

        // Create a runnable for the timeout
        loadingTimeoutRunnable = () -> {
            // Does nothing if a response has already cleared isLoading, so a late timeout cannot
            // reset a finished load.
            if (isAdded() && isLoading) {
                isLoading = false;
                if (keyBgAdapter != null) {
                    keyBgAdapter.resetPendingLoads();
                }
            }
        };
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.key_fragment, null);
        // A view made again (e.g. back from the back stack) lists the keys from page 1 again.
        list_key_bg.clear();
        currentPage = 1;
        isLastPage = false;
        prefsitem = getContext().getSharedPreferences(KeypadGreenUtils.THEME_PREFS, Context.MODE_PRIVATE);
        prefsitem.getInt("item", 0);

        recycler_key_bg = view.findViewById(R.id.recycler_key_bg);
        keyBgAdapter = new KeyBgAdapter(list_key_bg, getActivity());
        keyBgAdapter.setOnAllItemsLoadedListener(this); // Register as listener

        // Grid with 5 columns
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 5);

        recycler_key_bg.setLayoutManager(layoutManager);
        recycler_key_bg.setItemAnimator(new DefaultItemAnimator());
        recycler_key_bg.setAdapter(keyBgAdapter);

        // Add scroll listener for pagination
        recycler_key_bg.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                if (!isLoading && !isLastPage) {
                    // Loads the next page once the last visible row is within 5 items of the end.
                    // For example, 15 visible from position 20 of 40 gives 35 >= 35. The check on
                    // firstVisibleItemPosition skips the -1 reported when no row is laid out.
                    if (visibleItemCount + firstVisibleItemPosition >= totalItemCount - 5 && firstVisibleItemPosition >= 0) {
                        loadKeysFromServer(false);
                    }
                }
            }
        });

        // Load first page
        loadKeysFromServer(true);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Start network monitoring if connectivity checker is initialized
        if (connectivityChecker != null) {
            connectivityChecker.startNetworkMonitoring();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancel any pending timeout
        if (mainHandler != null) {
            // Only the timeout is removed here. Callbacks posted by the network listener stay
            // queued until onDestroy.
            mainHandler.removeCallbacks(loadingTimeoutRunnable);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clean up handler
        if (mainHandler != null) {
            // A null token removes every pending callback, including posted network lambdas, so
            // none runs after destruction.
            mainHandler.removeCallbacksAndMessages(null);
        }

        // Stop network monitoring
        if (connectivityChecker != null) {
            connectivityChecker.stopNetworkMonitoring();
            connectivityChecker = null;
        }
    }

    @Override
    public void onNetworkAvailable() {
        if (wasNetworkUnavailable && isAdded()) {
            wasNetworkUnavailable = false;
            // Runs on the main looper, where the scroll listener also reads these flags.
            mainHandler.post(() -> {
                if (list_key_bg.isEmpty() || isLoading) {
                    // Reset any pending loads and stuck items
                    if (keyBgAdapter != null) {
                        keyBgAdapter.resetPendingLoads();
                    }
                    // initialLoad is true only when nothing has been shown yet, so the first page
                    // gets a full adapter refresh.
                    loadKeysFromServer(list_key_bg.isEmpty());
                }
            });
        }
    }

    @Override
    public void onNetworkLost() {
        wasNetworkUnavailable = true;
        if (isLoading && isAdded()) {
            mainHandler.post(() -> {
                // Only the flag is cleared. A request already in flight can still complete and
                // append its page.
                isLoading = false;
                // Do not reset adapter state here; keep it stable even if network disappears
            });
        }
    }

    // Implement OnAllItemsLoadedListener interface
    @Override
    public void onAllItemsLoaded() {
        if (isAdded() && mainHandler != null) {
            // Only the timeout is cancelled. isLoading is left to the request callbacks.
            mainHandler.post(() -> {
                // Cancel any pending timeout runnable
                mainHandler.removeCallbacks(loadingTimeoutRunnable);
            });
        }
    }


    /**
     * Load keys from server using pagination with retry mechanism
     * @param initialLoad true for first page, false for subsequent pages
     */
    private void loadKeysFromServer(boolean initialLoad) {
        // Prevent duplicate calls
        if (isLoading || isLastPage) {
            return;
        }

        // Set before any asynchronous work. Every exit path (no network, success, failure,
        // resetLoadingState, timeout, lost network) must clear it, or the scroll listener never
        // loads again.
        isLoading = true;

        // Check network before making call
        if (!NetworkUtils.isNetworkAvailable(requireContext())) {
            isLoading = false; // Reset loading state
            // Marks the failure so that onNetworkAvailable retries once connectivity returns.
            wasNetworkUnavailable = true;
            return; // Don't show dialog, just silently fail
        }

        // Restart the loading timeout
        mainHandler.removeCallbacks(loadingTimeoutRunnable);
        // If no callback clears isLoading within 30 s, the timeout clears it and resets the
        // adapter's pending loads.
        mainHandler.postDelayed(loadingTimeoutRunnable, LOADING_TIMEOUT);

        // Create API client and call
        LovePhotoKeyboardApi apiService = ApiClient.getClient().create(LovePhotoKeyboardApi.class);
        final int requestedPage = currentPage;
        Call<KeyResponse> call = apiService.getKeys(ApiClient.API_KEY, requestedPage, itemsPerPage);

        call.enqueue(new BaseCallback<KeyResponse>(getActivity()) {
            @Override
            public void onSuccess(KeyResponse response) {
                // Check if fragment is still attached before updating UI
                if (!isAdded() || getContext() == null) {
                    // A detached fragment drops the result without advancing currentPage, so a
                    // later load requests the same page.
                    isLoading = false; // Reset loading state
                    return;
                }

                isLoading = false; // Reset loading state on success
                wasNetworkUnavailable = false; // Reset network unavailable flag on success
                // A request sent again for the same page, after the network dropped while this one
                // was out, finds that page already listed.
                if (requestedPage != currentPage) {
                    return;
                }

                List<KeyItem> newKeys = response.getKeys();

                // Check if we've reached the last page
                if (newKeys == null || newKeys.isEmpty() || newKeys.size() < itemsPerPage) {
                    // A null, empty or short page ends paging, for example 12 items of 20. A page
                    // of exactly 20 keeps paging open, so one more request may come back empty.
                    isLastPage = true;
                }

                if (newKeys != null && !newKeys.isEmpty()) {
                    prefsitem.getInt("item", 0);

                    // Captured before appending so the insert notification starts at the first new
                    // row. For example, 20 existing plus 20 new gives an insert at 20 with count
                    // 20.
                    int startPosition = list_key_bg.size();

                    // Convert KeyItem to ImageSetmodel and add to list
                    for (KeyItem keyItem : newKeys) {
                        ImageSetmodel imageSetmodel = new ImageSetmodel(R.drawable.item_loading, keyItem.getMobileUrl(),false,keyItem.getMobileUrl(),keyItem.getTabletUrl());
                        imageSetmodel.setName(keyItem.getName());

                        list_key_bg.add(imageSetmodel);
                    }

                    // Update UI on main thread
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> {
                            // The first page replaces everything shown and clears the adapter's
                            // pending loads. Later pages only insert their range.
                            if (initialLoad) {
                                keyBgAdapter.notifyDataSetChanged();
                                // Reset any pending loads for first page
                                keyBgAdapter.resetPendingLoads();
                            } else {
                                keyBgAdapter.notifyItemRangeInserted(startPosition, newKeys.size());
                            }
                        });
                    }

                    // Increment page number for next load
                    if (!newKeys.isEmpty()) {
                        // currentPage advances only after a non-empty page, so a failed or empty
                        // response leaves the next request on the same page.
                        currentPage++;
                    }
                }

                // Cancel timeout runnable since we got a response
                if (mainHandler != null) {
                    mainHandler.removeCallbacks(loadingTimeoutRunnable);
                }
            }

            @Override
            protected void resetLoadingState() {
                isLoading = false; // Reset loading state
                // Cancel timeout runnable
                if (mainHandler != null) {
                    mainHandler.removeCallbacks(loadingTimeoutRunnable);
                }
            }

            @Override
            public void onFailure(Call<KeyResponse> call, Throwable t) {
                // Check if fragment is still attached before updating UI
                if (!isAdded() || getContext() == null) {
                    isLoading = false; // Reset loading state
                    return;
                }

                isLoading = false; // Reset loading state on failure

                // Check if it's a network issue
                if (!NetworkUtils.isNetworkAvailable(requireContext())) {
                    wasNetworkUnavailable = true;
                }

                // Cancel timeout runnable
                if (mainHandler != null) {
                    mainHandler.removeCallbacks(loadingTimeoutRunnable);
                }
                // Flags are cleared before delegating, so that onRetry, if triggered, passes the
                // isLoading guard in loadKeysFromServer.
                super.onFailure(call, t);
            }

            // Retries the current page, which has not advanced because the last attempt returned
            // nothing.
            @Override
            public void onRetry() {
                // Use current page for retry (not reset)
                loadKeysFromServer(false);
            }
        });
    }

    /**
     * Reset pagination state and reload the first page
     */
    private void resetPagination() {
        // The flags must be cleared before the load at the end, whose guard would otherwise return
        // without requesting anything.
        currentPage = 1;
        isLastPage = false;
        isLoading = false;
        isFirstLoad = true;
        list_key_bg.clear();

        // Reset adapter's loading state
        if (keyBgAdapter != null) {
            keyBgAdapter.resetPendingLoads();
            keyBgAdapter.notifyDataSetChanged();
        }

        loadKeysFromServer(true);
    }

}
