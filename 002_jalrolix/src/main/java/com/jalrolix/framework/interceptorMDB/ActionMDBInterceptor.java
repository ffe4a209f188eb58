/*
 * Struts 2 interceptor that wraps each action call in the multi-session Hibernate unit of work. A
 * new HTTP session returns the sessionTimeout result before any database work starts. Otherwise a
 * session map is created, given to BaseDAOMDBAction actions, the rest of the chain runs, and the
 * sessions are committed. On any Throwable the sessions are rolled back and "error" is returned,
 * with the error text added to the action when it is a BaseDAOMDBAction; the sessions are closed
 * in every case after the timeout check.
 */
package com.jalrolix.framework.interceptorMDB;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.Interceptor;
import com.jalrolix.database.DAO.BaseDAOMDBAction;
import com.jalrolix.database.config.BaseHibernateDAOMDB;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

import org.hibernate.Session;

public class ActionMDBInterceptor implements Interceptor {

   public void destroy() {
      System.out.println("========= Hủy ==========");
   }

   public void init() {
      System.out.println("========= Khởi tạo ==========");
   }

   public String intercept(ActionInvocation actionInvocation) throws Exception {
      Object identity = null;
      HashMap<String, Session> sessionMap = null;
      BaseDAOMDBAction action = null;
           
      // This check comes before the try, so a timed-out request creates no session map and the
      // finally block never runs.
      if (((HttpServletRequest)ActionContext.getContext().get("com.opensymphony.xwork2.dispatcher.HttpServletRequest")).getSession().isNew()) {
         actionInvocation.setResultCode("sessionTimeout");
		 return "sessionTimeout";
     	}
      
      try {
         identity = BaseHibernateDAOMDB.createSessionMap();
         Object invokedAction = actionInvocation.getAction();

         // Only BaseDAOMDBAction actions receive the session map; other actions still run inside
         // the commit and rollback.
         if (invokedAction instanceof BaseDAOMDBAction) {
            action = (BaseDAOMDBAction)invokedAction;
            sessionMap = BaseHibernateDAOMDB.getSessionMap();
            action.setSessions(sessionMap);
         }

         // The commit waits until the action and the rest of the interceptor chain have returned;
         // on success this method returns "success", whatever result invoke() produced.
         actionInvocation.invoke();
         BaseHibernateDAOMDB.commitSessions();
         return "success";
      } catch (Throwable e) {
         try {
            BaseHibernateDAOMDB.rollBackSessions();
         } catch (Throwable rbEx) {
            System.out.println("Could not rollback transaction after exception!");
         }

         // The stack trace goes to the log; the user is shown the error text only.
         e.printStackTrace();

         // A failure before the action is cast, for example in createSessionMap, returns "error"
         // without touching the action.
         if (action == null)
            return "error";

         action.addActionError(e.toString());
         actionInvocation.setResultCode("error");
         return "error";
      } finally {
         BaseHibernateDAOMDB.closeSessions(identity);
      }
   }
}
