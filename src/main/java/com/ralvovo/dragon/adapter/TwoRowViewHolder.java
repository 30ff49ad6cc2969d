/*
 * Caches the two text views of one row for reuse.
 */
package com.ralvovo.dragon.adapter;

import android.widget.TextView;

final class TwoRowViewHolder
{
  TextView firstText;
  TextView secondText;
  final TwoRowAdapter owner;

  TwoRowViewHolder(TwoRowAdapter adapter)
  {
    this.owner = adapter;
  }
}
