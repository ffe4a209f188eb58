/*
 * Keeps one Hibernate SessionFactory, built from a configuration file, and binds at most one
 * Session to each thread through a ThreadLocal. Loading the class locates the file, configures
 * Hibernate, decrypts the connection properties when is_information_encrypted is "true", and
 * builds the factory. createSession opens and binds a session and returns an ownership token, and
 * closeSession(Object) closes it only for the caller that holds the opening token, so nested
 * callers share one session. openThreadSession reuses a live session or replaces a stale one.
 * rebuildSessionFactory builds the factory again from configFile, which setConfigFile changes.
 */
package com.jalrolix.framework.interceptor;

import com.jalrolix.common.util.ResourceBundleUtil;
import com.jalrolix.security.PassTranformer;

import java.math.BigDecimal;
import java.sql.SQLException;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;

public class BaseHibernateDAO {

    /**
     * Used by decryptDBConfig to report each property it could not decrypt and each file whose
     * flag is off.
     */
    private final static Logger log = Logger.getLogger(BaseHibernateDAO.class);
    /**
     * Only returned by getInstance; calling that forces the class and its static block to load.
     */
    private static BaseHibernateDAO instance = new BaseHibernateDAO();
    /**
     * Each thread sees only its own session, and null means none is bound.
     */
    public final static ThreadLocal<Session> localCurrentSession = new ThreadLocal<Session>();
    /**
     * The same object is configured again by rebuildSessionFactory, so repeated properties are
     * read from the file again.
     */
    public static Configuration configuration = new Configuration();
    /**
     * Null when a build failed or after setConfigFile, until a later rebuild succeeds.
     */
    public static SessionFactory sessionFactory;
    public static String configFile = "";

    /**
     * Ownership token: identity is true only for the caller that opened the thread's session.
     */
    private static class Owner {

        public Owner(boolean identity) {
            this.identity = identity;
        }
        boolean identity = false;
    }
    /**
     * closeSession checks the identity flag of these two shared tokens rather than their
     * reference.
     */
    private final static Owner trueOwner = new Owner(true);
    private final static Owner fakeOwner = new Owner(false);

    static {
        // If startup fails, the error is printed and sessionFactory stays null. openThreadSession
        // and createSession try to rebuild it.
        try {
            configFile = ResourceBundleUtil.getHibernateConfigFileLocation();
            configuration.configure(configFile);
            // Must run after configure has loaded the properties and before buildSessionFactory
            // reads the connection settings.
            decryptDBConfig(configuration, configFile);
            sessionFactory = configuration.buildSessionFactory();
        } catch (Exception e) {
            System.err.println("Loi trong khi khoi tao SessionFactory");
            e.printStackTrace();
        }
    }

    /**
     * Replaces each of the six connection properties that is present with its decrypted value. A
     * failure on one is logged and leaves that value unchanged, and the remaining ones are still
     * tried. Any flag value other than "true" (case ignored), including a missing flag, skips
     * decryption. The path is used only in log messages.
     */
    private static void decryptDBConfig(Configuration dbConfig, String path) {
        if ("true".equalsIgnoreCase(dbConfig.getProperty("is_information_encrypted"))) {
            String[] propertiesToDecrypt = new String[]{"hibernate.connection.url",
                "hibernate.connection.username",
                "hibernate.connection.password",
                "connection.url",
                "connection.username",
                "connection.password"};

            for (int i = 0; i < propertiesToDecrypt.length; i++) {
                // Absent properties are skipped, so the file may use either the
                // hibernate.-prefixed names or the short ones.
                if (dbConfig.getProperty(propertiesToDecrypt[i]) != null) {
                    try {
                        dbConfig.setProperty(propertiesToDecrypt[i], PassTranformer.decrypt(dbConfig.getProperty(propertiesToDecrypt[i])));
                    } catch (Throwable ex) {
                        log.error("Lỗi giải mã thuộc tính \"" + propertiesToDecrypt[i] + "\" của file" + path, ex);
                    }
                }
            }
        } else {
            log.info("File " + path + ": is_information_encrypted is null or false");
        }
    }

    public static BaseHibernateDAO getInstance() {
        return instance;
    }

    /**
     * With no bound session, it rebuilds the factory if needed, opens and binds a session, and
     * returns trueOwner. Otherwise it returns fakeOwner and leaves the existing session alone. For
     * example, an outer call gets trueOwner and a nested call gets fakeOwner. The nested
     * closeSession is ignored, and the outer one closes the session.
     */
    public static Object createSession() throws Exception {
        Session session = localCurrentSession.get();
        if (session == null) {
            System.out.println("No Session Found - Create and give the identity");
            if (sessionFactory == null) {
                rebuildSessionFactory();
            }
            session = getSessionFactory().openSession();
            localCurrentSession.set(session);
            return trueOwner;
        }
        System.out.println("Session Found - Give a Fake identity");
        return fakeOwner;
    }

    /**
     * Returns null unless createSession or openThreadSession has bound a session on this thread.
     */
    public static Session getSession() throws HibernateException {
        return localCurrentSession.get();
    }

    public static long getSequence(String sequenceName) throws Exception {
        // Ten sequence duoc noi truc tiep vao cau SQL nen chi chap nhan ky tu cua dinh danh
        if (sequenceName == null || !sequenceName.matches("[A-Za-z0-9_$#.]+")) {
            throw new IllegalArgumentException("Invalid sequence name: " + sequenceName);
        }
        String strQuery = "SELECT " + sequenceName + " .NextVal FROM Dual";
        // Needs a session already bound to this thread.
        Query queryObject = getSession().createSQLQuery(strQuery);
        // The value arrives as a BigDecimal, and longValue drops any fraction. For example,
        // ORDER_SEQ builds "SELECT ORDER_SEQ .NextVal FROM Dual".
        BigDecimal bigDecimal = (BigDecimal) queryObject.uniqueResult();
        return bigDecimal.longValue();
    }

    /**
     * Flushes pending changes before closing. It then clears the thread slot so the next
     * createSession opens a fresh session; a failed flush still closes and clears it. A null
     * identity, from a createSession that failed, is ignored.
     */
    public static void closeSession(Object ownership) throws Exception {
        // fakeOwner and null fall to the else branch. An object that is not an Owner fails the
        // cast.
        if (ownership != null && ((Owner) ownership).identity == true) {
            System.out.println("Identity is accepted. Now closing the session");
            Session session = localCurrentSession.get();
            try {
                session.flush();
            } finally {
                localCurrentSession.set(null);
                session.close();
            }
        } else {
            System.out.println("Identity is rejected. Ignoring the request");
        }
    }

    /**
     * Returns the bound session while it is open and its JDBC connection is not closed. Otherwise
     * it unbinds it and binds a new one, or binds null when no factory can be built.
     */
    public static Session openThreadSession() throws HibernateException {
        //Kiem tra Session da ton tai hay chua
        Session tmp = localCurrentSession.get();
        if (tmp != null) {
            //Kiem tra Session con mo hay khong?
            if (tmp.isOpen()) {
                //Kiem tra Connection cua SessionFactory da dong chua
                try {
                    // An SQLException here falls through, and the session is treated as stale and
                    // replaced.
                    if (tmp.connection().isClosed() == false) {
                        return tmp;
                    }
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
            }
            //Phan con lai la trang thai Session khong hop le
            localCurrentSession.remove();
        }
        //Khoi tao moi lai Session
        if ((tmp == null) || !tmp.isOpen()) {
            //Kiem tra sessionFactory tra Null
            if (sessionFactory == null) {
                rebuildSessionFactory();
            }
            //Khoi tao moi Session
            tmp = (sessionFactory != null) ? sessionFactory.openSession() : null;
            localCurrentSession.set(tmp);
        }
        return tmp;
    }

    @SuppressWarnings("deprecation")
    public static void rebuildSessionFactory() {
        try {
            configuration.configure(configFile);
            decryptDBConfig(configuration, configFile);
            sessionFactory = configuration.buildSessionFactory();
        } catch (Exception e) {
            System.err.println("%%%% Error Creating SessionFactory %%%%");
            e.printStackTrace();
        }
    }

    /**
     * Closes the thread's session whatever the ownership and without flushing. The slot is emptied
     * first, so it stays empty even if close throws.
     */
    public static void closeSession() throws HibernateException {
        Session tmp = localCurrentSession.get();
        localCurrentSession.set(null);
        if (tmp != null) {
            if (tmp.isOpen()) {
                tmp.close();
            }
        }
    }

    public static SessionFactory getSessionFactory() {
        return sessionFactory;
    }

    /**
     * The old factory is dropped without being closed, and the next createSession or
     * openThreadSession builds one from the new path.
     */
    public static void setConfigFile(String configFile) {
        BaseHibernateDAO.configFile = configFile;
        sessionFactory = null;
    }

    public static Configuration getConfiguration() {
        return configuration;
    }
}
