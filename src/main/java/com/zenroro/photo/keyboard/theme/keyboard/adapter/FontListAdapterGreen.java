/*
 * Supplies one row per font name. Position 0 uses the default typeface, and every other position
 * loads the asset path at the same index in KeypadGreenUtils.fontFromAsset. So that array must
 * have at least as many entries as fontNames. The row whose position equals the global
 * KeypadGreenUtils.CurrentFontStyle gets the pressed box background.
 */
package com.zenroro.photo.keyboard.theme.keyboard.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenroro.photo.keyboard.theme.R;
import com.zenroro.photo.keyboard.theme.keyboard.utils.KeypadGreenUtils;

import java.util.ArrayList;

public class FontListAdapterGreen extends BaseAdapter {

	int colorSize;
	Typeface typeface;
	Context mContext;
	ArrayList<String> fontNames;
	private LayoutInflater inflater;

	private class ViewHolder {
		TextView text;
		FrameLayout box;
	}

	public FontListAdapterGreen(Context context, ArrayList<String> fonts) {
		mContext = context;
		fontNames = fonts;
		colorSize = KeypadGreenUtils.DpToPx(mContext, 50);
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return fontNames.size();
	}

	public Object getItem(int position) {
		return fontNames.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.font_list_item, null);
			holder = new ViewHolder();
			holder.text = convertView.findViewById(R.id.Text);
			holder.box = convertView.findViewById(R.id.box);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (position == 0) {
			holder.text.setTypeface(Typeface.DEFAULT);
			// setTextSize with a bare number is in sp, so both branches give the same 16 sp text.
			holder.text.setTextSize(16);
		}
		else
		{
			// A new Typeface is created from the asset on every bind, including rebinds of a
			// recycled row. The typeface field only keeps the last one. A missing asset path makes
			// createFromAsset throw.
			typeface = Typeface.createFromAsset(mContext.getAssets(), KeypadGreenUtils.fontFromAsset[position]);
			holder.text.setTypeface(typeface);
			holder.text.setTextSize(16);
		}

		// Both backgrounds are set explicitly, because a recycled row would otherwise keep the
		// highlight of the font it showed before.
		if (KeypadGreenUtils.CurrentFontStyle == position) {
			holder.box.setBackgroundResource(R.drawable.custom_font_box_presed);
		} else {
			holder.box.setBackgroundResource(R.drawable.custom_font_box);
		}

		return convertView;
	}
}
