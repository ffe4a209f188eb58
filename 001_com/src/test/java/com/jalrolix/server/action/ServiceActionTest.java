/*
 * Calls execute on ServiceAction and NewServiceAction directly with Spring mock requests. The
 * actions dispatch to ItemDAO by the className and methodName parameters, and the tests then check
 * rows in the database. They cover forwarding, the encrypted _vt query in both directions,
 * rollback on failure, a null result, streamed output, the action log after success and after
 * rollback, and DAOFactory's checks of the dispatch parameters. The helpers are package-visible so
 * ServiceActionMDBTest can reuse them.
 */
package com.jalrolix.server.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.guhesan.querycrypt.QueryCrypt;
import com.jalrolix.database.DAO.DAOFactory;
import com.jalrolix.database.DAO.ItemDAO;
import com.jalrolix.framework.interceptor.BaseHibernateDAO;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

public class ServiceActionTest {

    static ActionMapping mapping() {
        ActionMapping mapping = new ActionMapping();
        // The DAO's "ok" and the error path resolve through these two forwards, so the assertions
        // compare their paths.
        mapping.addForwardConfig(new ActionForward("ok", "/ok.jsp", false));
        mapping.addForwardConfig(new ActionForward("error", "/error.jsp", false));
        return mapping;
    }

    /**
     * A null className or methodName leaves that parameter out, for the missing-parameter and
     * encrypted-query cases. Every request gets its own mock session.
     */
    static MockHttpServletRequest request(String className, String methodName, String name) {
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/service.do");
        request.setSession(new MockHttpSession());
        if (className != null) {
            request.addParameter("className", className);
        }
        if (methodName != null) {
            request.addParameter("methodName", methodName);
        }
        request.addParameter("name", name);
        return request;
    }

    static ActionForward run(Action action, MockHttpServletRequest request, MockHttpServletResponse response) throws Exception {
        // The ActionForm is passed as null, and ItemDAO never reads it.
        return action.execute(mapping(), null, request, response);
    }

    @Before
    public void setUp() throws Exception {
        // Only the factories already built get the tables.
        ItemDAO.createTables();
    }

    @Test
    public void serviceActionWritesTheRowAndForwards() throws Exception {
        ActionForward forward = run(new ServiceAction(), request("ItemDAO", "insert", "service"), new MockHttpServletResponse());
        assertEquals("/ok.jsp", forward.getPath());
        assertEquals(1, ItemDAO.count("ITEM", "service"));
    }

    @Test
    public void newServiceActionWritesTheRowAndForwards() throws Exception {
        ActionForward forward = run(new NewServiceAction(), request("ItemDAO", "insert", "newService"), new MockHttpServletResponse());
        assertEquals("/ok.jsp", forward.getPath());
        assertEquals(1, ItemDAO.count("ITEM", "newService"));
    }

    @Test
    public void encryptedRequestAndForwardQuery() throws Exception {
        MockHttpServletRequest first = request(null, null, "vt");
        // The encrypted query comes back as "_vt=" plus the token, and the plain class name must
        // not appear in it.
        String query = QueryCrypt.encrypt(first, "className=ItemDAO&methodName=insert");
        assertFalse(query.contains("ItemDAO"));
        MockHttpServletRequest request = request(null, null, "vt");
        // Decryption here runs with the same session that the query was encrypted with.
        request.setSession(first.getSession());
        request.addParameter("_vt", query.substring("_vt=".length()));
        request.addParameter("nextClass", "Next");
        request.addParameter("nextMethod", "show");

        ActionForward forward = run(new ServiceAction(), request, new MockHttpServletResponse());
        assertEquals(1, ItemDAO.count("ITEM", "vt"));
        // nextClass and nextMethod from the DAO result come back as an encrypted _vt query on the
        // forward path, which is decoded below with the same session.
        assertTrue(forward.getPath().startsWith("/ok.jsp?_vt="));
        MockHttpServletRequest next = new MockHttpServletRequest();
        next.setSession(first.getSession());
        next.addParameter("_vt", forward.getPath().substring("/ok.jsp?_vt=".length()));
        assertEquals("Next", QueryCrypt.decrypt(next).getParameter("className"));
        assertEquals("show", QueryCrypt.decrypt(next).getParameter("methodName"));
    }

    @Test
    public void failureRollsBackAndGoesToTheErrorForward() throws Exception {
        // Both action types must roll back the inserted row and reach the error forward.
        for (Action action : new Action[]{new ServiceAction(), new NewServiceAction()}) {
            MockHttpServletRequest request = request("ItemDAO", "insertThenFail", "failed");
            ActionForward forward = run(action, request, new MockHttpServletResponse());
            assertEquals("/error.jsp", forward.getPath());
            assertTrue(request.getAttribute("actionError") instanceof Exception);
            assertEquals(0, ItemDAO.count("ITEM", "failed"));
        }
    }

    @Test
    public void nullResultGoesToTheErrorForward() throws Exception {
        ActionForward forward = run(new ServiceAction(), request("ItemDAO", "nothing", "x"), new MockHttpServletResponse());
        assertEquals("/error.jsp", forward.getPath());
    }

    @Test
    public void streamsTheOutputWithItsContentTypeAndHeader() throws Exception {
        ServiceAction action = new ServiceAction();
        MockHttpServletResponse response = new MockHttpServletResponse();
        run(action, request("ItemDAO", "download", "x"), response);
        assertEquals("text/csv", response.getContentType());
        assertEquals("attachment; filename=items.csv", response.getHeader("Content-Disposition"));
        assertEquals("a;b", response.getContentAsString());

        // the same action instance serves the next request: nothing of the last result is reused
        response = new MockHttpServletResponse();
        // Reusing the same instance with a null result must write nothing to the new response.
        ActionForward forward = run(action, request("ItemDAO", "nothing", "x"), response);
        assertEquals("/error.jsp", forward.getPath());
        assertEquals("", response.getContentAsString());
    }

    @Test
    public void actionLogIsWrittenAfterSuccessAndAfterRollback() throws Exception {
        MockHttpServletRequest request = request("ItemDAO", "insert", "logged");
        request.addParameter("log", "log");
        run(new NewServiceAction(), request, new MockHttpServletResponse());
        // The log parameter names ItemDAO.log, which is called with the name parameter after the
        // DAO succeeds.
        assertEquals(1, ItemDAO.count("ACTION_LOG", "logged"));

        request = request("ItemDAO", "insertThenFail", "logged-failure");
        request.addParameter("log", "log");
        run(new NewServiceAction(), request, new MockHttpServletResponse());
        assertEquals(0, ItemDAO.count("ITEM", "logged-failure"));
        // The ITEM row is rolled back, yet the log row for the failed call is kept.
        assertEquals(1, ItemDAO.count("ACTION_LOG", "logged-failure"));
    }

    @Test
    public void failingActionLogStillClosesTheSession() throws Exception {
        MockHttpServletRequest request = request("ItemDAO", "insert", "log-fails");
        request.addParameter("log", "failLog");
        try {
            // The exception from failLog reaches the caller of execute.
            run(new NewServiceAction(), request, new MockHttpServletResponse());
            fail();
        } catch (Exception expected) {
        }
        // Even so, the thread holds no session afterwards.
        assertNull(BaseHibernateDAO.getSession());
    }

    @Test
    public void dispatchNeedsClassNameAndMethodName() throws Exception {
        // executeMethod rejects a request missing either dispatch parameter, with a message naming
        // that parameter.
        DAOFactory factory = DAOFactory.getDAOFactory(DAOFactory.ORACLE);
        try {
            factory.executeMethod(null, request(null, "insert", "x"));
            fail();
        } catch (Exception ex) {
            assertTrue(ex.getMessage().contains("className"));
        }
        try {
            factory.executeMethod(null, request("ItemDAO", null, "x"));
            fail();
        } catch (Exception ex) {
            assertTrue(ex.getMessage().contains("methodName"));
        }
        // MOCK_TEST yields no factory.
        assertNull(DAOFactory.getDAOFactory(DAOFactory.MOCK_TEST));
    }
}
