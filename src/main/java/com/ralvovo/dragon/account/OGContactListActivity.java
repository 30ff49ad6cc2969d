package com.ralvovo.dragon.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.ContactManager;
import com.ralvovo.command.DeviceManager;
import com.ralvovo.dragon.BaseActivity;
import com.ralvovo.dragon.DragonNotifier;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.dragon.actionbar.ActionBarAction;
import com.ralvovo.dragon.actionbar.ActionBarListener;
import com.ralvovo.dragon.adapter.ContactPagerAdapter;
import com.ralvovo.model.Contact;
import com.ralvovo.model.ItemGroup;
import com.ralvovo.model.OpuInfo;
import com.ralvovo.protocol.frame.Packet;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * The emergency contacts of each hub, one page per hub. A row opens OGContactModifyActivity to
 * rename or remove the contact; the add item opens it to add one to the hub shown.
 */
public class OGContactListActivity extends BaseActivity implements Observer, ActionBarListener {
	View contentView;
	private ViewPager pager;
	private ContactPagerAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_list);
		contentView = findViewById(R.id.contact_list_layout);

		ActionBar actionBar = (ActionBar) findViewById(R.id.action_bar);
		actionBar.setTitle(getString(R.string.contact_list));
		actionBar.addItem(ActionBarAction.Add, R.id.contact_list_add);
		actionBar.setItemListener(this);

		pager = (ViewPager) findViewById(R.id.contact_pager);
		adapter = new ContactPagerAdapter(this, ContactManager.getInstance().copyOwners(), new ContactListListener(this));
		pager.setAdapter(adapter);

		findViewById(R.id.contact_home_toggle).setOnClickListener(new ContactListUncheckAndFinishClick(this));
		findViewById(R.id.contact_list_toggle).setOnClickListener(new ContactListCheckOnClick(this));
	}

	/**
	 * Asks for the contacts of every hub; each PHONE_LIST reply refreshes the pages.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		ContactManager.getInstance().addObserver(this);
		ArrayList devices = DeviceManager.getInstance().getDevicesCopy();
		if (devices != null) {
			for (Object device : devices) {
				ContactManager.getInstance().requestPhoneList(((OpuInfo) device).getOpuUid());
			}
		}
		refreshContacts();
	}

	@Override
	protected void onPause() {
		super.onPause();
		ContactManager.getInstance().deleteObserver(this);
	}

	/**
	 * Called off the UI thread. A rename changes the row's name in place; anything else rebuilds
	 * the pages.
	 */
	@Override
	public void update(Observable observable, Object data) {
		Packet packet = (Packet) data;
		if ("RENAME_CONTACT".equals(packet.getToken())) {
			Contact renamed = new Contact(packet.getAttribute("CONTACT_ID"), packet.getAttribute("CONTACT_FIRST_NAME"),
					packet.getAttribute("CONTACT_LAST_NAME"), null, null);
			runOnUiThread(new ContactListTagTextUpdater(this, renamed.getId(),
					renamed.formatName(DragonNotifier.isCjkLocale(this))));
		} else {
			runOnUiThread(new ContactListRefresher(this));
		}
	}

	void refreshContacts() {
		adapter.setGroups(ContactManager.getInstance().copyOwners());
		adapter.notifyDataSetChanged();
	}

	/**
	 * -1 is the home item; the only other item adds a contact to the hub of the page shown.
	 */
	@Override
	public void onItemSelected(int position) {
		if (position == -1) {
			finish();
			return;
		}
		ArrayList owners = ContactManager.getInstance().copyOwners();
		if (owners == null || pager.getCurrentItem() >= owners.size())
			return;
		Intent intent = new Intent(this, OGContactModifyActivity.class);
		intent.putExtra("opuId", ((ItemGroup) owners.get(pager.getCurrentItem())).getKey());
		startActivity(intent);
	}
}
