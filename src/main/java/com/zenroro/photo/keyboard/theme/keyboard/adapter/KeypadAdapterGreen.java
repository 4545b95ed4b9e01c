/*
 * Fills the keyboard's language bar: one view per entry in langNames, then one "add language" view
 * at the end. Entries are read as a name, a dot and a number. The text before the last dot is
 * shown, and the number after it becomes KeypadGreenUtils.CurrentLang. Tapping a language saves
 * the choice in static KeypadGreenUtils fields and in THEME_PREFS, loads a matching dictionary
 * file if one exists, and tells SimpleGreenIME.ims to switch layouts. The last view opens
 * LanguageActivity. Two view types keep recycled rows of each kind apart.
 */
package com.zenroro.photo.keyboard.theme.keyboard.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenroro.photo.keyboard.theme.R;
import com.zenroro.photo.keyboard.theme.activity.LanguageActivity;
import com.zenroro.photo.keyboard.theme.asynctasks.DictionaryLoadingGreen;
import com.zenroro.photo.keyboard.theme.keyboard.utils.KeypadGreenUtils;
import com.zenroro.photo.keyboard.theme.keyboard.views.SimpleGreenIME;

import java.io.File;
import java.util.ArrayList;

public class KeypadAdapterGreen extends BaseAdapter {

	private static final int VIEW_TYPE_LANGUAGE = 0;
	private static final int VIEW_TYPE_ADD_BUTTON = 1;
	private static final int VIEW_TYPE_COUNT = 2;
	
	private LayoutInflater inflater;
	ArrayList<String> LangName;
	Context mContext;
	SharedPreferences prefs;
	SharedPreferences.Editor edit;
	Typeface customfont;

	public KeypadAdapterGreen(Context mContext, ArrayList<String> langNames) {

		this.mContext = mContext;
		LangName = langNames;
		this.prefs = this.mContext.getSharedPreferences(KeypadGreenUtils.THEME_PREFS, Context.MODE_PRIVATE);
		this.edit = this.prefs.edit();
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Total views: language buttons + 1 add button
		return LangName.size() + 1;
	}

	@Override
	public String getItem(int position) {
		if (position < LangName.size()) {
			return LangName.get(position);
		}
		// Returned for the extra position past the last name.
		return "add_language"; // Special marker for add button
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}
	
	@Override
	public int getItemViewType(int position) {
		if (position < LangName.size()) {
			return VIEW_TYPE_LANGUAGE;
		}
		return VIEW_TYPE_ADD_BUTTON;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		int viewType = getItemViewType(position);
		View view = convertView;

		if (viewType == VIEW_TYPE_LANGUAGE) {
			// Handle language buttons
			if (view == null || !(view.getTag() instanceof ViewHolder)) {
				view = inflater.inflate(R.layout.keypad_langs_item_green, parent, false);
				final ViewHolder viewHolder = new ViewHolder();
				viewHolder.langText = view.findViewById(R.id.textlang);
				view.setTag(viewHolder);
			}

			ViewHolder holder = (ViewHolder) view.getTag();
			// Each name must contain a dot; "English.1" shows as "English", and a name with no dot
			// throws here.
			holder.langText.setText(LangName.get(position).substring(0, LangName.get(position).lastIndexOf(".")));
			holder.langText.setTypeface(customfont);

			// Only the row whose position equals the static selectedLang gets the selected
			// background.
			if(KeypadGreenUtils.selectedLang == position) {
				view.setBackgroundResource(R.drawable.patti_bg_selected);
			} else {
				view.setBackgroundResource(R.drawable.patti_bg_unselected);
			}
			
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					KeypadGreenUtils.selectedLang = position;
					// The digits after the last dot are parsed, so "English.1" gives 1; text that
					// is not a number there throws NumberFormatException.
					KeypadGreenUtils.CurrentLang  = Integer.parseInt(LangName.get(position).substring(LangName.get(position).lastIndexOf(".")+1, LangName.get(position).length()));
					
					// Runs before the prefs writes because it sets
					// KeypadGreenUtils.selectLangName, which is saved under SelectLangName below.
					setSelectLangName(LangName.get(position));
					edit.putInt("CurrLang", KeypadGreenUtils.CurrentLang);
					edit.putInt("SelectLang", KeypadGreenUtils.selectedLang);
					edit.putString("SelectLangName", KeypadGreenUtils.selectLangName);
					// commit writes synchronously, so the values are on disk before the IME is
					// told to switch.
					edit.commit();
					
					((SimpleGreenIME)SimpleGreenIME.ims).SetSelectKeyBoard();
					notifyDataSetChanged();
					
				}
			});
			
		} else {
			// Handle Add Language button
			if (view == null || !(view.getTag() instanceof AddButtonViewHolder)) {
				view = inflater.inflate(R.layout.keypad_add_language_button, parent, false);
				final AddButtonViewHolder viewHolder = new AddButtonViewHolder();
				viewHolder.addLanguageButton = view.findViewById(R.id.add_language_button);
				view.setTag(viewHolder);
			}
			
			// The add button never shows as selected.
			view.setBackgroundResource(R.drawable.patti_bg_unselected);
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
					    Intent intent = new Intent(mContext, LanguageActivity.class);
					    SimpleGreenIME.languageScreenOpened = true;
					    // A context that is not an Activity can only start an activity with
					    // NEW_TASK set.
					    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
					}
					catch (Exception e) {
					   try {
						   Intent intent = new Intent(mContext, LanguageActivity.class);
						   SimpleGreenIME.languageScreenOpened = true;
						   intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						   mContext.startActivity(intent);
						}
						catch (Exception ee) {
							ee.printStackTrace();
						}
						
					}
				}
			});
		}

		return view;
	}

	static class ViewHolder {
		protected TextView langText;
	}
	
	static class AddButtonViewHolder {
		protected TextView addLanguageButton;
	}

	/**
	 * Cuts the name at the first "(" if there is one, else at the first dot, so "Hindi(India).5"
	 * becomes "Hindi" and "English.1" becomes "English". The result names the dictionary file
	 * rootPath/dictionaries/<name>.txt. When that file exists it is loaded by
	 * DictionaryLoadingGreen on the shared thread pool; when it does not, nothing is loaded.
	 */
	public void setSelectLangName(String selectLangName) {
		
		if(selectLangName.contains("(")) {
			int bracketIndex = selectLangName.indexOf("(", 0);
			selectLangName = selectLangName.substring(0, bracketIndex);
		}
		else {
			int dotIndex = selectLangName.indexOf(".", 0);
			if(dotIndex >= 0) {
				selectLangName = selectLangName.substring(0, dotIndex);
			}
		}
		
		KeypadGreenUtils.selectLangName = selectLangName;
		
		File f = new File(KeypadGreenUtils.rootPath + "/dictionaries/" + selectLangName + ".txt");

		if (f.exists()) {
			new DictionaryLoadingGreen(mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, f);
		}

	}
}
