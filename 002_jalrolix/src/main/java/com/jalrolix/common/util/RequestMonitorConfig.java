package com.jalrolix.common.util;

/**
 * Cau hinh chung cua requestMonitor.xml (def-param).
 */
public class RequestMonitorConfig {

	private static Long logDuration = 0L; // so giay giua hai lan ghi thoi gian xu ly
	private static String defAction; // action dung cho cac action khong duoc cau hinh
	private static String defMessage; // thong bao mac dinh khi qua tai

	public static Long getLogDuration() {
		return logDuration;
	}

	public static void setLogDuration(Long logDuration) {
		RequestMonitorConfig.logDuration = logDuration;
	}

	public static String getDefAction() {
		return defAction;
	}

	public static void setDefAction(String defAction) {
		RequestMonitorConfig.defAction = defAction;
	}

	public static String getDefMessage() {
		return defMessage;
	}

	public static void setDefMessage(String defMessage) {
		RequestMonitorConfig.defMessage = defMessage;
	}
}
