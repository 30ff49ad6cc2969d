/*
 * Shows a popup of callable contacts for the device that owns a camera, or a "no contacts" dialog
 * when there are none. showCallChoices maps the camera uid to a device, finds that device's
 * contact group and fills a ListPanel whose items carry each contact's getEmail value.
 * CallItemClickListener later reads that value back through the dialog field and dials it. When no
 * item was added, the session's current user gets a dialog that can lead to contact editing, and
 * anyone else gets a close-only dialog.
 */
package com.ralvovo.dragon.media;

import android.app.Activity;
import android.app.AlertDialog;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.ContactManager;
import com.ralvovo.command.DeviceManager;
import com.ralvovo.dragon.DragonNotifier;
import com.ralvovo.dragon.OGApplication;
import com.ralvovo.dragon.ui.ListPanel;
import com.ralvovo.dragon.ui.ListPanelItem;
import com.ralvovo.model.Contact;
import com.ralvovo.model.ItemGroup;
import com.ralvovo.model.OpuInfo;

import java.util.ArrayList;

public class CallContactDialog {

	/**
	 * Package-visible so CallItemClickListener can read the selected item; rebuilt on each
	 * showCallChoices call.
	 */
	ListPanel dialog;
	Activity activity;
	private String uid;

	public CallContactDialog(Activity activity, String uid) {
		this.activity = activity;
		this.uid = uid;
	}

	protected void showCallChoices() {
		try {
			OpuInfo opu = DeviceManager.getInstance().getDeviceByCameraUid(uid);
			if (opu != null) {
				ItemGroup group = ContactManager.getInstance().findOwner(opu.getOpuUid());
				boolean isEmpty = true;
				if (group != null) {
					ArrayList<Contact> contacts = group.getItems();
					if (contacts != null) {
						// A panel left from an earlier call is dismissed and dropped so items are
						// not appended to it; after this the null check below always passes.
						if (dialog != null) {
							dialog.dismiss();
							dialog = null;
						}
						if (dialog == null) {
							dialog = new ListPanel(activity, 1);
							dialog.setItemClickListener(new CallItemClickListener(this));
						}

						for (Contact c : contacts) {
							String pn = c.getEmail();
							String name = c.getDisplayName() + " " + pn;
							ListPanelItem item = new ListPanelItem(0, name, activity
									.getResources().getDrawable(
											android.R.drawable.sym_action_call));
							item.setValue(pn);
							dialog.addAction(item);
							isEmpty = false;
						}
						// isEmpty stays true when the group is null, its list is null or the list
						// has no entries, and control then falls to the fallback dialog.
						if (!isEmpty)
							dialog.show(activity.findViewById(R.id.callBtn));
					}
				}

				if (isEmpty) {
					String opuId = opu.getOpuUid();
					// Only when the session's current user matches the device's adsn does the
					// dialog get an OK button leading to contact editing.
					boolean isFirst = OGApplication.getInstance().getSessionState()
							.isCurrentUser(opu.getAdsn());
					String msg = String.format(
							activity.getString(R.string.please_setup_contactlist1),
							opu.getOpuType());
					if (isFirst) {
						AlertDialog dig = DragonNotifier.createDialogWithNegativeListener(
								activity, R.string.no_contacts, msg, R.string.ok,
								R.string.cancel, new AddContactClickListener(this, opuId),
								new OwnerDismissListener(this));
						dig.show();
					} else {
						AlertDialog dig = DragonNotifier.createDialog(activity,
								R.string.no_contacts, msg, R.string.close, 
								new CloseDialogListener(this));
						dig.show();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
