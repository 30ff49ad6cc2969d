/*
 * Serializable summary of one unit's events: id, name, start and end strings, a total, a section
 * and a list of event objects. The list is copied on the way in and out, so a list reference held
 * by a caller cannot change it, while clearEvents and eventCount act on the internal list
 * directly.
 */
package com.ralvovo.model;

import java.io.Serializable;
import java.util.ArrayList;

public class OpuEvent implements Serializable {
	private String opuId;
	private String opuName;
	private String starts;
	private String ends;
	private int total;
	private String section;

	private ArrayList events = new ArrayList();

	public String getOpuId() {
		return opuId;
	}

	public void setOpuId(String opuId) {
		this.opuId = opuId;
	}

	public String getOpuName() {
		return opuName;
	}

	public void setOpuName(String opuName) {
		this.opuName = opuName;
	}

	public void setStarts(String starts) {
		this.starts = starts;
	}

	public void setEnds(String ends) {
		this.ends = ends;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public String getSection() {
		return section;
	}

	public void setSection(String section) {
		this.section = section;
	}

	public ArrayList getEvents() {
		// A shallow clone: the list is new but its elements are shared; a null list comes back as
		// null.
		return events!=null ? (ArrayList) events.clone() : events;
	}

	/**
	 * Stores a copy of the given list; passing null sets the list to null, after which clearEvents
	 * and eventCount throw NullPointerException.
	 */
	public void setEvents(ArrayList events) {
		if(events!=null) {
			this.events = (ArrayList) events.clone();
		} else {
			this.events = null;
		}		
	}

	public void clearEvents() {
		events.clear();
	}
		
	public int eventCount() {
		return events.size();
	}
	
	public String toString() {
		return "OpuEventInfo opuId:" + opuId + " opuName:" + opuName
				+ " total:" + total + " section:" + section + " starts:"
				+ starts + " ends:" + ends;
	}

}
