package com.zenroro.photo.keyboard.theme.keyboard.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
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
 * Grid adapter over image URLs, with an optional trailing loading row. The caller's list is stored
 * as given, so any change to it must be followed by a matching notify call.
 */
public class BackgroundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_LOADING = 1;
    private static final int IMAGE_LOADING_TIMEOUT = 15000; // 15 giây

    private Context context;
    private ArrayList<String> list;
    private OnItemClickListener onItemClickListener;
    private RequestManager glideRequestManager;
    private boolean isLoading = false;
    private OnAllItemsLoadedListener allItemsLoadedListener;
    /**
     * Counts image requests started by a bind whose Glide callback has not fired yet. Read and
     * written only while holding this adapter's lock.
     */
    private int pendingLoads = 0; // Đếm số lượng ảnh đang load

    public interface OnAllItemsLoadedListener {
        void onAllItemsLoaded();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public BackgroundAdapter(Context context, ArrayList<String> list, RequestManager glideRequestManager) {
        this.context = context;
        this.list = list;
        this.glideRequestManager = glideRequestManager;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.background_list_item, parent, false);
            return new BackgroundViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BackgroundViewHolder) {
            BackgroundViewHolder viewHolder = (BackgroundViewHolder) holder;
            bindBackgroundViewHolder(viewHolder, position);
        } else if (holder instanceof LoadingViewHolder) {
            // Với loading item, luôn hiển thị progress
            ((LoadingViewHolder) holder).progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each bind adds one to pendingLoads unless the holder's earlier request is still counted. The
     * failure or success callback below takes it back off.
     */
    private void bindBackgroundViewHolder(BackgroundViewHolder viewHolder, int position) {
        String imgUrl = list.get(position);
        
        // Hiển thị progress bar cho đến khi Glide load xong hoặc lỗi
        viewHolder.progressBar.setVisibility(View.VISIBLE);

        // Tăng số lượng ảnh đang load. A rebind while the holder's last request is still out
        // cancels or replaces that request, whose callback then never comes: it stays counted once.
        synchronized (this) {
            if (!viewHolder.loadPending) {
                pendingLoads++;
            }
            viewHolder.loadPending = true;
        }

        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.background_item_loading)
                .error(R.drawable.background_item_loading)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.IMMEDIATE)
                .format(DecodeFormat.PREFER_RGB_565) // Giảm dung lượng ảnh
                .encodeQuality(60) // Giảm chất lượng để giảm dung lượng
                .timeout(IMAGE_LOADING_TIMEOUT); // Thêm timeout

        // Both callbacks return false so Glide still places the loaded image or the error drawable
        // into imageView itself.
        glideRequestManager.load(imgUrl)
                .apply(requestOptions)
                .thumbnail(0.3f) // Load thumbnail chất lượng thấp
                .transition(DrawableTransitionOptions.withCrossFade(300))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model,
                                                Target<Drawable> target, boolean isFirstResource) {
                        // Ẩn progress bar khi lỗi
                        viewHolder.progressBar.setVisibility(View.GONE);
                        viewHolder.loadPending = false;
                        decrementPendingLoads();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model,
                                                   Target<Drawable> target, DataSource dataSource,
                                                   boolean isFirstResource) {
                        // Ẩn progress bar khi load thành công
                        viewHolder.progressBar.setVisibility(View.GONE);
                        viewHolder.loadPending = false;
                        decrementPendingLoads();
                        return false;
                    }
                })
                .into(viewHolder.imageView);

        // Click listener đơn giản - không cần kiểm tra loading
        viewHolder.itemView.setOnClickListener(view -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(view, position);
            }
        });
    }

    /**
     * Clamped at zero so extra callbacks cannot push the count negative. The listener fires every
     * time the count reaches zero, so it can run more than once, and it runs while this lock is
     * held.
     */
    private synchronized void decrementPendingLoads() {
        pendingLoads--;
        if (pendingLoads <= 0) {
            pendingLoads = 0;
            // Thông báo khi tất cả ảnh đã load xong
            if (allItemsLoadedListener != null) {
                allItemsLoadedListener.onAllItemsLoaded();
            }
        }
    }

    /**
     * Clears the count without notifying the listener.
     */
    public synchronized void resetPendingLoads() {
        pendingLoads = 0;
    }

    public synchronized int getPendingLoads() {
        return pendingLoads;
    }

    public void setOnAllItemsLoadedListener(OnAllItemsLoadedListener listener) {
        this.allItemsLoadedListener = listener;
    }

    @Override
    public int getItemCount() {
        // Example: 20 URLs while loading gives 21 rows, and the loading row sits at position 20.
        return isLoading ? list.size() + 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isLoading && position == list.size() ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    // Method để kiểm tra position có phải là loading item không
    public boolean isLoadingPosition(int position) {
        return isLoading && position == list.size();
    }

    // Method để kiểm tra trạng thái loading tổng thể
    public boolean isLoading() {
        return isLoading;
    }

    // Method để kiểm tra xem có loading item nào đang hiển thị trong RecyclerView không
    public boolean isLoadingItemVisible(RecyclerView recyclerView) {
        // Only GridLayoutManager is checked. Any other layout manager returns false.
        if (!isLoading || recyclerView == null || recyclerView.getLayoutManager() == null) {
            return false;
        }
        
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int loadingPosition = list.size();
        
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            int firstVisible = gridLayoutManager.findFirstVisibleItemPosition();
            int lastVisible = gridLayoutManager.findLastVisibleItemPosition();
            // With nothing visible both positions are -1, so this is false for any list size.
            return loadingPosition >= firstVisible && loadingPosition <= lastVisible;
        }
        
        return false;
    }

    /**
     * The flag changes before notifying so that getItemCount already matches the insert or remove.
     * On removal the loading row is assumed to still be at list.size(), so the list must not
     * change size while the row is shown.
     */
    public void setLoading(boolean loading) {
        if (isLoading == loading) return;
        if (loading && !isLoading) {
            isLoading = true;
            notifyItemInserted(list.size());
        } else if (!loading && isLoading) {
            isLoading = false;
            notifyItemRemoved(list.size());
        }
    }

    // ViewHolder cho background item
    public static class BackgroundViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public ProgressBar progressBar;
        /** This holder's image request is counted in pendingLoads and has not called back yet. */
        boolean loadPending;

        public BackgroundViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv);
            progressBar = itemView.findViewById(R.id.progress_bar);
        }
    }

    // ViewHolder cho loading item
    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(@NonNull View itemView) {
            super(itemView);
            // The loading layout uses the id progressBar, while the item layout uses progress_bar.
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
