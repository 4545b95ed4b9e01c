/*
 * Shows template strings and narrows them by case-insensitive prefix as the user types. The full
 * list stays in labels, while filteredData holds what the rows show. Filtering always runs against
 * labels and records the typed text in KeypadGreenUtils.tempTemplateItem. When nothing matches, it
 * asks SimpleGreenIME to run templateAddFunction. A tapped row's text goes to
 * SimpleGreenIME.onTemplateItemClick.
 */
package com.zenroro.photo.keyboard.theme.keyboard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenroro.photo.keyboard.theme.R;
import com.zenroro.photo.keyboard.theme.keyboard.utils.KeypadGreenUtils;
import com.zenroro.photo.keyboard.theme.keyboard.views.SimpleGreenIME;

import java.util.ArrayList;
import java.util.Locale;

public class TemplatesAdapterGreen extends BaseAdapter implements Filterable {

    public ArrayList<String> filteredData = new ArrayList<String>();
    Context mContext;
    ArrayList<String> labels = new ArrayList<String>();
    private final LayoutInflater inflater;
    public ItemFilter mItemFilter;

    public TemplatesAdapterGreen(Context mContext, ArrayList<String> labels) {
        this.mContext = mContext;
        this.labels = labels;
        // Both fields refer to the same list until the first filter result replaces filteredData
        // with a new list.
        this.filteredData = labels;
        this.inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mItemFilter = new ItemFilter();
    }

    @Override
    public int getCount() {
        return filteredData.size();
    }

    @Override
    public String getItem(int position) {
        return filteredData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        View rowView = convertView;
        if (rowView == null) {
            holder = new ViewHolder();
            rowView = inflater.inflate(R.layout.templatestring_item_green, null);
            holder.textView = rowView.findViewById(R.id.textView1);
            holder.llItem = rowView.findViewById(R.id.llItem);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }
        holder.textView.setText(filteredData.get(position));

        holder.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getItem reads filteredData at tap time rather than the text that was bound to
                // the row.
                SimpleGreenIME.onTemplateItemClick(getItem(position));
            }
        });
        return rowView;
    }

    class ViewHolder {
        TextView textView;
        LinearLayout llItem;
    }

    @Override
    public Filter getFilter() {
        return mItemFilter;
    }

    public class ItemFilter extends Filter {
        private ItemFilter() {
        }

        @Override
        public FilterResults performFiltering(CharSequence constraint) {

            // Locale.US keeps lowercasing independent of the device locale, so 'I' always lowers
            // to 'i'.
            String filterString = constraint.toString().toLowerCase(Locale.US);
            // Only one leading space is dropped, so "  hi" becomes " hi".
            if (filterString.startsWith(" ")) {
                filterString = filterString.substring(1);
            }
            KeypadGreenUtils.tempTemplateItem = filterString;
            FilterResults results = new FilterResults();

            // Each pass starts from the full list, so deleting characters brings back entries that
            // an earlier, longer prefix removed.
            final ArrayList<String> list = labels;

            int count = list.size();
            final ArrayList<String> matches = new ArrayList<String>(count);

            String filterableString;

            for (int i = 0; i < count; i++) {
                filterableString = list.get(i);
                // Matches by prefix on lowercase text: "go" matches "Good night" but not "On the
                // go". An empty string matches every entry.
                if (filterableString.toLowerCase(Locale.US).startsWith(filterString)) {
                    matches.add(filterableString);
                }
            }

            results.values = matches;
            results.count = matches.size();

            return results;
        }

        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            // Filter runs performFiltering on a worker thread and delivers this call on the UI
            // thread, so the shown list changes only here.
            filteredData = (ArrayList<String>) results.values;
            if (filteredData.size() == 0) {
                ((SimpleGreenIME) SimpleGreenIME.ims).templateAddFunction();

            }

            notifyDataSetChanged();
        }
    }

}
