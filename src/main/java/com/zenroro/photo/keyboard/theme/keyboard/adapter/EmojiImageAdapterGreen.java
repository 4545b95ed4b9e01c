package com.zenroro.photo.keyboard.theme.keyboard.adapter;

import android.content.Context;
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
 * Emoji grid for one category. items picks which SimpleGreenIME click handler receives a tap;
 * values other than 0 to 4 do nothing.
 */
public class EmojiImageAdapterGreen extends BaseAdapter {

	ArrayList<String> iconarr;
	Context mContext;
	ImageView icon1;
	EmojiTextViewGreen icon;
	int items;
	String unicodeArray[];
	private LayoutInflater infalter;

	class ViewHolder {
		ImageView icon;
		RelativeLayout background;

	}

	public EmojiImageAdapterGreen(Context c, ArrayList<String> strArray,
			String[] Array, int pos) {
		mContext = c;
		iconarr = strArray;
		items = pos;
		unicodeArray = Array;
		infalter = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return iconarr.size();
	}

	public String getItem(int position) {
		return iconarr.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = infalter.inflate(R.layout.emoji_item, null);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// These views are looked up again on every call instead of being kept in the holder.
		icon = (EmojiTextViewGreen) convertView.findViewById(R.id.imageView1);
		icon1 = (ImageView) convertView.findViewById(R.id.imageView2);
		holder.background = (RelativeLayout) convertView.findViewById(R.id.lybg);
		// Resets the background a recycled row may still carry.
		holder.background.setBackgroundColor(0);

		// With emoji support, text comes from unicodeArray at the same position, so that array
		// must be at least as long as iconarr. Without it, a drawable named by iconarr is used.
		if (KeypadGreenUtils.emojisupport) {

			icon.setVisibility(View.VISIBLE);
			icon1.setVisibility(View.GONE);
		} else {

			icon.setVisibility(View.GONE);
			icon1.setVisibility(View.VISIBLE);
		}

		if (KeypadGreenUtils.emojisupport) {
			icon.setText(unicodeArray[position]);
		} else {
			// getIdentifier returns 0 when no drawable has that name.
			icon1.setBackgroundResource(getResId(iconarr.get(position), Drawable.class));
		}

		convertView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// The emoji is sent to the keyboard when the touch is released
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// Only the release of a touch sends the emoji to the keyboard.
					if (items == 0) {
						((SimpleGreenIME) SimpleGreenIME.ims).clickevent(position);

					} else if (items == 1) {
						((SimpleGreenIME) SimpleGreenIME.ims).clickeventfl(position);
					} else if (items == 2) {
						((SimpleGreenIME) SimpleGreenIME.ims).clickeventfg(position);

					} else if (items == 3) {
						((SimpleGreenIME) SimpleGreenIME.ims).clickeventcar(position);

					} else if (items == 4) {
						((SimpleGreenIME) SimpleGreenIME.ims).clickeventsymbol(position);

					}
				}
				// Returning true consumes every touch event on the row, so click listeners on it
				// are not reached.
				return true;
			}
		});
		return convertView;
	}

	public int getResId(String resName, Class<?> c) {
		return mContext.getResources().getIdentifier(resName, "drawable",
				mContext.getPackageName());
	}
}
