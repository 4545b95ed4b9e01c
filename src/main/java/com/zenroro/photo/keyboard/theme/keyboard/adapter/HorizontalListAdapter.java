/*
 * Shows one button per string in the given list, reusing row views through a ViewHolder stored as
 * each view's tag. Positions 0 to 4 get the backgrounds lay1 to lay5 in that order, and a tap on
 * any button passes its position to gridLayoutClick on SimpleGreenIME.ims, cast to SimpleGreenIME.
 */
package com.zenroro.photo.keyboard.theme.keyboard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.zenroro.photo.keyboard.theme.R;
import com.zenroro.photo.keyboard.theme.keyboard.views.SimpleGreenIME;

import java.util.ArrayList;

public class HorizontalListAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	Context mContext;
	ArrayList<String> buttonNameArrayList;
	
	public HorizontalListAdapter(Context context, ArrayList<String> list) {
		mContext=context;
		buttonNameArrayList = list;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return buttonNameArrayList.size();
	}

	@Override
	public String getItem(int position) {
		return buttonNameArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.cutom_grid_item_green, null);
			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.btn = convertView.findViewById(R.id.GridItemButton);
			convertView.setTag(viewHolder);
		}

		// The holder comes from the tag set when the view was first inflated, so a recycled view
		// skips the findViewById lookup.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// Only positions 0 to 4 map to a drawable; positions 5 and above set no background here.
		if (position == 0)
		{
			holder.btn.setBackgroundResource(R.drawable.lay1);
		}
		else if (position == 1)
		{
			holder.btn.setBackgroundResource(R.drawable.lay2);
		}
		else if (position == 2)
		{
			holder.btn.setBackgroundResource(R.drawable.lay3);
		}
		else if (position == 3)
		{
			holder.btn.setBackgroundResource(R.drawable.lay4);
		}
		else if (position == 4)
		{
			holder.btn.setBackgroundResource(R.drawable.lay5);
		}

		// The listener is set again on every bind, so a recycled button reports its current
		// position and not the one it was first created for.
		holder.btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((SimpleGreenIME)SimpleGreenIME.ims).gridLayoutClick(position);
			}
		});

		return convertView;
	}

	static class ViewHolder {
		protected Button btn;
	}
}
