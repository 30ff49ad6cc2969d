/*
 * Serializable dispensing schedule held in fixed-size String arrays, six entries for times, doses
 * and extras and eighteen for slot states and names, where "" marks a free entry. Each add method
 * writes into the first free entry and drops the value when none is left; the clear methods reset
 * every entry to "", and countSlotStates counts the filled ones.
 */
package com.ralvovo.model;

import java.io.Serializable;
import java.util.Arrays;

public class PillDispenserSchedule implements Serializable{
	private String opuUid = "";
	private String name = "";
	private String adsn = "";
	private String repeatPattern = "1111111";
	private String status = "1";
	/**
	 * The first time starts filled with "0700", so the first addTime on a new schedule lands in
	 * index 1.
	 */
	private String[] times = {"0700", "", "", "", "", ""};		// hhmm	
	private String[] doses = {"","","","","",""};
	private String[] extras = {"","","","","",""};
	private boolean active = false;

	private String[] slotStates = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
	private String[] slotNames = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};

	public PillDispenserSchedule(String name){
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOpuUid(String opuUid) {
		this.opuUid = opuUid;
	}

	public String getAdsn() {
		return adsn;
	}

	public void setAdsn(String adsn) {
		this.adsn = adsn;
	}

	public String getRepeatPattern() {
		return repeatPattern;
	}

	public void setRepeatPattern(String repeatPattern) {
		this.repeatPattern = repeatPattern;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * Returns the stored array itself, so writes through it change this schedule; getSlotStates
	 * and getSlotNames do the same.
	 */
	public String[] getTimes() {
		return times;
	}
	
	/**
	 * Example: once five calls have filled indexes 1 to 5, a further addTime finds no "" and
	 * changes nothing. A null entry, possible after setTimes, throws NullPointerException here.
	 */
	public void addTime(String time){
		for(int i=0; i<times.length; i++){
			if(times[i].equals("")){
				times[i] = time;
				break;
			}
		}
	}
	
	/**
	 * Keeps the caller's array rather than a copy, so addTime and clearTimes then write into it,
	 * and its length sets how many times fit.
	 */
	public void setTimes(String[] times) {
		this.times = times;
	}
	
	public void clearTimes(){
		for(int i=0; i<times.length; i++){
			times[i] = "";
		}
	}
	
	public void addDose(String dose){
		for(int i=0; i<doses.length; i++){
			if(doses[i].equals("")){
				doses[i] = dose;
				break;
			}
		}
	}
	
	public void addExtra(String extra){
		for(int i=0; i<extras.length; i++){
			if(extras[i].equals("")){
				extras[i] = extra;
				break;
			}
		}
	}

	public String[] getSlotStates() {
		return slotStates;
	}

	public void addSlotState(String slotState){
		for(int i=0; i<slotStates.length; i++){
			if(slotStates[i].equals("")){
				slotStates[i] = slotState;
				break;
			}
		}
	}

	public void clearSlotStates(){
		for(int i=0; i<slotStates.length; i++){
			slotStates[i] = "";
		}
	}

	public int countSlotStates(){
		int icount = 0;

		if(slotStates != null){
			for(int i=0; i<slotStates.length; i++){
				if(!slotStates[i].equals("")){
					icount++;
				}
			}
		}

		return icount;
	}

	public String[] getSlotNames() {
		return slotNames;
	}

	public void addSlotName(String slotName){
		for(int i=0; i<slotNames.length; i++){
			if(slotNames[i].equals("")){
				slotNames[i] = slotName;
				break;
			}
		}
	}

	public void clearSlotNames(){
		for(int i=0; i<slotNames.length; i++){
			slotNames[i] = "";
		}
	}


	/**
	 * Lists opu uid, adsn, repeat pattern, status and times only; name, doses, extras, slot arrays
	 * and the active flag are left out.
	 */
	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append("PillDispenserSchedule:\n");
		sb.append("OPU:");
		sb.append(opuUid);
		sb.append("\n");
		sb.append("ADSN:");
		sb.append(adsn);
		sb.append("\n");
		sb.append("Repeat:");
		sb.append(repeatPattern);
		sb.append("\n");
		sb.append("Status:");
		sb.append(status);
		sb.append("\n");
		sb.append("Time:");
		sb.append(Arrays.toString(times));
		return sb.toString();
	}
}
