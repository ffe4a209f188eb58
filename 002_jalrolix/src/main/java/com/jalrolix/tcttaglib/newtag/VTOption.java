/*
 * Renders one HTML option element around the tag body: doStartTag writes the opening tag with
 * optional value and selected attributes, the body passes straight through as the option text, and
 * doEndTag closes the element.
 */
package com.jalrolix.tcttaglib.newtag;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class VTOption extends BodyTagSupport {

    //<vt:option value='<c:out value="${item.value}"/>' selected='<c:out value="${item.selected}"/>'>
    private String value;
    private String selected;
    private int tagForward;

    @Override
    public int doStartTag() throws JspException {
        String html = "";
        html += "<option ";
        if (value != null) {
            html += "value='" + value + "' ";
        }
        // Only "true", in any case, adds the attribute, and it is written as given, so
        // selected="True" yields selected='True'.
        if (selected != null && "true".equalsIgnoreCase(selected)) {
            html += "selected='" + selected + "' ";
        }
        html += ">";
        // EVAL_BODY_INCLUDE sends the body unbuffered to the page, so it lands between the opening
        // and closing tags.
        tagForward = EVAL_BODY_INCLUDE;
        try {
            pageContext.getOut().print(html);
        } catch (IOException ex) {
            Logger.getLogger(VTOption.class.getName()).log(Level.SEVERE, null, ex);
        }
        return tagForward;
    }

    @Override
    public int doAfterBody() throws JspException {
        tagForward = SKIP_BODY;
        return tagForward;
    }

    @Override
    public int doEndTag() throws JspException {
        String html = "";
        html += "</option>";
        try {
            pageContext.getOut().print(html);
        } catch (IOException ex) {
            Logger.getLogger(VTOption.class.getName()).log(Level.SEVERE, null, ex);
        }
        tagForward = EVAL_PAGE;
        return tagForward;

    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getSelected() {
        return this.selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }
}
