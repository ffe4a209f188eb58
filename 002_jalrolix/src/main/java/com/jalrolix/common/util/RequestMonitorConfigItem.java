package com.jalrolix.common.util;

/**
 * Cau hinh cua mot action trong requestMonitor.xml va so request dang xu ly.
 */
public class RequestMonitorConfigItem {

	private String actionName;
	private String className;
	private String methodName;
	private Long threshold; // so request dong thoi cho phep
	private String description;
	private String message; // thong bao khi qua tai
	private Long concurrent = 0L; // so request dang xu ly

	public RequestMonitorConfigItem(String actionName, String className, String methodName, Long threshold,
			String description, String message) {
		this.actionName = actionName;
		this.className = className;
		this.methodName = methodName;
		this.threshold = threshold;
		this.description = description;
		this.message = message;
	}

	public Long getThreshold() {
		return threshold;
	}

	public String getMessage() {
		return message;
	}

	public Long getConcurrent() {
		return concurrent;
	}

	public void setConcurrent(Long concurrent) {
		this.concurrent = concurrent;
	}
}
