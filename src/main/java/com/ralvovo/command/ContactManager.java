/*
 * Keeps an in-memory list of contact groups, one per device key, and updates it from incoming
 * packets routed through handle. Full phone-list packets rebuild a group and notify observers at
 * once. Add, remove and rename packets edit one contact and notify observers 1500 ms later, on a
 * timer thread, through PublishTask. The mutating methods and findOwner synchronize on one private
 * lock object. requestPhoneList adds an empty placeholder group and asks for the list.
 */
package com.ralvovo.command;

import android.util.Log;

import com.ralvovo.command.dispatch.CommandHandler;
import com.ralvovo.protocol.command.CommandType;
import com.ralvovo.protocol.command.MessageCategory;
import com.ralvovo.model.Contact;
import com.ralvovo.model.ItemGroup;
import com.ralvovo.model.OpuInfo;
import com.ralvovo.protocol.frame.Packet;
import com.ralvovo.protocol.field.KeyValueItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Timer;

public class ContactManager extends Observable implements CommandHandler{

	private String TAG = getClass().getName();
	private static ContactManager instance;
	
	public static int instanceCount = 0;
	private Object lock = new Object();
	/**
	 * Raw list of ItemGroup objects, each keyed by a numeric device UID string and holding Contact
	 * items; parsePhoneList sorts it by key, but requestPhoneList appends without sorting.
	 */
	private ArrayList owners = new ArrayList();
	/**
	 * Set from the OPU_UID of the latest packet whose token is exactly HOTLINE_LIST; stays null
	 * until one arrives.
	 */
	private String hotlineUid;
	
	public static ContactManager getInstance(){
		if (instance==null) {
			instance = new ContactManager();
		}
		return instance;
	}
	
	/**
	 * Returns a shallow copy made under the lock, so callers can iterate while the original
	 * changes, yet they still share the same ItemGroup objects; returns null if the clone throws.
	 */
	public ArrayList copyOwners(){
		synchronized (lock) {
			ArrayList result = null;
			try{
				result = (ArrayList) owners.clone();
			}catch (Exception e) {
			}
			return result;
		}
	}
	
	public String getHotlineUid()
	{
		return hotlineUid;
	}
	
	@Override
	public void handle(Packet message) {
		
		// Tokens are matched case-insensitively and unknown ones are ignored; any exception from
		// parsing is printed and dropped.
		try {
			String token = message.getToken();
			if (token == null || token.length() ==0) {
				//no token
				return;
			}
			
			
			if (token.equalsIgnoreCase("PHONE_LIST")||token.equalsIgnoreCase("HOTLINE_LIST")) {
				parsePhoneList(message);
				publish(message);
			}
			else if(token.equalsIgnoreCase("ADD_CONTACT"))
			{
				addContact(message);
				schedulePublish(message);
			}
			else if(token.equalsIgnoreCase("REMOVE_CONTACT"))
			{
				removeContact(message);
				schedulePublish(message);
			}
			else if(token.equalsIgnoreCase("RENAME_CONTACT"))
			{
				renameContact(message);
				schedulePublish(message);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		
	}
		
	// Notify observers
	public void publish(Packet message) {
		// Observable only delivers to observers after setChanged, so it must come before
		// notifyObservers.
		setChanged();
		notifyObservers(message);
	}
	
	// Notify observers after a short delay
	private void schedulePublish(Packet message) {
		// Each call starts its own Timer, so observers run on that timer's thread rather than the
		// caller's.
		Timer timer = new Timer();
		timer.schedule(new PublishTask(ContactManager.this, message), 1500);
	}

	
	/**
	 * Compares the number against each contact's email field, because parsePhoneList and
	 * renameContact store PHONE_NUM there; reads owners without taking the lock.
	 */
	private boolean hasContact(String opuUid, String phoneNumber) {
		ItemGroup owner = null;
		Iterator iterOwner = owners.iterator();
		while (iterOwner.hasNext()) {
			owner = (ItemGroup) iterOwner.next();
			if (owner.getKey().equals(opuUid)) {
				Iterator iterContactInfo = owner.getItems().iterator();
				while (iterContactInfo.hasNext()) {
					Contact contactInfo = (Contact) iterContactInfo.next();
					if (contactInfo.getEmail().equals(phoneNumber)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	
	/**
	 * Appends to the group keyed by the OUID attribute; a CONTACT_ID already in that group is only
	 * logged, and a packet naming no known group is dropped.
	 */
	private void addContact(Packet message) {
		synchronized (lock) {
			try {	
				String ownerUid = message.getAttribute("OUID");			
				
				String firstName = message.getAttribute("CONTACT_FIRST_NAME");
				String lastName = message.getAttribute("CONTACT_LAST_NAME");
				String contactID = message.getAttribute("CONTACT_ID");
				String phone = message.getAttribute("PHONE_NUM");
				String desc = message.getAttribute("DESCRIPTION");
				
				Contact info = new Contact(contactID, firstName, lastName, phone, desc);
				
				ItemGroup owner = null;
				Iterator iterOwner = owners.iterator();
				while (iterOwner.hasNext()) {
					owner = (ItemGroup) iterOwner.next();
					if (ownerUid.equals(owner.getKey())) {
						boolean isFound = false;
						ArrayList list = owner.getItems();
						Iterator iterContactInfo = list.iterator();
						while (iterContactInfo.hasNext()) {
							Contact oldinfo = (Contact) iterContactInfo.next();
							if (oldinfo.getId().equals(contactID)) {
								isFound = true;
								break;
							}
						}
						if (!isFound) {
							list.add(info);
						} else {
							Log.i(TAG, "ContactInfo(" + contactID+ ") already existed");
						}
						break;
					}
				}
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Walks the key/value pairs in order, building one group. Example: OWNER=Home, OPU_UID=42,
	 * CONTACT_ID=7, CONTACT_FIRST_NAME=Ann, IS_VALID=1 yields group Home keyed 42 holding active
	 * contact 7. Contact fields before any CONTACT_ID are skipped; later fields go to the latest
	 * contact.
	 */
	private void parsePhoneList(Packet message) {

		synchronized (lock) {
			try {
				ItemGroup owner = null;
				ArrayList contactInfos = new ArrayList();
				List items = message.getTokenHolder().getPairs();
				Iterator iter = items.iterator();
				Contact info = null;
				String key = null;
				String value = null;
				String ownerUid = "";
				while (iter.hasNext()) {
					KeyValueItem entry = (KeyValueItem) iter.next();
					key = entry.getKey();
					value = entry.getValue();
					Log.i(TAG, "Key/Value=" + key + "/" + value);
					if (key.equals("OWNER")) {
						owner = new ItemGroup();
						owner.setLabel(value);
					} else if (key.equals("OPU_UID")) {
						ownerUid = value;
						// OPU_UID sets the group key only if an OWNER pair came first; with no
						// OWNER pair nothing is stored.
						if(owner!=null)
						{
							owner.setKey(value);
						}
						Packet msg = message;
						// This check is case-sensitive, unlike handle, so a differently cased
						// hotline token is parsed but leaves hotlineUid unchanged.
						if(msg.getToken().equals("HOTLINE_LIST"))
						{
							hotlineUid = value;
						}
					} else if (key.equals("CONTACT_ID")) {
						info = new Contact();
						info.setId(value);
						contactInfos.add(info);
					} else if (key.equals("CONTACT_FIRST_NAME")) {
						if (info != null)
							info.setFirstName(value);
					} else if (key.equals("CONTACT_LAST_NAME")) {
						if (info != null)
							info.setLastName(value);
					} else if (key.equals("PHONE_NUM")) {
						// PHONE_NUM goes into the email field and DESCRIPTION into the phone
						// field; hasContact and renameContact use the same mapping.
						if (info != null)
							info.setEmail(value);
					} else if (key.equals("DESCRIPTION")) {
						if (info != null)
							info.setPhone(value);
					} else if (key.equals("IS_VALID")) {
						if (info != null) {
							info.setActive(value != null && value.equals("1"));
						}
					}
				}
				
				if (owner != null) {
					owner.setItems(contactInfos);
				}	
				
				ItemGroup temp = null;
				Iterator owernIterator = owners.iterator();
				boolean isExist = false;
				while (owernIterator.hasNext()) {
					temp = (ItemGroup) owernIterator.next();
					// An existing group with the same key is replaced by the new one; the loop
					// breaks right after the removal, so the iterator is never advanced again.
					if (owner!=null&&temp.getKey().equals(ownerUid)) {
						owners.remove(temp);
						// The device's ADSN, when known, becomes the group's display name.
						OpuInfo opuinfo = DeviceManager.getInstance().getDevice(
								ownerUid);
						if (opuinfo != null && opuinfo.getAdsn() != null) {
							owner.setName(opuinfo.getAdsn());
						}
						owners.add(owner);
						isExist = true; // set flag to true
						break;
					}
				}
				if (!isExist && owner!=null) {
					OpuInfo opuinfo = DeviceManager.getInstance().getDevice(
							ownerUid);
					if (opuinfo != null && opuinfo.getAdsn() != null) {
						owner.setName(opuinfo.getAdsn());
					}
					owners.add(owner);
				}
				
				OwnerComparator comparator = new OwnerComparator(this);
				// Sorting parses every key as an integer; a non-numeric key throws, the catch
				// swallows it and the list stays unsorted.
				Collections.sort(owners, comparator);
			}catch (Exception e) {
			}
		}
	}


	/**
	 * The placeholder lets findOwner see the group before any reply; a later PHONE_LIST packet
	 * with this OPU_UID replaces it in parsePhoneList.
	 */
	public void requestPhoneList(String opuuid) {
		synchronized (lock) {
			try {
				ItemGroup owener = findOwner(opuuid);
				if (owener == null) {
					owener = new ItemGroup();
					owener.setKey(opuuid);
					OpuInfo opuinfo = DeviceManager.getInstance().getDevice(owener.getKey());
					if (opuinfo != null && opuinfo.getAdsn() != null) {
						owener.setName(opuinfo.getAdsn());
					}
					owners.add(owener);
				}
				
			} catch (Exception e) {
			}

			try {
				// The send happens while holding the lock, so other list operations wait for it.
				Packet message = SessionManager.createSessionRecord(1L, MessageCategory.MANAGEMENT, CommandType.PUSH_TO_ONE_IMMED);
				message.setToken("GET_PHONE_LIST");
				message.setAttribute("OPU_UID", opuuid);
				CommandSender.getInstance().sendPacket(message);
				Log.i(TAG, "send GET_PHONE_LIST--->");
			} catch (Exception e) {
			}
		}
	}
	
	public void clearOwners() {
		synchronized (lock) {
			try {
				owners.clear();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Returns the live group, not a copy; a null uid throws inside and yields null.
	 */
	public ItemGroup findOwner(String uid) {
		synchronized (lock) {
			try {
				Iterator iter = owners.iterator();
				ItemGroup owner = null;
				while (iter.hasNext()) {
					owner = (ItemGroup) iter.next();
					if (uid.equals(owner.getKey())) {
						return owner;
					}
				}
			} catch (Exception e) {
			}
			return null;
		}
	}
	
	/**
	 * Updates the first contact with this CONTACT_ID in the first group keyed by OPU_UID that
	 * holds it; unknown IDs change nothing.
	 */
	private void renameContact(Packet packet){
		synchronized (lock) {
			try {
				String ownerUid = packet.getAttribute("OPU_UID");
				String id = packet.getAttribute("CONTACT_ID");
				String first = packet.getAttribute("CONTACT_FIRST_NAME");
				String last= packet.getAttribute("CONTACT_LAST_NAME");
				String email=packet.getAttribute("PHONE_NUM");
				String phone=packet.getAttribute("DESCRIPTION");
				
				Iterator iterOwner = owners.iterator();
				ItemGroup owner = null;
				boolean isfound = false;
				while (iterOwner.hasNext()) {
					owner = (ItemGroup) iterOwner.next();
					if (ownerUid.equals(owner.getKey())) {
						ArrayList contactInfos = owner.getItems();
						Iterator contactInfoIterator = contactInfos.iterator();
						Contact contactInfo = null;
						while (contactInfoIterator.hasNext()) {
							contactInfo = (Contact) contactInfoIterator.next();
							if (id.equals(contactInfo.getId())) {
								isfound = true;
								break;
							}
						}
						
						if (isfound) {
							contactInfo.setFirstName(first);
							contactInfo.setLastName(last);
							contactInfo.setEmail(email);
							contactInfo.setPhone(phone);
							break;
						}
					}
				}
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Reads the group key from OUID and keeps scanning every group with that key.
	 */
	public void removeContact(Packet packet) {
		synchronized (lock) {
			try {
				String ownerUid = packet.getAttribute("OUID");
				String id = packet.getAttribute("CONTACT_ID");
				Iterator iterOwner = owners.iterator();
				ItemGroup owner = null;
				while (iterOwner.hasNext()) {
					owner = (ItemGroup) iterOwner.next();
					if (ownerUid.equals(owner.getKey())) {
						// remove the last contactInfo with this id
						ArrayList contactInfos = owner.getItems();
						Iterator contactInfoIterator = contactInfos.iterator();
						Contact contactInfo = null;
						while (contactInfoIterator.hasNext()) {
							Contact candidate = (Contact) contactInfoIterator.next();
							if (id.equals(candidate.getId())) {
								contactInfo = candidate;
							}
						}
						// When no ID matches, contactInfo is null and remove(null) removes nothing
						// unless the list holds a null entry.
						owner.getItems().remove(contactInfo);
					}
				}
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Returns false without sending when the phone equals the logged-in user name or hasContact
	 * finds it; true only means the request was sent, and the local list changes when an
	 * ADD_CONTACT packet arrives.
	 */
	public boolean sendAddContact(String opuUid,String contactID, String firstName, String phone, String desc) {
		boolean isOk;
		if(phone.equals(CommandSender.getInstance().getUserName())||hasContact(opuUid,phone))
		{
			isOk = false;
		}
		else
		{
			ContactCommandSender.getInstance().addContact(opuUid,contactID,firstName,phone,desc);
			isOk = true;
		}
		return isOk;
	}
}
