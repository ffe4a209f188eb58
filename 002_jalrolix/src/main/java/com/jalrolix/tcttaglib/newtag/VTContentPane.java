/*
 * Wraps its JSP body in a Dojo dijit.layout.ContentPane div. doStartTag opens the div with a
 * translated title and any attributes that are set, the body is included once, and doEndTag writes
 * the closing tag. The two callbacks must run in that order for the markup to balance.
 */
package com.jalrolix.tcttaglib.newtag;

import com.jalrolix.common.util.VTTagUtil;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class VTContentPane extends BodyTagSupport {

    private String key = "";
    private String url;
    /**
     * Defaults to true, so refreshOnShow is written on every pane unless refresh is set to null.
     */
    private String refresh = "true";
    private String selected;
    private String closable;
    private String iconClass;
    private String tooltip;
    private int tagForward;

    public VTContentPane() {


    }

    @Override
    public int doStartTag() throws JspException {

        String html = "";
        String attrClause = "";
        String styleClause = "";

        // Here key itself is passed as the third argument, where the column tags pass null.
        String title = VTTagUtil.getMessageByKey(this.pageContext, key, key);

        // Each attribute is added only when its field is non-null. url and tooltip go through
        // escapeHtmlAttr, and the other values are written as given.
        attrClause += (id != null ? " id=\"" + this.id + "\" " : "");
        attrClause += (url != null ? " href=\"" + escapeHtmlAttr(url) + "\" " : "");
        attrClause += (refresh != null ? " refreshOnShow=\"" + refresh + "\" " : "");
        attrClause += (selected != null ? " selected=\"" + selected + "\" " : "");
        attrClause += (closable != null ? " closable=\"" + closable + "\" " : "");
        attrClause += (iconClass != null ? " iconClass=\"" + iconClass + "\" " : "");
        attrClause += (tooltip != null ? " tooltip=\"" + escapeHtmlAttr(tooltip) + "\" " : "");

        // The title is placed between quotes exactly as the lookup returned it.
        html += "<div dojoType=\"dijit.layout.ContentPane\" title=\""
                + title + "\" " + attrClause + " " + styleClause + " >";


        tagForward = EVAL_BODY_INCLUDE;
        try {
            pageContext.getOut().print(html);
        } catch (IOException ex) {
            Logger.getLogger(VTContentPane.class.getName()).log(Level.SEVERE, null, ex);
        }
        return tagForward;
    }

    /**
     * Escapes the five characters that matter in a quoted HTML attribute, e.g. a<b becomes a&lt;b.
     * s must not be null.
     */
    private static String escapeHtmlAttr(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    @Override
    public int doAfterBody() throws JspException {
        // The body is included once by doStartTag and is never repeated.
        tagForward = SKIP_BODY;

        return tagForward;
    }

    @Override
    public int doEndTag() throws JspException {
        String html = "";
        // Closes the div opened in doStartTag, so the body output sits inside the pane.
        html += "</div>";
        try {
            pageContext.getOut().print(html);
        } catch (IOException ex) {
            Logger.getLogger(VTContentPane.class.getName()).log(Level.SEVERE, null, ex);
        }

        tagForward = EVAL_PAGE;
        return tagForward;
    }

    /**
     * @return the key
     */
    public String getKey() {
        return key;
    }

    /**
     * @param key the key to set
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * @return the refresh
     */
    public String getRefresh() {
        return refresh;
    }

    /**
     * @param refresh the refresh to set
     */
    public void setRefresh(String refresh) {
        this.refresh = refresh;
    }

    /**
     * @return the url
     */
    public String getUrl() {
        return url;
    }

    /**
     * @param url the url to set
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * @return the closable
     */
    public String getClosable() {
        return closable;
    }

    /**
     * @param closable the closable to set
     */
    public void setClosable(String closable) {
        this.closable = closable;
    }

    /**
     * @return the iconClass
     */
    public String getIconClass() {
        return iconClass;
    }

    /**
     * @param iconClass the iconClass to set
     */
    public void setIconClass(String iconClass) {
        this.iconClass = iconClass;
    }

    /**
     * @return the selected
     */
    public String getSelected() {
        return selected;
    }

    /**
     * @param selected the selected to set
     */
    public void setSelected(String selected) {
        this.selected = selected;
    }

    /**
     * @return the tooltip
     */
    public String getTooltip() {
        return tooltip;
    }

    /**
     * @param tooltip the tooltip to set
     */
    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }
}
