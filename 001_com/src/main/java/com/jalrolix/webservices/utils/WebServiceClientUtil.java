/*
 * Builds Axis2 client stubs and optionally secures a ServiceClient with Rampart. configClient
 * creates a new ConfigurationContext on each call and reflectively invokes the given stub class's
 * (ConfigurationContext, String) constructor with the endpoint URL. setPolicy is a separate step
 * on a ServiceClient the caller already holds: for secure type 1 it builds signature crypto
 * settings, engages the rampart module and attaches the policy to the client's AxisService. No
 * state is kept between calls.
 */
package com.jalrolix.webservices.utils;

import com.jalrolix.common.util.ResourceBundleUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.axis2.AxisFault;
import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.context.ConfigurationContext;
import org.apache.axis2.context.ConfigurationContextFactory;
import org.apache.axis2.description.PolicyInclude;
import org.apache.neethi.Policy;
import org.apache.rampart.policy.model.CryptoConfig;
import org.apache.rampart.policy.model.RampartConfig;

public class WebServiceClientUtil {

    public WebServiceClientUtil() {
    }

    /**
     * configClient
     *
     * @param clazz stub class with a (ConfigurationContext, String) constructor
     * @param url endpoint address
     * @return Object
     */
    public Object configClient(Class clazz, String url) {

        // Stays null on every caught failure, so callers get null instead of an exception and must
        // check before casting.
        Object result = null;
        try {
            // Null repository and null axis2.xml leave Axis2 to use its default configuration.
            ConfigurationContext ctx = ConfigurationContextFactory.createConfigurationContextFromFileSystem(null, null);
            // The stub must declare a public constructor with exactly these two parameter types,
            // or NoSuchMethodException is logged and null returned.
            Constructor constructor = clazz.getConstructor(ConfigurationContext.class, String.class);
            result = constructor.newInstance(ctx, url);

        } catch (InstantiationException ex) {
            Logger.getLogger(WebServiceClientUtil.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(WebServiceClientUtil.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalArgumentException ex) {
            Logger.getLogger(WebServiceClientUtil.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InvocationTargetException ex) {
            Logger.getLogger(WebServiceClientUtil.class.getName()).log(Level.SEVERE, null, ex);
        } catch (NoSuchMethodException ex) {
            Logger.getLogger(WebServiceClientUtil.class.getName()).log(Level.SEVERE, null, ex);
        } catch (SecurityException ex) {
            Logger.getLogger(WebServiceClientUtil.class.getName()).log(Level.SEVERE, null, ex);
        } catch (AxisFault ex) {
            Logger.getLogger(WebServiceClientUtil.class.getName()).log(Level.SEVERE, null, ex);
        }


        return result;
    }

    /**
     * setPolicy
     * Chi khi secureType la 1 thi moi cau hinh Rampart cho client
     * @param secureType 1 to engage Rampart, anything else does nothing
     * @param sc ServiceClient
     * @return void
     */
    public void setPolicy(int secureType, ServiceClient sc) throws AxisFault {

        // Any other value returns without changing the client.
        if (secureType == 1) {
            RampartConfig rampartConfig = new RampartConfig();
            /**
             * User
             */
            rampartConfig.setUser(ResourceBundleUtil.getKeyUser());
            /**
             * Callback Class
             */
            rampartConfig.setPwCbClass("com.jalrolix.webservices.utils.PWCBHandler");

            /**
             * SignatureCrypto
             */
            CryptoConfig sigCrypto = new CryptoConfig();
            // Rampart loads the password callback named above by class name, so it must be on the
            // classpath under exactly that name.
            sigCrypto.setProvider("org.apache.ws.security.components.crypto.Merlin");
            Properties props = new Properties();
            //mac dinh la JKS
            props.setProperty("org.apache.ws.security.crypto.merlin.keystore.type", "JKS");
            props.setProperty("org.apache.ws.security.crypto.merlin.file", "client.jks");
            props.setProperty("org.apache.ws.security.crypto.merlin.keystore.password", ResourceBundleUtil.getKeyPass());
            sigCrypto.setProp(props);
            rampartConfig.setSigCryptoConfig(sigCrypto);

            Policy policy = new Policy();
            policy.addAssertion(rampartConfig);

            //Engage the Rampart module and attach the policy to the service
            sc.engageModule("rampart");
            // Reached only after engaging succeeds; if engageModule throws AxisFault, no policy is
            // attached and the fault reaches the caller.
            sc.getAxisService().getPolicyInclude().addPolicyElement(PolicyInclude.AXIS_SERVICE_POLICY, policy);
        }
    }
}
