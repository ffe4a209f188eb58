/*
 * Checks the servlet listeners that build and tear down the Hibernate setups, DateConverter's
 * string format both ways and under concurrent use, and the JSON text of ActionMessageImpl. The
 * listeners are called with a null event, so these paths run without it. The factories they build
 * are static and shared, and the first test ends by starting AppListener again, leaving an open
 * "default session" factory behind.
 */
package com.jalrolix.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jalrolix.common.util.converter.DateConverter;
import com.jalrolix.database.config.BaseHibernateDAOMDB;
import com.jalrolix.dojoTag.ActionMessage;
import com.jalrolix.dojoTag.ActionMessageImpl;
import com.jalrolix.dojoTag.DojoJSON;
import com.jalrolix.framework.interceptor.BaseHibernateDAO;
import com.jalrolix.framework.interceptor.HibernateListenner;
import com.opensymphony.xwork2.conversion.TypeConversionException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.hibernate.SessionFactory;
import org.junit.Test;

public class ListenersAndConverterTest {

    @Test
    public void listenersStartAndCloseTheHibernateSetups() throws Exception {
        // HibernateListenner fills BaseHibernateDAO's single factory, while AppListener fills the
        // named map in BaseHibernateDAOMDB.
        new HibernateListenner().contextInitialized(null);
        assertNotNull(BaseHibernateDAO.getSessionFactory());

        AppListener listener = new AppListener();
        listener.contextInitialized(null);
        SessionFactory factory = BaseHibernateDAOMDB.getSessionFactories().get("default session");
        assertFalse(factory.isClosed());
        // Destroying must both close the factory fetched above and empty the map; starting again
        // must then give an open factory under the same name.
        listener.contextDestroyed(null);
        assertTrue(factory.isClosed());
        assertTrue(BaseHibernateDAOMDB.getSessionFactories().isEmpty());
        listener.contextInitialized(null);
        assertFalse(BaseHibernateDAOMDB.getSessionFactories().get("default session").isClosed());
    }

    @Test
    public void dateConverterBothWays() throws Exception {
        DateConverter converter = new DateConverter();
        // Dates are written as local date-time with no zone. A date-only value is read as
        // midnight, so "2026-12-17" comes back as "2026-12-17T00:00:00". Day-first "17/12/2026"
        // must raise TypeConversionException.
        Date date = (Date) converter.convertFromString(new HashMap(), new String[]{"2026-12-17T10:20:30"}, Date.class);
        assertEquals("2026-12-17T10:20:30", converter.convertToString(new HashMap(), date));
        Date midnight = (Date) converter.convertFromString(new HashMap(), new String[]{"2026-12-17"}, Date.class);
        assertEquals("2026-12-17T00:00:00", converter.convertToString(new HashMap(), midnight));
        try {
            converter.convertFromString(new HashMap(), new String[]{"17/12/2026"}, Date.class);
            fail();
        } catch (TypeConversionException expected) {
        }
    }

    @Test
    public void oneDateConverterServesConcurrentRequests() throws Exception {
        // One converter is shared by four threads, each converting its own value 2000 times. Any
        // mismatch or exception text is collected, so shared mutable parsing state would show as a
        // non-empty list.
        final DateConverter converter = new DateConverter();
        final List<String> wrong = Collections.synchronizedList(new ArrayList<String>());
        List<Thread> threads = new ArrayList<Thread>();
        for (int t = 1; t <= 4; t++) {
            // For t = 1 the value is "2026-01-11T11:20:30", and for t = 4 it is
            // "2026-04-14T14:20:30". Each thread's value differs, so a result crossing threads is
            // caught.
            final String value = "2026-0" + t + "-1" + t + "T1" + t + ":20:30";
            threads.add(new Thread() {
                @Override
                public void run() {
                    for (int i = 0; i < 2000; i++) {
                        try {
                            // A null context map is passed, so both conversions must work without
                            // it.
                            Date date = (Date) converter.convertFromString(null, new String[]{value}, Date.class);
                            if (!value.equals(converter.convertToString(null, date))) {
                                wrong.add(value);
                            }
                        } catch (RuntimeException ex) {
                            wrong.add(ex.toString());
                        }
                    }
                }
            });
        }
        for (Thread thread : threads) {
            thread.start();
        }
        for (Thread thread : threads) {
            thread.join();
        }
        assertEquals(Collections.emptyList(), wrong);
    }

    @Test
    public void actionMessageAsJsonWithAGridBean() {
        DojoJSON grid = new DojoJSON();
        grid.setIdentifier("id");
        grid.setItems(Arrays.asList("a", "b"));
        grid.setNumRows(2);
        ActionMessageImpl message = new ActionMessageImpl();
        message.setType(ActionMessage.ERROR);
        message.setContent("Loi");
        message.setFieldErrors(grid);
        String json = message.toJSONContent();
        assertTrue(json.startsWith("/* {") && json.endsWith("} */"));
        assertTrue(json.contains("\"type\":\"ERROR\""));
        assertTrue(json.contains("\"content\":\"Loi\""));
        assertTrue(json.contains("\"items\":[\"a\",\"b\"]"));
        assertTrue(json.contains("\"numRows\":2"));
    }
}
