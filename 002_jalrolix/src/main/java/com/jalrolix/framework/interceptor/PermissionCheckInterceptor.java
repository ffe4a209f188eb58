package com.jalrolix.framework.interceptor;

import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.Interceptor;

import java.util.ArrayList;
import java.util.HashSet;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

import viettel.passport.client.ObjectToken;
import viettel.passport.client.UserToken;
import viettel.passport.client.VSAValidate;
import viettel.passport.util.Connector;

public class PermissionCheckInterceptor implements Interceptor {
    private static final Logger LOG = Logger.getLogger(ActionInterceptor.class);
    private boolean checkPermission;
    

    /**
     * Filled once when the class loads, so later changes to the allowed URLs or the menu are not
     * seen until the class is loaded again.
     */
    private static HashSet<String> casAllowedURL = new HashSet<String>();
    private static HashSet<String> allMenuURL = new HashSet<String>();

    static {
        try {
            LOG.debug("lay danh sach AllowUrl tu file config 'cas_en_US.properties'");
            if (Connector.getAllowedUrls() != null) {
                for (String temp : Connector.getAllowedUrls()) {
                    getCasAllowedURL().add(temp);
                }
            }
        } catch (Exception ex) {
            LOG.error("Loi lay danh sach AllowUrl tu file config:'cas_en_US.properties'");
            // Failing here stops class loading, so the interceptor cannot be used without the
            // allowed URL list.
            throw new ExceptionInInitializerError(ex);
        }

        //Load All menu URL tu PASSPORT
        VSAValidate vsa = new VSAValidate();
        try {
            ArrayList objs = vsa.getAllMenu();
            // Query strings are cut off so entries compare with getServletPath, which never holds
            // one.
            for (int i = 0; i < objs.size(); i++) {
                //bo phan sau dau ?
                allMenuURL.add(((ObjectToken) objs.get(i)).getObjectUrl().split("\\?")[0]);
            }
              LOG.debug("All menu URL:");
              LOG.debug(allMenuURL);
        } catch (Exception ex) {
            LOG.error("Loi khi lay danh sach tat ca module URL", ex);
            // Like the allowed list, a failed menu load makes the class unusable.
            throw new ExceptionInInitializerError("Loi khi lay danh sach tat ca module URL");
        }
    }

    /**
     * A new HTTP session is treated as an expired login and returns before any permission check.
     * Only paths listed in the passport menu are guarded. Any other path goes on even with no
     * logged-in user.
     */
    public String intercept(ActionInvocation ai) throws Exception
    {
        HttpServletRequest request=ServletActionContext.getRequest();
        //neu session khong ton tai
        if( request.getSession().isNew())
        {
            //tra ve trang dang nhap lai
            ai.setResultCode("sessionTimeout");
            return "sessionTimeout";
        }
        
        //lay quyen cua client vua dang nhap,neu day la check 
        //quyen tren thuoc tinh, khong ap dung cho toan bo site
        if (checkPermission){
            //lay doi tuong dang xac thuc cua client
            UserToken vsaUserToken = (UserToken) request.getSession().getAttribute("vsaUserToken");
            //danh sach quyen cua user
            HashSet vsaAllowedURL = null;
            //lay URL can su dung
            String servletURL = request.getServletPath();
            //LAY DANH SACH CAC QUYEN CUA USER VUA XAC THUC DE SU DUNG
            if (vsaUserToken != null) {
                // Without a token in the session the allowed set stays null, so every menu path is
                // refused.
                vsaAllowedURL = getVsaAllowedServletPath();
            }
            //Neu URL nam trong tap menu ma user khong co quyen
            if(allMenuURL.contains(servletURL) && (vsaAllowedURL == null || !vsaAllowedURL.contains(servletURL)))
            {
               String userName = (vsaUserToken == null) ? "guest" : vsaUserToken.getUserName();
               LOG.info(String.format("User '%s' khong co quyen thuc hien action '%s'",userName,servletURL));
               // The result code is set and also returned, so the chain is stopped and
               // notAllowedURL is rendered.
               ai.setResultCode("notAllowedURL");
               return "notAllowedURL";
            }
            //da du quyen thi sau do cho di tiep
        } 
        return ai.invoke();
    }
    
    
    /**
     * Expects vsaUserToken to be in the session. Entries whose URL is exactly "#" are skipped, and
     * query strings are cut off so paths match the menu set.
     */
    private HashSet<String> getVsaAllowedServletPath() {
        HttpServletRequest request = ServletActionContext.getRequest();
        UserToken vsaUserToken = (UserToken) request.getSession().getAttribute("vsaUserToken");
        HashSet vsaAllowedURL = new HashSet();
 
        for (ObjectToken ot : vsaUserToken.getObjectTokens()) {
            String servletPath = ot.getObjectUrl();
            if(!"#".equals(servletPath))
            {
                vsaAllowedURL.add(servletPath.split("\\?")[0]);
            }
        }
        return vsaAllowedURL;
    }

    public boolean isCheckPermission() {
        return checkPermission;
    }

    public void setCheckPermission(boolean checkPermission) {
        this.checkPermission = checkPermission;
    }
    
    public static HashSet<String> getCasAllowedURL() {
        return casAllowedURL;
    }

    public static void setCasAllowedURL(HashSet<String> casAllowedURL) {

    }

    public static HashSet<String> getAllMenuURL() {
        return allMenuURL;
    }

    public static void setAllMenuURL(HashSet<String> allMenuURL) {
   
    }

    public void destroy() {
    }

    public void init() {
    }
}
