/*
 * Fills one cell per name in drawableNames. A cell shows either text taken from unicodeArray or a
 * drawable looked up by name, depending on the global KeypadGreenUtils.emojisupport flag. Each
 * finger lift on a cell passes that cell's position to the running keyboard held in
 * SimpleGreenIME.ims. Cells are recycled through convertView with a ViewHolder tag, but the text
 * and image views are looked up again on every bind.
 */
package com.zenroro.photo.keyboard.theme.keyboard.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenroro.photo.keyboard.theme.R;
import com.zenroro.photo.keyboard.theme.keyboard.utils.KeypadGreenUtils;
import com.zenroro.photo.keyboard.theme.keyboard.views.SimpleGreenIME;

import java.util.ArrayList;

/**
 * Emoji grid for one category. category picks which SimpleGreenIME click handler receives a tap;
 * values other than 0 to 4 do nothing.
 */
public class EmojiImageAdapterGreen extends BaseAdapter {

	ArrayList<String> drawableNames;
	Context mContext;
	/**
	 * These two fields are overwritten on every getView, so they point at the views of the cell
	 * bound last. Only the current call uses them.
	 */
	ImageView emojiImage;
	EmojiTextViewGreen emojiText;
	int category;
	String unicodeArray[];
	private LayoutInflater inflater;

	class ViewHolder {
		ImageView icon;
		RelativeLayout background;

	}

	public EmojiImageAdapterGreen(Context context, ArrayList<String> drawableNames,
			String[] unicodes, int category) {
		mContext = context;
		this.drawableNames = drawableNames;
		this.category = category;
		unicodeArray = unicodes;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return drawableNames.size();
	}

	public String getItem(int position) {
		return drawableNames.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with a null root drops the layout's own root layout params, so the grid
			// applies its default sizing to the cell.
			convertView = inflater.inflate(R.layout.emoji_item, null);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		emojiText = convertView.findViewById(R.id.imageView1);
		emojiImage = convertView.findViewById(R.id.imageView2);
		holder.background = convertView.findViewById(R.id.lybg);
		// The background is reset on every bind, so a recycled cell does not carry over a colour
		// set on it elsewhere.
		holder.background.setBackgroundColor(Color.TRANSPARENT);

		// With emoji support, text comes from unicodeArray at the same position, so that array
		// must be at least as long as drawableNames. Without it, a drawable named by drawableNames is
		// used.
		if (KeypadGreenUtils.emojisupport) {

			emojiText.setVisibility(View.VISIBLE);
			emojiImage.setVisibility(View.GONE);
		} else {

			emojiText.setVisibility(View.GONE);
			emojiImage.setVisibility(View.VISIBLE);
		}

		if (KeypadGreenUtils.emojisupport) {
			emojiText.setText(unicodeArray[position]);
		} else {
			// getResId returns 0 when no drawable has this name, and setBackgroundResource(0) then
			// clears the image instead of throwing.
			emojiImage.setBackgroundResource(getResId(drawableNames.get(position), Drawable.class));
		}

		// A new listener is attached on every bind, so a recycled cell reports its current
		// position and not the one it was first built for.
		convertView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (category == 0) {
						((SimpleGreenIME) SimpleGreenIME.ims).clickevent(position);

					} else if (category == 1) {
						((SimpleGreenIME) SimpleGreenIME.ims).clickeventfl(position);
					} else if (category == 2) {
						((SimpleGreenIME) SimpleGreenIME.ims).clickeventfg(position);

					} else if (category == 3) {
						((SimpleGreenIME) SimpleGreenIME.ims).clickeventcar(position);

					} else if (category == 4) {
						((SimpleGreenIME) SimpleGreenIME.ims).clickeventsymbol(position);

					}
				}
				// Returning true consumes every event on the cell, including ACTION_DOWN. Without
				// that the rest of the gesture, and so the ACTION_UP checked above, would not be
				// delivered to this view.
				return true;
			}
		});
		return convertView;
	}

	/**
	 * The class argument is ignored. The name is always looked up as a drawable in the app's own
	 * package, so "smile" gives R.drawable.smile's id, or 0 if no such drawable exists.
	 */
	public int getResId(String resName, Class<?> c) {
		return mContext.getResources().getIdentifier(resName, "drawable",
				mContext.getPackageName());
	}
}
