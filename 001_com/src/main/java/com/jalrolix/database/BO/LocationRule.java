/*
 * Plain bean pairing a name with a session name; both fields stay null until their setters are
 * called.
 */
package com.jalrolix.database.BO;

public class LocationRule {
    private String name;
    private String session_name;

    public LocationRule() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSession_name() {
        return session_name;
    }

    public void setSession_name(String session_name) {
        this.session_name = session_name;
    }
}
