package com.jalrolix.database.DAO;

import com.jalrolix.dojoTag.ActionMessage;
import com.jalrolix.dojoTag.ActionMessageImpl;
import com.opensymphony.xwork2.ActionSupport;

import java.util.HashMap;

import org.hibernate.Session;

/**
 * Action Struts 2 nhan danh sach session cua moi database tu ActionMDBInterceptor, va thong diep
 * tra ve client.
 */
public class BaseDAOMDBAction extends ActionSupport {

    private HashMap<String, Session> sessions;
    private ActionMessage actionMessage = new ActionMessageImpl();

    public HashMap<String, Session> getSessions() {
        return sessions;
    }

    public void setSessions(HashMap<String, Session> sessions) {
        this.sessions = sessions;
    }

    public ActionMessage getActionMessage() {
        return actionMessage;
    }
}
