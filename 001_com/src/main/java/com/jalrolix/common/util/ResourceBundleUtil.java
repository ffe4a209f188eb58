/*
 * Exposes settings from the tctlib_config resource bundle through static getters, each returning
 * the string stored under one fixed key.
 */
package com.jalrolix.common.util;

import java.util.ResourceBundle;

public class ResourceBundleUtil {

    /**
     * Loaded once during class initialization, so a missing bundle fails the first use of any
     * getter, and a missing key makes getString throw MissingResourceException.
     */
    private static ResourceBundle rb = ResourceBundle.getBundle("tctlib_config");

    public ResourceBundleUtil() {
    }

    public static String getDAOPackage() {
        return rb.getString("dao_package");
    }

    public static String getHibernateConfigFileLocation() {
        return rb.getString("hibernate_config_file_location");
    }

    public static String getErrorPageForward() {
        return rb.getString("error_page_forward");
    }

    public static String getDBCConfigFileLocation() {
        return rb.getString("dbc_config_file_location");
    }
    public static String getClientRepo() {
        return rb.getString(ConstConfig.CLIENT_REPO);
    }

    public static String getClientKey() {
        return rb.getString(ConstConfig.CLIENT_KEYS);
    }

    public static String getKeyUser() {
        return rb.getString(ConstConfig.KEY_USER);
    }

    public static String getKeyPass() {
        return rb.getString(ConstConfig.KEY_PASS);
    }
}
