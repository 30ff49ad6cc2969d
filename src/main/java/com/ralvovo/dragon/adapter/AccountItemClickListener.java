/*
 * Opens the account-editing screen when a row in an authorization page's account list is tapped.
 * It sends the tapped Account, a FLAG of "1" and the OPU id of the page's User, which is fixed at
 * construction. The context used to launch the screen comes from the owning AuthPagerAdapter.
 */
package com.ralvovo.dragon.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralvovo.dragon.account.OGAuthorizedModifyUsersActivity;
import com.ralvovo.model.Account;
import com.ralvovo.model.User;

class AccountItemClickListener implements AdapterView.OnItemClickListener {


    private User account;
    final AuthPagerAdapter adapter;

    public AccountItemClickListener(AuthPagerAdapter adapter, User account) {
        this.adapter = adapter;
        this.account = account;

    }

    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

        // Relies on the list using an AccountListAdapter, as set in AuthPagerAdapter.
        AccountListAdapter adapter = (AccountListAdapter)parent.getAdapter();
        // The local adapter shadows the field of the same name, so the owning pager adapter is
        // reached through this.adapter below.
        Account ac = (Account)adapter.getItem(position);

        Intent i = new Intent();
        i.putExtra("account", ac);
        i.putExtra("FLAG", "1");
        i.putExtra("OPU_UID", account.getOpuId());
        i.setClass(this.adapter.context, OGAuthorizedModifyUsersActivity.class);
        this.adapter.context.startActivity(i);


    }

}
