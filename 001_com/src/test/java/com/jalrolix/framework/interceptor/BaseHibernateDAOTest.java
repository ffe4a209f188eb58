package com.jalrolix.framework.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.hibernate.Session;
import org.junit.Test;

public class BaseHibernateDAOTest {

    @Test
    public void onlyTheOwnerClosesTheThreadSession() throws Exception {
        Object owner = BaseHibernateDAO.createSession();
        Session session = BaseHibernateDAO.getSession();
        Object nested = BaseHibernateDAO.createSession();
        BaseHibernateDAO.closeSession(nested);
        assertSame(session, BaseHibernateDAO.getSession());
        BaseHibernateDAO.closeSession(owner);
        assertNull(BaseHibernateDAO.getSession());
    }

    @Test
    public void getSequenceReadsTheNextValue() throws Exception {
        BaseHibernateDAO.openThreadSession().createSQLQuery("CREATE SEQUENCE IF NOT EXISTS SEQ_TEST START WITH 1").executeUpdate();
        long first = BaseHibernateDAO.getSequence("SEQ_TEST");
        assertEquals(first + 1, BaseHibernateDAO.getSequence("SEQ_TEST"));
        BaseHibernateDAO.closeSession();
    }

    @Test
    public void encryptedConnectionSettingsAreDecrypted() throws Exception {
        BaseHibernateDAO.closeSession();
        BaseHibernateDAO.setConfigFile("/hibernate-encrypted.cfg.xml");
        try {
            Session session = BaseHibernateDAO.openThreadSession();
            assertNotNull(session);
            assertEquals("jdbc:h2:mem:encrypted", session.connection().getMetaData().getURL());
        } finally {
            BaseHibernateDAO.closeSession();
            BaseHibernateDAO.setConfigFile("/hibernate.cfg.xml");
            BaseHibernateDAO.openThreadSession();
            BaseHibernateDAO.closeSession();
        }
    }
}
