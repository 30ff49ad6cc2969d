/*
 * Binds option items to checkable rows: each row shows the option's id in a plain label, and its
 * name and checked state in a CheckedTextView. The options list is held by reference, not copied,
 * so changes the caller makes appear after notifyDataSetChanged. Rows are recycled through an
 * OptionViewHolder stored as the view's tag.
 */
package com.ralvovo.dragon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.ralvovo.cndragon.R;
import com.ralvovo.model.OptionItem;

import java.util.ArrayList;

public class OptionListAdapter extends BaseAdapter
{
  private Context context;
  private ArrayList options;

  public OptionListAdapter(Context context, ArrayList options)
  {
    this.context = context;
    this.options = options;
  }

  public int getCount() {
    return this.options != null ? this.options.size() : 0;
  }

  public Object getItem(int position) {
    return this.options.get(position);
  }

  public long getItemId(int position) {
    return position;
  }

  public View getView(int position, View convertView, ViewGroup parent) {
    View view = convertView;
    OptionViewHolder holder = null;
    LayoutInflater inflater = LayoutInflater.from(this.context);
    if (view == null) {
      holder = new OptionViewHolder(this);
      view = inflater.inflate(R.layout.opu_item, null);
      holder.label = ((TextView)view.findViewById(R.id.opu_id));
      holder.checkBox = ((CheckedTextView)view.findViewById(R.id.opuChecked));

      view.setTag(holder);
    } else {
      holder = (OptionViewHolder)view.getTag();
    }
    OptionItem option = (OptionItem)this.options.get(position);
    holder.label.setText(option.getId());
    holder.checkBox.setText(option.getName());
    // The checked state is set on every bind, so a recycled row never keeps the tick of the option
    // it showed before.
    holder.checkBox.setChecked(option.isChecked());
    return view;
  }
}
