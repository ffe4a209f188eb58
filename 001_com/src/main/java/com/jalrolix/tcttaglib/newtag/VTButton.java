/*
 * Renders a three-part button as a JSP body tag: a wrapper div holding a left cap button, a middle
 * button that carries the label, and a right cap button. doStartTag writes everything up to and
 * including the middle button's opening tag. It then either inserts a label looked up on the
 * Struts value stack or lets the tag body supply the label. doEndTag closes the middle button and
 * writes the right cap and the closing div. The container must call start before end, since each
 * method emits half of the markup.
 */
package com.jalrolix.tcttaglib.newtag;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.struts2.views.jsp.TagUtils;

public class VTButton extends BodyTagSupport{
    private String onfocus;
    private String onblur;
    private String onclick;
    private String ondblclick;
    private String onmousedown;
    private String onmouseup;
    private String onmousemove;
    private String disabled;
    /**
     * Message key for the label. While it stays the empty string the tag body becomes the label;
     * doStartTag tests against "" rather than null.
     */
    private String key = "";
    /**
     * Return code picked in doStartTag: SKIP_BODY when the key supplies the label,
     * EVAL_BODY_INCLUDE when the body does.
     */
    private int tagForward = 0;

    /**
     * Evaluates the OGNL expression getText('<key>') on the request's Struts value stack, using
     * the key field. When that yields null or an empty string the argument is returned instead, so
     * here a key with no resource entry is shown as its own text.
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
        String idClause = "";
        String callbacks = "";

        // id is the TagSupport field set from the tag's id attribute; without it the div gets no
        // id attribute at all.
        idClause = id != null ? "id=\"" + id + "\"" : "";

        // Each handler is written only when set, and all of them attach to the wrapper div rather
        // than to the middle button. onmousedown follows the built-in pressed-state call.
        callbacks += onfocus != null ? "onfocus=\"" + onfocus + "\" " : "";
        callbacks += onblur != null ? "onblur=\"" + onblur + "\" " : "";
        callbacks += onclick != null ? "onclick=\"" + onclick + "\" " : "";
        callbacks += ondblclick != null ? "ondblclick=\"" + ondblclick + "\" " : "";
        callbacks += onmouseup != null ? "onmouseup=\"" + onmouseup + "\" " : "";
        callbacks += onmousemove != null ? "onmousemove=\"" + onmousemove + "\" " : "";

        // The div always carries ui.turndown, ui.turnover and ui.turnout. A page onmousedown is
        // appended after the built-in call, e.g. onmousedown set to log() gives
        // onmousedown="ui.turndown( this ); log()".
        html += "<div " + callbacks + "  " + idClause + " class=\"btnType1\" "
                + " onmousedown=\"ui.turndown( this );" + (onmousedown != null ? " " + onmousedown : "") + "\" onmouseover=\"ui.turnover( this );\" onmouseout=\"ui.turnout( this );\">";
        // The cap is a type="button" element so it never submits a form, and tabindex -1 keeps it
        // out of tab order.
        html += "<button type=\"button\" class=\"btnType1-l\" tabindex=\"-1\">&nbsp;</button>";
        // Only "true", in any letter case, disables the middle button; any other value, or none,
        // leaves it enabled.
        html += "<button type=\"button\" class=\"btnType1-m\""
                + ("true".equalsIgnoreCase(disabled) ? " disabled=\"disabled\"" : "") + ">";
         // The middle button is left unclosed here. Its content is either the looked-up label
         // written now, or the JSP body, which EVAL_BODY_INCLUDE writes straight to the page after
         // this markup.
         if (!"".equalsIgnoreCase(key)) {
                    html += getMessageByKey(key);
                    tagForward = BodyTagSupport.SKIP_BODY;
                } else {
                    tagForward = BodyTagSupport.EVAL_BODY_INCLUDE;
                }
        try {
            // A write failure is only logged and the return code is still returned, so the page
            // carries on with whatever markup was written.
            pageContext.getOut().print(html);
        } catch (IOException ex) {
            Logger.getLogger(VTButton.class.getName()).log(Level.SEVERE, null, ex);
        }

        return tagForward;
    }

    @Override
    public int doAfterBody() throws JspException {
        // Returning SKIP_BODY means an included body is evaluated at most once.
        return BodyTagSupport.SKIP_BODY;
    }

    @Override
    public int doEndTag() throws JspException {
        String html = "";

        // Closes the middle button left open by doStartTag, then adds a right cap that mirrors the
        // left one and closes the wrapper div.
        html += "</button>";
        html += "<button type=\"button\" class=\"btnType1-r\" tabindex=\"-1\">&nbsp;</button>";
        html += "</div>";

        try {
            pageContext.getOut().print(html);
        } catch (IOException ex) {
            Logger.getLogger(VTButton.class.getName()).log(Level.SEVERE, null, ex);
        }

        return BodyTagSupport.EVAL_PAGE;
    }

    ///////// GETTER SETTER METHOD DEFINITION
    public String getDisabled() {
        return disabled;
    }

    public void setDisabled(String disabled) {
        this.disabled = disabled;
    }

    public String getOnblur() {
        return onblur;
    }

    public void setOnblur(String onblur) {
        this.onblur = onblur;
    }

    public String getOnclick() {
        return onclick;
    }

    public void setOnclick(String onclick) {
        this.onclick = onclick;
    }

    public String getOndblclick() {
        return ondblclick;
    }

    public void setOndblclick(String ondblclick) {
        this.ondblclick = ondblclick;
    }

    public String getOnfocus() {
        return onfocus;
    }

    public void setOnfocus(String onfocus) {
        this.onfocus = onfocus;
    }

    public String getOnmousedown() {
        return onmousedown;
    }

    public void setOnmousedown(String onmousedown) {
        this.onmousedown = onmousedown;
    }

    public String getOnmousemove() {
        return onmousemove;
    }

    public void setOnmousemove(String onmousemove) {
        this.onmousemove = onmousemove;
    }

    public String getOnmouseup() {
        return onmouseup;
    }

    public void setOnmouseup(String onmouseup) {
        this.onmouseup = onmouseup;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

}
