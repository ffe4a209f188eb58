/*
 * Runs a Struts request in a transaction on a thread-bound Hibernate session, where the DAO
 * factory returns the result object instead of filling one in. After commit, that ActionResultBO
 * chooses no forward, a streamed body, or a forward with an optional encrypted
 * className/methodName query. A null result sends the request to the configured error page.
 * Exceptions roll back an active transaction and forward to the error page with the exception as
 * actionError. The finally block may write an action log in a second transaction and always closes
 * the session.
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

public class ServiceAction extends Action {

	private DAOFactory daoFactory = DAOFactory.getDAOFactory(DAOFactory.ORACLE);

	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res)
			throws Exception {
		ActionResultBO actionResult = null;
		String pageForward = "";
		boolean isRedirect = true;
		try {
			BaseHibernateDAO.openThreadSession();
			BaseHibernateDAO.getSession().beginTransaction();

			// actionResult is only assigned after this call and the commit, so if this call
			// throws, actionResult stays null and no action log is written.
			Object obj = daoFactory.executeMethod(form, req);
			BaseHibernateDAO.getSession().getTransaction().commit();

			if (obj != null) {
				// Any non-null return that is not an ActionResultBO throws ClassCastException
				// after the commit and lands in the catch block.
				actionResult = (ActionResultBO) obj;
				isRedirect = actionResult.isRedirect();
				// A null page forward returns null to Struts; any stream in the result is not
				// written.
				if (actionResult.getPageForward() == null) {
					return null;
				}
				pageForward = this.getForwardString(actionResult, actionResult.getPageForward(), req, mapping);
			} else {
				// Here actionResult is still null, so the bare error-page path is used with no
				// query, and the forward is a redirect because isRedirect kept its initial true.
				pageForward = this.getForwardString(actionResult, ResourceBundleUtil.getErrorPageForward(), req, mapping);
			}
			// Streamed output is the whole response, so no forward follows it.
			if (actionResult != null && actionResult.getOutPutStream() != null) {
				this.responseOutput(actionResult, res);
				return null;
			}
			return new ActionForward(pageForward, isRedirect);
		} catch (Exception ex) {
			try {
				ex.printStackTrace();
				req.setAttribute("actionError", ex);
				pageForward = ResourceBundleUtil.getErrorPageForward();
				// Only an open session with an active transaction is rolled back; the session
				// itself is left for the finally block to close.
				if (BaseHibernateDAO.getSession() != null && BaseHibernateDAO.getSession().isOpen()
						&& BaseHibernateDAO.getSession().getTransaction().isActive())
					BaseHibernateDAO.getSession().getTransaction().rollback();
				return mapping.findForward(pageForward);
			} catch (Exception e) {
				e.printStackTrace();
				BaseHibernateDAO.sessionFactory = null;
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
							// A new transaction on the same thread session, since the request's
							// transaction has ended by now.
							BaseHibernateDAO.getSession().beginTransaction();
							insertMethod.invoke(actionLogDAOClass.newInstance(),
									new Object[] { actionResult.getInsertActionLogDAOMethodArg() });
							BaseHibernateDAO.getSession().getTransaction().commit();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Closed here before rethrowing, since the close after this block is skipped
					// when the exception propagates.
					BaseHibernateDAO.closeSession();
					throw e;
				}
			BaseHibernateDAO.closeSession();
		}
	}

	/**
	 * If the result is null or lacks className or methodName, the forward path is returned
	 * unchanged; otherwise "?" and the encrypted "className=...&methodName=..." text are appended.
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
	 * Sends the buffered bytes as the entire response, with the result's content type, a single
	 * header, and a Content-Length taken from the buffer size.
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
