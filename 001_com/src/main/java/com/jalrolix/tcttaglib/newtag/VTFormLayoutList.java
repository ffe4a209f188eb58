/*
 * Wraps the JSP body in a one-cell list table with a title header and a show/hide toggle.
 * doStartTag resolves the title on the Struts value stack, then opens a container div, the table,
 * a header row and the body cell. It includes the body into that cell, and doEndTag closes the
 * cell, row, table and div.
 */
package com.jalrolix.tcttaglib.newtag;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.struts2.views.jsp.TagUtils;

public class VTFormLayoutList extends BodyTagSupport {

    private String title;
    private String width;
   private String key = "";

    /**
     * Evaluates getText('<key>') on the Struts value stack, always with the key field, and falls
     * back to the argument when the result is null or empty.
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
        // When the key resolves to no text the title attribute is kept. The result overwrites the
        // title field, so getTitle later returns the shown text.
        title = getMessageByKey(title);
        // width goes into an inline CSS width exactly as given, e.g. 80% or 600px.
        String widthClause = width != null ? "style=\"width:" + width + ";\"" : "";
        // With an id, the table gets it as id and name, and the outer div gets the id with the
        // suffix Container, e.g. users and usersContainer.
        String idClause = id != null ? "id=\"" + id + "\" name=\"" + id + "\"" : "";
        String idContainerClause = id != null ? "id=\"" + id + "Container\"" : "";

        html += "<div " + idContainerClause + " " + widthClause + ">";
        html += "<table class=\"lstTbl\" " + idClause + " width=\"100%\" cellspacing=\"0\" cellpadding=\"0\">";
        // The toggle div calls ui.toggleDisplayTbl with itself when clicked.
        html += "<tr><th class=\"lstTbl-th\"><div class=\"th-label\">" + title + "</div><div class=\"displayToggle\" onclick=\"ui.toggleDisplayTbl( this );\"></div></th></tr>";
        html += "<tr><td class=\"lstTbl-td\">";

        try {
            pageContext.getOut().print(html);

        } catch (IOException ex) {
            Logger.getLogger(VTFormLayoutList.class.getName()).log(Level.SEVERE, null, ex);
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

        // Closes the body cell and row opened last in doStartTag, then the table and the container
        // div.
        html += "</td></tr>";
        html += "</table>";
        html += "</div>";

        try {
            pageContext.getOut().print(html);

        } catch (IOException ex) {
            Logger.getLogger(VTFormLayoutList.class.getName()).log(Level.SEVERE, null, ex);
        }

        return BodyTagSupport.EVAL_PAGE;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
