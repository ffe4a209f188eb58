/*
 * Blocks an action when the request's session was just created, answering with the
 * "sessionTimeout" result instead of running the action; otherwise the interceptor chain
 * continues.
 */
package com.jalrolix.framework.interceptor;

import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.Interceptor;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

public class SessionTimeoutInterceptor implements Interceptor {

	private final static Logger LOG = Logger.getLogger(SessionTimeoutInterceptor.class);

	public String intercept(ActionInvocation ai) throws Exception {
		HttpServletRequest request = ServletActionContext.getRequest();

		// Kiem tra isNew (phien timeout hoac ko ton tai)
		if (request.getSession().isNew()) {
			// getSession() creates a session when none exists, so a missing or expired session
			// reads as new here.
			ai.setResultCode("sessionTimeout");
			return "sessionTimeout";
		}
		// Hands over to the rest of the chain and returns its result unchanged.
		return ai.invoke();
	}

	public void destroy() {
	}

	public void init() {
	}
}
