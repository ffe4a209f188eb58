package com.jalrolix.common.util.log;

/**
 * Logger do LogFactory tra ve.
 */
public interface Logger {
}
