/*
 * Builds one Hibernate SessionFactory for each database listed in an XML file. Each thread then
 * gets its own map from session name to an open session with a begun transaction. The constructor
 * fills the shared static factory map once, and createSessionMap opens every database's session
 * for the current thread. commitSessions or rollBackSessions ends their transactions, and
 * closeSessions with the identity that createSessionMap returned closes them and empties the
 * thread's slot. Nested callers get a different identity, so through closeSessions only the call
 * that created the map closes it.
 */
package com.jalrolix.database.config;

import com.jalrolix.common.util.ResourceBundleUtil;
import com.jalrolix.database.BO.LocationRule;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.digester.Digester;
import org.apache.log4j.Logger;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;
import org.xml.sax.SAXException;

/**
 * Keeps one Hibernate session per database and per thread. The databases are listed in the file
 * named by dbc_config_file_location, each entry a session name and its Hibernate config file; one
 * SessionFactory is built per entry, once.
 */
public class BaseHibernateDAOMDB {

    private final static Logger log = Logger.getLogger(BaseHibernateDAOMDB.class);
    /**
     * LinkedHashMap keeps the file's order, so createSessionMap opens the sessions in that order.
     */
    private final static Map<String, SessionFactory> sessionFactories = new LinkedHashMap<String, SessionFactory>();
    private final static ThreadLocal<HashMap<String, Session>> localSessionMap = new ThreadLocal<HashMap<String, Session>>();
    /**
     * Both are compared by reference in closeSessions and carry no data.
     */
    private final static Object trueOwner = new Object();
    private final static Object fakeOwner = new Object();

    public BaseHibernateDAOMDB() throws IOException, SAXException {
        synchronized (sessionFactories) {
            // The factories are built once per loaded class, and a later constructor returns at
            // once. If the file lists no databases, the map stays empty and the next construction
            // parses the file again.
            if (!sessionFactories.isEmpty()) {
                return;
            }
            String location = ResourceBundleUtil.getDBCConfigFileLocation();
            InputStream xml = BaseHibernateDAOMDB.class.getResourceAsStream(location);
            if (xml == null) {
                throw new IOException("Khong tim thay file cau hinh database " + location);
            }
            Digester digester = new Digester();
            // Digester turns each databases/database element into a LocationRule, copies its XML
            // attributes onto properties of the same name, and adds it to the root ArrayList that
            // parse returns.
            digester.addObjectCreate("databases", ArrayList.class);
            digester.addObjectCreate("databases/database", LocationRule.class);
            digester.addSetProperties("databases/database");
            digester.addSetNext("databases/database", "add");
            List<LocationRule> rules;
            try {
                rules = (List<LocationRule>) digester.parse(xml);
            } finally {
                xml.close();
            }
            for (LocationRule rule : rules) {
                log.info("Khoi tao SessionFactory '" + rule.getSession_name() + "' tu " + rule.getName());
                // The name attribute is the Hibernate config resource; a repeated session_name
                // replaces the earlier factory in the map.
                sessionFactories.put(rule.getSession_name(), new Configuration().configure(rule.getName()).buildSessionFactory());
            }
        }
    }

    public static Map<String, SessionFactory> getSessionFactories() {
        return sessionFactories;
    }

    /**
     * Opens a session with a begun transaction on every database for this thread. Only the call
     * that made the thread's map gets the owning identity for closeSessions(Object).
     */
    public static Object createSessionMap() {
        // A map already set on this thread, by an outer call or by a plain getSession, means this
        // caller does not own it.
        if (localSessionMap.get() != null) {
            return fakeOwner;
        }
        localSessionMap.set(new HashMap<String, Session>());
        // Opening every database and beginning its transaction up front makes each DAO call on
        // this thread join the same transactions.
        for (String name : sessionFactories.keySet()) {
            getSession(name);
        }
        return trueOwner;
    }

    public static HashMap<String, Session> getSessionMap() {
        return localSessionMap.get();
    }

    /**
     * This thread's session of the named database, with an active transaction.
     */
    public static Session getSession(String name) {
        HashMap<String, Session> sessionMap = localSessionMap.get();
        if (sessionMap == null) {
            sessionMap = new HashMap<String, Session>();
            localSessionMap.set(sessionMap);
        }
        Session session = sessionMap.get(name);
        // A session closed elsewhere is replaced. The name must be a configured session name,
        // otherwise get returns null.
        if (session == null || !session.isOpen()) {
            session = sessionFactories.get(name).openSession();
            sessionMap.put(name, session);
        }
        // This also starts a new transaction after commitSessions or a rollback, so the next use
        // writes in a fresh one.
        if (!session.getTransaction().isActive()) {
            session.beginTransaction();
        }
        return session;
    }

    public static void commitSessions() {
        if (localSessionMap.get() != null) {
            for (Session session : localSessionMap.get().values()) {
                Transaction tx = session.getTransaction();
                // Closed sessions and ended transactions are skipped, so a second call commits
                // nothing again.
                if (session.isOpen() && tx.isActive()) {
                    tx.commit();
                }
            }
        }
    }

    public static void rollBackSessions() {
        rollBackSessions(localSessionMap.get());
    }

    public static void rollBackSessions(Map<String, Session> sessionMap) {
        if (sessionMap != null) {
            for (Session session : sessionMap.values()) {
                Transaction tx = session.getTransaction();
                if (session.isOpen() && tx.isActive()) {
                    tx.rollback();
                }
            }
        }
    }

    /**
     * Closes every session of this thread and clears its map, for the owning identity only.
     */
    public static void closeSessions(Object identity) {
        // A nested caller's identity makes this a no-op and leaves the sessions to the outer
        // caller.
        if (identity != trueOwner) {
            return;
        }
        HashMap<String, Session> sessionMap = localSessionMap.get();
        // The slot is removed before closing, so a failing close still leaves the thread without a
        // map for its next request.
        localSessionMap.remove();
        if (sessionMap != null) {
            for (Session session : sessionMap.values()) {
                if (session.isOpen()) {
                    session.close();
                }
            }
        }
    }

    /**
     * Lets HibernateUtil close the thread's sessions whoever opened them.
     */
    public static void closeCurrentSessions() {
        closeSessions(trueOwner);
    }
}
