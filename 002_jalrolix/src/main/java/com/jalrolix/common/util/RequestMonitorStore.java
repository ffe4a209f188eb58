/*
 * Keeps two process-wide, ever-growing lists of RequestMonitorStoreItem records: action runs and
 * overloads. Both are Collections.synchronizedList, so concurrent single adds do not corrupt them,
 * but a caller iterating a list returned by a getter must synchronize on that list itself.
 */
package com.jalrolix.common.util;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Danh sach trong bo nho: cac lan thuc thi action va cac lan qua tai.
 */
public class RequestMonitorStore {

	private static final List<RequestMonitorStoreItem> store = Collections.synchronizedList(new LinkedList<RequestMonitorStoreItem>());
	private static final List<RequestMonitorStoreItem> overloadStore = Collections.synchronizedList(new LinkedList<RequestMonitorStoreItem>());

	public static void pushToStore(RequestMonitorStoreItem item) {
		store.add(item);
	}

	public static void pushToOverloadStore(RequestMonitorStoreItem item) {
		overloadStore.add(item);
	}

	public static List<RequestMonitorStoreItem> getStore() {
		return store;
	}

	public static List<RequestMonitorStoreItem> getOverloadStore() {
		return overloadStore;
	}
}
