/*
 * Shows language names whose checkbox ticks mirror the shared KeypadGreenUtils.selectedLanguages
 * list. A tap adds or removes that row's entry, but it will not remove the only remaining entry.
 * The list's last entry is then taken as the current language. Its position, list index and
 * trimmed name go into KeypadGreenUtils fields. They also go, with the whole list as JSON, into
 * the theme preferences through the one editor made in the constructor.
 */
package com.zenroro.photo.keyboard.theme.keyboard.adapter;

import android.content.Context;
import android.content.SharedPreferences;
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
import java.util.Locale;

import org.json.JSONArray;

/**
 * Lists languages with checkboxes. Each checked row is kept in KeypadGreenUtils.selectedLanguages as
 * "name.position", e.g. "French.3", so two rows with the same name but different positions stay
 * separate entries.
 */
public class LangsAdapterGreen extends BaseAdapter {

    Context mContext;
    ArrayList<String> LangName;
    SharedPreferences prefs;
    SharedPreferences.Editor edit;
    private final LayoutInflater inflater;

    public LangsAdapterGreen(Context mContext, ArrayList<String> LangName) {
        this.mContext = mContext;
        this.LangName = LangName;
        this.prefs = mContext.getSharedPreferences(KeypadGreenUtils.THEME_PREFS, Context.MODE_PRIVATE);
        // Every tap writes through this one editor. Nothing reaches the preferences file until the
        // apply or commit at the end of the click handler.
        edit = prefs.edit();
        inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        final ViewHolder viewHolder;
        if (rowView == null) {
            rowView = this.inflater.inflate(R.layout.langs_item, null);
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

        final ArrayList<String> selectedLanguages = KeypadGreenUtils.selectedLanguages;
        // Recycled rows keep the previous row's tick, so it is reset on every bind. For "French"
        // at position 3, only "French.3" ticks it.
        viewHolder.checkbox.setChecked(selectedLanguages.contains(LangName.get(position) + "." + position));

        // The listener is set again on each bind so it captures this row's position and holder,
        // not those of the row the view was first made for.
        viewHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeypadGreenUtils.flg_lang_change = 0;
                if (!viewHolder.checkbox.isChecked()) {
                    KeypadGreenUtils.selectedLanguages.add(LangName.get(position) + "." + position);
                    viewHolder.checkbox.setChecked(true);
                } else {
                    if (viewHolder.checkbox.isChecked()) {
                        viewHolder.checkbox.setChecked(false);
                        // If this row holds the only entry, the box is unticked and then ticked
                        // again, and the list stays unchanged.
                        if (KeypadGreenUtils.selectedLanguages.size() > 1) {
                            KeypadGreenUtils.selectedLanguages.remove(LangName.get(position) + "." + position);
                        } else {
                            // at least one language must stay selected
                            viewHolder.checkbox.setChecked(true);

                        }
                    }
                }
                KeypadGreenUtils.setLangAdapter(mContext);
                if (KeypadGreenUtils.selectedLanguages.size() == 1) {
                    KeypadGreenUtils.flg_lang_change = 0;
                    edit.putInt("flg_lang_change", 0);
                }
                // Entries are appended, so the last one is the newest. For ["English.0",
                // "French.3"], lang is "French.3", langNumber is "3", CurrentLang becomes 3 and
                // selectedLang becomes 1.
                String lang = KeypadGreenUtils.selectedLanguages.get(KeypadGreenUtils.selectedLanguages.size() - 1);
                // The suffix is taken after the last '.'. parseInt throws NumberFormatException if
                // that suffix is not a whole number.
                String langNumber = lang.substring(lang.lastIndexOf(".") + 1);

                KeypadGreenUtils.CurrentLang = Integer.parseInt(langNumber);
                KeypadGreenUtils.selectedLang = KeypadGreenUtils.selectedLanguages.size() - 1;
                setSelectLangName(KeypadGreenUtils.selectedLanguages.get(KeypadGreenUtils.selectedLanguages.size() - 1));
                KeypadGreenUtils.flg_lang_change = 0;
                // Stored as JSON text such as ["English.0","French.3"], which keeps the list
                // order.
                edit.putString("SelectedLanguages", new JSONArray(KeypadGreenUtils.selectedLanguages).toString());
                edit.putInt("CurrLang", Integer.parseInt(langNumber));
                edit.putInt("SelectLang", KeypadGreenUtils.selectedLang);
                edit.putString("SelectLangName", KeypadGreenUtils.selectLangName);
                edit.putInt("flg_lang_change", KeypadGreenUtils.flg_lang_change);
                // apply writes to disk in the background, while commit writes before returning.
                if (KeypadGreenUtils.isUpHoneycomb) {
                    edit.apply();
                } else {
                    edit.commit();
                }
                Logger.INSTANCE.d(AnalyticsEvent.SETTING_LANGUAGE_APPLY.getTag());
            }
        });
        return rowView;
    }

    static class ViewHolder {
        protected TextView langText;
        protected CheckBox checkbox;
        RelativeLayout rlLang;
        RelativeLayout rowLayout;
    }

    /**
     * Keeps the text before the first '(' or, when there is none, before the first '.', so
     * "French.3" gives "French". A string with neither character makes indexOf return -1 and
     * substring throw StringIndexOutOfBoundsException.
     */
    public void setSelectLangName(String selectLangName) {
        if (selectLangName.contains("(")) {
            KeypadGreenUtils.selectLangName = selectLangName.substring(0, selectLangName.indexOf("("));
        } else {
            KeypadGreenUtils.selectLangName = selectLangName.substring(0, selectLangName.indexOf("."));
        }
    }

    /**
     * Returns the default locale's language code, such as "en".
     */
    private static String getOSLang() {
        return Locale.getDefault().getLanguage();
    }
}
