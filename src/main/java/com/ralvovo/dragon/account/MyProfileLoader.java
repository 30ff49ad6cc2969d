package com.ralvovo.dragon.account;

import android.view.View;

import com.ralvovo.command.UserManager;

class MyProfileLoader implements Runnable {
	final OGMyProfileActivity activity;
	
	MyProfileLoader(OGMyProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The profile is stored even when null; a null profile leaves every view unchanged.
		activity.profile = UserManager.getInstance().getProfile();
		// Any exception while filling views is swallowed, so a failure partway leaves earlier
		// views already updated.
		try {
			if (activity.profile != null) {
				String name = activity.profile.getDisplayName();
				activity.nameView.setText(name == null ? "" : name);
				if (activity.fullNameMode) {
					String firstName = activity.profile.getFirstName();
					if (null == firstName)
						firstName = "";
					// Names over 15 characters are cut to 15 plus "...", e.g. a 20-character name
					// shows as 18 characters.
					firstName = firstName.length() <= 15 ? firstName : ( firstName.substring(0,15) + "...");
					activity.firstNameView.setText(firstName);
					
					String lastName = activity.profile.getLastName();
					if (null == lastName)
						lastName = "";
					lastName = lastName.length() <= 15 ? lastName : (lastName.substring(0,15) + "...");
					activity.lastNameView.setText(lastName);
				} else {
					String firstName = activity.profile.getFirstName();
					String lastName = activity.profile.getLastName();
					// Joins last name, a space, then first name. The profile itself is changed:
					// first name holds the joined text and last name becomes empty.
					String fullName = (lastName == null ? "" : lastName) + " " + (firstName == null ? "" : firstName);
					activity.profile.setFirstName(fullName);
					activity.profile.setLastName("");
					
					fullName = fullName.length() <= 15 ? fullName : ( fullName.substring(0,15) + "...");
					activity.firstNameView.setText(fullName);
				}
				activity.summaryView.setText(OGMyProfileActivity.buildSummary(activity, activity.profile));
				// The guest notice is shown only to non-owners, and the owner controls only to
				// owners.
				activity.guestNotice.setVisibility(activity.profile.isOwner() ? View.GONE : View.VISIBLE);
				activity.ownerControls.setVisibility(activity.profile.isOwner() ? View.VISIBLE : View.GONE);
				activity.refreshActionBar();
			}
		} catch (Exception ex) {
		}
	}
}
