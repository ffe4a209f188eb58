/*
 * Extends the XWork exception-mapping interceptor. publishException only delegates to the
 * superclass, so exceptions are published exactly as in the inherited interceptor.
 */
package com.jalrolix.framework.interceptor;

import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.ExceptionHolder;
import com.opensymphony.xwork2.interceptor.ExceptionMappingInterceptor;

public class VtExceptionInterceptor extends ExceptionMappingInterceptor {

    @Override
    protected void publishException(ActionInvocation invocation, ExceptionHolder exceptionHolder) {
        super.publishException(invocation, exceptionHolder);
    }
}
