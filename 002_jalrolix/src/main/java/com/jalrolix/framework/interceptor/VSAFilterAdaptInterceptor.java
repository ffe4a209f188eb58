package com.jalrolix.framework.interceptor;

import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.Interceptor;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

public class VSAFilterAdaptInterceptor implements Interceptor {

	private final static Logger LOG = Logger.getLogger(VSAFilterAdaptInterceptor.class);

	public String intercept(ActionInvocation ai) throws Exception {
		HttpServletRequest request = ServletActionContext.getRequest();

		// Xu ly thong bao tu uri ban ko co quyen (xu ly trong bo loc VSAFilter)
		if (request.getAttribute("VSA-IsPassedVSAFilter").equals("False")) {
			return "none";
		} else {
			return ai.invoke();
		}
	}

	public void destroy() {
	}

	public void init() {
	}
}
