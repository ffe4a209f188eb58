/*
 * Plain bean holding two ints, value and mod_value, plus a session name; the ints default to 0 and
 * the session name to null until set.
 */
package com.jalrolix.database.BO;

public class ModRule {
    private int value;
    private int mod_value;
    private String session_name;

    public String getSession_name() {
        return session_name;
    }

    public void setSession_name(String session_name) {
        this.session_name = session_name;
    }

    public int getMod_value() {
        return mod_value;
    }

    public void setMod_value(int mod_value) {
        this.mod_value = mod_value;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
