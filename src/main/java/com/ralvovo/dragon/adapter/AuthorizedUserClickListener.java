/*
 * Opens the authorized-users screen for one account when its row is clicked, passing the account,
 * a FLAG of "1" and the owning adapter's prefix as intent extras, and starting the activity from
 * the adapter's context.
 */
package com.ralvovo.dragon.adapter;

import android.content.Intent;
import android.view.View;

import com.ralvovo.dragon.account.OGAuthorizedModifyUsersActivity;
import com.ralvovo.model.Account;

class AuthorizedUserClickListener implements View.OnClickListener {

    final AccountListAdapter owner;

    private Account account;

    public AuthorizedUserClickListener (AccountListAdapter adapter, Account acct) {
        owner = adapter;
        account = acct;
    }


    @Override
    public void onClick(View v) {

        // go to authorized users
        Intent i = new Intent();
        i.putExtra("account", account);
        i.putExtra("FLAG", "1");
        i.putExtra("OPU_UID", owner.prefix);
        i.setClass(owner.context, OGAuthorizedModifyUsersActivity.class);
        owner.context.startActivity(i);
    }


}
