/*
 * Binds suggestion strings to text rows styled with the colour and size held in KeypadGreenUtils,
 * storing a theme number and a third of the window width alongside.
 */
package com.zenroro.photo.keyboard.theme.keyboard.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.zenroro.photo.keyboard.theme.R;
import com.zenroro.photo.keyboard.theme.keyboard.utils.KeypadGreenUtils;

import java.util.ArrayList;

public class SuggestionHintAdapterGreen extends BaseAdapter {

    Context mContext;
    int themeno, textwid;
    private LayoutInflater inflater;
    ArrayList<String> suggestions;

    public SuggestionHintAdapterGreen(Context mContext, ArrayList<String> suggestions, int themeno, int windowWidth) {
        this.mContext = mContext;
        this.suggestions = suggestions;
        this.textwid = windowWidth / 3;
        this.themeno = themeno;
        this.inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return suggestions.size();
    }

    @Override
    public String getItem(int position) {
        // A null list or an out-of-range position gives "" instead of an exception. getCount and
        // getView index the list directly.
        if (suggestions != null && position < suggestions.size()) {
            return suggestions.get(position);
        }
        return "";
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
            rowView = this.inflater.inflate(R.layout.hint_sugg_item, null);
            viewHolder = new ViewHolder();
            viewHolder.suggestionText = rowView.findViewById(R.id.hint_item);
            // Colour and size are read only when a row is inflated, so a recycled row keeps the
            // values from when it was created, even if the KeypadGreenUtils values change later.
            viewHolder.suggestionText.setTextColor(KeypadGreenUtils.textColorCode);
            viewHolder.suggestionText.setTextSize(KeypadGreenUtils.suggestiontextsize);
            rowView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }
        // Set on every bind. The width wraps the text and the height fills the parent, so each
        // suggestion is only as wide as its word plus padding.
        viewHolder.suggestionText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // setPadding takes pixels, so the 18 px side gaps look narrower on denser screens.
        viewHolder.suggestionText.setPadding(18, 0, 18, 0);
        viewHolder.suggestionText.setText(suggestions.get(position));
        // The background is cleared on every bind, so whatever was drawn behind the strip shows
        // through each row.
        rowView.setBackgroundColor(Color.TRANSPARENT);

        return rowView;
    }

    static class ViewHolder {
        protected EmojiTextViewGreen suggestionText;
    }

}
