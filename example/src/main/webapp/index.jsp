<%@ page contentType="text/html; charset=UTF-8" %>
<html><body>
<h1>jalrolix example</h1>
<p>This page opens the HTTP session; the actions below answer sessionTimeout to a new one.</p>
<ul>
    <li><a href="service.do?className=ItemDAO&amp;methodName=insert&amp;name=one">ServiceAction</a>,
        <a href="newService.do?className=ItemDAO&amp;methodName=insert&amp;name=two">NewServiceAction</a>,
        <a href="serviceMDB.do?className=ItemDAO&amp;methodName=insert&amp;name=three">ServiceActionMDB</a>
        (name=fail rolls back)</li>
    <li><a href="item.action?name=four&amp;date=2026-12-17">item.action</a>,
        <a href="sessionItem.action?name=five">sessionItem.action</a>,
        <a href="mdbItem.action?name=six">mdbItem.action</a> (name=fail rolls back)</li>
    <li><a href="busy.action?name=seven">busy.action</a>, <a href="menu.action?name=eight">menu.action</a>,
        <a href="exception.action?name=nine">exception.action</a></li>
    <li><a href="tags.action">tags.action</a>: every tag of the library</li>
</ul>
</body></html>
