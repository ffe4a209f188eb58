/*
 * Resolves a DAO class and method by name from the request and calls the method reflectively with
 * the form and request. Each variant reads className and methodName from QueryCrypt-decrypted
 * parameters when a _vt parameter is present, or from plain parameters otherwise. It then prefixes
 * the class name with the configured DAO package. The first variant returns the method's result,
 * and the other two pass a caller-supplied result object as a third argument. Every call creates a
 * fresh instance through the no-argument constructor.
 */
package com.jalrolix.database.DAO;

import com.guhesan.querycrypt.QueryCrypt;
import com.guhesan.querycrypt.beans.RequestParameterObject;
import com.jalrolix.common.util.ResourceBundleUtil;
import com.jalrolix.database.BO.ActionResultBO;

import java.lang.reflect.Method;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.hibernate.Session;

public class OracleDAOFactory extends DAOFactory{

    /**
     * Read once at class load and joined to the class name with no separator, so the configured
     * value must end with a dot for Class.forName to receive a qualified name.
     */
    public static final String DAO_PAKAGE = ResourceBundleUtil.getDAOPackage();
    
    /**
     * Looks up a public method taking (ActionForm, HttpServletRequest) and returns whatever it
     * returns, or null when the method is void.
     */
    public Object executeMethod(ActionForm form, HttpServletRequest request) throws Exception {
        Object result = new Object();
        String className = "";
        String methodName = "";
        // Only whether _vt is present matters here; it selects the decrypted source for both
        // names.
        String checkCrypt = request.getParameter("_vt");
        RequestParameterObject reqCrypt = null;
        if(checkCrypt!=null)
            reqCrypt = QueryCrypt.decrypt(request);
        
        Class[] classArg = new Class[]{ActionForm.class, HttpServletRequest.class};
        Object[] objectArg = new Object[]{form, request};
        if(checkCrypt!=null){
            className = DAO_PAKAGE + reqCrypt.getParameter("className");
            methodName = reqCrypt.getParameter("methodName");
        }else{
            className = request.getParameter("className");
            // A missing className is checked only on the plain path; methodName is checked below
            // for both paths.
            if (className == null) {
                throw new Exception("Không tìm thấy giá trị className trong request");
            }
            className = DAO_PAKAGE + className;
             methodName = request.getParameter("methodName");
        }
            
        if (methodName == null) {
            throw new Exception("Không tìm thấy giá trị methodName trong request");
        }
        Class classObj;
        try {
            // newInstance needs a public no-argument constructor, and getMethod finds only public
            // methods, inherited ones included, whose parameter types match classArg exactly.
            classObj = Class.forName(className);
            Method method = classObj.getMethod(methodName, classArg);
            result = method.invoke(classObj.newInstance(), objectArg);
        } catch (Exception ex) {
            // Printed and rethrown unchanged; when the target method itself fails, the exception
            // arrives wrapped in InvocationTargetException.
            ex.printStackTrace();
            throw ex;
        }
       
        return result;
    }

    /**
     * Same lookup as above, but the target takes a third ActionResultBO parameter, and its return
     * value is ignored.
     */
    public void executeMethod(ActionForm form, HttpServletRequest request, HashMap<String, Session> sessions, Object result) throws Exception {
        String className = "";
        String methodName = "";
        String checkCrypt = request.getParameter("_vt");
        RequestParameterObject reqCrypt = null;
        if(checkCrypt!=null)
            reqCrypt = QueryCrypt.decrypt(request);
        
        Class[] classArg = new Class[]{ActionForm.class, HttpServletRequest.class, ActionResultBO.class};
        // result must be an ActionResultBO or null, otherwise invoke throws
        // IllegalArgumentException.
        Object[] objectArg = new Object[]{form, request,result};
        if(checkCrypt!=null){
            className = DAO_PAKAGE + reqCrypt.getParameter("className");
            methodName = reqCrypt.getParameter("methodName");
        }else{
            className = request.getParameter("className");
            if (className == null) {
                throw new Exception("Không tìm thấy giá trị className trong request");
            }
            className = DAO_PAKAGE + className;
             methodName = request.getParameter("methodName");
        }
            
        if (methodName == null) {
            throw new Exception("Không tìm thấy giá trị methodName trong request");
        }
        Class classObj;
        try {
            classObj = Class.forName(className);
            Method method = classObj.getMethod(methodName, classArg);
            // The resolved class must be a BaseStrutsDAOMDB or the cast fails; the session map is
            // set before the call so it is available during the invoked method.
            BaseStrutsDAOMDB clsInstance = (BaseStrutsDAOMDB) classObj.newInstance();
            clsInstance.setSessions(sessions);
            method.invoke(clsInstance, objectArg);
            
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
    }

    /**
     * Same as the sessions variant but without the cast, so any class with a matching public
     * method works and no session map is set.
     */
    public void executeMethod(ActionForm form, HttpServletRequest request, Object result) throws Exception {
        String className = "";
        String methodName = "";
        String checkCrypt = request.getParameter("_vt");
        RequestParameterObject reqCrypt = null;
        if(checkCrypt!=null)
            reqCrypt = QueryCrypt.decrypt(request);
        
        Class[] classArg = new Class[]{ActionForm.class, HttpServletRequest.class, ActionResultBO.class};
        Object[] objectArg = new Object[]{form, request,result};
        if(checkCrypt!=null){
            className = DAO_PAKAGE + reqCrypt.getParameter("className");
            methodName = reqCrypt.getParameter("methodName");
        }else{
            className = request.getParameter("className");
            if (className == null) {
                throw new Exception("Không tìm thấy giá trị className trong request");
            }
            className = DAO_PAKAGE + className;
             methodName = request.getParameter("methodName");
        }
            
        if (methodName == null) {
            throw new Exception("Không tìm thấy giá trị methodName trong request");
        }
        Class classObj;
        try {
            classObj = Class.forName(className);
            Method method = classObj.getMethod(methodName, classArg);
            method.invoke(classObj.newInstance(), objectArg);
            
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
    }
    
    
}
