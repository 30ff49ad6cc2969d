package com.ralvovo.dragon.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.UserCommandSender;
import com.ralvovo.command.UserManager;
import com.ralvovo.dragon.BaseActivity;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.dragon.actionbar.ActionBarAction;
import com.ralvovo.dragon.actionbar.ActionBarListener;
import com.ralvovo.dragon.adapter.AuthPagerAdapter;
import com.ralvovo.model.User;
import com.ralvovo.protocol.frame.Packet;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * The users each hub has authorized, one page per hub. Add opens OGAuthorizedModifyUsersActivity for
 * the hub in view; a row opens it for that user (rename, remove).
 */
public class OGAuthorizedUsersActivity extends BaseActivity implements Observer, ActionBarListener {
	View contentView;
	ViewPager pager;
	AuthPagerAdapter adapter;
	ArrayList users;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.authorized_users);
		contentView = findViewById(R.id.authorized_users_layout);
		ActionBar actionBar = (ActionBar) findViewById(R.id.action_bar);
		actionBar.setTitle(getString(R.string.authorized_users));
		actionBar.addItem(ActionBarAction.Add, R.id.action_bar_add);
		actionBar.setItemListener(this);
		users = UserManager.getInstance().getUsers();
		adapter = new AuthPagerAdapter(this, users);
		pager = (ViewPager) findViewById(R.id.auth_pager);
		pager.setAdapter(adapter);
		findViewById(R.id.authorized_users_tab).setOnClickListener(new AuthorizedUsersCheckOnClick(this));
		findViewById(R.id.home_tab).setOnClickListener(new AuthorizedUsersUncheckAndFinishClick(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		UserManager.getInstance().addObserver(this);
		UserCommandSender.getInstance().sendUserList();
	}

	@Override
	protected void onPause() {
		super.onPause();
		UserManager.getInstance().deleteObserver(this);
	}

	/**
	 * A rename shows at once on the row tagged with hub and phone number; every user change then
	 * reloads the pages from UserManager.
	 */
	@Override
	public void update(Observable observable, Object data) {
		Packet packet = (Packet) data;
		String token = packet.getToken();
		if ("RENAME_USER".equals(token)) {
			runOnUiThread(new AuthorizedUsersTagTextUpdater(this, packet.getAttribute("OPU_UID") + "_" + packet.getAttribute("PHONE_NUM"),
					packet.getAttribute("FIRST_NAME") + " " + packet.getAttribute("LAST_NAME")));
		}
		if ("USER_LIST".equals(token) || "ADD_USER".equals(token) || "RENAME_USER".equals(token) || "REMOVE_USER".equals(token)) {
			runOnUiThread(new AuthorizedUsersRefresher(this));
		}
	}

	void refreshUsers() {
		users = UserManager.getInstance().getUsers();
		adapter.setAccounts(users);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Add: a new user for the hub whose page is shown.
	 */
	@Override
	public void onItemSelected(int position) {
		if (position == -1) {
			finish();
		} else if (users != null && users.size() > 0) {
			Intent i = new Intent(this, OGAuthorizedModifyUsersActivity.class);
			i.putExtra("OPU_UID", ((User) users.get(pager.getCurrentItem())).getOpuId());
			startActivity(i);
		}
	}
}
