/*
 * Runs after the action and before its result is rendered, and commits the transaction of the
 * action's Hibernate session. On failure it rolls back through the thread-bound session, adds the
 * exception text and stack trace as action errors, and switches the result to "error".
 */
package com.jalrolix.framework.interceptor;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.PreResultListener;
import com.jalrolix.database.DAO.BaseDAOAction;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.hibernate.Transaction;

public class PreResultListenner implements PreResultListener {

    @Override
    public void beforeResult(ActionInvocation actionInvocation, String resultCode) {
        try {
            HttpServletRequest httpServletRequest = (HttpServletRequest) ActionContext.getContext().get("com.opensymphony.xwork2.dispatcher.HttpServletRequest");
            HttpSession httpSession = httpServletRequest.getSession();
            // Applies the same timeout rule as VtActionInterceptor and skips the commit.
            if (httpSession.isNew()) {
                actionInvocation.setResultCode("sessionTimeout");
                return;
            }
            // The cast requires the action to be a BaseDAOAction.
            BaseDAOAction currentAction = (BaseDAOAction) actionInvocation.getAction();

            //Cho phep thuc hien khi controller action va session class duoc khong NULL va con mo
            if (currentAction.getSession() != null && currentAction.getSession().isOpen()) {
                // After this commit the transaction is no longer active, so VtActionInterceptor
                // skips its own commit.
                currentAction.getSession().getTransaction().commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Rolls back through the thread-bound session, which VtActionInterceptor hands to the
            // action.
            Transaction tx = BaseHibernateDAO.getSession().getTransaction();
            if (tx != null && tx.isActive()) {
                tx.rollback();
            }
            ((BaseDAOAction) actionInvocation.getAction()).addActionError(e.toString());
            // The stack trace is written into a buffer so it can be added as a second, full-text
            // action error.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            e.printStackTrace(new PrintStream(baos));
            ((BaseDAOAction) actionInvocation.getAction()).addActionError(baos.toString());
            // Replaces whatever result code the action returned.
            actionInvocation.setResultCode("error");
        }
    }
}
