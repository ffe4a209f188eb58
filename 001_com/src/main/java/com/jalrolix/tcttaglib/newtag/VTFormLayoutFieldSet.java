/*
 * Wraps the JSP body in a titled, collapsible fieldset whose content area is a full-width table,
 * and the body is written inside that open table element. doStartTag resolves the title through
 * the Struts value stack, then writes a container div, the fieldset with its legend, an inner div
 * and the opening table. It includes the body unchanged, and doEndTag closes the four elements in
 * reverse order.
 */
package com.jalrolix.tcttaglib.newtag;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.struts2.views.jsp.TagUtils;

public class VTFormLayoutFieldSet extends BodyTagSupport{

    private String title;
    private String width;
    /**
     * Selects the CSS class pair for the fieldset and its inner div; when unset the transparent
     * pair is used.
     */
    private String theme;
   private String key = "";

    /**
     * Looks up getText('<key>') on the Struts value stack, always with the key field, and returns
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
        String fsClassName = "";
        String innerFSClassName = "";
    // When the lookup finds no text the title attribute is kept. Example: key="grp.info" resolving
    // to Information replaces any given title. The result is stored back in the field, so getTitle
    // afterwards returns the resolved text.
    title = getMessageByKey(title);
        // width is copied as given into an inline CSS width, so it needs a unit or percent, e.g.
        // 300px or 50%.
        widthClause = width != null ? "style=\"width:" + width + ";\"" : "";
        // With an id, the fieldset gets it as both id and name, and the container div gets the id
        // with the suffix Container.
        idClause =  id != null ? "id=\"" + id + "\" name=\"" + id + "\"" : "";       
        idContainerClause = id != null ? "id=\"" + id + "Container\"" : "";

        // Example: theme="blue" gives the classes fs fs-blue on the fieldset and innerFS
        // fs-blue-innerFS on the inner div.
        if ( theme != null ) {
            fsClassName = "class=\"fs fs-" + theme + "\"";
            innerFSClassName = "class=\"innerFS fs-" + theme + "-innerFS\"";
        } else {
            fsClassName = "class=\"fs fs-transparent\"";
            innerFSClassName = "class=\"innerFS fs-transparent-innerFS\"";
        }

        html += "<div " + idContainerClause + " " + widthClause + ">";
        html += "<fieldset " + idClause + " " + fsClassName + ">";
        // Clicking the legend icon calls ui.toggleDisplayFS with that icon element.
        html += "<legend class=\"fs-legend\"><span class=\"iconFS\" onclick=\"ui.toggleDisplayFS( this );\"></span><span class=\"titleFS\">" + title + "</span></legend>";
        html += "<div " + innerFSClassName + ">";
        html += "<table width=\"100%\" cellspacing=\"0\" cellpadding=\"0\">";

        try {
            pageContext.getOut().print(html);

        } catch (IOException ex) {
            Logger.getLogger(VTFormLayoutFieldSet.class.getName()).log(Level.SEVERE, null, ex);
        }

        return BodyTagSupport.EVAL_BODY_INCLUDE;
    }

    @Override
    public int doAfterBody() throws JspException {
        // Writes a trace line to standard output on each call.
        System.out.print("\ndoAfterBody");
        
        return BodyTagSupport.SKIP_BODY;
    }

    @Override
    public int doEndTag() throws JspException {
        System.out.print("\ndoEndTag");
        String html = "";

        // Closes the table, inner div, fieldset and container div in the reverse order of
        // doStartTag.
        html += "</table>";
        html += "</div>";
        html += "</fieldset>";
        html += "</div>";

        try {
            pageContext.getOut().print(html);

        } catch (IOException ex) {
            Logger.getLogger(VTFormLayoutFieldSet.class.getName()).log(Level.SEVERE, null, ex);
        }

        return BodyTagSupport.EVAL_PAGE;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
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
