package com.jalrolix.common.util;

/**
 * Ten cac khoa trong file cau hinh tctlib_config.
 */
public class ConstConfig {

    public static final String CLIENT_REPO = "client_repo";
    public static final String CLIENT_KEYS = "client_keys";
    public static final String KEY_USER = "key_user";
    public static final String KEY_PASS = "key_pass";
}
