package com.zenroro.photo.keyboard.theme.keyboard.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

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
import com.zenroro.photo.keyboard.theme.keyboard.common.CustomTextView;
import com.zenroro.photo.keyboard.theme.keyboard.model.ImageSetmodel;
import com.zenroro.photo.keyboard.theme.keyboard.utils.KeypadGreenUtils;
import com.zenroro.photo.keyboard.theme.keyboard.views.SimpleGreenIME;
import com.zenroro.photo.keyboard.theme.model.KeyboardItem;
import com.zenroro.photo.keyboard.theme.model.MobileKeys;
import com.zenroro.photo.keyboard.theme.model.TabletKeys;
import com.zenroro.photo.keyboard.theme.utils.AnalyticsEvent;
import com.zenroro.photo.keyboard.theme.utils.Logger;
import com.zenroro.photo.keyboard.theme.utils.PermissionUtil;
import com.zenroro.photo.keyboard.theme.utils.rating.RatingDialogKt;
import com.zenroro.photo.keyboard.theme.utils.rating.SharedPreference;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;

public class KeyBgAdapter extends RecyclerView.Adapter<KeyBgAdapter.MyViewHolder> {
    private static final String TAG = "KeyBgAdapter";
    /**
     * In milliseconds, passed to Glide as the request timeout.
     */
    private static final int IMAGE_LOADING_TIMEOUT = 15000;
    private final List<ImageSetmodel> list_key_bg;
    /**
     * Index of the item whose check mark is shown; a tap on this same index skips the log and the
     * toast.
     */
    int selectedItem = 0;

    Activity activity;
    /**
     * Static, so it keeps the last tap's value across adapter instances; true only after tapping
     * position 0 when its name is "img_nokey".
     */
    public static boolean  isNoKey;
    /**
     * Created once in the constructor and reused by every click, which commits through it.
     */
    SharedPreferences.Editor edt;
    SharedPreferences pref;

    /**
     * Raised once per bind (a rebind of a holder whose request is still out adds nothing) and
     * lowered once per Glide callback. It is guarded by this adapter's monitor.
     */
    private int pendingLoads = 0;
    private OnAllItemsLoadedListener allItemsLoadedListener;

    public interface OnAllItemsLoadedListener {
        void onAllItemsLoaded();
    }

    public KeyBgAdapter(List<ImageSetmodel> list_key_bg, Activity activity) {
        this.list_key_bg = list_key_bg;
        this.activity = activity;
        // pref and the local prefs below both open the same THEME_PREFS file.
        pref = activity.getSharedPreferences(KeypadGreenUtils.THEME_PREFS, Context.MODE_PRIVATE);
        edt=pref.edit();

        SharedPreferences prefs = activity.getSharedPreferences(KeypadGreenUtils.THEME_PREFS, Context.MODE_PRIVATE);
        int savedItem            = prefs.getInt("item",           0);
        String savedUrl          = prefs.getString("key_url",     "");
        String savedKeyName      = prefs.getString("selected_key_name", "");

        // -1 marks "no match yet" until the loop or the fallback sets a real index.
        selectedItem = -1;

        for (int i = 0; i < list_key_bg.size(); i++) {
            ImageSetmodel model = list_key_bg.get(i);
            // A positive "item" is a saved local drawable ID, matched against model.getImage().
            if (savedItem > 0 && model.getImage() == savedItem) {
                // Saved a local res ID → match by image
                model.setSelect(true);
                selectedItem = i;
                break;
            } else if (savedItem == -1 &&
                    (model.getName().equals(savedKeyName) ||
                            (savedUrl != null && !savedUrl.isEmpty() &&
                                    model.getUrl(activity) != null &&
                                    model.getUrl(activity).equals(savedUrl)))) {
                // Saved a URL → match by name or URL
                model.setSelect(true);
                selectedItem = i;
                break;
            }
        }

        // Fallback: if nothing matched, select first
        if (selectedItem == -1 && !list_key_bg.isEmpty()) {
            list_key_bg.get(0).setSelect(true);
            selectedItem = 0;
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_item_key_bg, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ImageSetmodel imageset = list_key_bg.get(position);

        // Stays visible until either Glide callback below hides it.
        holder.progressBar.setVisibility(View.VISIBLE);

        // Uses the same monitor as decrementPendingLoads, so the count stays consistent whichever
        // thread runs the callbacks. A rebind while the holder's last request is still out cancels
        // or replaces that request, whose callback then never comes: it stays counted once.
        synchronized (this) {
            if (!holder.loadPending) {
                pendingLoads++;
            }
            holder.loadPending = true;
        }

        // RequestOptions with timeout and resource caching
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.background_item_loading)
                .error(R.drawable.background_item_loading)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .priority(Priority.NORMAL)
                .format(DecodeFormat.PREFER_RGB_565)
                .encodeQuality(40)
                .timeout(IMAGE_LOADING_TIMEOUT);

        // Glide loading with thumbnail; listener tracks pending loads
        Glide.with(activity)
                .load(imageset.getUrl(activity))
                .apply(requestOptions)
                .thumbnail(0.25f)
                .transition(DrawableTransitionOptions.withCrossFade())
                .listener(new RequestListener<Drawable>() {
                    // Returning false from both callbacks lets Glide still set the error drawable
                    // or the image on the ImageView. Each callback clears loadPending before
                    // decrementing, so a later rebind counts a new request again.
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        holder.progressBar.setVisibility(View.GONE);
                        holder.loadPending = false;
                        decrementPendingLoads();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        holder.progressBar.setVisibility(View.GONE);
                        holder.loadPending = false;
                        decrementPendingLoads();
                        return false;
                    }
                })
                .into(holder.iv_key_bg);

        // The toast view is built on every bind and captured by this holder's click listener; it
        // is shown only on a tap.
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View toastView = inflater.inflate(R.layout.custom_toast,
                (ViewGroup) holder.itemView.findViewById(R.id.txt_toast));
        CustomTextView toastText = toastView.findViewById(R.id.txt_toast);
        toastText.setText(activity.getString(R.string.key_apply_successfully));

        // The check mark follows the model's select flag, which the click loop below keeps true
        // for exactly one item.
        if (imageset.isSelect()) {
            holder.check_keyset.setVisibility(View.VISIBLE);
        } else {
            holder.check_keyset.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(v -> {
            // The holder's current position is used rather than the bound one, since the list may
            // have been rebound since the listener was set.
            int adapterPosition = holder.getAdapterPosition();
            String key_url = imageset.getUrl(activity);

            SharedPreferences prefs = activity.getSharedPreferences(KeypadGreenUtils.THEME_PREFS, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("key_url", key_url);
            // "item" -1 sends the constructor's restore down the name/URL branch instead of the
            // drawable-ID branch.
            editor.putInt("item", -1);
            editor.putString("selected_key_name", imageset.getName());
            editor.apply();

            // The theme JSON gets the remote URL right away. For http URLs the download thread
            // later replaces it with a local file path, unless another key was picked meanwhile.
            updateThemeWithNewKey(key_url);
            downloadKeyBackground(key_url);

            // Logging and the toast happen only when the selection changes; a second tap on the
            // checked item skips both.
            if (this.selectedItem != adapterPosition) {
                onSelectKeyLog(imageset.getName());
                showKeyToast(toastView);
            }
            if (adapterPosition == 0 && imageset.getName().equals("img_nokey")) {
                isNoKey = true;
            } else {
                isNoKey = false;
            }

            // Marks the tapped item as selected and clears the flag on all others, then
            // notifyDataSetChanged below redraws every check mark.
            for (int i = 0; i < list_key_bg.size(); i++) {
                if (i == adapterPosition) {
                    this.list_key_bg.get(i).setSelect(true);
                    this.selectedItem = adapterPosition;
                } else {
                    this.list_key_bg.get(i).setSelect(false);
                }
            }

            // The count of applies is raised before needToShowRatingDialog is asked, so this tap
            // counts toward showing the rating dialog.
            SharedPreference.INSTANCE.incrementNrOfKeyboardApplyCount(this.activity);
            PermissionUtil.INSTANCE.openKeyboardSetupActivity(this.activity);
            if (SharedPreference.INSTANCE.needToShowRatingDialog(this.activity)) {
                RatingDialogKt.RatingDialog(this.activity);
            }
            // commit writes synchronously, and because it runs after the apply above, its key_url
            // value (the item's name) is the one kept in the file.
            edt.putString("key_url", imageset.getName());
            edt.putInt("key_bg", -1);
            edt.commit();
            SharedPreference.INSTANCE.setCheckKey(activity, true);

            SimpleGreenIME.refreshKeyboard();
            notifyDataSetChanged();
        });
    }

    // Notifies the listener once every pending image load has finished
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
     * Holders keep their loadPending flags, so requests still out are not counted again on a
     * rebind, and their later callbacks decrement from zero and are clamped there.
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

    /**
     * Writes the new key background into the keys model for the current device type
     * (tabletKeys on tablets, mobileKeys otherwise), creating it if missing.
     */
    private void updateThemeWithNewKey(String key_url) {
        Gson gson = new Gson();
        String currentJson = pref.getString("selectTheme", "");
        // No saved theme means nothing to patch; the key choice then lives only in the plain
        // preferences.
        if (currentJson == null || currentJson.isEmpty()) return;

        // Any parse or write failure is swallowed and the stored theme stays as it was.
        try {
            KeyboardItem item = gson.fromJson(currentJson, KeyboardItem.class);
            if (item == null) return;

            if (isTabletDevice()) {
                if (item.getTabletKeys()  == null) item.setTabletKeys(new TabletKeys());
                // Normal, special and space keys all get the same background.
                item.getTabletKeys().setNormalKeyBackground(key_url);
                item.getTabletKeys().setSpecialKeyBackground(key_url);
                item.getTabletKeys().setSpaceKeyBackground(key_url);
            } else {
                if (item.getMobileKeys() == null) item.setMobileKeys(new MobileKeys());
                item.getMobileKeys().setNormalKeyBackground(key_url);
                item.getMobileKeys().setSpecialKeyBackground(key_url);
                item.getMobileKeys().setSpaceKeyBackground(key_url);
            }

            String updatedJson = gson.toJson(item);
            pref.edit().putString("selectTheme", updatedJson).apply();
        } catch (Exception e) {
        }
    }

    private void downloadKeyBackground(String key_url) {
        // Only values starting with "http" are downloaded; anything else stays in the theme as
        // written.
        if (key_url == null || key_url.isEmpty()) return;
        if (!key_url.startsWith("http")) return;

        // Each tap on an http key starts its own thread; an earlier thread still running is not
        // stopped.
        new Thread(() -> {
            try {
                Bitmap bitmap = SimpleGreenIME.getBitmapFromURL(key_url);
                // A null bitmap ends the thread with nothing saved and no refresh.
                if (bitmap != null) {
                    File dir = new File(activity.getFilesDir(), "downloaded_themes");
                    if (!dir.exists()) dir.mkdirs();

                    // The millisecond timestamp in the name gives each download a new file instead
                    // of overwriting an earlier one.
                    File imageFile = new File(dir, "key_" + System.currentTimeMillis() + ".png");
                    try (FileOutputStream fos = new FileOutputStream(imageFile)) {
                        // PNG is lossless, so the quality value 100 has no effect on the output.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    }

                    String localPath = "file://" + imageFile.getAbsolutePath();
                    updateThemeWithLocalKeyPath(key_url, localPath);

                    // refreshKeyboard is posted to the main looper because this code runs on the
                    // worker thread.
                    new Handler(Looper.getMainLooper()).post(() ->
                            SimpleGreenIME.refreshKeyboard());
                }
            } catch (Exception e) {
            }
        }).start();
    }

    /**
     * Puts localPath in place of key_url. A key picked since then has replaced key_url in the
     * theme, and is kept.
     */
    private void updateThemeWithLocalKeyPath(String key_url, String localPath) {
        Gson gson = new Gson();
        String currentJson = pref.getString("selectTheme", "");
        if (currentJson == null || currentJson.isEmpty()) return;
        try {
            KeyboardItem item = gson.fromJson(currentJson, KeyboardItem.class);
            if (item == null) return;

            // Write the local path into the tablet model on tablets, otherwise into the mobile model
            if (isTabletDevice() && item.getTabletKeys() != null) {
                // Only the normal key background is compared. Example: tap key A, then key B
                // before A's download ends; the theme holds B's URL, so A's thread returns here.
                if (!key_url.equals(item.getTabletKeys().getNormalKeyBackground())) return;
                item.getTabletKeys().setNormalKeyBackground(localPath);
                item.getTabletKeys().setSpecialKeyBackground(localPath);
                item.getTabletKeys().setSpaceKeyBackground(localPath);
            } else if (item.getMobileKeys() != null) {
                if (!key_url.equals(item.getMobileKeys().getNormalKeyBackground())) return;
                item.getMobileKeys().setNormalKeyBackground(localPath);
                item.getMobileKeys().setSpecialKeyBackground(localPath);
                item.getMobileKeys().setSpaceKeyBackground(localPath);
            }

            // If neither keys model exists, the parsed theme is written back with no key change.
            pref.edit().putString("selectTheme", gson.toJson(item)).apply();
        } catch (Exception e) {
        }
    }

    /**
     * Returns true when the screen size class is large or bigger.
     */
    private boolean isTabletDevice() {
        int screenLayout = activity.getResources().getConfiguration().screenLayout;
        // The mask keeps only the screen size bits, so both LARGE and XLARGE pass the check.
        int sizeMask = screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return sizeMask >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    @Override
    public int getItemCount() {
        return this.list_key_bg.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView check_keyset;
        public ProgressBar progressBar;
        public ImageView iv_key_bg;
        /** This holder's image request is counted in pendingLoads and has not called back yet. */
        boolean loadPending;

        public MyViewHolder(View view) {
            super(view);
            this.iv_key_bg = view.findViewById(R.id.iv_key_bg);
            this.check_keyset = view.findViewById(R.id.check_keyset);
            this.progressBar = view.findViewById(R.id.progress_bar);
        }
    }

    /**
     * Sends the SELECT_KEY analytics tag with the key's name as the "name" parameter.
     */
    private void onSelectKeyLog(String keyName) {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", keyName);
        Logger.INSTANCE.d(AnalyticsEvent.SELECT_KEY.getTag(), params);
    }

    private void showKeyToast(View toastView) {
        Toast toast = new Toast(activity);
        // Placed 150 px above the bottom edge.
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.BOTTOM, 0, 150);
        toast.setView(toastView);
        // The toast is built either way but shown only when PermissionUtil reports the keyboard as
        // enabled.
        if (PermissionUtil.INSTANCE.isKeyboardEnabled(activity)) {
            toast.show();
        }
    }
}
