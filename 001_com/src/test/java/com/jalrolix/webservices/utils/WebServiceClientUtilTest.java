/*
 * Checks that WebServiceClientUtil builds an Axis2 stub by reflection from a stub class and an
 * endpoint address. It also checks that setPolicy engages the rampart module on the stub's
 * ServiceClient, with a policy naming user "client" and PWCBHandler as the password callback
 * class. ItemStub has only the constructor shape configClient calls, and it exposes its
 * ServiceClient so the test can read the options and the engaged modules.
 */
package com.jalrolix.webservices.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.context.ConfigurationContext;
import org.apache.neethi.Policy;
import org.apache.rampart.policy.model.RampartConfig;
import org.junit.Test;

public class WebServiceClientUtilTest {

    /** A generated stub's shape: a (ConfigurationContext, String) constructor. */
    public static class ItemStub {

        final ServiceClient serviceClient;

        public ItemStub(ConfigurationContext context, String endpoint) throws Exception {
            serviceClient = new ServiceClient(context, null);
            serviceClient.getOptions().setTo(new org.apache.axis2.addressing.EndpointReference(endpoint));
        }
    }

    @Test
    public void configClientBuildsTheStubAndSetPolicyEngagesRampart() throws Exception {
        WebServiceClientUtil util = new WebServiceClientUtil();
        ItemStub stub = (ItemStub) util.configClient(ItemStub.class, "http://localhost:8080/services/Item");
        assertNotNull(stub);
        assertEquals("http://localhost:8080/services/Item", stub.serviceClient.getOptions().getTo().getAddress());

        // Policy number 1 is passed. The assertions then read the first policy element stored
        // under 3 and take its first assertion as a RampartConfig.
        util.setPolicy(1, stub.serviceClient);
        assertTrue(stub.serviceClient.getAxisService().isEngaged(
                stub.serviceClient.getAxisConfiguration().getModule("rampart")));
        Policy policy = (Policy) stub.serviceClient.getAxisService().getPolicyInclude().getPolicyElements(3).get(0);
        RampartConfig config = (RampartConfig) policy.getAssertions().get(0);
        assertEquals("client", config.getUser());
        assertEquals(PWCBHandler.class.getName(), config.getPwCbClass());
    }
}
