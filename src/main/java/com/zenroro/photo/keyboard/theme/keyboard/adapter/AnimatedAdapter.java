package com.zenroro.photo.keyboard.theme.keyboard.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.zenroro.photo.keyboard.theme.R;

import java.util.ArrayList;

/**
 * Shows one cell per entry in gifList. While isLoading is true, one extra loading cell follows at
 * index gifList.size().
 */
public class AnimatedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_LOADING = 1; // Loading view type

    private Context context;
    private ArrayList<String> gifList; // GIF URLs
    /**
     * May be shorter than gifList. Positions without a thumbnail use a 30% size thumbnail of the
     * GIF instead.
     */
    private ArrayList<String> thumbnailList; // Thumbnail URLs
    private RequestManager glideRequestManager;
    private boolean isLoading = false;
    private OnItemClickListener onItemClickListener;
    
    // Track pending image loads to detect when all images are loaded
    private int pendingLoads = 0;
    private OnAllItemsLoadedListener allItemsLoadedListener;

    // Listener interface for item click events
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
    
    // Listener interface for when all items finish loading
    public interface OnAllItemsLoadedListener {
        void onAllItemsLoaded();
    }

    public AnimatedAdapter(Context context, ArrayList<String> gifList, ArrayList<String> thumbnailList, RequestManager glideRequestManager) {
        this.context = context;
        this.gifList = gifList;
        this.thumbnailList = thumbnailList;
        this.glideRequestManager = glideRequestManager;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            // Inflate the layout for the list item
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.animated_list_item, parent, false);
            return new AnimatedViewHolder(view);
        } else {
            // Inflate the layout for the loading item
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AnimatedViewHolder) {
            bindAnimatedViewHolder((AnimatedViewHolder) holder, position);
        } else if (holder instanceof LoadingViewHolder) {
            // Show loading spinner
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * In milliseconds, passed to Glide's request timeout.
     */
    private static final int IMAGE_LOADING_TIMEOUT = 15000; // 15 seconds timeout for images

    private void bindAnimatedViewHolder(AnimatedViewHolder holder, int position) {
        String gifUrl = gifList.get(position);
        String thumbnailUrl = position < thumbnailList.size() ? thumbnailList.get(position) : null;

        // Reset view state for consistent behavior
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.imageView.setVisibility(View.INVISIBLE);

        // Track pending load. A rebind while the holder's last request is still out cancels or
        // replaces that request, whose callback then never comes: it stays counted once.
        synchronized (this) {
            if (!holder.loadPending) {
                pendingLoads++;
            }
            holder.loadPending = true;
        }

        // Set up RequestOptions with timeout and optimized settings
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.background_item_loading)
                .error(R.drawable.background_item_loading)
                .diskCacheStrategy(DiskCacheStrategy.ALL) // Enable disk caching
                .priority(Priority.NORMAL)
                .format(DecodeFormat.PREFER_RGB_565) // Use less memory
                .centerCrop()
                .encodeQuality(70)
                .timeout(IMAGE_LOADING_TIMEOUT);

        // Define listener to handle loading state
        RequestListener<Drawable> loadListener = new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // On error, show placeholder but still mark as loaded
                holder.progressBar.setVisibility(View.GONE);
                holder.imageView.setVisibility(View.VISIBLE);
                holder.loadPending = false;
                decrementPendingLoads();
                return false; // Let Glide handle showing error drawable
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // On success, hide progress bar and show image
                holder.progressBar.setVisibility(View.GONE);
                holder.imageView.setVisibility(View.VISIBLE);
                holder.loadPending = false;
                decrementPendingLoads();
                return false; // Let Glide handle showing resource
            }
        };
        
        // Check if we should use progressive loading (thumbnail first)
        if (thumbnailUrl != null && !thumbnailUrl.isEmpty()) {
            // Progressive loading: show thumbnail first, then replace with GIF
            glideRequestManager.load(gifUrl)
                    .thumbnail(glideRequestManager.load(thumbnailUrl).apply(requestOptions))
                    .apply(requestOptions)
                    .transition(DrawableTransitionOptions.withCrossFade(300))
                    .listener(loadListener)
                    .into(holder.imageView);
        } else {
            // Just load the GIF directly with low-res placeholder
            glideRequestManager.load(gifUrl)
                    .thumbnail(0.3f) // Load a 30% size image first as placeholder
                    .apply(requestOptions)
                    .transition(DrawableTransitionOptions.withCrossFade(300))
                    .listener(loadListener)
                    .into(holder.imageView);
        }

        // Set click listener on the item
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, position);
            }
        });
    }
    
    /**
     * Called when an image finishes loading (success or error)
     */
    private synchronized void decrementPendingLoads() {
        pendingLoads--;
        if (pendingLoads <= 0) {
            pendingLoads = 0;
            if (allItemsLoadedListener != null) {
                allItemsLoadedListener.onAllItemsLoaded();
            }
        }
    }
    
    /**
     * Reset pending loads counter (call when loading new data)
     */
    public synchronized void resetPendingLoads() {
        pendingLoads = 0;
    }
    
    /**
     * Get number of pending image loads
     */
    public synchronized int getPendingLoads() {
        return pendingLoads;
    }
    
    /**
     * Set listener for when all items have finished loading
     */
    public void setOnAllItemsLoadedListener(OnAllItemsLoadedListener listener) {
        this.allItemsLoadedListener = listener;
    }

    @Override
    public int getItemCount() {
        // Add 1 to the item count if isLoading is true for the loading view
        return gifList.size() + (isLoading ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Return view type based on whether it's the loading position or not
        return (isLoading && position == gifList.size()) ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }
    
    /**
     * Check if the given position is the loading indicator
     */
    public boolean isLoadingPosition(int position) {
        return isLoading && position == gifList.size();
    }
    
    /**
     * Returns whether currently showing loading state
     */
    public boolean isLoading() {
        return isLoading;
    }

    /**
     * Check if the loading item is currently visible on screen
     * @param recyclerView The RecyclerView containing this adapter
     * @return true if the loading indicator is currently visible
     */
    public boolean isLoadingItemVisible(RecyclerView recyclerView) {
        if (!isLoading || recyclerView == null || recyclerView.getLayoutManager() == null) {
            return false;
        }
        
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int loadingPosition = gifList.size(); // Loading item is at the end of the list
        
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            int firstVisible = gridLayoutManager.findFirstVisibleItemPosition();
            int lastVisible = gridLayoutManager.findLastVisibleItemPosition();
            
            return loadingPosition >= firstVisible && loadingPosition <= lastVisible;
        }
        
        return false;
    }

    // Method to set loading state
    public void setLoading(boolean loading) {
        if (isLoading == loading) {
            return; // No change needed
        }
        
        if (loading && !isLoading) {
            // Only add loading indicator
            isLoading = true;
            notifyItemInserted(gifList.size());
        } else if (!loading && isLoading) {
            // Only remove loading indicator
            isLoading = false;
            notifyItemRemoved(gifList.size());
        }
    }

    // Method to set click listener for items
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    // ViewHolder for the animated items
    public static class AnimatedViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public ProgressBar progressBar;
        /** This holder's image request is counted in pendingLoads and has not called back yet. */
        boolean loadPending;

        public AnimatedViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv);
            progressBar = itemView.findViewById(R.id.progress_bar);
        }
    }

    // ViewHolder for the loading item
    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }
}
