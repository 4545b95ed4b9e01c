/*
 * Lists language names, each shown with a locale code in parentheses taken from
 * KeypadGreenUtils.langWithCode. A tap stores the name, cut before any '(' or '.', in a
 * KeypadGreenUtils field and passes the row position to the running SimpleGreenIME instance.
 * KeypadGreenUtils.speakLang chooses both the field, selectSpeakLangName or selectChangeLangName,
 * and the handler, speakLangItemClick or changeLang.
 */
package com.zenroro.photo.keyboard.theme.keyboard.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenroro.photo.keyboard.theme.R;
import com.zenroro.photo.keyboard.theme.keyboard.utils.KeypadGreenUtils;
import com.zenroro.photo.keyboard.theme.keyboard.views.SimpleGreenIME;

import java.util.ArrayList;

public class SpeakLangAdapter extends BaseAdapter {

    Context mContext;
    int textwid;
    private LayoutInflater inflater;
    ArrayList<String> LangName;

    public SpeakLangAdapter(Context mContext, ArrayList<String> LangName, int windowWidth) {
        this.mContext = mContext;
        this.LangName = LangName;
        // A third of the window width, so 1080 px gives 360.
        this.textwid = windowWidth / 3;
        this.inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
            rowView = this.inflater.inflate(R.layout.selectvoicelan_item, null);
            viewHolder = new ViewHolder();
            viewHolder.langText = rowView.findViewById(R.id.hint_item);
            // Colour and size are set only when a row is inflated, so a recycled row keeps the
            // text size it had when it was made.
            viewHolder.langText.setTextColor(Color.WHITE);
            viewHolder.langText.setTextSize(KeypadGreenUtils.suggestiontextsize);
            rowView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }


        String langName = LangName.get(position);

        // Looked up by the exact list name. A name missing from the map shows with "(en)"
        // appended, with no space before the parenthesis.
        String langCode = KeypadGreenUtils.langWithCode.get(langName);
        if (langCode == null) {
            langCode = "en";
        }

        viewHolder.langText.setText(langName + "(" + langCode + ")");

        // The listener is replaced on each bind so a recycled row reports its current position.
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectLangName(LangName.get(position));
                // The flag is read at tap time, and the adapter position is passed rather than the
                // name.
                if (KeypadGreenUtils.speakLang)
                    ((SimpleGreenIME) SimpleGreenIME.ims).speakLangItemClick(position);
                else
                    ((SimpleGreenIME) SimpleGreenIME.ims).changeLang(position);
            }
        });
        rowView.setBackgroundColor(Color.TRANSPARENT);

        return rowView;
    }


    public void setSelectLangName(String selectLangName) {
        // A name containing neither '(' nor '.' is kept whole.
        if (selectLangName.contains("(")) {
            selectLangName = selectLangName.substring(0, selectLangName.indexOf("(", 0));
        } else if (selectLangName.indexOf(".", 0) >= 0) {
            selectLangName = selectLangName.substring(0, selectLangName.indexOf(".", 0));

        }
        // This tests the same flag as the click handler, so the stored name and the called handler
        // belong to the same mode.
        if (KeypadGreenUtils.speakLang) {
            KeypadGreenUtils.selectSpeakLangName = selectLangName;
        } else {
            KeypadGreenUtils.selectChangeLangName = selectLangName;

        }


    }

    static class ViewHolder {
        protected TextView langText;
    }


}
