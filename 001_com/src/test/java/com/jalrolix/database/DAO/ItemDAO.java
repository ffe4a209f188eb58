/*
 * Test DAO that inserts the request's name parameter into ITEM and describes the next step in an
 * ActionResultBO. The two-argument methods use BaseHibernateDAO's thread session and return a
 * result. The three-argument overloads fill a result passed in, and when ServiceActionMDB has set
 * a session map, they write on every database in it. Static helpers create the tables and count
 * rows outside any request. log, failLog and logMDB are the action-log targets that fill selects
 * by the request's log parameter.
 */
package com.jalrolix.database.DAO;

import com.jalrolix.database.BO.ActionResultBO;
import com.jalrolix.database.config.BaseHibernateDAOMDB;
import com.jalrolix.framework.interceptor.BaseHibernateDAO;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.hibernate.Session;
import org.hibernate.SessionFactory;

/**
 * The test's DAO, in the package dao_package names: writes the request's "name" into ITEM.
 */
public class ItemDAO extends BaseStrutsDAOMDB {

    public static void createTables() throws Exception {
        // Reads the MDB factories as they stand now, so BaseHibernateDAOMDB must be constructed
        // first for its databases to get the tables.
        List<SessionFactory> factories = new ArrayList<SessionFactory>(BaseHibernateDAOMDB.getSessionFactories().values());
        factories.add(BaseHibernateDAO.getSessionFactory());
        for (SessionFactory factory : factories) {
            Session session = factory.openSession();
            session.createSQLQuery("CREATE TABLE IF NOT EXISTS ITEM (NAME VARCHAR(50))").executeUpdate();
            session.createSQLQuery("CREATE TABLE IF NOT EXISTS ACTION_LOG (MSG VARCHAR(50))").executeUpdate();
            session.close();
        }
    }

    public static int count(String table, String value) {
        return count(BaseHibernateDAO.getSessionFactory(), table, value);
    }

    public static int count(SessionFactory factory, String table, String value) {
        Session session = factory.openSession();
        // ITEM is searched by NAME, any other table by MSG.
        String column = "ITEM".equals(table) ? "NAME" : "MSG";
        Object n = session.createSQLQuery("SELECT COUNT(*) FROM " + table + " WHERE " + column + " = ?")
                .setString(0, value).uniqueResult();
        session.close();
        // The Java type of COUNT(*) differs by database, so it is read through Number.
        return ((Number) n).intValue();
    }

    private static void insert(Session session, String name) {
        session.createSQLQuery("INSERT INTO ITEM (NAME) VALUES (?)").setString(0, name).executeUpdate();
    }

    private static ActionResultBO fill(ActionResultBO result, HttpServletRequest request) {
        result.setPageForward("ok");
        result.setClassName(request.getParameter("nextClass"));
        result.setMethodName(request.getParameter("nextMethod"));
        // The log parameter names a method of this class, which is later called with the name
        // parameter as its one argument.
        if (request.getParameter("log") != null) {
            result.setActionLogDAOClassName(ItemDAO.class.getName());
            result.setInsertActionLogDAOMethodName(request.getParameter("log"));
            result.setInsertActionLogDAOMethodArg(request.getParameter("name"));
        }
        return result;
    }

    public ActionResultBO insert(ActionForm form, HttpServletRequest request) {
        insert(BaseHibernateDAO.getSession(), request.getParameter("name"));
        return fill(new ActionResultBO(), request);
    }

    public ActionResultBO insertThenFail(ActionForm form, HttpServletRequest request) {
        insert(BaseHibernateDAO.getSession(), request.getParameter("name"));
        // The row is already inserted when this throws, so only the caller's rollback keeps ITEM
        // unchanged.
        throw new IllegalStateException("DAO failed");
    }

    public ActionResultBO nothing(ActionForm form, HttpServletRequest request) {
        // The tests expect a null result to send ServiceAction to the error forward.
        return null;
    }

    public ActionResultBO download(ActionForm form, HttpServletRequest request) throws Exception {
        ActionResultBO result = fill(new ActionResultBO(), request);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("a;b".getBytes("UTF-8"));
        result.setOutPutStream(out);
        result.setContentType("text/csv");
        result.setHeaderArg0("Content-Disposition");
        result.setHeaderArg1("attachment; filename=items.csv");
        return result;
    }

    /** On every database of the map (ServiceActionMDB), else on the thread session. */
    public void insert(ActionForm form, HttpServletRequest request, ActionResultBO result) {
        // Null when the call does not come from ServiceActionMDB, which sets the map.
        if (getSessions() == null) {
            insert(BaseHibernateDAO.getSession(), request.getParameter("name"));
        } else {
            for (Session session : getSessions().values()) {
                insert(session, request.getParameter("name"));
            }
        }
        fill(result, request);
    }

    public void insertThenFail(ActionForm form, HttpServletRequest request, ActionResultBO result) {
        insert(form, request, result);
        throw new IllegalStateException("DAO failed");
    }

    public void log(Object message) {
        BaseHibernateDAO.getSession().createSQLQuery("INSERT INTO ACTION_LOG (MSG) VALUES (?)")
                .setString(0, String.valueOf(message)).executeUpdate();
    }

    /**
     * Throws so the tests can check that a failing log call still ends the thread session.
     */
    public void failLog(Object message) {
        throw new IllegalStateException("log failed");
    }

    public void logMDB(Object message) {
        // Uses the MDB map entry named "default session", which the database config must define.
        BaseHibernateDAOMDB.getSession("default session").createSQLQuery("INSERT INTO ACTION_LOG (MSG) VALUES (?)")
                .setString(0, String.valueOf(message)).executeUpdate();
    }
}
