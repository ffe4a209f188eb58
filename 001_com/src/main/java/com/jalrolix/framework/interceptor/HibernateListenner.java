package com.jalrolix.framework.interceptor;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class HibernateListenner implements ServletContextListener {

    @Override
    public void contextDestroyed(ServletContextEvent event) {
        try {
            BaseHibernateDAO.getInstance();
            // The session bound to the thread running this callback is closed, then the factory
            // and its connections; a later request builds it again.
            BaseHibernateDAO.closeSession();
            if (BaseHibernateDAO.sessionFactory != null) {
                BaseHibernateDAO.sessionFactory.close();
                BaseHibernateDAO.sessionFactory = null;
            }
            System.gc();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void contextInitialized(ServletContextEvent event) {
        try {
            // Loading BaseHibernateDAO runs its static block, so the SessionFactory is built at
            // startup rather than on the first request. After contextDestroyed it is built again.
            BaseHibernateDAO.getInstance();
            if (BaseHibernateDAO.sessionFactory == null) {
                BaseHibernateDAO.rebuildSessionFactory();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
