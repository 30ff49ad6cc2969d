/*
 * Binds contacts to list rows that show a name, the getEmail value, a status icon and a call icon.
 * The constructor takes a shallow copy of the list. The context, items and activity fields are
 * package-private so that CallClickListener and CallConfirmListener can read them when the call
 * icon is tapped. Rows are recycled through a ContactViewHolder stored as the view's tag.
 */
package com.ralvovo.dragon.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.DragonNotifier;
import com.ralvovo.dragon.OGApplication;
import com.ralvovo.model.Contact;

import java.util.ArrayList;

public class ContactListAdapter extends BaseAdapter
{
  Context context;
  ArrayList items;
  Activity activity;
  private String title;
  private String subtitle;
  private LayoutInflater inflater;
  private boolean lastNameFirst;

  public ContactListAdapter(Activity activity, ArrayList authorities, String title, String subtitle)
  {
    // A null list leaves items null, which getCount reports as zero rows; because the list is
    // cloned, later changes to the caller's list do not reach this adapter.
    if (authorities != null) {
      this.items = ((ArrayList)authorities.clone());
    }
    this.context = activity;
    this.activity = activity;
    this.title = title;
    this.subtitle = subtitle;
    this.inflater = ((LayoutInflater)this.context.getSystemService("layout_inflater"));
    // The name order is fixed once here from the activity's locale and is used for every row.
    this.lastNameFirst = DragonNotifier.isCjkLocale(activity);
  }

  public String getTitle() {
    return this.title;
  }

  public String getSubtitle() {
    return this.subtitle;
  }

  public int getCount()
  {
    return this.items != null ? this.items.size() : 0;
  }

  public Object getItem(int position) {
    return this.items.get(position);
  }

  public long getItemId(int position) {
    return position;
  }

  public View getView(int position, View convertView, ViewGroup parent)
  {
    ContactViewHolder holder = null;
    if (convertView == null) {
      holder = new ContactViewHolder(this);
      convertView = this.inflater.inflate(R.layout.auth_item, null);
      holder.validIcon = ((ImageView)convertView.findViewById(R.id.valid_icon));
      holder.callIcon = ((ImageView)convertView.findViewById(R.id.call_icon));
      holder.nameText = ((TextView)convertView.findViewById(R.id.nameText));
      holder.numberText = ((TextView)convertView.findViewById(R.id.numberText));
      holder.arrowView = ((ImageView)convertView.findViewById(R.id.arrowView));
      convertView.setTag(holder);
    }
    else {
      holder = (ContactViewHolder)convertView.getTag();
    }

    Contact info = (Contact)this.items.get(position);
    if (info != null) {
      // The valid icon and the call icon are shown only one at a time.
      holder.validIcon.setVisibility(info.isActive() ? View.GONE : View.VISIBLE);
      holder.callIcon.setVisibility(info.isActive() ? View.VISIBLE : View.GONE);
      holder.nameText.setText(info.formatName(this.lastNameFirst));
      holder.nameText.setTextColor(Color.BLACK);
      holder.numberText.setText(info.getEmail());
      holder.numberText.setTextColor(Color.BLACK);
      // The detail arrow is shown only when the session's current user matches the title passed to
      // the constructor.
      if (OGApplication.getInstance().getSessionState().isCurrentUser(this.title))
        holder.arrowView.setVisibility(View.VISIBLE);
      else {
        holder.arrowView.setVisibility(View.INVISIBLE);
      }
      holder.nameText.setTag(info.getId());
      // A new listener is set on each bind, so a recycled row's call icon dials the contact now at
      // this position rather than the one it showed before.
      holder.callIcon.setOnClickListener(new CallClickListener(this, position));
    }
    return convertView;
  }
}
