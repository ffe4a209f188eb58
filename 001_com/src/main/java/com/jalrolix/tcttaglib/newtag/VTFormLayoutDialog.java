/*
 * Wraps the JSP body in a nested set of div elements that form a dialog frame, with each div id
 * built from the tag's id plus a fixed suffix. doStartTag opens the outer dialog div, writes an
 * empty top-draft div, opens four nested body divs and includes the body unchanged. doEndTag
 * closes those four divs, adds an empty bottom-draft div and closes the outer one.
 */
package com.jalrolix.tcttaglib.newtag;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class VTFormLayoutDialog extends BodyTagSupport {

    @Override
    public int doStartTag() throws JspException {
        String html = "";

        // All ids derive from the tag's id, e.g. id="edit" gives edit, edit-top-draft,
        // edit-dialog-body-left and so on. Two dialogs on one page therefore need different ids.
        html += "<div id=\"" + id + "\" class=\"dialog\">";
        html += "<div id=\"" + id + "-top-draft\"></div>";

        html += "<div id=\"" + id + "-dialog-body-left\" class=\"dialog-body-left\">";
        html += "<div id=\"" + id + "-dialog-body-right\" class=\"dialog-body-right\">";
        html += "<div id=\"" + id + "-dialog-body-middle\" class=\"dialog-body-middle\">";
        html += "<div id=\"" + id + "-dialog-body-middle-inner-dummy\" class=\"dialog-body-middle-inner-dummy\"></div>";
        html += "<div id=\"" + id + "-dialog-body-middle-inner\" class=\"dialog-body-middle-inner\">";

        try {
            pageContext.getOut().print(html);

        } catch (IOException ex) {
            Logger.getLogger(VTFormLayoutDialog.class.getName()).log(Level.SEVERE, null, ex);
        }

        return BodyTagSupport.EVAL_BODY_INCLUDE;
    }

    @Override
    public int doAfterBody() throws JspException {
        return BodyTagSupport.SKIP_BODY;
    }

    @Override
    public int doEndTag() throws JspException {
        String html = "";

        // These four closings match the left, right, middle and middle-inner divs; the dummy div
        // is already closed in doStartTag.
        html += "</div>";
        html += "</div>";
        html += "</div>";
        html += "</div>";

        html += "<div id=\"" + id + "-bottom-draft\"></div>";
        html += "</div>";

        try {
            pageContext.getOut().print(html);

        } catch (IOException ex) {
            Logger.getLogger(VTFormLayoutDialog.class.getName()).log(Level.SEVERE, null, ex);
        }

        return BodyTagSupport.EVAL_PAGE;
    }

}
