/*
 * Writes a button with a dojoType whose caption is a message looked up by key. doStartTag opens
 * the element, adding onclick, id, class, style, disabled and iconClass attributes only for values
 * that are set, then includes the body once; doEndTag writes </button>, so body content lands
 * inside the button after the caption.
 */
package com.jalrolix.tcttaglib.newtag;

import com.jalrolix.common.util.VTTagUtil;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

public class VTButton extends BodyTagSupport {

    /**
     * Empty defaults mean an unset key or onclick is treated as absent rather than null.
     */
    private String key = "";
    private String onclick = "";
    private String cssClass;
    private String cssStyle;
    private String disabled;
    private String iconClass;
    private int tagForward;

    public int doStartTag() throws JspException {

        String html = "";
        String attrClause = "";
        String callbackClause = "";
        // The key is also passed as the last argument of the lookup.
        String title = VTTagUtil.getMessageByKey(pageContext, key, key);
        // The click handler is kept apart from the other attributes but both end up in the same
        // opening tag.
        callbackClause += (!"".equalsIgnoreCase(this.onclick) ? " onclick=\""
                + this.onclick + "\" " : "");
        attrClause += (this.id != null ? " id=\"" + this.id + "\" " : "");
        // Each attribute is skipped when null or empty; cssClass "big" and disabled "true" add
        // class="big" and disabled="true".
        attrClause += (this.cssClass != null 
                && !"".equalsIgnoreCase(this.cssClass) ? " class=\""
                + this.cssClass + "\" " : "");
        attrClause += (this.cssStyle != null 
                && !"".equalsIgnoreCase(this.cssStyle) ? " style=\""
                        + this.cssStyle + "\" " : "");
        attrClause += (this.disabled != null 
                && !"".equalsIgnoreCase(this.disabled) ? " disabled=\""
                        + this.disabled+ "\" " : "");
        attrClause += (this.iconClass != null 
                && !"".equalsIgnoreCase(this.iconClass) ? " iconClass=\""
                        + this.iconClass+ "\" " : "");
        // The opening tag is left open so the caption and body follow inside it.
        html += "<button dojoType=\"dijit.form.Button\" "
                + callbackClause + " " + attrClause + " >";
        html +=title;
        tagForward = EVAL_BODY_INCLUDE;
        try {
            pageContext.getOut().print(html);
        } catch (IOException ex) {
            Logger.getLogger(VTButton.class.getName()).log(Level.SEVERE, null, ex);
        }
        return tagForward;
    }

    public int doAfterBody() throws JspException {
        // Returning SKIP_BODY after the first pass writes the body once.
        tagForward = SKIP_BODY;
        return tagForward;
    }

    public int doEndTag() throws JspException {
        String html = "";

        // Closes the element opened in doStartTag.
        html += "</button>";

        try {
            pageContext.getOut().print(html);
        } catch (IOException ex) {
            Logger.getLogger(VTButton.class.getName()).log(Level.SEVERE, null, ex);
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

    public String getOnclick() {
        return onclick;
    }

    public void setOnclick(String onclick) {
        this.onclick = onclick;
    }

    public String getCssClass() {
        return cssClass;
    }

    public void setCssClass(String cssClass) {
        this.cssClass = cssClass;
    }

    public String getCssStyle() {
        return cssStyle;
    }

    public void setCssStyle(String cssStyle) {
        this.cssStyle = cssStyle;
    }

    public String getDisabled() {
        return disabled;
    }

    public void setDisabled(String disabled) {
        this.disabled = disabled;
    }

    public String getIconClass() {
        return iconClass;
    }

    public void setIconClass(String iconClass) {
        this.iconClass = iconClass;
    }
    
}
