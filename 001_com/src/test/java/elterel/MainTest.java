/*
 * Runs Main.main with System.out redirected to a UTF-8 buffer and checks that a "Devuser" line
 * followed by a session's toString was printed. The finally block restores stdout and closes this
 * thread's sessions even when main throws.
 */
package elterel;

import static org.junit.Assert.assertTrue;

import com.jalrolix.database.config.BaseHibernateDAOMDB;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class MainTest {

    @Test
    public void printsTheDefaultSession() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            Main.main(new String[0]);
        } finally {
            System.setOut(out);
            BaseHibernateDAOMDB.closeCurrentSessions();
        }
        assertTrue(printed.toString("UTF-8").contains("Devuser  SessionImpl("));
    }
}
