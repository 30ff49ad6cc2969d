/*
 * Serializable user record with an opuId, display name, name and title, contact details, icon URL
 * and nickname, plus a list of Account objects. Auth level and feature-phone value are not stored
 * here. They are read on each call from the Policy with the same opuId, found by scanning the
 * services held by DeviceManager. ShareCamera walks these accounts to resolve display names.
 */
package com.ralvovo.model;

import com.ralvovo.command.DeviceManager;

import java.io.Serializable;
import java.util.ArrayList;

public class User implements Serializable {
    /**
     * getAccounts returns this same list, so callers that change it change the user's accounts.
     */
    private ArrayList<Account> accounts = new ArrayList<Account>();
    private String opuId, displayName, name, title, email, phone;
    private String iconUrl;
    private String nickname;

    public User() { }

    public User(String opuId, String displayName, String name, String title, String email, String phone) {
        this.opuId = opuId;
        this.displayName = displayName;
        this.name = name;
        this.title = title;
        this.email = email;
        this.phone = phone;
    }

    public String getIconUrl() {
		return iconUrl;
	}

	public int getAuthLevel() {
		// The first policy with an equal opuId wins, and 0 means no match. A non-numeric or null
		// auth throws NumberFormatException, and a policy with a null opuId throws
		// NullPointerException.
		for(Policy u : DeviceManager.getInstance().getServices()){
			if(u.getOpuId().equals(opuId)){
				return Integer.parseInt(u.getAuth());
			}
		}
		return 0;
	}

    public int getFeaturePhone() {
        // Same scan as getAuthLevel; a matching policy with a null feature phone throws
        // NumberFormatException.
        for(Policy u : DeviceManager.getInstance().getServices()){
            if(u.getOpuId().equals(opuId)){
                return Integer.parseInt(u.getFeaturePhone());
            }
        }
        return 0;
    }

    public String getDisplayNameValue() {
        return displayName;
    }
    
	public void setNickname(String s) {
		nickname = s;
	}

	public String formatName(boolean titleFirst) {
        String fullname = name;
        if(title != null && title.length() > 0){
            // With name "Ann" and title "Lee", title-first gives "LeeAnn" with no space and the
            // other order gives "Ann Lee"; a null or empty title returns name alone.
            fullname = titleFirst? title+name : name + " " + title;
        }
		return fullname;
	}

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getOpuId() {
        return opuId;
    }

    public String getNickname(){
        return nickname;
    }

    public void setOpuId(String opuId) {
        this.opuId = opuId;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * The first name is kept as name and the last name as title, the pair formatName joins.
     */
    public void setFirstName(String firstName) {
        this.name = firstName;
    }

    public void setLastName(String lastName) {
        this.title = lastName;
    }

    public ArrayList<Account> getAccounts() {
        return accounts;
    }

    public void addAccount(Account account) {
        accounts.add(account);
    }

	@Override
    public String toString() {
        // Names, email and phone are not printed.
        return "User [opuId=" + opuId + ", displayName=" + displayName + ", accountList=" + accounts + "]";
    }
}
