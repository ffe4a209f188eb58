/*
 * Struts action that writes the name and date into ITEM through the "default session". That
 * session comes from getSessions() when the map is set and from BaseHibernateDAOMDB otherwise. The
 * name "fail" throws after the insert, so whether the row stays depends on how the surrounding
 * transaction handles the exception.
 */
package com.jalrolix.example.action;

import com.jalrolix.database.DAO.BaseDAOMDBAction;
import com.jalrolix.database.config.BaseHibernateDAOMDB;

import java.util.Date;

import org.hibernate.Session;

/**
 * Writes "name" (and "date", converted by DateConverter) into ITEM on the default database; the
 * name "fail" fails after the write.
 */
public class ItemAction extends BaseDAOMDBAction {

    private String name;
    private Date date;

    @Override
    public String execute() {
        Session session = getSessions() != null ? getSessions().get("default session")
                : BaseHibernateDAOMDB.getSession("default session");
        session.createSQLQuery("INSERT INTO ITEM (NAME, CREATED) VALUES (?, ?)")
                .setString(0, name).setTimestamp(1, date).executeUpdate();
        // The comparison starts from the literal, so a null name inserts NULL and returns SUCCESS
        // without a NullPointerException.
        if ("fail".equals(name)) {
            throw new IllegalStateException("The name 'fail' is refused");
        }
        return SUCCESS;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
