/*
 * Drives the custom Struts 1 JSP tags against Spring's mock servlet objects and checks the HTML
 * each one writes to the mock response. setUp builds a request under context path "/app" with an
 * empty-prefix module config, and a page context whose pushBody returns a fresh buffer. out()
 * flushes the page writer and returns everything the response holds so far, so a test that writes
 * twice must cut the earlier output off by its length. Each test sets request attributes and the
 * tag's setters, then calls the lifecycle methods in the order a container uses.
 */
package com.jalrolix.tcttaglib.newtag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.guhesan.querycrypt.QueryCrypt;
import com.jalrolix.tcttaglib.tagex.OptionTagEx;

import java.util.Arrays;
import java.util.List;

import javax.servlet.jsp.tagext.BodyContent;

import org.apache.struts.Globals;
import org.apache.struts.config.impl.ModuleConfigImpl;
import org.apache.struts.taglib.html.Constants;
import org.apache.struts.taglib.html.SelectTag;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockBodyContent;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;

public class Struts1TagsTest {

    /** A menu entry, as the passport hands it over: id, name, url and children. */
    public static class Module {
        private final String id, name, url;
        private final List<Module> children;

        public Module(String id, String name, String url, Module... children) {
            this.id = id;
            this.name = name;
            this.url = url;
            // When no children are passed, the varargs array is empty and Arrays.asList gives an
            // empty fixed-size list rather than null, so tags walking the tree meet no null.
            this.children = Arrays.asList(children);
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public List<Module> getChildren() {
            return children;
        }

        /**
         * Returns the id, so a tag reading property "code" from the form bean gets the id; the
         * combo-box test relies on this to mark "2" selected.
         */
        public String getCode() {
            return id;
        }
    }

    private MockHttpServletRequest request;
    private MockHttpServletResponse response;
    private MockPageContext pageContext;

    @Before
    public void setUp() {
        MockServletContext servletContext = new MockServletContext();
        request = new MockHttpServletRequest(servletContext);
        request.setContextPath("/app");
        // Struts 1 tags look up the module config under Globals.MODULE_KEY, and the empty prefix
        // makes it the default module.
        request.setAttribute(Globals.MODULE_KEY, new ModuleConfigImpl(""));
        response = new MockHttpServletResponse();
        pageContext = new MockPageContext(servletContext, request, response) {
            @Override
            public BodyContent pushBody() {
                // as a container does: a new, empty body buffer
                return new MockBodyContent("", response, getOut());
            }
        };
    }

    private String out() throws Exception {
        // Flushing first matters because text still buffered in the page writer would otherwise be
        // missing from the response string.
        pageContext.getOut().flush();
        return response.getContentAsString();
    }

    @Test
    public void submitWritesTheAjaxCall() throws Exception {
        TctSubmit submit = new TctSubmit();
        submit.setPageContext(pageContext);
        submit.setControlType("input");
        submit.setType("button");
        submit.setFunctionType("onclick");
        submit.setTarget("area");
        submit.setActionPath("search.do");
        submit.setFormId("form1");
        submit.doStartTag();
        // The expected markup puts the target 'area' first, appends displayAjax=true to the action
        // path, and serialises the form with getFormAsString('form1'). It ends with "return false"
        // so the button does not also submit normally.
        assertEquals("<input type=\"button\" onclick=\"new Ajax.Updater('area', 'search.do?displayAjax=true'"
                + " + getFormAsString('form1')); return false;\"/>", out());
    }

    @Test
    public void comboBoxListsTheCollectionAndTheDefaultOption() throws Exception {
        // Constants.BEAN_KEY holds the form bean. Its code "2" is the value each option is
        // compared against, which is why only Two comes out selected.
        request.setAttribute(Constants.BEAN_KEY, new Module("2", "Form", null));
        request.setAttribute("modules", Arrays.asList(new Module("1", "One", null), new Module("2", "Two", null)));
        TctCbxSubmit combo = new TctCbxSubmit();
        combo.setPageContext(pageContext);
        combo.setProperty("code");
        combo.setDefaultValue("0");
        combo.setDefaultLabel("All");
        combo.setColName("modules");
        combo.setColValue("id");
        combo.setColLabel("name");
        combo.setTarget("area");
        combo.setActionPath("load.do");
        // With no body, the container's order for an empty tag is doStartTag then doEndTag, and
        // the full select is checked only after both.
        combo.doStartTag();
        combo.doEndTag();
        String html = out();
        // With no formId set, the onchange carries only cbxAjax=true and no getFormAsString part.
        assertTrue(html.contains("onchange=\"new Ajax.Updater('area', 'load.do?cbxAjax=true'); return false;\""));
        assertTrue(html.contains("<option value=\"0\">All</option>"));
        assertTrue(html.contains("<option value=\"2\" selected=\"selected\">Two</option>"));

        // the same handler again, inside an ajax area, with a body
        combo.setSource("comboArea");
        combo.setIsAvaiableData("true");
        combo.doStartTag();
        // The no-op clearBody keeps "<i>body</i>" in the buffer even if the tag clears it, and the
        // last assertion expects that text to end the output.
        combo.setBodyContent(new MockBodyContent("<i>body</i>", response, pageContext.getOut()) {
            @Override
            public void clearBody() {
            }
        });
        combo.doAfterBody();
        // out() returns the whole response, so cutting off the first pass's length leaves only
        // what the second pass wrote.
        html = out().substring(html.length());
        assertTrue(html.startsWith("<div id='comboArea'>"));
        assertTrue(html.contains("'load.do?cbxAjax=true')"));
        assertTrue(html.contains("</select>\n</div>"));
        assertTrue(html.endsWith("<i>body</i>"));
    }

    @Test
    public void optionTakesItsLabel() throws Exception {
        // OptionTagEx finds its enclosing select through the page attribute Constants.SELECT_KEY.
        // The registered SelectTag has no value, so the option is written without selected.
        SelectTag select = new SelectTag();
        select.setPageContext(pageContext);
        pageContext.setAttribute(Constants.SELECT_KEY, select);
        OptionTagEx option = new OptionTagEx();
        option.setPageContext(pageContext);
        option.setValue("7");
        option.doStartTag();
        // The label is set only after doStartTag, yet doEndTag still writes "Seven", so the tag
        // takes its label when it ends.
        option.setLabel("Seven");
        option.doEndTag();
        assertEquals("<option value=\"7\">Seven</option>", out());
    }

    @Test
    public void menuFromTheBundleWithEncryptedLinks() throws Exception {
        // The menu tree comes from request attribute "menuTokens". It has one top item m1 with two
        // children: one with a link carrying className and methodName, and one with a null url.
        request.setAttribute("menuTokens", Arrays.asList(new Module("m1", "Sales", null,
                new Module("f1", "Orders", "/order.do?className=OrderDAO&methodName=list"),
                new Module("f2", "Empty", null))));
        TctMenu menu = new TctMenu();
        menu.setPageContext(pageContext);
        menu.setParamFileName("menu");
        menu.doStartTag();
        menu.doEndTag();
        String html = out();
        assertTrue(html.contains("<a class=\"a1\" onclick=\"return false;\" onMouseover=\"dropdownmenu(this, event, 'm1')\">"));
        assertTrue(html.contains("Sales</a> <font color=\"#FFFFFF\"> | </font>"));
        assertTrue(html.contains("<div id=\"m1\" class=\"menuDiv\">"));
        // The link query is encrypted, so the class name never appears in plain text. The child
        // with a null url is not rendered at all.
        assertFalse(html.contains("OrderDAO"));
        assertFalse(html.contains("Empty"));
        // Takes the _vt value between the prefix and the next quote; for example,
        // href="/app/order.do?_vt=XYZ" gives XYZ.
        int start = html.indexOf("/app/order.do?_vt=") + "/app/order.do?_vt=".length();
        MockHttpServletRequest next = new MockHttpServletRequest();
        // The new request shares the session of the request that rendered the menu. Decrypting its
        // _vt parameter must give back className=OrderDAO.
        next.setSession(request.getSession());
        next.addParameter("_vt", html.substring(start, html.indexOf('"', start)));
        assertEquals("OrderDAO", QueryCrypt.decrypt(next).getParameter("className"));
        assertTrue(html.contains("Orders"));
    }
}
