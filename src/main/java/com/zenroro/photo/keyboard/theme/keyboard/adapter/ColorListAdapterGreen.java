/*
 * Supplies a row of colour choices, one cell per entry in dialogColors, each drawn as a centred
 * square of the size DpToPx gives for 35. Position 0 always shows the colour picker image, and
 * every later position shows an oval filled with dialogColors[position]. So the first array value
 * is counted by getCount but never drawn. As in the grid version, each getView call builds new
 * views and ignores convertView.
 */
package com.zenroro.photo.keyboard.theme.keyboard.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenroro.photo.keyboard.theme.R;
import com.zenroro.photo.keyboard.theme.keyboard.utils.KeypadGreenUtils;

public class ColorListAdapterGreen extends BaseAdapter {

	int colorSize;
	Context mContext;
	int[] dialogColors;

	public ColorListAdapterGreen(Context context, int[] colors) {
		mContext = context;
		dialogColors = colors;
		// The value DpToPx returns for 35 is kept once and used for both the width and the height
		// of every swatch.
		colorSize = KeypadGreenUtils.DpToPx(mContext, 35);
	}

	public int getCount() {
		return dialogColors.length;
	}

	public Object getItem(int position) {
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
		rl.setPadding(10, 10, 10, 10);

		ImageView img = new ImageView(mContext);
		ImageButton imgbg = new ImageButton(mContext);
		imgbg.setBackgroundResource(R.drawable.select_font);
		RelativeLayout.LayoutParams lpbg = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpbg.addRule(RelativeLayout.CENTER_IN_PARENT);
		imgbg.setLayoutParams(lpbg);

		// Whatever colour sits at index 0 is skipped. That slot is the entry for opening the
		// picker.
		if (position == 0) {
			img.setBackgroundResource(R.drawable.img_colorpicker);
		} else {

			// The cast requires oval to be a shape drawable. Any other drawable type throws
			// ClassCastException. mutate gives this swatch its own colour, not the shared one.
			GradientDrawable background = (GradientDrawable) mContext
					.getResources().getDrawable(R.drawable.oval).mutate();
			background.setColor((Integer) getItem(position));

			img.setBackground(background);
		}

		// Both branches share this size and centring, so the picker image and the ovals line up at
		// the same size.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(colorSize, colorSize);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		img.setLayoutParams(lp);
		rl.addView(img);
		return rl;
	}
}
