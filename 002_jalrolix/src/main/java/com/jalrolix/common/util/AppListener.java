/*
 * Ties Hibernate's startup and shutdown to the web application's lifetime: startup runs when the
 * servlet context initializes, and shutdown runs when it is destroyed.
 */
package com.jalrolix.common.util;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.http.HttpServlet;

public class AppListener extends HttpServlet implements ServletContextListener {
	
	public void contextInitialized(ServletContextEvent event) {	
		HibernateUtil.startup();
	}


	public void contextDestroyed(ServletContextEvent event) {
		 HibernateUtil.shutdown();		
	}

}
