/*
 * Test action that writes a name into ITEM with native SQL and then throws on request, so
 * transaction handling around it can be checked. The outer action takes the session named "default
 * session", from getSessions() when that map is set and from the static BaseHibernateDAOMDB lookup
 * otherwise. The nested Session action uses the single session from getSession(). In both, the
 * insert always runs before any failure, so a test sees whether the written row survives.
 */
package com.jalrolix.framework.interceptor;

import com.jalrolix.database.DAO.BaseDAOAction;
import com.jalrolix.database.DAO.BaseDAOMDBAction;
import com.jalrolix.database.config.BaseHibernateDAOMDB;

/**
 * The test's actions: write "name" into ITEM, then fail when asked.
 */
public class ItemAction extends BaseDAOMDBAction {

    private String name;
    private String fail;

    /**
     * Shared by both actions: the name is bound as the only positional parameter, so a null name
     * inserts a NULL NAME.
     */
    static void insert(org.hibernate.Session session, String name) {
        session.createSQLQuery("INSERT INTO ITEM (NAME) VALUES (?)").setString(0, name).executeUpdate();
    }

    @Override
    public String execute() {
        insert(getSessions() != null ? getSessions().get("default session") : BaseHibernateDAOMDB.getSession("default session"), name);
        // Any non-null value fails here, even an empty string, and always after the row is
        // written.
        if (fail != null) {
            throw new IllegalStateException("failed " + name);
        }
        return SUCCESS;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFail(String fail) {
        this.fail = fail;
    }

    /** On the single thread session that VtActionInterceptor hands over. */
    public static class Session extends BaseDAOAction {

        private String name;
        private String fail;

        @Override
        public String execute() {
            // The order matters: the insert goes through the handed-over session before any
            // replacement below.
            insert(getSession(), name);
            if ("commit".equals(fail)) {
                // a session whose transaction was never begun: its commit fails
                setSession(getSession().getSessionFactory().openSession());
            } else if (fail != null) {
                // Any non-null value other than "commit" throws after the insert, as in the outer
                // action.
                throw new IllegalStateException("failed " + name);
            }
            return SUCCESS;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setFail(String fail) {
            this.fail = fail;
        }
    }
}
