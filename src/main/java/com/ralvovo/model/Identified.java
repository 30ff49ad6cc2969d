/*
 * Base for serializable items keyed by a string id that also carry name, type, detail and extra
 * strings and an enabled flag set in the constructor. Equality and hash code use only the id, so
 * items with the same id match in sets and maps whatever their other fields hold.
 */
package com.ralvovo.model;

import java.io.Serializable;

/**
 * Base class for items identified by an id.
 */
public class Identified implements Serializable {

	private String id;
	private String name;
	private String type;
	private String detail;
	private String extra;

	protected boolean enabled;
	/**
	 * Static, so one value is shared by every instance and subclass.
	 */
	public static boolean verbose = false;

	public Identified(boolean en){
		enabled = en;
	}
	
	// Equal when the ids match.
	@Override
	public boolean equals(Object o){
		boolean isEqual = false;
		if (o instanceof Identified) {
			Identified l = (Identified)o;
			isEqual = objectsEqual(this.id, l.getId());
		}
		return isEqual;
	}

	// Consistent with equals: based on the id.
	@Override
	public int hashCode(){
		// Two items with null ids are equal and both hash to 0.
		return id == null ? 0 : id.hashCode();
	}

	// null-safe equality check
	public boolean objectsEqual(Object a, Object b){
	    return ((a==b) || (a!=null && a.equals(b)));
	}

	/**
	 * The base class always reports inactive; AlwaysActiveItem overrides this to return true.
	 */
	public boolean isActive(){
		return false;
	}

	public boolean isEnabled(){
		return enabled;
	}
	
	// getters and setters
	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getDetail() {
		return detail;
	}

	public String getExtra() {
		return extra;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public void setExtra(String extra){
		this.extra = extra;
	}
}
