/*
 * DAO whose public methods are called by service actions with the form and request. Every entry
 * point ends in the private insert, which reads the "name" parameter, writes it into ITEM and
 * throws for "fail". Only after a successful write does it fill the result with the forward "ok"
 * and an action-log callback: this class, a method name and the argument "insert <name>". The
 * callback is chosen to match the session used: the MDB "default session" pairs with logMDB, and
 * the thread session from BaseHibernateDAO pairs with log. Both callbacks write the message into
 * ACTION_LOG.
 */
package com.jalrolix.example.dao;

import com.jalrolix.database.BO.ActionResultBO;
import com.jalrolix.database.DAO.BaseStrutsDAOMDB;
import com.jalrolix.database.config.BaseHibernateDAOMDB;
import com.jalrolix.framework.interceptor.BaseHibernateDAO;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.hibernate.Session;

/**
 * The example's DAO, in the package dao_package names. Each method writes the request's "name"
 * into ITEM; a name "fail" makes it fail after the write, so the row is rolled back.
 */
public class ItemDAO extends BaseStrutsDAOMDB {

    private static void insert(Session session, HttpServletRequest request, ActionResultBO result, String logMethod) {
        String name = request.getParameter("name");
        session.createSQLQuery("INSERT INTO ITEM (NAME) VALUES (?)").setString(0, name).executeUpdate();
        if ("fail".equals(name)) {
            throw new IllegalStateException("The name 'fail' is refused");
        }
        // The result is filled only after the insert and the "fail" check pass, so a failing call
        // leaves it without a forward or log callback.
        result.setPageForward("ok");
        result.setActionLogDAOClassName(ItemDAO.class.getName());
        result.setInsertActionLogDAOMethodName(logMethod);
        // With name "abc" the log argument is "insert abc", and a missing parameter gives "insert
        // null".
        result.setInsertActionLogDAOMethodArg("insert " + name);
    }

    /** ServiceAction: /service.do?className=ItemDAO&methodName=insert&name=... */
    public ActionResultBO insert(ActionForm form, HttpServletRequest request) {
        ActionResultBO result = new ActionResultBO();
        insert(BaseHibernateDAO.getSession(), request, result, "log");
        return result;
    }

    /** NewServiceAction and ServiceActionMDB. */
    public void insert(ActionForm form, HttpServletRequest request, ActionResultBO result) {
        // When getSessions() is set, the MDB default session and logMDB are used. Otherwise the
        // thread session and log are used, the same as the two-argument insert.
        if (getSessions() != null) {
            insert(getSessions().get("default session"), request, result, "logMDB");
        } else {
            insert(BaseHibernateDAO.getSession(), request, result, "log");
        }
    }

    public void log(Object message) {
        BaseHibernateDAO.getSession().createSQLQuery("INSERT INTO ACTION_LOG (MSG) VALUES (?)")
                .setString(0, String.valueOf(message)).executeUpdate();
    }

    public void logMDB(Object message) {
        BaseHibernateDAOMDB.getSession("default session").createSQLQuery("INSERT INTO ACTION_LOG (MSG) VALUES (?)")
                .setString(0, String.valueOf(message)).executeUpdate();
    }
}
