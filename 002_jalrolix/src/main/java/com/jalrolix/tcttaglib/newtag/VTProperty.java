/*
 * Replaces the tag body with the text found for it as a message key through the Struts value
 * stack, or with the body itself when none exists; doStartTag buffers, doAfterBody resolves and
 * prints.
 */
package com.jalrolix.tcttaglib.newtag;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.struts2.views.jsp.TagUtils;

import com.opensymphony.xwork2.util.ValueStack;

public class VTProperty extends BodyTagSupport {

    private String scriptKey;
    private int tagForward;

    @Override
    public int doStartTag() throws JspException {
        // Buffering lets doAfterBody read the body as a string.
        tagForward = EVAL_BODY_BUFFERED;
        return tagForward;
    }

    @Override
    public int doAfterBody() throws JspException {

        // the body is a message key; fall back to the body itself when no text is found
        String body = getBodyContent().getString();
        ValueStack stack = TagUtils.getStack(pageContext);
        String value;
        // Passing the body as a context variable keeps its characters from being parsed as OGNL;
        // finally removes it even if evaluation throws.
        stack.getContext().put("vtPropertyBody", body);
        try {
            value = (String) stack.findValue("getText(#vtPropertyBody)", String.class);
        } finally {
            stack.getContext().remove("vtPropertyBody");
        }
        if (value == null) {
            value = body;
        }
        try {
            // The current out is the body buffer, so printing goes to the enclosing writer.
            getPreviousOut().print(value);
        } catch (IOException ex) {
            Logger.getLogger(VTProperty.class.getName()).log(Level.SEVERE, null, ex);
        }
        return SKIP_BODY;
    }

    @Override
    public int doEndTag() throws JspException {
        return EVAL_PAGE;
    }

    public String getScriptKey() {
        return this.scriptKey;
    }

    public void setScriptKey(String scriptKey) {
        this.scriptKey = scriptKey;
    }
}
