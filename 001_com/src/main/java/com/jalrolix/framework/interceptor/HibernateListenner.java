package com.jalrolix.framework.interceptor;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class HibernateListenner implements ServletContextListener {

    @Override
    public void contextDestroyed(ServletContextEvent arg0) {
        try {
            BaseHibernateDAO.getInstance();
            // Only the session bound to the thread running this callback is closed.
            BaseHibernateDAO.closeSession();
            System.gc();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void contextInitialized(ServletContextEvent arg0) {
        try {
            // Loading BaseHibernateDAO runs its static block, so the SessionFactory is built at
            // startup rather than on the first request.
            BaseHibernateDAO.getInstance();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
