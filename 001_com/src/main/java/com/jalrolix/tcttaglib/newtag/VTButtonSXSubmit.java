/*
 * Renders a three-part submit button whose middle element is an input marked
 * dojotype="struts:Bind" with events="onclick", so client-side Dojo script drives the click using
 * the targets, form, loading, validation and notify-topic attributes written here. doStartTag
 * fills each unset attribute with a default and writes the wrapper div and the left cap. It then
 * writes the input up to an open value attribute and either puts the looked-up label into that
 * value or lets the JSP body fill it. doEndTag closes the value quote and the input, then writes
 * the right cap and the closing div. The value attribute spans both methods, so they must run in
 * that order.
 */
package com.jalrolix.tcttaglib.newtag;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.struts2.views.jsp.TagUtils;

public class VTButtonSXSubmit extends BodyTagSupport {

    private String targets;
    private String formId;
    private String loadingText;
    private String showLoadingText;
    private String validate;
    private String ajaxAfterValidation;
    private String executeScripts;
    private String parseContent;
    private String errorNotifyTopics;
    private String beforeNotifyTopics;
    private String afterNotifyTopics;
    private String type;
    private String disabled;
    /**
     * Message key for the input's value. While it stays the empty string, the tag body supplies
     * the value text.
     */
    private String key = "";
    /**
     * Return code picked in doStartTag: SKIP_BODY when the key supplies the value,
     * EVAL_BODY_INCLUDE when the body does.
     */
    private int tagForward = 0;

    /**
     * Evaluates getText('<key>') on the Struts value stack, always with the key field. When the
     * result is null or empty the argument is returned, which here is the key itself.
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
        // Unset attributes fall back to defaults: empty targets and formid, a fixed loading
        // message, "true" for showloading, executescripts and parsecontent, "false" for validate
        // and ajaxaftervalidation, type submit and disabled false.
        String targetsValue = targets != null ? targets : "";
        String formIdValue = formId != null ? formId : "";
        String loadingTextValue = loadingText != null ? loadingText : "Đang thực hiện...";
        String showLoadingTextValue = showLoadingText != null ? showLoadingText : "true";
        String validateValue = validate != null ? validate : "false";
        String ajaxAfterValidationValue = ajaxAfterValidation != null ? ajaxAfterValidation : "false";
        String executeScriptsValue = executeScripts != null ? executeScripts : "true";
        String parseContentValue = parseContent != null ? parseContent : "true";
        // Unlike the defaulted values above, the three notify-topic clauses are dropped entirely
        // when unset, leaving only the separating spaces added below.
        String errorNotifyTopicsClause = errorNotifyTopics != null ? "errornotifytopics=\"" + errorNotifyTopics + "\""  : "";
        String beforeNotifyTopicsClause = beforeNotifyTopics != null ? "beforeNotifyTopics=\"" + beforeNotifyTopics  + "\""  : "";
        String afterNotifyTopicsClause = afterNotifyTopics != null ? "afterNotifyTopics=\"" + afterNotifyTopics  + "\""  : "";
        String typeValue = type != null ? type : "submit";
        // The id is written on the input itself, not on the wrapper div as in the plain button
        // tag.
        String idClause = id != null ? "id=\"" + id  + "\""  : "";
        String disabledValue = disabled != null ? disabled : "false";

        // The wrapper's mouse handlers pass true as a second argument to the ui helpers, and no
        // page-supplied handlers are attached here.
        html += "<div class=\"btnType1\""
                + " onmousedown=\"ui.turndown( this, true );\" onmouseover=\"ui.turnover( this, true );\" onmouseout=\"ui.turnout( this, true );\">";
        
        // The left cap is taken out of keyboard focus order, so tabbing reaches only the input.
        // type="button" keeps the caps from submitting an enclosing form.
        html += "<button type=\"button\" class=\"btnType1-l\" tabindex=\"-1\">&nbsp;</button>";

        // The input takes the middle-piece class, so it is styled like the middle button of the
        // plain button tag.
        html += "<input class=\"btnType1-m\" dojotype=\"struts:Bind\" events=\"onclick\" ";
        html += " targets=\""+ targetsValue +"\" ";
        html += " formid=\"" + formIdValue + "\" ";
        html += " loadingtext=\"" + loadingTextValue + "\" ";
        html += " showloading=\"" + showLoadingTextValue + "\" ";
        html += " validate=\"" + validateValue + "\" ";
        html += " ajaxaftervalidation=\"" + ajaxAfterValidationValue + "\"";
        html += " executescripts=\"" + executeScriptsValue + "\"";
        html += " parsecontent=\"" + parseContentValue + "\" ";
        html += errorNotifyTopicsClause + " ";
        html += beforeNotifyTopicsClause + " ";
        html += afterNotifyTopicsClause + " ";
        html += " type=\"" + typeValue + "\" ";
        html += idClause + " ";
        // Only "true", ignoring case, disables the input; the default "false" and any other text
        // leave it enabled.
        html += "true".equalsIgnoreCase(disabledValue) ? " disabled=\"disabled\" " : "";
        // The value attribute is opened and left unquoted at the end. The label goes inside it,
        // from the lookup or from the JSP body, and doEndTag writes the closing quote. Example:
        // key="save" with a resource entry Save yields value="Save" once the end tag runs.
        html += " value=\"";
         if (!"".equalsIgnoreCase(key)) {
                    html += getMessageByKey(key);
                    tagForward = BodyTagSupport.SKIP_BODY;
                } else {
                    tagForward = BodyTagSupport.EVAL_BODY_INCLUDE;
                }

        // A write failure is only logged; the tag still returns its code and the page goes on.
        try {
            pageContext.getOut().print(html);

        } catch (IOException ex) {
            Logger.getLogger(VTButtonSXSubmit.class.getName()).log(Level.SEVERE, null, ex);
        }

        return tagForward;
    }

    @Override
    public int doAfterBody() throws JspException {
        // SKIP_BODY stops the body from being evaluated a second time.
        return BodyTagSupport.SKIP_BODY;
    }

    @Override
    public int doEndTag() throws JspException {

        String html = "";
        
        html += "\" />"; //end input tag
        html += "<button type=\"button\" class=\"btnType1-r\" tabindex=\"-1\">&nbsp;</button>"; //end button tag with class btnType1-r
        html += "</div>"; //end div tag with class btnType1

        try {
            pageContext.getOut().print(html);

        } catch (IOException ex) {
            Logger.getLogger(VTButtonSXSubmit.class.getName()).log(Level.SEVERE, null, ex);
        }

        return BodyTagSupport.EVAL_PAGE;
    }

    ///////// GETTER SETTER DEFINITION
    public String getAfterNotifyTopics() {
        return afterNotifyTopics;
    }

    public void setAfterNotifyTopics(String afterNotifyTopics) {
        this.afterNotifyTopics = afterNotifyTopics;
    }

    public String getAjaxAfterValidation() {
        return ajaxAfterValidation;
    }

    public void setAjaxAfterValidation(String ajaxAfterValidation) {
        this.ajaxAfterValidation = ajaxAfterValidation;
    }

    public String getBeforeNotifyTopics() {
        return beforeNotifyTopics;
    }

    public void setBeforeNotifyTopics(String beforeNotifyTopics) {
        this.beforeNotifyTopics = beforeNotifyTopics;
    }

    public String getDisabled() {
        return disabled;
    }

    public void setDisabled(String disabled) {
        this.disabled = disabled;
    }

    public String getErrorNotifyTopics() {
        return errorNotifyTopics;
    }

    public void setErrorNotifyTopics(String errorNotifyTopics) {
        this.errorNotifyTopics = errorNotifyTopics;
    }

    public String getExecuteScripts() {
        return executeScripts;
    }

    public void setExecuteScripts(String executeScripts) {
        this.executeScripts = executeScripts;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getLoadingText() {
        return loadingText;
    }

    public void setLoadingText(String loadingText) {
        this.loadingText = loadingText;
    }

    public String getParseContent() {
        return parseContent;
    }

    public void setParseContent(String parseContent) {
        this.parseContent = parseContent;
    }

    public String getShowLoadingText() {
        return showLoadingText;
    }

    public void setShowLoadingText(String showLoadingText) {
        this.showLoadingText = showLoadingText;
    }

    public String getTargets() {
        return targets;
    }

    public void setTargets(String targets) {
        this.targets = targets;
    }

    public String getType() {
        return type;
    }

    /**
     * Written as the input's type attribute; when left unset the input is rendered as submit.
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getValidate() {
        return validate;
    }

    public void setValidate(String validate) {
        this.validate = validate;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

}
