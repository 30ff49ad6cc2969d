/*
 * Groups raw items under a key, name and label, and looks up a numeric value for its key among the
 * services DeviceManager holds.
 */
package com.ralvovo.model;

import com.ralvovo.command.DeviceManager;
import com.ralvovo.protocol.field.KeyValueItem;

import java.io.Serializable;
import java.util.ArrayList;

public class ItemGroup implements Serializable {
	private String key;
	private String name;
	private String label;
	private ArrayList items = new ArrayList();
	
	/**
	 * Prints the key, scans the services in order and parses the value of the first one whose key
	 * matches; returns 0 when none matches, and a non-numeric value throws NumberFormatException.
	 */
	public int lookupValue() {
	    System.out.println("" + key);
	    ArrayList<KeyValueItem> services = (ArrayList) DeviceManager.getInstance().getServices();
	    for (KeyValueItem s : services) {
	        if (s.getKey().equals(key)) {
	            return Integer.parseInt(s.getValue());
	        }
	    }
	    
	    return 0;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public ArrayList getItems() {
		return items;
	}
	public void setItems(ArrayList items) {
		this.items = items;
	}
	public String getKey() {
	    return this.key;
	}
	public void setKey(String key) {
        this.key = key;
    }
	
	public void setLabel(String label) {
	    this.label = label;
	}
	
}
