/*
 * Declares a source of Logger instances, looked up by name or by class.
 */
package com.jalrolix.common.util.log;

public interface LogFactory {
	public Logger getLogger(String name);

	public Logger getLogger(@SuppressWarnings("rawtypes") Class clazz);
}
