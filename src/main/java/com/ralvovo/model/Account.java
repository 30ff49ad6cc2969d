/*
 * Serializable account record with a user id, first and last names, a phone number, and two string
 * flags, status and state, both starting at "0". isInactive reads only state, and formatName
 * builds a display name of at most 13 characters from the two name parts.
 */
package com.ralvovo.model;

import java.io.Serializable;

public class Account implements Serializable {
	private String userId, firstName, lastName, phoneNum;
	private String status = "0";
	private String state = "0";

	public Account() { }

	/**
	 * Status and state keep their "0" defaults here, so a new account reports inactive until
	 * setState gives it another value.
	 */
	public Account(String userId, String firstName, String lastName, String fullPhoneNum) {
		this.userId = userId;
		this.firstName = firstName;
		this.lastName = lastName;
		this.phoneNum = fullPhoneNum;
	}

	public String getState() {
		return state;
	}

	/**
	 * Only the exact string "0" counts as inactive; null or any other value, such as "1", counts
	 * as active.
	 */
	public boolean isInactive(){
		return "0".equals(getState());
	}
	public void setState(String state) {
		this.state = state;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String fullPhoneNum) {
		this.phoneNum = fullPhoneNum;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String formatName(boolean lastNameFirst) {
		// Last name first: last and first names are joined with no separator. Anything over 10
		// characters is cut to 10 plus "...", so "Christopher Lee" becomes "Christophe...". A null
		// name part prints as "null".
		String name = lastNameFirst ? getLastName() + getFirstName() : getFirstName() + " " + getLastName();
		return name.length() > 10 ? name.substring(0, 10) + "..." : name;
	}

	@Override
	public String toString() {
		// State is not included in this text.
		return "Account [userId=" + userId + ", fName=" + firstName + ", lName=" + lastName + ", phoneNum=" + phoneNum + ", status=" + status + "]";
	}
}
