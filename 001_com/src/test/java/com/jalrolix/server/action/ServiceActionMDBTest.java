/*
 * Runs ServiceActionMDB against ItemDAO on every configured database. A success must write the row
 * on each database and log it, and a failure must roll all of them back.
 */
package com.jalrolix.server.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalrolix.database.DAO.ItemDAO;
import com.jalrolix.database.config.BaseHibernateDAOMDB;

import org.apache.struts.action.ActionForward;
import org.hibernate.SessionFactory;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class ServiceActionMDBTest {

    @Before
    public void setUp() throws Exception {
        // Builds the factories on the first test only; later constructions return early.
        new BaseHibernateDAOMDB();
        ItemDAO.createTables();
    }

    private static SessionFactory second() {
        return BaseHibernateDAOMDB.getSessionFactories().get("second session");
    }

    @Test
    public void writesTheRowOnEveryDatabaseAndForwards() throws Exception {
        MockHttpServletRequest request = ServiceActionTest.request("ItemDAO", "insert", "serviceMDB");
        request.addParameter("log", "logMDB");
        ActionForward forward = ServiceActionTest.run(new ServiceActionMDB(), request, new MockHttpServletResponse());
        assertEquals("/ok.jsp", forward.getPath());
        assertEquals(1, ItemDAO.count("ITEM", "serviceMDB"));
        assertEquals(1, ItemDAO.count(second(), "ITEM", "serviceMDB"));
        // The row logged through "default session" is counted with BaseHibernateDAO's factory, so
        // the test expects both to reach the same database.
        assertEquals(1, ItemDAO.count("ACTION_LOG", "serviceMDB"));
        // The thread's session map is gone once the action finishes.
        assertNull(BaseHibernateDAOMDB.getSessionMap());
    }

    @Test
    public void failureRollsBackEverySession() throws Exception {
        MockHttpServletRequest request = ServiceActionTest.request("ItemDAO", "insertThenFail", "serviceMDB-failed");
        ActionForward forward = ServiceActionTest.run(new ServiceActionMDB(), request, new MockHttpServletResponse());
        assertEquals("/error.jsp", forward.getPath());
        // The error path stores the exception in the actionError request attribute.
        assertTrue(request.getAttribute("actionError") instanceof Exception);
        assertEquals(0, ItemDAO.count("ITEM", "serviceMDB-failed"));
        assertEquals(0, ItemDAO.count(second(), "ITEM", "serviceMDB-failed"));
    }
}
