package com.zenroro.photo.keyboard.theme.keyboard.model;

import android.content.Context;
import android.content.res.Configuration;

/**
 * One key picture of the Keys page: a placeholder image, the phone and tablet picture URLs, a name
 * and whether it is the selected one.
 */
public class ImageSetmodel {

    private final int image;
    private final String url;
    private boolean select;
    private final String mobileUrl;
    private final String tabletUrl;
    private String name = "";

    public ImageSetmodel(int image, String url, boolean select, String mobileUrl, String tabletUrl) {
        this.image = image;
        this.url = url;
        this.select = select;
        this.mobileUrl = mobileUrl;
        this.tabletUrl = tabletUrl;
    }

    public int getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name != null ? name : "";
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * The tablet picture on large screens when there is one, otherwise the phone picture.
     */
    public String getUrl(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (size >= Configuration.SCREENLAYOUT_SIZE_LARGE && tabletUrl != null && !tabletUrl.isEmpty()) {
            return tabletUrl;
        }
        return mobileUrl != null && !mobileUrl.isEmpty() ? mobileUrl : url;
    }
}
