/*
 * Lists language names as a single-choice list and switches the activity's display language to the
 * chosen one. The chosen position is kept in selectedPosition and in the preference
 * "CurrentTranslatePosition", which is read back when the adapter is made. Picking a new row makes
 * it the only entry of KeypadGreenUtils.selectedLanguages and maps its name to a locale code
 * through a fixed table. It then stores that code, applies the locale to the activity's resources
 * and recreates the activity.
 */
package com.zenroro.photo.keyboard.theme.keyboard.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenroro.photo.keyboard.theme.R;
import com.zenroro.photo.keyboard.theme.keyboard.utils.KeypadGreenUtils;
import com.zenroro.photo.keyboard.theme.utils.AnalyticsEvent;
import com.zenroro.photo.keyboard.theme.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class TranslatesAdapterGreen extends BaseAdapter {

    Activity activity;
    ArrayList<String> LangName;
    SharedPreferences prefs;
    SharedPreferences.Editor edit;
    private final LayoutInflater inflater;
    private int selectedPosition; // Keeps track of the selected item position
    private HashMap<String, String> languageMap;
    public TranslatesAdapterGreen(Activity activity, ArrayList<String> LangName) {
        this.activity = activity;
        this.LangName = LangName;
        this.prefs = activity.getSharedPreferences(KeypadGreenUtils.THEME_PREFS, Context.MODE_PRIVATE);
        this.edit = prefs.edit();
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initializeLanguageMap();
        // A missing value (-1) or one past the end of the current list falls back to row 0, so a
        // stored 5 with three names gives 0.
        selectedPosition = prefs.getInt("CurrentTranslatePosition", -1);
        if (selectedPosition < 0 || selectedPosition >= LangName.size()) {
            selectedPosition = 0; // Default to the first item if no valid position is stored
        }
    }

    @Override
    public int getCount() {
        return LangName.size();
    }

    @Override
    public String getItem(int position) {
        return LangName.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder viewHolder;
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.langs_item, null);
            viewHolder = new ViewHolder();
            viewHolder.langText = rowView.findViewById(R.id.textlang);
            viewHolder.rlLang = rowView.findViewById(R.id.rl_lang);
            viewHolder.rowLayout = rowView.findViewById(R.id.llm);
            viewHolder.checkbox = rowView.findViewById(R.id.langselection);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }

        viewHolder.langText.setText(getItem(position));
        // Only the row at selectedPosition is ticked. Ticks are reset on each bind because rows
        // are recycled.
        viewHolder.checkbox.setChecked(position == selectedPosition);

        // The listener sits on the checkbox itself. A CheckBox flips its own tick before onClick
        // runs, which is why the else branch sets it back to checked.
        viewHolder.checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row that is already selected only keeps its tick.
                if (selectedPosition != position) { // Check if selection has changed
                    selectedPosition = position; // Update the selected position
                    // Clearing first leaves exactly one entry, such as "German.4" for German at
                    // position 4.
                    KeypadGreenUtils.selectedLanguages.clear();
                    KeypadGreenUtils.selectedLanguages.add(LangName.get(position) + "." + position);
                    // The position is saved before the activity is recreated. apply updates the
                    // in-memory preferences at once, so the recreated adapter reads the new
                    // position.
                    updatePreferences(position); // Save the selected position
                    String languageCode = getLanguageCode(LangName.get(position));
                    changeAppLanguage(languageCode); // Change the app language to selected language
                    notifyDataSetChanged(); // Refresh the adapter to show the change
                    Logger.INSTANCE.d(AnalyticsEvent.SETTING_LANGUAGE_APPLY.getTag());

                } else {
                    ((CheckBox) v).setChecked(true);
                }
            }
        });
        return rowView;
    }

    // Method to handle language preference updates
    private void updatePreferences(int position) {

        // apply returns at once and writes to disk in the background.
        edit.putInt("CurrentTranslatePosition", position).apply();
    }

    private void changeAppLanguage(String languageCode) {
        // Builds a language-only locale and makes it the process default, so later
        // Locale.getDefault() calls, getOSLang included, return this code.
        Locale locale = new Locale(languageCode);
        Locale.setDefault(locale);

        // A fresh Configuration carrying only the locale is applied to the activity's resources.
        Configuration config = new Configuration();
        config.setLocale(locale);
        // Each apply writes every change pending in the shared editor at that moment, including
        // any earlier unwritten ones.
        edit.putString("SelectedLanguageCode",languageCode).apply();
        edit.putBoolean("isSelectedLanguageCode",true).apply();

        // Update the configuration
        activity.getResources().updateConfiguration(config, activity.getResources().getDisplayMetrics());

        // Restart the activity to apply the changes immediately
         activity.recreate();
    }
    /**
     * Only these seven names have codes. Keys must match list names exactly, case included, and
     * any other name maps to "en" in getLanguageCode.
     */
    private void initializeLanguageMap() {
        languageMap = new HashMap<>();
        languageMap.put("English", "en");
        languageMap.put("French", "fr");
        languageMap.put("Italian", "it");
        languageMap.put("Spanish", "es");
        languageMap.put("German", "de");
        languageMap.put("Portuguese", "pt");
        languageMap.put("Russian", "ru");
    }
    private String getLanguageCode(String languageName) {
        String code = languageMap.get(languageName);
        return code != null ? code : "en"; // Default to English if not found
    }

    /**
     * Keeps the text before the first '(' or, failing that, before the first '.', so "Spanish.3"
     * gives "Spanish". A string with neither character makes substring throw
     * StringIndexOutOfBoundsException.
     */
    public void setSelectLangName(String selectLangName) {
        if (selectLangName.contains("(")) {
            KeypadGreenUtils.selectLangName = selectLangName.substring(0, selectLangName.indexOf("("));
        } else {
            KeypadGreenUtils.selectLangName = selectLangName.substring(0, selectLangName.indexOf("."));
        }
    }

    /**
     * After changeAppLanguage this returns the chosen code, because that method replaces the
     * default locale.
     */
    private static String getOSLang() {
        return Locale.getDefault().getLanguage();
    }

    static class ViewHolder {
        protected TextView langText;
        protected CheckBox checkbox;
        RelativeLayout rlLang;
        RelativeLayout rowLayout;
    }
}
