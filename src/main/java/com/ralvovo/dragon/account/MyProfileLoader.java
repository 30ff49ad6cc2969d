/*
 * Loads the current profile from the UserManager singleton into the activity and fills its views.
 * It shows the user id and names cut to 15 characters, builds a summary, and shows or hides the
 * notice and the owner controls based on hasIpAddress. It then refreshes the action bar.
 */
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
		// The profile is stored on the activity even when it is null; in that case no view is
		// touched.
		activity.profile = UserManager.getInstance().getProfile();
		// Any exception while filling views is swallowed, which can leave the views partly
		// updated.
		try {
			if (activity.profile != null) {
				String name = activity.profile.getOpuUid();
				activity.nameView.setText(name == null ? "" : name);
				if (activity.fullNameMode) {
					String firstName = activity.profile.getName();
					if (null == firstName)
						firstName = "";
					// A 20-character name shows its first 15 characters plus "...", 18 in all; a
					// 15-character name shows whole.
					firstName = firstName.length() <= 15 ? firstName : ( firstName.substring(0,15) + "...");
					activity.firstNameView.setText(firstName);
					
					String lastName = activity.profile.getAdsn();
					if (null == lastName)
						lastName = "";
					lastName = lastName.length() <= 15 ? lastName : (lastName.substring(0,15) + "...");
					activity.lastNameView.setText(lastName);
				} else {
					String firstName = activity.profile.getName();
					String lastName = activity.profile.getAdsn();
					String fullName = (lastName == null ? "" : lastName) + " " + (firstName == null ? "" : firstName);
					// This branch changes the stored profile: adsn "Li" with name "Wei" becomes
					// name "Li Wei" and an empty adsn.
					activity.profile.setName(fullName);
					activity.profile.setAdsn("");
					
					fullName = fullName.length() <= 15 ? fullName : ( fullName.substring(0,15) + "...");
					activity.firstNameView.setText(fullName);
				}
				activity.summaryView.setText(OGMyProfileActivity.buildSummary(activity, activity.profile));
				// The notice is shown only while the e-mail is not verified (EMAIL_STATUS is not
				// "1"), the subscription block only once it is.
				activity.guestNotice.setVisibility(activity.profile.hasIpAddress() ? View.GONE : View.VISIBLE);
				activity.ownerControls.setVisibility(activity.profile.hasIpAddress() ? View.VISIBLE : View.GONE);
				activity.refreshActionBar();
			}
		} catch (Exception ex) {
		}
	}
}
