<%@ page contentType="text/html; charset=UTF-8" %>
<html><body>
<p>result: <span id="result">${param.r}</span></p>
<p>items: <span id="items"><%
    org.hibernate.Session s = com.jalrolix.database.config.BaseHibernateDAOMDB.getSessionFactories()
            .get("default session").openSession();
    try {
        out.print(s.createSQLQuery("SELECT NAME FROM ITEM").list());
    } finally {
        s.close();
    }
%></span></p>
<p>notice: ${requestScope.notice}</p>
<p>actionError: ${requestScope.actionError}</p>
<p>message: ${actionMessage.type} ${actionMessage.content}</p>
<p>actionErrors: ${actionErrors}</p>
</body></html>
