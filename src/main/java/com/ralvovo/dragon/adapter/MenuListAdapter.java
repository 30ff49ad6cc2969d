/*
 * Binds IndexedText items to icon-and-label rows, using each item's index as the drawable resource
 * id and its text as the label. Rows are recycled through a MenuListViewHolder kept as the view's
 * tag.
 */
package com.ralvovo.dragon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvovo.cndragon.R;
import com.ralvovo.model.IndexedText;

import java.util.ArrayList;

/**
 * Menu list adapter
 */
public class MenuListAdapter extends BaseAdapter {

	private final String tag = getClass().getSimpleName();
	
	private Context context;
	private LayoutInflater inflater;
	private ArrayList items;

	public MenuListAdapter(Context context, ArrayList items) {
		super();
		this.context = context;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
	}	

	@Override
	public int getCount() {
		return items!=null?items.size():0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for positions past the end instead of throwing.
		return items != null && items.size() > position ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		MenuListViewHolder holder;

		if (convertView == null) {
			holder = new MenuListViewHolder(this);

			view = inflater.inflate(R.layout.menu_list_item, null);

			holder.icon = (ImageView) view.findViewById(R.id.icon);
			holder.label = (TextView) view.findViewById(R.id.text);

			view.setTag(holder);
		} else {
			view = convertView;
			holder = (MenuListViewHolder) view.getTag();
		}

		// Unlike getItem, this reads the list directly. A null entry leaves a recycled row showing
		// its previous icon and text.
		IndexedText entry = (IndexedText) items.get(position);
		
		if (entry!=null) {
			holder.icon.setImageResource(entry.index);
			holder.label.setText(entry.text);
		}
		
		return view;
	}
}
