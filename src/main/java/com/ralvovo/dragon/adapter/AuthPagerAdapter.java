/*
 * Builds one ViewPager page per User in accounts. Each page shows the user's display name, an icon
 * for the device's state, and either a list of the user's accounts or an empty message.
 * AccountItemClickListener handles taps on account rows and reads context back from this adapter.
 * The user list is cloned in the constructor and in setAccounts, so adding to or removing from the
 * caller's list does not change the pages. Passing a null list keeps the previous one.
 */
package com.ralvovo.dragon.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.DeviceManager;
import com.ralvovo.dragon.DragonNotifier;
import com.ralvovo.model.OpuInfo;
import com.ralvovo.model.User;

import java.util.ArrayList;

public class AuthPagerAdapter extends PagerAdapter {

	private ArrayList accounts;
	private LayoutInflater inflater;
	/**
	 * Package-private so that AccountItemClickListener can start activities with it.
	 */
	Context context;

	public AuthPagerAdapter(Context context, ArrayList list) {

		this.context = context;
		if(list != null) {
			this.accounts = (ArrayList) list.clone();
		}

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setAccounts(ArrayList list) {
		if(list != null) {
			this.accounts = (ArrayList) list.clone();
		}
	}

	@Override
	public int getCount() {
		return accounts != null ? accounts.size():0;
	}

	@Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes every page rebuild after notifyDataSetChanged, so calling
        // setAccounts and then notifyDataSetChanged refreshes all pages.
        return PagerAdapter.POSITION_NONE;
    }
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == ((View) object);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View pageView = inflater.inflate(R.layout.auth_pages, null);
		
		TextView opuText = (TextView) pageView.findViewById(R.id.opuText);
		ListView accountListView = (ListView) pageView.findViewById(R.id.accountListView);
		TextView accountEmptyText = (TextView) pageView.findViewById(R.id.accountEmptyText);
		
		if(accounts != null) {

		    User user = (User)accounts.get(position);
            if(user != null) {
				opuText.setText(user.getDisplayNameValue());
                accountListView.setOnItemClickListener(new AccountItemClickListener(this,user));

                // An enabled device gets the setVirtualOpuIcon marker, otherwise a device without
                // firmware gets the location icon. An unknown uid leaves the text without an icon.
                OpuInfo opuInfo = DeviceManager.getInstance().getDevice(user.getOpuId());
                if(opuInfo != null && opuInfo.isEnabled()) {
                    DragonNotifier.setVirtualOpuIcon(context, opuText);
                }
                else if(opuInfo != null && !opuInfo.hasFirmware()) {
                    DragonNotifier.setLocationIcon(context, opuText);
                }

                // The adapter is set before the emptiness check, so a page gets one even when its
                // account list is null or empty.
                AccountListAdapter adapter = new AccountListAdapter(context, user.getAccounts(), user.getOpuId());
                accountListView.setAdapter(adapter);

                // Any exception thrown while reading the accounts is swallowed, which leaves both
                // views at their layout defaults.
                try {
                    ArrayList accountList = user.getAccounts();

                    if(accountList != null && accountList.size() != 0){
                        accountEmptyText.setVisibility(View.GONE);
                        accountListView.setVisibility(View.VISIBLE);
                    }else{
                        accountEmptyText.setVisibility(View.VISIBLE);
                        accountListView.setVisibility(View.GONE);
                    }
                }catch(Exception e) {

                }
            }
		}
		
		((ViewPager) container).addView(pageView, 0);

		return pageView;
	}


}
