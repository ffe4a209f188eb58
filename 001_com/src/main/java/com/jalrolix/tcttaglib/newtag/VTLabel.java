/*
 * Renders a form field label whose text comes either from a message key looked up on the Struts
 * value stack or from the JSP body. A colon is always appended. doStartTag writes the opening
 * label, with a for attribute and a class chosen by required, followed by the looked-up text or
 * nothing. doEndTag appends ": " and closes the label.
 */
package com.jalrolix.tcttaglib.newtag;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.struts2.views.jsp.TagUtils;

public class VTLabel extends BodyTagSupport {

    /**
     * Only "true", ignoring case, selects the required-label style.
     */
    private String required;
    private String key = "";
    /**
     * Return code picked in doStartTag: SKIP_BODY when the key supplies the text,
     * EVAL_BODY_INCLUDE when the body does.
     */
    private int tagForward = 0;

    /**
     * Evaluates getText('<key>') on the Struts value stack, always with the key field. It returns
     * the argument, here the key itself, when the result is null or empty.
     */
    private String getMessageByKey(String replacement) {
            String msgContent = (String) TagUtils.getStack(pageContext).findValue("getText('" + key + "')", String.class);
            if (msgContent == null || "".equalsIgnoreCase(msgContent)) {
                msgContent = replacement;
            }
            return msgContent;
    }

    @Override
    public int doStartTag() throws JspException {
        String html = "";
        // The tag's id is written as the for attribute, which ties the label to the form control
        // with that id rather than naming the label itself.
        String idClause = id != null ? "for=\"" + id + "\""  : "";
        // Any value other than "true" in some letter case, or none, gives the plain vf-label
        // class.
        String requiredClause = required != null && "true".equalsIgnoreCase(required) ? "class=\"vf-label-required\"" : "class=\"vf-label\"";

        html += "<label " + idClause + " " + requiredClause + ">";
        if (!"".equalsIgnoreCase(key)) {
            html += getMessageByKey(key);
            tagForward = BodyTagSupport.SKIP_BODY;
        } else {
            tagForward = BodyTagSupport.EVAL_BODY_INCLUDE;
        }
        
        try {
            pageContext.getOut().print(html);

        } catch (IOException ex) {
            Logger.getLogger(VTLabel.class.getName()).log(Level.SEVERE, null, ex);
        }

        return tagForward;
    }

    @Override
    public int doAfterBody() throws JspException {
        return BodyTagSupport.SKIP_BODY;
    }

    @Override
    public int doEndTag() throws JspException {
        String html = "";

        // Example: for="name", no required, and a key resolving to Name give <label for="name"
        // class="vf-label">Name: </label>.
        html += ": </label>";

        try {
            pageContext.getOut().print(html);

        } catch (IOException ex) {
            Logger.getLogger(VTLabel.class.getName()).log(Level.SEVERE, null, ex);
        }

        return BodyTagSupport.EVAL_PAGE;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getRequired() {
        return required;
    }

    public void setRequired(String required) {
        this.required = required;
    }
}
