/*
 * Camera entry for a camera shared by another user, keyed by that user's id, which getIpcamId
 * returns in place of a camera id. Its display name comes first from a matching Account among all
 * users held by UserManager. Failing that, it uses the stored first and last names, then the start
 * time and user id. Line, plan and ready checks always return true, and equality depends only on
 * userId.
 */
package com.ralvovo.model;

import com.ralvovo.command.UserManager;

import java.util.ArrayList;

public class ShareCamera extends IpcamInfo {
	private String userId, firstName, lastName;

	public ShareCamera(String startTime, String userId) {
		setStartTime(startTime);
		this.userId = userId;
	}

	public ShareCamera(String startTime, String userId, String fname, String lname) {
		setStartTime(startTime);
		this.userId = userId;
		this.firstName = fname;
		this.lastName = lname;
	}

	public String getUserId(){
		return userId;
	}
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	@Override
	public String getIpcamId(){
		return userId;
	}

	@Override
	public String formatDisplayName(){
		return lookupDisplayName();
	}

	public String lookupDisplayName(){
		ArrayList<User> users = UserManager.getInstance().getUsers();
		// With no users loaded, the search is skipped and the stored names are used.
		if(users == null || users.isEmpty())
			return getDisplayName();

		for(User u : users){
			for(Account a : u.getAccounts()){
				// The first matching account, in user then account list order, supplies "First
				// Last"; userId must be non-null here or equals throws.
				if(userId.equals(a.getUserId()))
					return String.format("%s %s", a.getFirstName(), a.getLastName());
			}
		}
		// we didn't find a user
		return getDisplayName();
	}

	/**
	 * getDisplayName example: an empty firstName with start time "0800" and userId "u1" gives
	 * "0800: u1", while a first name "Ann" with a null lastName prints "Ann null".
	 */
	@Override
	public String getDisplayName() {
		// without a first name, fall back to the start time and the user id
		return org.apache.commons.lang.StringUtils.isEmpty(firstName) ? String.format("%s: %s", getStartTime(), userId) : firstName + " " + lastName;
	}

	@Override
	public boolean isLineEnabled(){
		return true;
	}

	@Override
	public boolean isPlanEnabled(){
		return true;
	}
	@Override
	public boolean isReady(){
		return true;
	}
	@Override
	public String getFunction(){
		return "videosend,audiosend";
	}

	// boilerplate
	public boolean objectsEqual(Object a, Object b){
		return ((a==b) || (a!=null && a.equals(b)));
	}

	// Equal when the user ids match.
	@Override
	public boolean equals(Object o){
		boolean isEqual = false;
		if (o instanceof ShareCamera) {
			ShareCamera other = (ShareCamera)o;
			isEqual = objectsEqual(this.userId, other.getUserId());
		}
		return isEqual;
	}
	@Override
	public String toString() {
		return "ShareCamera [mOpuId = "+ getStartTime() + ", mUserId = "+ userId+"]";
	}
}
