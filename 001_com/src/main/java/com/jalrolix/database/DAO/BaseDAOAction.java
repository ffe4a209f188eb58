package com.jalrolix.database.DAO;

import com.opensymphony.xwork2.ActionSupport;

import org.hibernate.Session;

/**
 * Action Struts 2 dung Hibernate session cua thread, do VtActionInterceptor gan vao.
 */
public class BaseDAOAction extends ActionSupport {

    private Session session;

    public Session getSession() {
        return session;
    }

    public void setSession(Session session) {
        this.session = session;
    }
}
