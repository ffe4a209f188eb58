/*
 * Renders a JSP custom tag as a Dojo TabContainer wrapped in a ContentPane, with the tag body,
 * such as the tab panes, written between them. doStartTag opens both divs with the id, persist and
 * tabStrip attributes and an optional width and height style. doEndTag closes both divs, so the
 * two calls must run as a pair.
 */
package com.jalrolix.tcttaglib.newtag;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class VTTab extends BodyTagSupport {

    private String key,
            width,
            height,
            persist,
            tabStrip;
    private int tagForward;

    /**
     * Width and height start empty, so no style is written unless one of them is set. persist
     * defaults to false and tabStrip to true.
     */
    public VTTab() {
        width = "";
        height = "";
        persist = "false";
        tabStrip = "true";
    }

    public int doStartTag() throws JspException {
        String html = "";
        String attrClause = "";
        String styleClause = "";
        // The style attribute appears only when width or height is non-empty. For example, width
        // 100% with no height gives style="width:100%;".
        if (!"".equalsIgnoreCase(width) || !"".equalsIgnoreCase(height)) {
            styleClause = " style=\"";
            styleClause += !"".equalsIgnoreCase(width) ? "width:" + width + ";" : "";
            styleClause += !"".equalsIgnoreCase(height) ? "height:" + height + ";" : "";
            styleClause += "\" ";
        }
        // Each attribute is added only when non-null, and its value is written as given.
        attrClause += id != null ? " id=\"" + id + "\" " : "";
        attrClause += persist != null ? " persist=\"" + persist + "\" " : "";
        attrClause += tabStrip != null ? " tabStrip=\"" + tabStrip + "\" " : "";
        html += " <div dojoType=\"dijit.layout.ContentPane\"> ";
        html += ("<div dojoType=\"dijit.layout.TabContainer\" "
                + attrClause + " " + styleClause + " >"
                );
        // The body is included once; doAfterBody then returns SKIP_BODY.
        tagForward = EVAL_BODY_INCLUDE;
        try {
            pageContext.getOut().print(html);
        } catch (IOException ex) {
            Logger.getLogger(VTTab.class.getName()).log(Level.SEVERE,
                    null, ex);
        }
        return tagForward;
    }

    public int doAfterBody() throws JspException {
        this.tagForward = SKIP_BODY;
        return tagForward;
    }

    /**
     * The two closing divs match the TabContainer and ContentPane opened in doStartTag. Write
     * errors are logged at SEVERE and the page continues.
     */
    public int doEndTag() throws JspException {
        String html = "";
        html += "</div>";
        html += "</div>";
        try {
            pageContext.getOut().print(html);
        } catch (IOException ex) {
            Logger.getLogger(VTTab.class.getName()).log(Level.SEVERE,
                    null, ex);
        }
        this.tagForward = EVAL_PAGE;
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
