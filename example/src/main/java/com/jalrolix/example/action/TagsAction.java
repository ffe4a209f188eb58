/*
 * Action that puts data for the tag page into request attributes and always returns SUCCESS.
 * "rows" holds two rows with values "1" and "2". "box" is a SelectBox over those rows with "2"
 * selected. The action itself is stored as the Struts 1 form bean, so form-bound tags read its
 * code property. "menuTokens" holds a one-branch menu tree. Fresh lists and a fresh SelectBox are
 * built on each call, so no request sees another's data.
 */
package com.jalrolix.example.action;

import com.jalrolix.dojoTag.SelectBox;
import com.opensymphony.xwork2.ActionSupport;

import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;

/**
 * Feeds tags.jsp: the value and data lists the select tags read, the Struts 1 form bean, and the
 * menu TctMenu draws.
 */
public class TagsAction extends ActionSupport {

    /** One row of a list: declared fields value and label, as the select tags read them. */
    public static class Row {
        private final String value;
        private final String label;
        private final String url;
        private final List<Row> children;

        public Row(String value, String label, String url, Row... children) {
            this.value = value;
            this.label = label;
            this.url = url;
            // Arrays.asList gives a fixed-size list over the varargs, which is empty when no
            // children are passed.
            this.children = Arrays.asList(children);
        }

        public String getValue() {
            return value;
        }

        public String getLabel() {
            return label;
        }

        public String getUrl() {
            return url;
        }

        public List<Row> getChildren() {
            return children;
        }
    }

    /**
     * The default "2" matches the second row's value, so a select bound to code starts on "Two".
     */
    private String code = "2";

    @Override
    public String execute() {
        List<Row> rows = Arrays.asList(new Row("1", "One", null), new Row("2", "Two", null));
        SelectBox selectBox = new SelectBox();
        selectBox.setItems(rows);
        selectBox.setValue("2");
        HttpServletRequest request = ServletActionContext.getRequest();
        request.setAttribute("rows", rows);
        request.setAttribute("box", selectBox);
        // Struts 1 HTML tags look up their form bean under this request attribute key.
        request.setAttribute("org.apache.struts.taglib.html.BEAN", this);
        // A single top-level entry "m1" whose one child links to ItemDAO.insert through service.do
        // with name=menu.
        request.setAttribute("menuTokens", Arrays.asList(new Row("m1", "Items", null,
                new Row("f1", "Add an item", "/service.do?className=ItemDAO&methodName=insert&name=menu"))));
        return SUCCESS;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
