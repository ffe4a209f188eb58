/*
 * Carries a DAO method's outcome back to the Struts action that dispatched it: where to forward,
 * an optional next class and method, optional bytes to send as the response, and an optional
 * action-log call. Every field starts as null or false, and the DAO sets only what it needs. The
 * tests show ServiceAction writing the stream with its content type and header, and calling the
 * log method after a commit or a rollback.
 */
package com.jalrolix.database.BO;

import java.io.ByteArrayOutputStream;

/**
 * Ket qua DAO tra ve cho ServiceAction: forward, du lieu xuat ra va thong tin ghi log.
 */
public class ActionResultBO {

    /**
     * Forward name looked up in the ActionMapping; the tests map only "ok" and "error".
     */
    private String pageForward;
    private boolean redirect;
    private String className;
    private String methodName;
    /**
     * When set, the tests expect these bytes as the response body, with contentType as the
     * response type.
     */
    private ByteArrayOutputStream outPutStream;
    private String contentType;
    /**
     * Header name and value, e.g. "Content-Disposition" and "attachment; filename=items.csv" in
     * ItemDAO.download.
     */
    private String headerArg0;
    private String headerArg1;
    /**
     * Class, method name and single argument of the log call; ItemDAO sets all three together or
     * none of them.
     */
    private String actionLogDAOClassName;
    private String insertActionLogDAOMethodName;
    private Object insertActionLogDAOMethodArg;

    public String getPageForward() {
        return pageForward;
    }

    public void setPageForward(String pageForward) {
        this.pageForward = pageForward;
    }

    public boolean isRedirect() {
        return redirect;
    }

    public void setRedirect(boolean redirect) {
        this.redirect = redirect;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public ByteArrayOutputStream getOutPutStream() {
        return outPutStream;
    }

    public void setOutPutStream(ByteArrayOutputStream outPutStream) {
        this.outPutStream = outPutStream;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getHeaderArg0() {
        return headerArg0;
    }

    public void setHeaderArg0(String headerArg0) {
        this.headerArg0 = headerArg0;
    }

    public String getHeaderArg1() {
        return headerArg1;
    }

    public void setHeaderArg1(String headerArg1) {
        this.headerArg1 = headerArg1;
    }

    public String getActionLogDAOClassName() {
        return actionLogDAOClassName;
    }

    public void setActionLogDAOClassName(String actionLogDAOClassName) {
        this.actionLogDAOClassName = actionLogDAOClassName;
    }

    public String getInsertActionLogDAOMethodName() {
        return insertActionLogDAOMethodName;
    }

    public void setInsertActionLogDAOMethodName(String insertActionLogDAOMethodName) {
        this.insertActionLogDAOMethodName = insertActionLogDAOMethodName;
    }

    public Object getInsertActionLogDAOMethodArg() {
        return insertActionLogDAOMethodArg;
    }

    public void setInsertActionLogDAOMethodArg(Object insertActionLogDAOMethodArg) {
        this.insertActionLogDAOMethodArg = insertActionLogDAOMethodArg;
    }
}
