/*
 * Checks BaseHibernateDAO's thread-session rules. Only the owner identity from createSession
 * closes the session, and setConfigFile changes the configuration that later sessions use. The
 * tests also check that getSequence reads consecutive values and that encrypted connection
 * settings in a config file are decrypted.
 */
package com.jalrolix.framework.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.hibernate.Session;
import org.junit.Test;

public class BaseHibernateDAOTest {

    @Test
    public void onlyTheOwnerClosesTheThreadSession() throws Exception {
        Object owner = BaseHibernateDAO.createSession();
        Session session = BaseHibernateDAO.getSession();
        // A second createSession while the thread holds a session returns a non-owning identity,
        // so closing with it keeps the same session.
        Object nested = BaseHibernateDAO.createSession();
        BaseHibernateDAO.closeSession(nested);
        assertSame(session, BaseHibernateDAO.getSession());
        BaseHibernateDAO.closeSession(owner);
        // After the owner closes it, getSession returns null and does not open a new session.
        assertNull(BaseHibernateDAO.getSession());

        // a failing flush still clears the thread's slot
        owner = BaseHibernateDAO.createSession();
        BaseHibernateDAO.getSession().close();
        try {
            BaseHibernateDAO.closeSession(owner);
            fail();
        } catch (Exception expected) {
        }
        assertNull(BaseHibernateDAO.getSession());
    }

    @Test
    public void createSessionRebuildsAClearedFactory() throws Exception {
        BaseHibernateDAO.setConfigFile("/hibernate.cfg.xml");
        Object owner = BaseHibernateDAO.createSession();
        assertNotNull(BaseHibernateDAO.getSession());
        BaseHibernateDAO.closeSession(owner);
    }

    @Test
    public void getSequenceReadsTheNextValue() throws Exception {
        BaseHibernateDAO.openThreadSession().createSQLQuery("CREATE SEQUENCE IF NOT EXISTS SEQ_TEST START WITH 1").executeUpdate();
        long first = BaseHibernateDAO.getSequence("SEQ_TEST");
        // The sequence starts at 1 with step 1, so two consecutive reads differ by one.
        assertEquals(first + 1, BaseHibernateDAO.getSequence("SEQ_TEST"));
        BaseHibernateDAO.closeSession();
    }

    @Test
    public void encryptedConnectionSettingsAreDecrypted() throws Exception {
        // Clears any leftover thread session so the next open uses the encrypted config.
        BaseHibernateDAO.closeSession();
        BaseHibernateDAO.setConfigFile("/hibernate-encrypted.cfg.xml");
        try {
            Session session = BaseHibernateDAO.openThreadSession();
            assertNotNull(session);
            assertEquals("jdbc:h2:mem:encrypted", session.connection().getMetaData().getURL());
        } finally {
            BaseHibernateDAO.closeSession();
            // Restores the plain config and opens and closes a session once, so later tests run on
            // it.
            BaseHibernateDAO.setConfigFile("/hibernate.cfg.xml");
            BaseHibernateDAO.openThreadSession();
            BaseHibernateDAO.closeSession();
        }
    }
}
