/*
 * Binds a private copy of an account list to rows of the auth_item layout, one row per account.
 * getView reuses row views through a holder stored in the view tag. It fills in the formatted name
 * and phone number, colours the text from the account status, and tags the title with the type
 * prefix and the phone number. Name order is chosen once, in the constructor, from the device
 * locale.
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
import com.ralvovo.model.Account;

import java.util.ArrayList;

public class AccountListAdapter extends BaseAdapter {

    Context context;
    String prefix;
    private ArrayList items;
    private LayoutInflater inflater;
    private boolean lastNameFirst = false;

    public AccountListAdapter(Context ctx, ArrayList items, String typePrefix) {
        this.context = ctx;
        this.prefix = typePrefix;
        if (items != null) {
            // ArrayList.clone is a shallow copy. Later adds or removes on the caller's list do not
            // reach this adapter, but the Account objects themselves are shared. A null list
            // leaves items null, which getCount reports as zero rows.
            this.items = (ArrayList) items.clone();
        }
        inflater = (LayoutInflater) ctx.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        // lastNameFirst is fixed at construction from the locale and passed to Account.formatName.
        this.lastNameFirst = DragonNotifier.isCjkLocale(ctx);
    }

    @Override
    public int getCount() {
        return (this.items != null) ? this.items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        AccountViewHolder holder;
        final View view;

        if (convertView == null) {
            holder = new AccountViewHolder(this);
            convertView = inflater.inflate(R.layout.auth_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.nameText);
            holder.subtitle = (TextView) convertView.findViewById(R.id.numberText);
            holder.icon = (ImageView) convertView.findViewById(R.id.arrowView);

            view = convertView;
            convertView.setTag(holder);
        } else {
            view = convertView;
            holder = (AccountViewHolder) view.getTag();
        }

        Account item = (Account) this.items.get(position);

        // The holder's views come either from a fresh inflate or from the recycled view's tag.
        // Every field is therefore rewritten on each bind, so no value is left over from a
        // previous account.
        holder.title.setText(item.formatName(lastNameFirst));
        holder.subtitle.setText(item.getPhoneNum());

        // A new listener is attached on each bind, so a recycled row's icon acts on the account it
        // now shows and not on the one it held before.
        holder.icon.setOnClickListener(new AuthorizedUserClickListener(this, item));

        // Status "1" draws the row in black; any other value, including null, draws it in gray.
        if ("1".equals(item.getStatus())) {
            holder.title.setTextColor(Color.BLACK);
            holder.subtitle.setTextColor(Color.BLACK);
        } else {
            holder.title.setTextColor(Color.GRAY);
            holder.subtitle.setTextColor(Color.GRAY);
        }

        // The tag joins the prefix and the number with an underscore, e.g. prefix "p" and number
        // "123" give "p_123".
        holder.title.setTag(prefix + "_" + item.getPhoneNum());

        return view;
    }

}
