package com.jalrolix.framework.interceptor;

import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.Interceptor;

/**
 * @Description: tuong tu ActionInterceptor, xu ly truoc khi tra ve ket qua
 * 
 */
public class ResultInterceptor implements Interceptor {

	public String intercept(ActionInvocation ai) throws Exception {
		// The listener must be added before invoke, so it runs after the action and before its
		// result executes.
		ai.addPreResultListener(new PreResultListenner());
		// entry for Post-Processing
		return ai.invoke();
	}

	public void destroy() {
	}

	public void init() {
	}
}
