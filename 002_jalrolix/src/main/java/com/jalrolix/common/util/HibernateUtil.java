/*
 * Static helpers over BaseHibernateDAOMDB's session factories and the current thread's session
 * map. startup builds the factories, and commitCurrentSessions commits each open session that has
 * an active transaction, collecting the failures so a caller can pass them to rollBackSessions.
 * closeCurrentSessions ends the thread's sessions, and shutdown closes every factory and empties
 * the shared map.
 */
package com.jalrolix.common.util;

import com.jalrolix.database.config.BaseHibernateDAOMDB;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.Session;
import org.hibernate.SessionFactory;

/**
 * Works on the per-thread session map of BaseHibernateDAOMDB.
 */
public class HibernateUtil {

	private static final Logger log = Logger.getLogger(HibernateUtil.class);

	public static void startup() {
		try {
			// Constructing BaseHibernateDAOMDB is what builds the factories. A failure is logged
			// and swallowed, so startup never throws and callers get no signal.
			new BaseHibernateDAOMDB();
		} catch (Exception ex) {
			log.error("Loi khi khoi tao cac SessionFactory", ex);
		}
	}

	public static void shutdown() {
		Map<String, SessionFactory> sessionFactories = BaseHibernateDAOMDB.getSessionFactories();
		// Holds the map's lock while closing and clearing, so code synchronising on the same map
		// never sees a closed factory still listed.
		synchronized (sessionFactories) {
			for (SessionFactory sessionFactory : sessionFactories.values()) {
				sessionFactory.close();
			}
			sessionFactories.clear();
		}
	}

	public static HashMap<String, Session> getCurrentSessions() {
		HashMap<String, Session> sessionMap = BaseHibernateDAOMDB.getSessionMap();
		// Never returns null: with no map for this thread, the caller gets a fresh empty map, and
		// changes to it do not reach BaseHibernateDAOMDB.
		return sessionMap == null ? new HashMap<String, Session>() : sessionMap;
	}

	/**
	 * Commits every active transaction of this thread and returns the sessions whose commit
	 * failed; an empty map when all went through.
	 */
	public static HashMap<String, Session> commitCurrentSessions() {
		HashMap<String, Session> failed = new HashMap<String, Session>();
		for (Map.Entry<String, Session> entry : getCurrentSessions().entrySet()) {
			Session session = entry.getValue();
			try {
				if (session.isOpen() && session.getTransaction().isActive()) {
					session.getTransaction().commit();
				}
			} catch (Throwable ex) {
				log.error("Loi khi commit session " + entry.getKey(), ex);
				failed.put(entry.getKey(), session);
			}
		}
		return failed;
	}

	public static void rollBackSessions(HashMap<String, Session> sessions) {
		BaseHibernateDAOMDB.rollBackSessions(sessions);
	}

	public static void closeCurrentSessions() {
		BaseHibernateDAOMDB.closeCurrentSessions();
	}
}
