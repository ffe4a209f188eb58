package com.jalrolix.framework.interceptor;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.Interceptor;
import com.jalrolix.database.DAO.BaseDAOAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class VtActionInterceptor implements Interceptor {

    @Override
    public void destroy() {
        System.out.println("========= Hủy ================");
    }

    @Override
    public void init() {
        System.out.println("========= Khởi tạo ==========");
    }

    @Override
    public String intercept(ActionInvocation actionInvocation) throws Exception {
        Object identity = null;
        Session session = null;
        BaseDAOAction action = null;
        HttpServletRequest httpServletRequest = (HttpServletRequest) ActionContext
                .getContext().get("com.opensymphony.xwork2.dispatcher.HttpServletRequest");
        HttpSession httpSession = httpServletRequest.getSession();

        // A session created by this very request counts as a timeout: the action never runs and
        // "sessionTimeout" is returned before any Hibernate session is opened.
        if (httpSession.isNew()) {
            actionInvocation.setResultCode("sessionTimeout");
            return "sessionTimeout";
        }
        // The identity from createSession decides whether the finally block closes the thread's
        // session. Only the call that opened it gets the owning identity, so nested interceptions
        // leave it open.
        try {
            //Lay doi tuong Owner  
            identity = BaseHibernateDAO.createSession();

            //Chi gan Session cho cac Action ke thua BaseDAOAction
            Object currentAction = actionInvocation.getAction();
            if (currentAction instanceof BaseDAOAction) {
                action = (BaseDAOAction) currentAction;

                //Lay ServerSession
                session = BaseHibernateDAO.getSession();

                //Khoi tao cho BaseDAOAction
                action.setSession(session);
                //Set transaction cho session nao
                session.beginTransaction();
            }
            //Thuc hien Action, ket thuc vong lap, tra ve Result
            actionInvocation.invoke();

            //Action thuc hien thanh cong; PreResultListenner may have committed already
            if (session != null && session.isOpen() && session.getTransaction().isActive()) {
                session.getTransaction().commit();
            }
            return "success";
        } catch (Throwable ex) {
            ex.printStackTrace();
            if (session != null) {
                try {
                    Transaction tx = session.getTransaction();
                    if (tx != null && tx.isActive()) {
                        tx.rollback();
                    }
                    // The failed changes are dropped, so closing the session does not flush them.
                    session.clear();
                } catch (Throwable rbEx) {
                    System.out.println("Could not rollback transaction after exception!");
                    rbEx.printStackTrace();
                }
            }

            if (action == null) {
                return "error";
            }
            // The exception text is added as an action error, so the "error" result can display
            // it; the stack trace goes only to the log above.
            action.addActionError(ex.toString());
            return "error";
        } finally {
            // With the non-owning identity this does nothing, so only the outermost call flushes
            // and closes the thread's session.
            BaseHibernateDAO.closeSession(identity);
        }
    }
}
