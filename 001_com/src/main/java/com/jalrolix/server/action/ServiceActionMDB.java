/*
 * Runs a Struts request against a map of Hibernate sessions managed by BaseHibernateDAOMDB, not
 * one thread session. createSessionMap returns an identity token that must later be passed to
 * closeSessions. The map and a fresh ActionResultBO go to the DAO factory, and the sessions are
 * then committed together. The result chooses no forward, a streamed body, or a forward with an
 * optional encrypted query. Any Throwable triggers a rollback of the sessions and the error
 * forward; the finally block may invoke an action-log DAO and always closes the sessions for the
 * identity.
 */
package com.jalrolix.server.action;

import com.guhesan.querycrypt.QueryCrypt;
import com.jalrolix.common.util.ReflectUtil;
import com.jalrolix.common.util.ResourceBundleUtil;
import com.jalrolix.database.BO.ActionResultBO;
import com.jalrolix.database.DAO.DAOFactory;
import com.jalrolix.database.config.BaseHibernateDAOMDB;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.hibernate.Session;

public class ServiceActionMDB extends Action {

	private DAOFactory daoFactory = DAOFactory.getDAOFactory(DAOFactory.ORACLE);

	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res)
			throws Exception {
		// Stays null if createSessionMap throws, and that null is still what finally passes to
		// closeSessions.
		Object identity = null;
		HashMap<String, Session> sessionMap = null;
		ActionResultBO actionResult = null;
		String pageForward = "";
		boolean isRedirect = true;
		try {
			identity = BaseHibernateDAOMDB.createSessionMap();
			sessionMap = BaseHibernateDAOMDB.getSessionMap();
			// Created before the DAO call, so the finally block can read the log settings even
			// when executeMethod throws.
			actionResult = new ActionResultBO();
			daoFactory.executeMethod(form, req, sessionMap, actionResult);
			// The commit comes after all DAO work and before any response is chosen, so a later
			// failure cannot undo it.
			BaseHibernateDAOMDB.commitSessions();

			isRedirect = actionResult.isRedirect();

			// A null page forward returns null to Struts; any stream in the result is not written.
			if (actionResult.getPageForward() == null) {
				return null;
			}

			pageForward = this.getForwardString(actionResult, actionResult.getPageForward(), req, mapping);

			// Streamed output is the whole response, so no forward follows it.
			if (actionResult.getOutPutStream() != null) {
				this.responseOutput(actionResult, res);
				return null;
			}
			return new ActionForward(pageForward, isRedirect);
		} catch (Throwable ex) {
			try {
				ex.printStackTrace();
				req.setAttribute("actionError", ex);
				pageForward = ResourceBundleUtil.getErrorPageForward();
				// A failed rollback is only reported on standard output, so the error forward is
				// still returned.
				try {
					BaseHibernateDAOMDB.rollBackSessions();
				} catch (Throwable rbEx) {
					System.out.println("Could not rollback transaction after exception!");
				}

				return mapping.findForward(pageForward);
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
		} finally {
			if (actionResult != null && actionResult.getActionLogDAOClassName() != null)
				try {
					Class actionLogDAOClass = Class.forName(actionResult.getActionLogDAOClassName());
					if (actionLogDAOClass != null) {
						Method insertMethod = ReflectUtil.findFirstMethod(actionLogDAOClass,
								actionResult.getInsertActionLogDAOMethodName());
						if (insertMethod != null) {
							// No transaction is begun in this block; after the log DAO runs, the
							// transaction of the session returned for the key "default session" is
							// committed.
							insertMethod.invoke(actionLogDAOClass.newInstance(),
									new Object[] { actionResult.getInsertActionLogDAOMethodArg() });
							BaseHibernateDAOMDB.getSession("default session").getTransaction().commit();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Closed before rethrowing, because the close after this block is skipped when
					// the exception propagates.
					BaseHibernateDAOMDB.closeSessions(identity);
					throw e;
				}
			BaseHibernateDAOMDB.closeSessions(identity);
		}
	}

	/**
	 * Returns the forward's path, plus "?" and the encrypted "className=...&methodName=..." text
	 * when the result carries both names.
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
	 * Writes the buffered bytes as the whole response, with the result's content type, one header,
	 * and a Content-Length equal to the buffer size.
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
