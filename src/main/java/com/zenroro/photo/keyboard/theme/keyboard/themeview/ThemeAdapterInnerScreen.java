package com.zenroro.photo.keyboard.theme.keyboard.themeview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.zenroro.photo.keyboard.theme.R;
import com.zenroro.photo.keyboard.theme.model.KeyboardItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows up to four random themes, excluding the selected one. The set is fixed when the adapter is
 * constructed.
 */
public class ThemeAdapterInnerScreen extends RecyclerView.Adapter<ThemeAdapterInnerScreen.MyVH> {

    // Interfaces
    public interface OnItemClickListener {
        void onClick(int position);
    }

    public interface OnAllItemsLoadedListener {
        void onAllItemsLoaded();
    }

    // Constants
    private static final int MAX_RANDOM_ITEMS = 4;
    private static final int IMAGE_LOADING_TIMEOUT = 15000; // 15 seconds

    // Fields
    private final ArrayList<KeyboardItem> data;
    private final Context context;
    private final OnItemClickListener listener;
    private final String selectedThemeUrl;
    private int pendingLoads = 0;
    private OnAllItemsLoadedListener allItemsLoadedListener;

    // Constructor
    public ThemeAdapterInnerScreen(Context context, ArrayList<KeyboardItem> data,
                                   String selectedThemeUrl, OnItemClickListener listener) {
        this.context = context;
        this.selectedThemeUrl = selectedThemeUrl;
        this.listener = listener;
        // getRandomThemes builds a new list, so later changes to the caller's list do not show
        // here.
        this.data = getRandomThemes(data, MAX_RANDOM_ITEMS, selectedThemeUrl);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public MyVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.raw_item_themes_inner, parent, false);
        return new MyVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyVH holder, int position) {
        KeyboardItem item = data.get(position);
        
        // Show loading indicator
        if (holder.imageLoadingProgress != null) {
            holder.imageLoadingProgress.setVisibility(View.VISIBLE);
        }
        
        // Increment counter for pending loads
        synchronized(this) {
            // Incremented for every bind, including items with no URL; the else branch below
            // balances those at once.
            pendingLoads++;
        }
        
        // Load image with Glide
        if (item.getThumbnailUrl() != null && !item.getThumbnailUrl().isEmpty()) {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.item_loading)
                    .error(R.drawable.item_loading)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .format(DecodeFormat.PREFER_RGB_565)  // Smaller format
                    .priority(Priority.HIGH)              // Higher priority
                    .centerCrop()
                    .encodeQuality(85)
                    .timeout(IMAGE_LOADING_TIMEOUT);      // Set timeout

            Glide.with(context)
                    .load(item.getThumbnailUrl())
                    .apply(options)
                    // Load quarter-size thumbnail first, as a separate request without the
                    // listener, so only the full image is counted
                    .thumbnail(Glide.with(context).load(item.getThumbnailUrl()).apply(options).sizeMultiplier(0.25f))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Hide progress bar on failure
                            if (holder.imageLoadingProgress != null) {
                                holder.imageLoadingProgress.setVisibility(View.GONE);
                            }
                            // Decrement load counter
                            decrementPendingLoads();
                            return false; // Let Glide handle the error
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Hide progress bar on success
                            if (holder.imageLoadingProgress != null) {
                                holder.imageLoadingProgress.setVisibility(View.GONE);
                            }
                            // Decrement load counter
                            decrementPendingLoads();
                            return false; // Let Glide handle showing the image
                        }
                    })
                    .into(holder.image);
        } else {
            // If no image URL, decrement counter without loading
            if (holder.imageLoadingProgress != null) {
                holder.imageLoadingProgress.setVisibility(View.GONE);
            }
            // An item without a URL counts as finished immediately, so onAllItemsLoaded can fire
            // during binding itself.
            decrementPendingLoads();
        }

        // Set theme name with proper formatting
        if (holder.themeName != null && item.getThemeName() != null) {
            String formattedName = formatThemeName(item.getThemeName());
            holder.themeName.setText(formattedName);
        }

        // Hide checkbox
        holder.ivCheckBox.setVisibility(View.GONE);
    }

    /**
     * Non-static so the click handlers can reach the adapter's listener. Both the whole item and
     * the Get button report the same callback. The position is read at click time rather than at
     * bind time.
     */
    public class MyVH extends RecyclerView.ViewHolder {
        ImageView image;
        ImageView ivCheckBox;
        ProgressBar imageLoadingProgress;
        TextView themeName;
        TextView btnGet;

        public MyVH(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.btnAlbum);
            ivCheckBox = itemView.findViewById(R.id.checkbox);
            imageLoadingProgress = itemView.findViewById(R.id.image_loading_progress);
            themeName = itemView.findViewById(R.id.theme_name);
            btnGet = itemView.findViewById(R.id.btn_get);

            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClick(getLayoutPosition());
                }
            });
            
            if (btnGet != null) {
                btnGet.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onClick(getLayoutPosition());
                    }
                });
            }
        }
    }

    // Decrement counter when an image load completes (success or failure)
    private synchronized void decrementPendingLoads() {
        pendingLoads--;
        if (pendingLoads <= 0) {
            pendingLoads = 0; // Ensure we don't go negative
            if (allItemsLoadedListener != null) {
                allItemsLoadedListener.onAllItemsLoaded();
            }
        }
    }

    // Reset the counter
    public synchronized void resetPendingLoads() {
        pendingLoads = 0;
    }

    // Get current pending loads count
    public synchronized int getPendingLoads() {
        return pendingLoads;
    }

    // Set all items loaded listener
    public void setOnAllItemsLoadedListener(OnAllItemsLoadedListener listener) {
        this.allItemsLoadedListener = listener;
    }

    /**
     * Formats theme name by removing leading numbers and capitalizing words
     */
    private String formatThemeName(String themeName) {
        if (themeName == null || themeName.isEmpty()) {
            return "";
        }

        // Remove leading numbers (like "01", "02", etc.)
        if (themeName.length() > 1 && Character.isDigit(themeName.charAt(0))) {
            int firstNonDigitIndex = 0;
            while (firstNonDigitIndex < themeName.length() &&
                    Character.isDigit(themeName.charAt(firstNonDigitIndex))) {
                firstNonDigitIndex++;
            }
            // A name made only of digits, such as "123", is kept as is rather than emptied.
            if (firstNonDigitIndex < themeName.length()) {
                themeName = themeName.substring(firstNonDigitIndex);
            }
        }

        // Replace underscores with spaces
        themeName = themeName.replace("_", " ");

        // Capitalize first letter of each word
        if (themeName.contains(" ")) {
            String[] words = themeName.split(" ");
            StringBuilder result = new StringBuilder();

            for (String word : words) {
                if (!word.isEmpty()) {
                    // Capitalize first letter, lowercase the rest of the word
                    result.append(word.substring(0, 1).toUpperCase())
                            .append(word.substring(1).toLowerCase())
                            .append(" ");
                }
            }

            return result.toString().trim();
        } else {
            // Single word - capitalize first letter, lowercase the rest
            return !themeName.isEmpty() ?
                    themeName.substring(0, 1).toUpperCase() + themeName.substring(1).toLowerCase() :
                    themeName;
        }
    }

    // Get random themes from the total list, excluding the selected theme
    private ArrayList<KeyboardItem> getRandomThemes(List<KeyboardItem> totalThemesList, int count, String selectedThemeUrl) {
        ArrayList<KeyboardItem> randomList = new ArrayList<>();

        if (totalThemesList == null || totalThemesList.isEmpty()) {
            return randomList;
        }

        // Create a filtered list excluding the selected theme
        ArrayList<KeyboardItem> filteredList = new ArrayList<>();
        for (KeyboardItem item : totalThemesList) {
            // Check if this is the selected theme by comparing thumbnail URL or name
            boolean isSelectedTheme = false;

            if (selectedThemeUrl != null && !selectedThemeUrl.isEmpty()) {
                // Compare with thumbnail URL
                if (selectedThemeUrl.equals(item.getThumbnailUrl())) {
                    isSelectedTheme = true;
                }
                // Also check by theme name, as a whole folder name in the path (a local copy)
                else if (item.getThemeName() != null && !item.getThemeName().isEmpty()
                        && selectedThemeUrl.contains("/" + item.getThemeName() + "/")) {
                    isSelectedTheme = true;
                }
            }

            // Add to filtered list only if it's not the selected theme
            if (!isSelectedTheme) {
                filteredList.add(item);
            }
        }

        // If all items were filtered out, return empty list
        if (filteredList.isEmpty()) {
            return randomList;
        }

        // Shuffle the filtered list
        Collections.shuffle(filteredList);

        // Take the first 'count' items from the shuffled list
        int itemsToTake = Math.min(count, filteredList.size());
        for (int i = 0; i < itemsToTake; i++) {
            randomList.add(filteredList.get(i));
        }

        return randomList;
    }

    /**
     * Get currently displayed items
     * @return ArrayList of items currently being displayed
     */
    public ArrayList<KeyboardItem> getDisplayedItems() {
        // Returns a copy, so callers cannot change what the adapter displays.
        return new ArrayList<>(data);
    }
    
    /**
     * Get item at specific position
     * @param position position of item to get
     * @return KeyboardItem at specified position or null if position is invalid
     */
    public KeyboardItem getItem(int position) {
        if (position >= 0 && position < data.size()) {
            return data.get(position);
        }
        return null;
    }
}
