/*
 * Opens the contact edit screen for a tapped contact, but only when the tapped list's title names
 * the signed-in user. It sends flag "1", the list's subtitle as opuId, and the Contact itself.
 */
package com.ralvovo.dragon.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralvovo.dragon.OGApplication;
import com.ralvovo.dragon.account.OGContactModifyActivity;
import com.ralvovo.model.Contact;

class ContactItemClickListener implements AdapterView.OnItemClickListener {
	final ContactPagerAdapter owner;
	
	ContactItemClickListener(ContactPagerAdapter owner) {
		this.owner = owner;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Any exception, such as an adapter or item of another type, is caught, and the tap does
		// nothing.
		try{
			ContactListAdapter adapter = (ContactListAdapter) parent.getAdapter();
			OGApplication app = OGApplication.getInstance();
			// Lists that belong to other users ignore taps.
			if(!app.getSessionState().isCurrentUser(adapter.getTitle())){
				return;
			}
			
			Contact contact = (Contact) adapter.getItem(position);
			Intent intent = new Intent();
			intent.putExtra("flag", "1");
			intent.putExtra("opuId", adapter.getSubtitle());
			intent.putExtra("contact", contact);
			intent.setClass(owner.context, OGContactModifyActivity.class);
			owner.context.startActivity(intent);
		}catch(Exception e){
			
		}
	}
}
