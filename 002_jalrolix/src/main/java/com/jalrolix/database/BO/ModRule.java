/*
 * Plain data holder for a value, a mod value and a session name, each read and written through a
 * getter and setter pair, with no other behavior.
 */
package com.jalrolix.database.BO;

public class ModRule {
	private int value;
	private int modValue;
	private String sessionName;
	
	public String getSessionName() {
		return sessionName;
	}
	public void setSessionName(String sessionName) {
		this.sessionName = sessionName;
	}
	public int getModValue() {
		return modValue;
	}
	public void setModValue(int modValue) {
		this.modValue = modValue;
	}
	public int getValue() {
		return value;
	}
	public void setValue(int value) {
		this.value = value;
	}
}
