/*
 * Runs actions through the Struts 2 interceptor stacks of the test struts.xml and checks what each
 * interceptor does by counting ITEM rows and reading the response status. The interceptors cover
 * committing or rolling back Hibernate sessions, giving the thread a session, load monitoring,
 * permission checks, treating a new HTTP session as timed out, honouring the filter flag and
 * mapping exceptions. Each run builds fresh mock servlet objects but reuses one MockHttpSession,
 * so attributes put in it carry into later runs of the same test. The table survives between
 * tests, so every run writes a name no other run uses.
 */
package com.jalrolix.framework.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jalrolix.common.util.AppListener;
import com.jalrolix.common.util.RequestMonitorStore;
import com.jalrolix.dojoTag.ActionMessage;
import com.jalrolix.framework.interceptor.BaseHibernateDAO;
import com.opensymphony.xwork2.ActionProxy;

import org.apache.struts2.StrutsJUnit4TestCase;
import org.hibernate.Session;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

import viettel.passport.client.ObjectToken;
import viettel.passport.client.UserToken;

public class InterceptorsTest extends StrutsJUnit4TestCase<Object> {

    private MockHttpSession httpSession;
    private boolean newSession;

    @Before
    public void createTable() throws Exception {
        // Builds the session factories before any action runs. IF NOT EXISTS lets this run before
        // every test against the same database.
        new AppListener().contextInitialized(null);
        Session session = BaseHibernateDAO.getSessionFactory().openSession();
        session.createSQLQuery("CREATE TABLE IF NOT EXISTS ITEM (NAME VARCHAR(50))").executeUpdate();
        session.close();
        httpSession = new MockHttpSession();
    }

    static int count(String name) {
        // Counts through a separate session, so only rows the action's session has committed are
        // seen.
        Session session = BaseHibernateDAO.getSessionFactory().openSession();
        Object n = session.createSQLQuery("SELECT COUNT(*) FROM ITEM WHERE NAME = ?").setString(0, name).uniqueResult();
        session.close();
        return ((Number) n).intValue();
    }

    /** The status the result of each code sets (struts.xml of the tests). */
    static final int SUCCESS = 200, ERROR = 500, MESSAGE = 409, SESSION_TIMEOUT = 401, REQUEST_OVERHEAD = 503,
            NOT_ALLOWED = 403;

    private ActionProxy run(String action, String name, String fail) throws Exception {
        initServletMockObjects();
        request.setSession(httpSession);
        // setSession marks the session as accessed
        httpSession.setNew(newSession);
        request.setServletPath("/" + action + ".action");
        request.setParameter("name", name);
        if (fail != null) {
            request.setParameter("fail", fail);
        }
        ActionProxy proxy = getActionProxy("/" + action + ".action");
        // execute runs the whole interceptor stack, the action and its result, and the result's
        // status lands on the mock response.
        proxy.execute();
        return proxy;
    }

    @Test
    public void actionInterceptorCommitsOrRollsBackEverySession() throws Exception {
        run("mdb", "action", null);
        assertEquals(SUCCESS, response.getStatus());
        assertEquals(1, count("action"));

        // With fail set, the action errs: status is MESSAGE (409), no row remains, and the action
        // message carries type ERROR and the text "failed action-failed".
        ActionProxy proxy = run("mdb", "action-failed", "yes");
        assertEquals(MESSAGE, response.getStatus());
        assertEquals(0, count("action-failed"));
        ActionMessage message = ((ItemAction) proxy.getAction()).getActionMessage();
        assertTrue(message.toJSONContent().contains("\"type\":\"ERROR\""));
        assertTrue(message.toJSONContent().contains("failed action-failed"));
    }

    @Test
    public void vtActionInterceptorGivesTheThreadSession() throws Exception {
        run("session", "session", null);
        assertEquals(1, count("session"));

        ActionProxy proxy = run("session", "session-failed", "yes");
        assertEquals(0, count("session-failed"));
        // the error text only; the stack trace stays in the log
        assertEquals(1, ((ItemAction.Session) proxy.getAction()).getActionErrors().size());
        // No session is left on the thread afterwards, even after the failed run.
        assertNull(BaseHibernateDAO.getSession());
    }

    @Test
    public void resultInterceptorCommitsBeforeTheResult() throws Exception {
        run("sessionResult", "sessionResult", null);
        assertEquals(SUCCESS, response.getStatus());
        assertEquals(1, count("sessionResult"));

        // With fail set to "commit", the run ends in ERROR (500) and leaves no row, so a failure
        // while committing still changes the result that is rendered.
        run("sessionResult", "sessionResult-failed", "commit");
        assertEquals(ERROR, response.getStatus());
        assertEquals(0, count("sessionResult-failed"));
    }

    @Test
    public void actionMDBInterceptorCommitsOrRollsBackTheSessionMap() throws Exception {
        run("sessionMap", "sessionMap", null);
        assertEquals(1, count("sessionMap"));

        ActionProxy proxy = run("sessionMap", "sessionMap-failed", "yes");
        assertEquals(0, count("sessionMap-failed"));
        assertEquals(ERROR, response.getStatus());
        assertTrue(((ItemAction) proxy.getAction()).getActionErrors().iterator().next().contains("failed sessionMap-failed"));
        // Exactly one action error, so the failure text is not recorded twice.
        assertEquals(1, ((ItemAction) proxy.getAction()).getActionErrors().size());
    }

    @Test
    public void requestMonitorStopsActionsPastTheirThreshold() throws Exception {
        // Sizes are read before each run because the store lists are static and keep records from
        // earlier tests.
        int logged = RequestMonitorStore.getStore().size();
        run("free_monitored", "monitored", null);
        assertEquals(1, count("monitored"));
        assertTrue(RequestMonitorStore.getStore().size() > logged);

        int overloads = RequestMonitorStore.getOverloadStore().size();
        // busy_monitored is over its threshold at once: status REQUEST_OVERHEAD (503), no row,
        // request attribute "notice" set to "Busy", and exactly one more overload record.
        run("busy_monitored", "monitored-busy", null);
        assertEquals(REQUEST_OVERHEAD, response.getStatus());
        assertEquals(0, count("monitored-busy"));
        assertEquals("Busy", request.getAttribute("notice"));
        assertEquals(overloads + 1, RequestMonitorStore.getOverloadStore().size());

        // a failure inside the monitored chain reaches the caller
        try {
            // The IllegalStateException from inside the monitored chain is rethrown here instead
            // of becoming a result.
            run("fail_monitored", "monitored-failed", "yes");
            fail();
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void permissionCheckLetsOnlyASignedInUserWithTheUrl() throws Exception {
        // With no user token in the session, the menu action answers NOT_ALLOWED (403) and writes
        // nothing.
        run("menu", "menu-guest", null);
        assertEquals(NOT_ALLOWED, response.getStatus());
        assertEquals(0, count("menu-guest"));

        UserToken user = new UserToken();
        user.setUserName("user");
        ObjectToken right = new ObjectToken();
        // The granted URL carries "?tab=1" while the request path is "/menu.action", and the run
        // still succeeds, so a granted URL with a query covers the bare path.
        right.setObjectUrl("/menu.action?tab=1");
        user.getObjectTokens().add(right);
        httpSession.setAttribute("vsaUserToken", user);
        run("menu", "menu-user", null);
        assertEquals(1, count("menu-user"));
    }

    @Test
    public void newHttpSessionIsATimeout() throws Exception {
        newSession = true;
        // With newSession true, each of the four actions answers SESSION_TIMEOUT (401) and none
        // writes a row. The action name is the assertion message, so a failure shows which one.
        for (String action : new String[]{"timeout", "session", "sessionMap", "menu"}) {
            run(action, "timeout", null);
            assertEquals(action, SESSION_TIMEOUT, response.getStatus());
        }
        assertEquals(0, count("timeout"));
        newSession = false;
        // With the session no longer new, the same action runs and writes its row.
        run("timeout", "timeout", null);
        assertEquals(1, count("timeout"));
    }

    @Test
    public void vsaFilterAdaptStopsWhatTheFilterRefused() throws Exception {
        // Built by hand rather than through run, so the request carries the filter flag attribute:
        // "False" must stop the action and "True" lets it write.
        initServletMockObjects();
        request.setAttribute("VSA-IsPassedVSAFilter", "False");
        request.setSession(httpSession);
        request.setParameter("name", "vsa-refused");
        getActionProxy("/vsa.action").execute();
        assertEquals(0, count("vsa-refused"));

        initServletMockObjects();
        request.setAttribute("VSA-IsPassedVSAFilter", "True");
        request.setParameter("name", "vsa");
        getActionProxy("/vsa.action").execute();
        assertEquals(1, count("vsa"));
    }

    @Test
    public void vtExceptionInterceptorMapsTheException() throws Exception {
        ActionProxy proxy = run("exception", "exception", "yes");
        assertEquals(ERROR, response.getStatus());
        // The thrown exception is reachable on the value stack as "exception", as Struts exception
        // mapping makes it for the error result.
        assertNotNull(proxy.getInvocation().getStack().findValue("exception"));
    }
}
