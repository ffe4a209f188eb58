package com.jalrolix.example.action;

import com.jalrolix.database.DAO.BaseDAOAction;

/**
 * Writes "name" into ITEM on the thread session VtActionInterceptor hands over; the name "fail"
 * fails after the write.
 */
public class SessionItemAction extends BaseDAOAction {

    private String name;

    @Override
    public String execute() {
        getSession().createSQLQuery("INSERT INTO ITEM (NAME) VALUES (?)").setString(0, name).executeUpdate();
        if ("fail".equals(name)) {
            throw new IllegalStateException("The name 'fail' is refused");
        }
        return SUCCESS;
    }

    public void setName(String name) {
        this.name = name;
    }
}
