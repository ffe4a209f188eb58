package com.jalrolix.common.util;

import java.util.Date;

/**
 * Mot ban ghi thuc thi hoac qua tai cua action.
 */
public class RequestMonitorStoreItem {

	private String actionKey;
	private float processTime; // thoi gian xu ly (giay)
	private Date logDate;
	private RequestMonitorConfigItem requestMonitorConfigItem;

	public String getActionKey() {
		return actionKey;
	}

	public void setActionKey(String actionKey) {
		this.actionKey = actionKey;
	}

	public float getProcessTime() {
		return processTime;
	}

	public void setProcessTime(float processTime) {
		this.processTime = processTime;
	}

	public Date getLogDate() {
		return logDate;
	}

	public void setLogDate(Date logDate) {
		this.logDate = logDate;
	}

	public RequestMonitorConfigItem getRequestMonitorConfigItem() {
		return requestMonitorConfigItem;
	}

	public void setRequestMonitorConfigItem(RequestMonitorConfigItem requestMonitorConfigItem) {
		this.requestMonitorConfigItem = requestMonitorConfigItem;
	}
}
