/*
 * Settings bean for one stream: a name, a URL and flags for active, hidden and locked, each stored
 * as given without checks.
 */
package com.ralvovo.model;

public class StreamConfig {
	private String name;
	private String url;
	private boolean active;
	private boolean hidden;
	private boolean locked;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public boolean isActive() {
		return active;
	}
	public void setActive(boolean active) {
		this.active = active;
	}
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}
	public boolean isHidden() {
		return hidden;
	}
	public void setLocked(boolean locked) {
		this.locked = locked;
	}
	public boolean isLocked() {
		return locked;
	}
	
	
}
