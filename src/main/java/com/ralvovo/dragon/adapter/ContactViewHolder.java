/*
 * Caches the five views of one contact row, so getView finds them without searching the layout
 * again.
 */
package com.ralvovo.dragon.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class ContactViewHolder
{
  ImageView validIcon;
  ImageView callIcon;
  TextView nameText;
  TextView numberText;
  ImageView arrowView;
  final ContactListAdapter owner;

  ContactViewHolder(ContactListAdapter adapter)
  {
    this.owner = adapter;
  }
}
