/*
 * Wraps its body in a ContentPane that holds an AccordionContainer. doStartTag writes both opening
 * divs, adding an optional id and inline width and height, and lets the body render once inside
 * them; doEndTag writes the two matching closing divs.
 */
package com.jalrolix.tcttaglib.newtag;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

public class VTAccordion extends BodyTagSupport {

    private String key;
    private String width = "";
    private String height = "";
    private int tagForward;

    public int doStartTag() throws JspException {

        String html = "";
        String attrClause = "";
        String styleClause = "";

        // The style attribute appears only when width or height is set; width "200px" with no
        // height gives style="width:200px;".
        if ((!"".equalsIgnoreCase(this.width)) || (!"".equalsIgnoreCase(this.height))) {
            styleClause = " style=\"";
            styleClause += (!"".equalsIgnoreCase(this.width) ? "width:" + this.width + ";" : "");
            styleClause += (!"".equalsIgnoreCase(this.height) ? "height:" + this.height + ";" : "");
            styleClause += "\" ";
        }
        // Without an id the container gets no id attribute, and the rest of the markup is
        // unchanged.
        attrClause += (this.id != null ? " id=\"" + this.id + "\" " : "");

        html += " <div dojoType=\"dijit.layout.ContentPane\"> ";
        html += "<div dojoType=\"dijit.layout.AccordionContainer\" "
                + attrClause + " " + styleClause + " >";

        tagForward = EVAL_BODY_INCLUDE;

        try {
            pageContext.getOut().print(html);
        } catch (IOException ex) {
            Logger.getLogger(VTAccordion.class.getName()).log(Level.SEVERE, null, ex);
        }
        return tagForward;
    }

    public int doAfterBody() throws JspException {
        // Returning SKIP_BODY after the first pass keeps the body from repeating.
        tagForward = SKIP_BODY;
        return tagForward;
    }

    public int doEndTag() throws JspException {
        String html = "";

        // The first </div> closes the AccordionContainer, the second the ContentPane, in reverse
        // order of opening.
        html += "</div>";
        html += "</div>";

        try {
            pageContext.getOut().print(html);
        } catch (IOException ex) {
            Logger.getLogger(VTAccordion.class.getName()).log(Level.SEVERE, null, ex);
        }

        tagForward = Tag.EVAL_PAGE;
        return tagForward;
    }
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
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
}
