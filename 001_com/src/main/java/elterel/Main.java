/*
 * Constructs BaseHibernateDAOMDB, then prints the session returned for the already lowercase key
 * "default session".
 */
package elterel;

import com.jalrolix.database.config.BaseHibernateDAOMDB;

import java.io.IOException;

import org.xml.sax.SAXException;

public class Main {
    public static void main(String[] args) throws IOException, SAXException{
        new BaseHibernateDAOMDB();
        System.out.println("Devuser  " +BaseHibernateDAOMDB.getSession("default session".toLowerCase()));
    }
}
