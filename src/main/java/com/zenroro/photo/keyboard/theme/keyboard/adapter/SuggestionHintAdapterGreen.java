package com.zenroro.photo.keyboard.theme.keyboard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.zenroro.photo.keyboard.theme.R;
import com.zenroro.photo.keyboard.theme.keyboard.utils.KeypadGreenUtils;

import java.util.ArrayList;

/**
 * Shows suggestion strings, one per row, with theme colour and size.
 */
public class SuggestionHintAdapterGreen extends BaseAdapter {

    Context mContext;
    int themeno, textwid;
    private LayoutInflater infalter;
    ArrayList<String> LangName;

    public SuggestionHintAdapterGreen(Context mContext, ArrayList<String> LangName, int themeno, int mWindowWidth) {
        this.mContext = mContext;
        this.LangName = LangName;
        // One third of the window width, e.g. 1080 gives 360.
        this.textwid = mWindowWidth / 3;
        this.themeno = themeno;
        this.infalter = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return LangName.size();
    }

    @Override
    public String getItem(int position) {
        // Returns "" for a missing list or a position past the end, instead of throwing.
        if (LangName != null && position < LangName.size()) {
            return LangName.get(position);
        }
        return "";
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder viewHolder;
        if (rowView == null) {
            rowView = this.infalter.inflate(R.layout.hint_sugg_item, null);
            viewHolder = new ViewHolder();
            viewHolder.Mediumtext = (EmojiTextViewGreen) rowView.findViewById(R.id.hint_item);
            // Colour and size are applied only at inflate time. Later changes to these values
            // reach new rows only.
            viewHolder.Mediumtext.setTextColor(KeypadGreenUtils.textColorCode);
            viewHolder.Mediumtext.setTextSize(KeypadGreenUtils.suggestiontextsize);
            rowView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }
        // These params assume the row sits in a LinearLayout. They are set on every bind, so the
        // width always wraps the current text.
        viewHolder.Mediumtext.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Padding is in raw pixels, 18 on each side, not dp.
        viewHolder.Mediumtext.setPadding(18, 0, 18, 0);
        viewHolder.Mediumtext.setText(LangName.get(i));
        rowView.setBackgroundColor(0);

        return rowView;
    }

    static class ViewHolder {
        protected EmojiTextViewGreen Mediumtext;
    }

}
