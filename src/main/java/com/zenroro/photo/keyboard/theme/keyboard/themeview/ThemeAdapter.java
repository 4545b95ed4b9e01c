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
import com.zenroro.photo.keyboard.theme.R;
import com.zenroro.photo.keyboard.theme.model.KeyboardItem;

import java.util.ArrayList;

/**
 * Grid of themes with an optional trailing loading row. The loading row exists only while
 * isLoading is true and always sits at index list.size(), after every real item.
 */
public class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_LOADING = 1;
    private static final int IMAGE_LOADING_TIMEOUT = 15000; // 15 second timeout for image loading
    private Context context;
    private ArrayList<KeyboardItem> list;
    private ThemeAdapter.OnItemClickListener onItemClickListener;
    private boolean isLoading = false;
    private String selectedTheme;
    /**
     * Each holder's bind adds one and the Glide success or failure callback of its latest request
     * removes one, so zero means every shown preview request has finished.
     */
    private int pendingLoads = 0; // Count pending image load operations
    private OnAllItemsLoadedListener allItemsLoadedListener;

    public ThemeAdapter(Context context, ArrayList<KeyboardItem> list, String selectedTheme) {
        this.context = context;
        this.list = list;
        this.selectedTheme = selectedTheme;
    }

    public void setSelectedTheme(String selectedTheme) {
        this.selectedTheme = selectedTheme;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.raw_item_themes, parent, false);
            return new ThemeViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ThemeViewHolder) {
            bindThemeViewHolder((ThemeViewHolder) holder, position);
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingHolder = (LoadingViewHolder) holder;
            loadingHolder.progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A bind adds a pending load unless the holder's previous request has not reported yet: Glide
     * cancels or keeps that request without a callback, so its pending load passes to this bind.
     * The count returns to zero once Glide has reported on each holder's latest request.
     */
    private void bindThemeViewHolder(ThemeViewHolder holder, int position) {
        KeyboardItem item = list.get(position);
        // The spinner stays visible until one of the two Glide callbacks hides it.
        holder.itemProgressBar.setVisibility(View.VISIBLE);
        
        // Increment counter for pending loads
        synchronized(this) {
            if (!holder.isLoadPending) {
                pendingLoads++;
            }
            holder.isLoadPending = true;
        }

        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, which halves preview memory.
        // The timeout is in milliseconds, so 15000 is 15 seconds.
        RequestOptions imageOptions = new RequestOptions()
                .placeholder(R.drawable.item_loading)
                .error(R.drawable.item_loading)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.IMMEDIATE)
                .format(DecodeFormat.PREFER_RGB_565)
                .encodeQuality(70)
                .timeout(IMAGE_LOADING_TIMEOUT);

        Glide.with(context)
                .load(item.getPreviewImage()) // Load preview image
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        holder.itemProgressBar.setVisibility(View.GONE);
                        holder.thumbnailImageView.setImageResource(R.drawable.item_loading);
                        decrementPendingLoads(holder);
                        // Returning false lets Glide still apply the error drawable, which is the
                        // same placeholder set just above.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        holder.itemProgressBar.setVisibility(View.GONE);
                        decrementPendingLoads(holder);
                        return false;
                    }
                })
                .apply(imageOptions)
                // A separate request without the listener, so only the full image is counted.
                .thumbnail(Glide.with(context).load(item.getPreviewImage()).apply(imageOptions).sizeMultiplier(0.3f))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.thumbnailImageView);

        holder.themeName.setText(item.getThemeName());
        // Items are matched by theme name. A null selectedTheme leaves every item unselected.
        boolean isSelected = selectedTheme != null && selectedTheme.equals(item.getThemeName());
        holder.itemView.setSelected(isSelected);
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, position);
            }
        });
    }
    
    // Decrement counter when an image load completes (success or failure)
    private synchronized void decrementPendingLoads(ThemeViewHolder holder) {
        if (!holder.isLoadPending) {
            return;
        }
        holder.isLoadPending = false;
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

    public void setOnAllItemsLoadedListener(OnAllItemsLoadedListener listener) {
        this.allItemsLoadedListener = listener;
    }

    @Override
    public int getItemCount() {
        // The extra one is the loading row.
        return isLoading ? list.size() + 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isLoading && position == list.size() ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    public boolean isLoadingPosition(int position) {
        return isLoading && position == list.size();
    }

    // Check if currently loading
    public boolean isLoading() {
        return isLoading;
    }
    
    // Method to check if loading item is visible in the RecyclerView
    public boolean isLoadingItemVisible(RecyclerView recyclerView) {
        if (!isLoading || recyclerView == null || recyclerView.getLayoutManager() == null) {
            return false;
        }

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int loadingPosition = list.size(); // Loading item is always the last item

        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            int lastVisiblePosition = gridLayoutManager.findLastVisibleItemPosition();
            int totalItemCount = gridLayoutManager.getItemCount();
            // Check if we're near the end (within 3 items of the end)
            return lastVisiblePosition >= loadingPosition - 2 || lastVisiblePosition >= totalItemCount - 3;
        }

        return false;
    }

    /**
     * The flag changes before the notify call so that getItemCount already matches when
     * RecyclerView queries it. The row index is list.size() at the moment of each call, so items
     * added to list need their own notification.
     */
    public void setLoading(boolean loading) {
        if (this.isLoading == loading) {
            return; // No change needed
        }
        
        if (loading && !isLoading) {
            // Starting to load more
            this.isLoading = true;
            // Only notify the loading indicator insertion, not the full dataset
            notifyItemInserted(list.size());
        } else if (!loading && isLoading) {
            // Finished loading more
            this.isLoading = false;
            // Only notify the loading indicator removal, not the full dataset
            notifyItemRemoved(list.size());
        }
    }

    public static class ThemeViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar itemProgressBar;
        public ImageView thumbnailImageView;
        public TextView themeName;
        // True from a bind until Glide reports on that bind's request.
        boolean isLoadPending;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            thumbnailImageView = itemView.findViewById(R.id.btnAlbum);
            themeName = itemView.findViewById(R.id.themeName);
            itemProgressBar = itemView.findViewById(R.id.progress_bar);
        }
    }

    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
    
    public interface OnAllItemsLoadedListener {
        void onAllItemsLoaded();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
