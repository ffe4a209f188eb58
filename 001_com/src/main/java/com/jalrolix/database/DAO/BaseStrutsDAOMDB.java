package com.jalrolix.database.DAO;

import java.util.HashMap;

import org.hibernate.Session;

/**
 * DAO Struts 1 nhan danh sach session cua moi database tu ServiceActionMDB.
 */
public class BaseStrutsDAOMDB {

    private HashMap<String, Session> sessions;

    public HashMap<String, Session> getSessions() {
        return sessions;
    }

    public void setSessions(HashMap<String, Session> sessions) {
        this.sessions = sessions;
    }
}
