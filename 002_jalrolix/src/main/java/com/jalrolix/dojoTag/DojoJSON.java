package com.jalrolix.dojoTag;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain bean sent to the client as JSON. numRows is kept apart from items, so it is not updated
 * when items change.
 */
public class DojoJSON {
	private String identifier;
	private String label;
	/**
	 * Starts as an empty list, so getItems returns null only after setItems(null).
	 */
	private List items = new ArrayList();
	private Object customInfo;
	private int numRows;

	//toi muon customInfo la mot object,neu can phai List
	//thi ngoai logic day luu vao customInfo, da biet class thi ep kieu cast ve
	public Object getCustomInfo() {
		return customInfo;
	}
	//toi muon customInfo la mot object,neu can phai List
	//thi ngoai logic day luu vao customInfo, da biet class thi ep kieu cast ve
	public void setCustomInfo(Object customInfo) {
		this.customInfo = customInfo;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public List getItems() {
		return items;
	}

	public void setItems(List items) {
		this.items = items;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getNumRows() {
		return numRows;
	}

	public void setNumRows(int numRows) {
		this.numRows = numRows;
	}
}
