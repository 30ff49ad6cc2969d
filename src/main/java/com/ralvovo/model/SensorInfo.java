/*
 * Serializable snapshot of one sensor, held as strings: ids and names, line, arm, power and tamper
 * states, function and enable codes, and climate readings. Most type checks compare typeName with
 * a fixed name, ignoring case. The camera checks and isType5200 read typeId instead. The PIR, IPC
 * PIR and capability checks read bits of functionCode when it parses to a nonzero integer. The bit
 * tests parse the code strings on each call and treat unparseable text as no bits set.
 * applyParameters fills the climate fields from SensorData control pairs.
 */
package com.ralvovo.model;

import com.ralvovo.protocol.command.ProtocolKeys;

import java.io.Serializable;
import java.util.ArrayList;

public class SensorInfo implements Serializable {
	private String sensorId, displayName, typeName, value;
	private String category;
	private String status;
	private String functionCode, currentTemp, hiTemp, loTemp, enableCode;
	private String coolDegree, heatDegree, mode, fan;

	// various default values for occasions when the sensor could not provide them.
	private String typeId = "10300";
	private String lineState = "0";
	private String armState = "1";
	private String powerState = "1";
	private String tamperState = "0";
	private String note = "";
	private boolean enabled = false;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getSensorId() {
		return sensorId;
	}
	public void setSensorId(String sensorId) {
		this.sensorId = sensorId;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getDisplayName() {
		return displayName;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}
	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	public String getLineState() {
		return lineState;
	}
	/**
	 * Null or empty input is ignored, keeping the previous value or the "0" default; setArmState
	 * and setPowerState follow the same rule.
	 */
	public void setLineState(String lineState) {
		if(lineState == null || lineState.length() == 0)
			return;
		this.lineState = lineState;
	}
	public void setArmState(String armState) {
		if(armState == null || armState.length() == 0)
			return;
		this.armState = armState;
	}
	public void setPowerState(String powerState) {
		if(powerState == null || powerState.length() == 0)
			return;
		this.powerState = powerState;
	}
	// PLAN_STATUS "1": the sensor's service plan is active
	public boolean isActive() {
		// Because powerState starts at "1" and blank input is ignored, a new sensor reads active
		// until a different non-empty power state is set.
		return "1".equals(powerState);
	}
	/**
	 * Unlike the other state setters, this one stores null or empty input as given.
	 */
	public void setTamperState(String tamperState) {
		this.tamperState = tamperState;
	}

	public boolean isLineStateOn(){
		// Any value but "0" counts as on, so "1", "2" and non-numeric text all return true.
		return lineState != null && !"0".equals(lineState);
	}

	public boolean isMagneticOrContact(){
		return isMagneticSensor() || isWifiContactSensor();
	}

	public boolean isMagneticSensor(){
		return matchesTypeName("Magnetic Sensor");
	}

	public boolean isMotionDetector(){
		// True if any of the four checks matches; the PIR and IPC PIR checks may go by function
		// code bits instead of the type name.
		return isPir() || isWifiPir() || isIpcPir() || isInactivitySensor();
	}

	public boolean isPir() {
		// When the function code is set, only FLAG_2 decides, so a sensor whose typeName is "PIR"
		// but whose code lacks that bit is not a PIR. typeName is consulted only for a blank, zero
		// or unparseable code.
		return isFunctionCodeSet() ? hasFunctionFlags(ProtocolKeys.FLAG_2) : matchesTypeName("PIR");
	}

	public boolean isIpcPir(){
		return isFunctionCodeSet() ? hasFunctionFlags(ProtocolKeys.FLAG_4) : matchesTypeName("IPCPIR");
	}

	public boolean isWifiContactSensor() {
		return matchesTypeName("Wifi Contact Sensor");
	}

	public boolean isWifiPir(){
		return matchesTypeName("Wifi PIR");
	}

	public boolean isSiren() {
		return matchesTypeName("Siren") || isWifiSiren();
	}

	public boolean isWifiSiren(){
		return matchesTypeName("Wifi Siren");
	}

	public boolean isWifiTrioSensor(){
		return matchesTypeName("Wifi Trio Sensor");
	}

	public boolean isThermostat(){
		return matchesTypeName("Thermostat");
	}

	public boolean isDongle(){
		return matchesTypeName("Dongle");
	}

	public boolean isControllable(){
		// isControllableLoad checks the same seven conditions in a different order, so the two
		// always agree.
		return isSwitch() || isType5200() || isDimmer() || hasCapability() || isDoorLock() || isCurtain() || isWifiGarageOpener();
	}

	public boolean isCameraType(){
		// Reads typeId, not typeName; only these four exact ids match, and the default typeId
		// matches none of them.
		return "5200".equals(typeId) || "5201".equals(typeId) || "5500".equals(typeId) || "5700".equals(typeId);
	}

	public boolean isClimateDevice(){
		return isWifiTrioSensor() || isThermostat();
	}

	public boolean isDispenser(){
		return isPillDispenser();
	}

	public boolean isWifiGarageOpener(){
		return matchesTypeName("Wifi Garage Opener");
	}

	public boolean isSwitch(){
		return matchesTypeName("Switch");
	}

	public boolean isType5200(){
		return "5200".equals(typeId);
	}

	public boolean isDimmer(){
		// The second test compares typeName, not typeId, with "5201".
		return matchesTypeName("Dimmer") || matchesTypeName("5201");
	}

	public boolean hasCapability(){
		// Without a set function code the capability bit is never checked and the result is false.
		return isFunctionCodeSet() ? hasFunctionFlags(ProtocolKeys.FLAG_4096) : false;
	}

	public boolean isCurtain(){
		return matchesTypeName("Curtain");
	}

	public boolean isDoorLock() {
		return matchesTypeName("DoorLock");
	}

	public boolean isInactivitySensor(){
		return matchesTypeName("Inactive PIR") || matchesTypeName("Inactivity Sensor");
	}

	public boolean isGarageDoorTiltSensor(){
		return matchesTypeName("Garage Door Tilt Sensor");
	}

	public boolean isLocator(){
		return matchesTypeName("Locator");
	}

	public boolean isActivitySensor(){
		return matchesTypeName("Activity Sensor");
	}

	public boolean isPillboxSensor(){
		return matchesTypeName("Pillbox Sensor");
	}

	public boolean isPillDispenser(){
		return matchesTypeName("Pill Dispenser");
	}

	public boolean isTrackingSensor(){
		return matchesTypeName("Tracking Sensor");
	}

	public boolean isControllableLoad(){
		return isSwitch() || isType5200() || hasCapability() || isDoorLock() || isCurtain() || isDimmer() || isWifiGarageOpener();
	}

	private boolean matchesTypeName(String type){
		// Matches the whole name, ignoring case: "pir" matches "PIR", but "Wifi PIR" does not. A
		// null on either side gives false.
		return typeName != null && type != null ? type.equalsIgnoreCase(typeName) : false;
	}

	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	public boolean isLineStateTwo() {
		return lineState != null && "2".equals(lineState);
	}
	public boolean isFirstFlagEnabled() {
		return hasEnableFlag(ProtocolKeys.FLAG_1);
	}
	public boolean isPirEnabled() {
		return hasEnableFlag(ProtocolKeys.FLAG_2);
	}
	public boolean isIpcPirEnabled() {
		return hasEnableFlag(ProtocolKeys.FLAG_4);
	}
	// true when any bit of flag is set in the enable code
	public boolean hasEnableFlag(int flag){
		// A null or unparseable enableCode makes valueOf throw NumberFormatException, which leaves
		// the result false. Example: code "4" with flag 6 gives 4 & 6 = 4, so true.
		boolean hasFlag = false;
		try {
			Integer flags = Integer.valueOf(enableCode);
			hasFlag = (flags & flag) != 0;
		} catch (NumberFormatException nfe){}
		return hasFlag;
	}
	// true only when every bit of flag is set in the function code
	public boolean hasFunctionFlags(int flag){
		// Example: functionCode "12" with flag 4 gives 12 & 4 = 4, so true; with flag 6 it gives
		// 4, not 6, so false. A null or non-numeric code gives false.
		boolean hasFlag = false;
		try {
			Integer flags = Integer.valueOf(functionCode);
			hasFlag = (flags & flag) == flag;
		} catch (NumberFormatException nfe){}
		return hasFlag;
	}
	public boolean isFunctionCodeSet() {
		boolean isSet = false;
		// Blank, "0" and non-numeric codes count as unset, while a negative code such as "-3"
		// counts as set.
		if(org.apache.commons.lang.StringUtils.isNotBlank(functionCode)){
			try{
				int fc = Integer.valueOf(functionCode);
				isSet = fc != 0;
			} catch(NumberFormatException nfe){}
		}
		return isSet;
	}
	public String getCurrentTemp() {
		return currentTemp;
	}
	public String getHiTemp() {
		return hiTemp;
	}
	public String getLoTemp() {
		return loTemp;
	}
	public String getEnableCode() {
		return enableCode;
	}

	public String getCoolDegree() {
		return coolDegree;
	}
	public String getHeatDegree() {
		return heatDegree;
	}
	public String getMode() {
		return mode;
	}
	public String getFan() {
		return fan;
	}

	public void setFunctionCode(String functionCode) {
		this.functionCode = functionCode;
	}
	public void setCurrentTemp(String currentTemp) {
		this.currentTemp = currentTemp;
	}
	public void setHiTemp(String hiTemp) {
		this.hiTemp = hiTemp;
	}
	public void setLoTemp(String loTemp) {
		this.loTemp = loTemp;
	}
	public void setEnableCode(String enableCode) {
		this.enableCode = enableCode;
	}
	public void setCoolDegree(String coolDegree) {
		this.coolDegree = coolDegree;
	}
	public void setHeatDegree(String heatDegree) {
		this.heatDegree = heatDegree;
	}
	public void setMode(String mode) {
		this.mode = mode;
	}
	public void setFan(String fan) {
		this.fan = fan;
	}
	public boolean isFunctionCodePositive(){
		// Differs from isFunctionCodeSet for negative codes: "-3" gives false here. Null or
		// non-numeric text also gives false.
		boolean isPositive = false;
		try{
			int fc = Integer.valueOf(functionCode);
			isPositive = fc > 0;
		} catch(NumberFormatException nfe){}
		return isPositive;
	}
	private String altValue = "0";
	public void setAltValue(String altValue) {
		this.altValue = altValue;
	}
	private String sensorFlags = "0";
	public void setSensorFlags(String flags) {
		sensorFlags = flags;
	}
	public void applyParameters(SensorData sparams) {
		// The two lists are paired by index, so ctrlValues must have at least as many entries as
		// ctrlTypes or get throws IndexOutOfBoundsException. A null type throws
		// NullPointerException at equals.
		ArrayList<String> ctrlTypes = sparams.getCtrlTypes();
		ArrayList<String> ctrlValues = sparams.getCtrlValues();
		for(int i=0; i<ctrlTypes.size(); i++){
			String type = ctrlTypes.get(i);
			String value = ctrlValues.get(i);
			if(type.equals("LOW_TEMP")){
				setLoTemp(value);
			} else if(type.equals("HIGH_TEMP")){
				setHiTemp(value);
			} else if(type.equals("DEGREE")){
				setCurrentTemp(value);
			} else if(type.equals("COOL_DEGREE")){
				setCoolDegree(value);
			} else if(type.equals("HEAT_DEGREE")){
				setHeatDegree(value);
			} else if(type.equals("MODE")){
				setMode(value);
			} else if(type.equals("FAN")){
				setFan(value);
			} else {
				// Type names match case-sensitively, and any unrecognised type overwrites value,
				// so when several appear the last one wins.
				setValue(value);
			}
		}
	}
	@Override
	public String toString() {
		// Leaves out status, category, note, the arm, power and tamper states, altValue and
		// sensorFlags.
		return "SensorInfo "
				+ "[sensorId=" + sensorId
				+ ", displayName=" + displayName
				+ ", typeId=" + typeId
				+ ", lineState=" + lineState
				+ ", typeName=" + typeName
				+ ", functionCode=" + functionCode
				+ ", enableCode=" + enableCode
				+ ", value=" + value
				+ ", currentTemp=" + currentTemp
				+ ", hiTemp=" + hiTemp
				+ ", loTemp=" + loTemp
				+ ", coolDegree=" + coolDegree
				+ " heatDegree=" + heatDegree
				+ " mode=" + mode
				+ " fan=" + fan
				+ "]";
	}
	public String getAltValue() {
		return altValue;
	}
	public String getSensorFlags() {
		return sensorFlags;
	}
}
