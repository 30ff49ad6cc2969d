/*
 * Caches the label and checkbox of one option row for reuse when the row is recycled.
 */
package com.ralvovo.dragon.adapter;

import android.widget.CheckedTextView;
import android.widget.TextView;

public final class OptionViewHolder
{
  public TextView label;
  public CheckedTextView checkBox;
  final OptionListAdapter owner;

  public OptionViewHolder(OptionListAdapter adapter)
  {
    this.owner = adapter;
  }
}
