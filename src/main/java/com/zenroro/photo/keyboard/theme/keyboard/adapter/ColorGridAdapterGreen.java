/*
 * Supplies the colour swatches of a grid, one cell per int in dialogColors, with each cell a
 * rounded shape filled with that colour and centred in a padded holder. getView builds a new
 * RelativeLayout and ImageView on every call and ignores convertView, so no view is ever recycled.
 * The swatch's width and height both come from the color_size dimension.
 */
package com.zenroro.photo.keyboard.theme.keyboard.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenroro.photo.keyboard.theme.R;

public class ColorGridAdapterGreen extends BaseAdapter {

	int colorSize;
	Context mContext;
	int[] dialogColors;

	public ColorGridAdapterGreen(Context context, int[] colors) {
		mContext = context;
		dialogColors = colors;
		// getDimension returns pixels as a float, and the cast truncates, so 52.5 becomes 52.
		colorSize = (int) mContext.getResources().getDimension(R.dimen.color_size);
	}

	public int getCount() {
		return dialogColors.length;
	}

	public Object getItem(int position) {
		// The int is boxed here, and getView unboxes it again with an Integer cast.
		return dialogColors[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		RelativeLayout rl = new RelativeLayout(mContext);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		rl.setLayoutParams(params);
		// The padding is 10 raw pixels on each side, not dp, so the gap looks smaller on denser
		// screens.
		rl.setPadding(10, 10, 10, 10);

		ImageView img = new ImageView(mContext);

		// The cast requires roundrect to be a shape drawable. Any other drawable type throws
		// ClassCastException. mutate gives this swatch its own colour, not the shared one.
		GradientDrawable background = (GradientDrawable) mContext.getResources()
				.getDrawable(R.drawable.roundrect).mutate();
		background.setColor((Integer) getItem(position));

		img.setBackground(background);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(colorSize, colorSize);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		img.setLayoutParams(lp);
		rl.addView(img);
		return rl;
	}
}
