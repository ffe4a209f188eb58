/*
 * Runs one Struts request inside a Hibernate transaction on a session bound to the current thread.
 * The DAO factory fills an ActionResultBO, and the transaction is committed. The result then
 * chooses between three outcomes: no forward, a streamed body, or a forward whose path may carry
 * an encrypted className/methodName query. On an exception, an active transaction is rolled back,
 * the session is cleared, and the request goes to the error forward with the exception stored as
 * actionError. The finally block may write an action log through a DAO loaded by reflection, then
 * always closes the thread session.
 */
package com.jalrolix.server.action;

import com.guhesan.querycrypt.QueryCrypt;
import com.jalrolix.common.util.ReflectUtil;
import com.jalrolix.common.util.ResourceBundleUtil;
import com.jalrolix.database.BO.ActionResultBO;
import com.jalrolix.database.DAO.DAOFactory;
import com.jalrolix.framework.interceptor.BaseHibernateDAO;

import java.io.IOException;
import java.lang.reflect.Method;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.hibernate.Transaction;

public class NewServiceAction extends Action {

	/**
	 * Struts uses one Action instance for many requests, so this field must hold no per-request
	 * state.
	 */
	private DAOFactory daoFactory = DAOFactory.getDAOFactory(DAOFactory.ORACLE);

	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res)
			throws Exception {
		ActionResultBO actionResult = null;
		String pageForward = "";
		boolean isRedirect = true;
		try {
			// The thread session must be opened before any getSession() call in this method.
			BaseHibernateDAO.openThreadSession();
			BaseHibernateDAO.getSession().beginTransaction();
			// The result is created before the DAO call, so the finally block can read its log
			// settings even when executeMethod throws.
			actionResult = new ActionResultBO();
			daoFactory.executeMethod(form, req, actionResult);
			BaseHibernateDAO.getSession().getTransaction().commit();

			isRedirect = actionResult.isRedirect();

			// A null page forward returns null to Struts, so no forward happens, and any stream in
			// the result is not written either.
			if (actionResult.getPageForward() == null)
				return null;

			// The forward path is resolved before the stream check, so a forward name missing from
			// the mapping fails here even for a download.
			pageForward = this.getForwardString(actionResult, actionResult.getPageForward(), req, mapping);

			// Streamed output is the whole response, so no forward follows it.
			if (actionResult.getOutPutStream() != null) {
				this.responseOutput(actionResult, res);
				return null;
			}
			return new ActionForward(pageForward, isRedirect);
		} catch (Exception ex) {
			try {
				ex.printStackTrace();
				req.setAttribute("actionError", ex);
				pageForward = ResourceBundleUtil.getErrorPageForward();
				// Rollback runs only while the transaction is still active, so a failure after
				// commit does not touch a finished transaction; clear() then drops the entities
				// loaded by the failed work.
				if (BaseHibernateDAO.getSession() != null && BaseHibernateDAO.getSession().isOpen()
						&& BaseHibernateDAO.getSession().getTransaction().isActive()) {
					BaseHibernateDAO.getSession().getTransaction().rollback();
					BaseHibernateDAO.getSession().clear();
				}
				return mapping.findForward(pageForward);
			} catch (Exception e) {
				e.printStackTrace();
				BaseHibernateDAO.sessionFactory = null;
				throw e;
			}
		} finally {
			// Runs after success, after a handled error and after an early null return, as long as
			// the result names a log DAO class.
			if (actionResult != null && actionResult.getActionLogDAOClassName() != null)
				try {
					Class actionLogDAOClass = Class.forName(actionResult.getActionLogDAOClassName());
					if (actionLogDAOClass != null) {
						// The method is found by name only and is invoked on a fresh no-argument
						// instance, with the one stored argument.
						Method insertMethod = ReflectUtil.findFirstMethod(actionLogDAOClass,
								actionResult.getInsertActionLogDAOMethodName());
						if (insertMethod != null) {
							// The log gets its own transaction because the request's transaction
							// has already been committed or rolled back.
							Transaction logTransaction = BaseHibernateDAO.getSession().beginTransaction();
							insertMethod.invoke(actionLogDAOClass.newInstance(),
									new Object[] { actionResult.getInsertActionLogDAOMethodArg() });
							logTransaction.commit();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// The session is closed here before rethrowing, because the close call after
					// this block is skipped when the exception propagates.
					BaseHibernateDAO.closeSession();
					throw e;
				}
			BaseHibernateDAO.closeSession();
		}
	}

	/**
	 * Example: with forward path /x.do, class A and method b, the result is "/x.do?" followed by
	 * the encryption of "className=A&methodName=b"; without both names the path is returned bare.
	 */
	private String getForwardString(ActionResultBO actionResult, String pageForward, HttpServletRequest req, ActionMapping mapping)
			throws Exception {
		ActionForward actionForward = mapping.findForward(pageForward);
		String result = actionForward.getPath();
		if (actionResult != null && actionResult.getClassName() != null && actionResult.getMethodName() != null) {
			String requestTemp = "className=" + actionResult.getClassName() + "&methodName="
					+ actionResult.getMethodName();
			result = result + "?" + QueryCrypt.encrypt(req, requestTemp);
		}
		return result;
	}

	/**
	 * The response is the buffered bytes only: the result's content type, one header with a name
	 * and value taken from the result, and a Content-Length equal to the buffer size.
	 */
	private void responseOutput(ActionResultBO actionResult, HttpServletResponse res) throws IOException {
		if (actionResult.getOutPutStream() != null) {
			res.setContentType(actionResult.getContentType());
			res.setHeader(actionResult.getHeaderArg0(), actionResult.getHeaderArg1());
			res.setContentLength(actionResult.getOutPutStream().size());

			ServletOutputStream os = res.getOutputStream();
			os.write(actionResult.getOutPutStream().toByteArray());
			os.close();
			os = null;
		}
	}

}
