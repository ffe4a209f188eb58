/*
 * Wraps the tag body in a div that either floats or clears, depending on where the tag sits.
 * doStartTag opens the div with width and height styles, and takes a float or clear class from the
 * nearest enclosing VTHBox. doEndTag closes the div, so the body ends up inside it.
 */
package com.jalrolix.tcttaglib.newtag;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class VTVBox extends BodyTagSupport {

    private String width;
    private String height;
    private String vspace;
    private VTHBox parentHBox;
    private int tagForward;

    public VTVBox() {
    }

    @Override
    public int doStartTag() throws JspException {
        String html = "";
        String styleClause = "";
        styleClause += "style=\"";
        // Null or empty sizes are left out; with neither set, the div still gets an empty style=""
        // attribute.
        styleClause += width != null && !"".equalsIgnoreCase(width) ? "width:" + width + ";" : "";
        styleClause += height != null && !"".equalsIgnoreCase(height) ? "height:" + height + ";" : "";
        styleClause += "\"";
        // For example, inside an HBox whose getDirection() returns "left", width "50%" gives the
        // class "no-border no-space float-left" with style "width:50%;". Outside any HBox, the
        // class ends in clear-both.
        parentHBox = (VTHBox) BodyTagSupport.findAncestorWithClass(this, VTHBox.class);
        if (parentHBox != null) {
            html += "<div class=\"no-border no-space float-" + parentHBox.getDirection() + "\" " + styleClause + ">";
        } else {
            html += "<div class=\"no-border no-space clear-both\" " + styleClause + ">";
        }

        tagForward = EVAL_BODY_INCLUDE;
        try {
            pageContext.getOut().print(html);
        } catch (IOException ex) {
            Logger.getLogger(VTVBox.class.getName()).log(Level.SEVERE, null, ex);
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
        html += "</div>";
        try {
            pageContext.getOut().print(html);
        } catch (IOException ex) {
            Logger.getLogger(VTVBox.class.getName()).log(Level.SEVERE, null, ex);
        }
        tagForward = EVAL_PAGE;
        return tagForward;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getVspace() {
        // When unset, returns "0" rather than null.
        return vspace != null ? vspace : "0";
    }

    public void setVspace(String vspace) {
        this.vspace = vspace;
    }
}
