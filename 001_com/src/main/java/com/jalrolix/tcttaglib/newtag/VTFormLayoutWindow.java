/*
 * Wraps the JSP body in a titled form panel: a container div, an outer table with a header row,
 * and a content cell holding an inner full-width table. The body is written inside that inner
 * table. doStartTag resolves the title through the Struts value stack, writes the markup down to
 * the open inner table and includes the body. doEndTag closes the inner table, the cell, the row,
 * the outer table and the div, in that order.
 */
package com.jalrolix.tcttaglib.newtag;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.struts2.views.jsp.TagUtils;

public class VTFormLayoutWindow extends BodyTagSupport{
    private String title;
    private String width;
    private String key = "";

    /**
     * Evaluates getText('<key>') on the Struts value stack, always with the key field, and returns
     * the argument when that yields null or an empty string.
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
        String widthClause = "";
        String idClause = "";
        String idContainerClause = "";
        // The title attribute survives only when the key resolves to no text. The result is
        // written back into the field, so getTitle then returns the shown text.
        title = getMessageByKey(title);
        // width is copied as given into an inline CSS width, e.g. 500px or 100%.
        widthClause = width != null ? "style=\"width:" + width + ";\"" : "";
        // With an id, the outer table takes it as id and name, and the container div takes the id
        // with the suffix Container.
        idClause =  id != null ? "id=\"" + id + "\" name=\"" + id + "\"" : "";
        idContainerClause = id != null ? "id=\"" + id + "Container\"" : "";

        html += "<div " + idContainerClause + " " + widthClause + ">";
        html += "<table class=\"frmTbl\" " + idClause + " width=\"100%\"  cellspacing=\"0\" cellpadding=\"0\">";
        html += "<tr>";
        html += "<th class=\"frmTbl-th\">";
        // Clicking the toggle div calls ui.toggleDisplayTbl with that element.
        html += "<div class=\"th-label\">" + title + "</div><div class=\"displayToggle\" onclick=\"ui.toggleDisplayTbl( this );\"></div>";
        html += "</th>";
        html += "</tr>";

        html += "<tr>";
        html += "<td class=\"frmTbl-inner\" valign=\"top\">";
        // The inner table is left open so the body can add rows; doEndTag closes it first.
        html += "<table width=\"100%\" cellspacing=\"0\" cellpadding=\"0\">";

        try {
            pageContext.getOut().print(html);

        } catch (IOException ex) {
            Logger.getLogger(VTFormLayoutWindow.class.getName()).log(Level.SEVERE, null, ex);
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

        // Closes the inner table, content cell, content row, outer table and container div in the
        // reverse of their opening order.
        html += "</table>";
        html += "</td>";
        html += "</tr>";
        html += "</table>";
        html += "</div>";

        try {
            pageContext.getOut().print(html);

        } catch (IOException ex) {
            Logger.getLogger(VTFormLayoutWindow.class.getName()).log(Level.SEVERE, null, ex);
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
