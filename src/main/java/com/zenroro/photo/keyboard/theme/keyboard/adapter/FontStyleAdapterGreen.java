/*
 * Lists font names, each drawn in its own typeface with a checkbox. The checkbox is ticked only on
 * the row equal to KeypadGreenUtils.CurrentFontStyle. Tapping a row saves its position under
 * "CurrFontStyle" in the THEME_PREFS preferences and copies it into CurrentFontStyle. It then
 * redraws the list, logs an analytics tag and opens KeyboardTestActivity. Other code shares this
 * selection through the static field and through the preference.
 */
package com.zenroro.photo.keyboard.theme.keyboard.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenroro.photo.keyboard.theme.R;
import com.zenroro.photo.keyboard.theme.activity.KeyboardTestActivity;
import com.zenroro.photo.keyboard.theme.keyboard.utils.KeypadGreenUtils;
import com.zenroro.photo.keyboard.theme.utils.AnalyticsEvent;
import com.zenroro.photo.keyboard.theme.utils.Logger;

import java.util.ArrayList;

public class FontStyleAdapterGreen extends BaseAdapter {

	SharedPreferences prefs;
	/**
	 * One Editor is created in the constructor and reused by every click. Each click puts the same
	 * key again, so the latest tap wins.
	 */
	SharedPreferences.Editor edit;
	private final LayoutInflater inflater;
	Context mContext;
	Typeface typeface;
	ArrayList<String> fontNames;

	static class ViewHolder {
		protected CheckBox checkbox;
		protected TextView fontText;
		RelativeLayout languageLayout;
		RelativeLayout itemLayout;
	}

	public FontStyleAdapterGreen(Context context, ArrayList<String> fonts) {
		mContext = context;
		fontNames = fonts;
		prefs = mContext.getSharedPreferences(KeypadGreenUtils.THEME_PREFS, Context.MODE_PRIVATE);
		edit = prefs.edit();
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return fontNames.size();
	}

	public String getItem(int position) {
		return fontNames.get( position );
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		if (convertView == null) {
			// With a null root the row's own root layout params are dropped, and the list's
			// defaults apply.
			convertView = inflater.inflate(R.layout.font_item, null);
			holder = new ViewHolder();
			holder.fontText = convertView.findViewById(R.id.textlang);
			holder.languageLayout = convertView.findViewById(R.id.rlLang);
			holder.checkbox = convertView.findViewById(R.id.langselection);
			holder.itemLayout = convertView.findViewById(R.id.llm);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (position == 0) {
			holder.fontText.setTypeface(Typeface.DEFAULT);
		}
		else
		{
			// Index 0 has no asset and uses the default typeface, so fontFromAsset must line up
			// index for index with fontNames from position 1 on.
			typeface = Typeface.createFromAsset(mContext.getAssets(), KeypadGreenUtils.fontFromAsset[position]);
			holder.fontText.setTypeface(typeface);
		}

		holder.fontText.setText(fontNames.get( position ));

		// The checkbox is set on every bind, so a recycled row cannot keep a tick from the font it
		// showed before.
		holder.checkbox.setChecked(KeypadGreenUtils.CurrentFontStyle == position);

		holder.itemLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				KeypadGreenUtils.flg_lang_change = 0;
				edit.putInt("CurrFontStyle", position);
				// apply writes to disk in the background, and commit writes at once and blocks.
				// Either way the in-memory value is visible right away.
				if (KeypadGreenUtils.isUpHoneycomb) {
					edit.apply();
				} else {
					edit.commit();
				}

				// For example, tapping row 3 stores 3 in the preference and in CurrentFontStyle.
				// notifyDataSetChanged then rebinds every row, so only row 3 ends up checked.
				KeypadGreenUtils.CurrentFontStyle = position;
				notifyDataSetChanged();
				Logger.INSTANCE.d(AnalyticsEvent.SETTING_FONT_STYLE_APPLY.getTag());
				Intent intent = new Intent(mContext, KeyboardTestActivity.class);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
}
