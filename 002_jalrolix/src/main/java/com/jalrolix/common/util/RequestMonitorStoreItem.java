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

	public void setActionKey(String actionKey) {
		this.actionKey = actionKey;
	}

	public void setProcessTime(float processTime) {
		this.processTime = processTime;
	}

	public void setLogDate(Date logDate) {
		this.logDate = logDate;
	}

	public void setRequestMonitorConfigItem(RequestMonitorConfigItem requestMonitorConfigItem) {
		this.requestMonitorConfigItem = requestMonitorConfigItem;
	}
}
