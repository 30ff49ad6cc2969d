/*
 * Shows each item as a row of two text lines, taken from the first and second texts of a
 * TwoRowItem. The rows list is held by reference. Rows are recycled by storing a TwoRowViewHolder
 * as the view's tag and reading it back on reuse.
 */
package com.ralvovo.dragon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvovo.cndragon.R;
import com.ralvovo.model.TwoRowItem;

import java.util.ArrayList;

public class TwoRowAdapter extends BaseAdapter
{
  private Context context;
  private ArrayList rows;
  private LayoutInflater inflater;

  public TwoRowAdapter(Context context, ArrayList rows)
  {
    this.context = context;
    this.rows = rows;
    this.inflater = ((LayoutInflater)context.getSystemService("layout_inflater"));
  }

  /**
   * A null list is reported as zero rows.
   */
  public int getCount() {
    return this.rows != null ? this.rows.size() : 0;
  }

  public Object getItem(int position) {
    return this.rows.get(position);
  }

  public long getItemId(int position) {
    return position;
  }

  public View getView(int position, View convertView, ViewGroup parent) {
    View view = convertView;
    TwoRowViewHolder holder = null;
    if (view == null) {
      holder = new TwoRowViewHolder(this);
      view = this.inflater.inflate(R.layout.simple_two_row_listitem, null);
      holder.firstText = ((TextView)view.findViewById(R.id.firstText));
      holder.secondText = ((TextView)view.findViewById(R.id.secondText));
      view.setTag(holder);
    } else {
      holder = (TwoRowViewHolder)view.getTag();
    }
    // Both texts are reset on every bind, so a recycled row shows only the current item.
    TwoRowItem row = (TwoRowItem)this.rows.get(position);
    holder.firstText.setText(row.getFirstText());
    holder.secondText.setText(row.getSecondText());
    return view;
  }
}
