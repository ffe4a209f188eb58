/*
 * Writes the same button markup as the plain button tag, but only when the user's roles allow it.
 * checkRole compares the comma-separated roles required by the viewRole attribute against the
 * comma-separated roles in the session attribute "viewRole". doStartTag and doEndTag each run the
 * check, so both must see the same session value during one tag for the opening and closing tags
 * to pair up.
 */
package com.jalrolix.tcttaglib.newtag;

import com.jalrolix.common.util.VTTagUtil;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

public class VTButtonRole extends BodyTagSupport {

    public String getViewRole() {
        return viewRole;
    }

    public void setViewRole(String viewRole) {
        this.viewRole = viewRole;
    }

    private String key = "";
    private String onclick = "";
    private String cssClass;
    private String cssStyle;
    private String disabled;
    private String iconClass;
    /**
     * Comma-separated roles, any one of which allows the button; null shows it to everyone.
     */
    private String viewRole;
    private int tagForward;

    /**
     * A null requirement passes without touching the session; otherwise every user role is
     * compared with every required role and the first match returns true.
     */
    private Boolean checkRole(String viewRole) {
        if (viewRole == null) {
            return true;
        } else {
            // getSession() with no argument creates a session when none exists, and the new
            // session has no roles, so the check fails.
            String roles = (String) ((HttpServletRequest) this.pageContext.getRequest()).getSession().getAttribute("viewRole");
            if (roles == null) {
                return false;
            } else {
                // Pieces are not trimmed, so the session value "admin, clerk" yields " clerk",
                // which does not match "clerk".
                String[] arrRole = roles.split(",");
                String[] arrViewRole = viewRole.split(",");
                for (String userRole : arrRole) {
                    for (String requiredRole : arrViewRole) {
                        // Matching ignores case: "ADMIN" in the session satisfies a required
                        // "admin".
                        if (userRole.equalsIgnoreCase(requiredRole)) {
                            return true;
                        }
                    }
                }
            }
        }
        // Reached when roles exist but none match.
        return false;
    }

    public int doStartTag() throws JspException {
        // When the role check fails, nothing is printed for this tag and its body is skipped.
        tagForward = SKIP_BODY;
        if (checkRole(this.viewRole)) {
            String html = "";
            String attrClause = "";
            String callbackClause = "";
            // The key is also passed as the last argument of the lookup.
            String title = VTTagUtil.getMessageByKey(pageContext, key, key);
            callbackClause += (!"".equalsIgnoreCase(this.onclick) ? " onclick=\""
                    + this.onclick + "\" " : "");
            attrClause += (this.id != null ? " id=\"" + this.id + "\" " : "");
            // Each attribute is added only when it is non-null and non-empty, exactly as in the
            // plain button tag.
            attrClause += (this.cssClass != null
                    && !"".equalsIgnoreCase(this.cssClass) ? " class=\""
                  + this.cssClass + "\" " : "");
            attrClause += (this.cssStyle != null
                  && !"".equalsIgnoreCase(this.cssStyle) ? " style=\""
                  + this.cssStyle + "\" " : "");
            attrClause += (this.disabled != null
                  && !"".equalsIgnoreCase(this.disabled) ? " disabled=\""
                  + this.disabled + "\" " : "");
            attrClause += (this.iconClass != null
                  && !"".equalsIgnoreCase(this.iconClass) ? " iconClass=\""
                  + this.iconClass + "\" " : "");
            // The opening tag stays open so the caption and body are written inside it.
            html += "<button dojoType=\"dijit.form.Button\" "
                  + callbackClause + " " + attrClause + " >";
            html += title;
            // The body is included only on this path, inside the written button.
            tagForward = EVAL_BODY_INCLUDE;
            try {
                pageContext.getOut().print(html);
            } catch (IOException ex) {
                Logger.getLogger(VTButtonRole.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return tagForward;
    }

    public int doAfterBody() throws JspException {
        // Returning SKIP_BODY after the first pass writes the body once.
        tagForward = SKIP_BODY;
        return tagForward;
    }

    public int doEndTag() throws JspException {
        // The check is repeated here and must agree with doStartTag, so that </button> is written
        // only when the opening tag was. The rest of the page is evaluated either way.
        tagForward = Tag.EVAL_PAGE;
        if (checkRole(this.viewRole)) {
            String html = "";

            html += "</button>";

            try {
                pageContext.getOut().print(html);
            } catch (IOException ex) {
                Logger.getLogger(VTButtonRole.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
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
