/*
 * Renders the given text in one style per row, with type choosing how. Type 1 fills a
 * Globle.decorative pattern, type 2 swaps each letter for its counterpart in a Globle.nameStyle
 * alphabet, and type 3 shows the text above an ascii entry. setName changes text and type together
 * and redraws. The row count is font.length for every type, so the array the current type reads
 * needs at least that many entries.
 */
package com.zenroro.photo.keyboard.theme.keyboard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenroro.photo.keyboard.theme.R;
import com.zenroro.photo.keyboard.theme.keyboard.common.Globle;

public class ViewTextStyleAdapter extends BaseAdapter {

    private final String[] font;
    private final String[] ascii;
    Context context;
    int type;
    String text;
    private final LayoutInflater inflater;


    public ViewTextStyleAdapter(Context context, String[] font, String[] ascii, String text, int type) {
        this.context = context;
        this.font = font;
        this.ascii = ascii;
        this.type = type;
        this.text = text;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return font.length;
    }

    @Override
    public Object getItem(int position) {
        return font[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setName(String name, int type) {
        text = name;
        this.type = type;
        notifyDataSetChanged();
    }

    @Override

    public View getView(final int position, View convertView, ViewGroup parent) {


        // A new row is inflated on every call, even when a recycled view is passed in. Type 1
        // replaces each "abc" in the pattern with the text.
        if (type == 1) {
            ViewHolder holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.text_view_raw, null);
            holder.textView = convertView.findViewById(R.id.textView);
            holder.textView.setText(Globle.decorative[position].replace("abc",text));
        } else if (type == 2) {
            ViewHolder holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.text_view_raw, null);
            holder.textView = convertView.findViewById(R.id.textView);
            // The text is lowercased first so capitals are styled too, since StyleMaker maps only
            // 'a' to 'z'.
            holder.textView.setText(StyleMaker(text.toLowerCase().toCharArray(), Globle.nameStyle[position]));
        } else if (type == 3) {
            ViewHolderAscii holder = new ViewHolderAscii();
            convertView = inflater.inflate(R.layout.text_view_raw, null);
            holder.textView = convertView.findViewById(R.id.textView);
            // Only type 3 stores a holder in the tag. The check below reads it back to set the
            // text.
            convertView.setTag(holder);

        }
        // The text and the art are separated by a line break, so "Hi" appears with ascii[position]
        // on the next line.
        if (type == 3) {
            ((ViewHolderAscii) convertView.getTag()).textView.setText(text + "\n" + ascii[position]);
        }


        return convertView;
    }

    // Maps each lowercase latin letter to its styled form; other characters are kept as they are
    private String StyleMaker(final char letters[], String[] styledLetters) {
        StringBuffer stringBuffer = new StringBuffer();
        for (int j = 0; j < letters.length; j++) {
            int c = letters[j];
            // 'a'..'z' map to indexes 0..25, so styledLetters needs 26 entries. Letters such as
            // 'é' fall outside this range and are kept.
            if (c - 'a' >= 0 && c - 'a' <= 25) {
                // For 'b', c - 'a' is 1, so styledLetters[1] is appended. A space gives 32 - 97 =
                // -65, so it is appended unchanged.
                stringBuffer.append(styledLetters[c - 'a']);
            } else {
                stringBuffer.append((char) c);
            }

        }
        return stringBuffer.toString();
    }

    private static class ViewHolder {
        public TextView textView;

    }

    private static class ViewHolderAscii {
        public TextView textView;


    }
}
