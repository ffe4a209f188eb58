/*
 * Renders a Struts select box from a JSP body tag by building Struts, AjaxTags and option tags by
 * hand and calling their lifecycle methods directly on this tag's page context. doStartTag runs
 * otherDoStartTagOperations, which, when source is set, tests the bean named by colName to decide
 * whether a Struts form wraps the select and whether the options collection is drawn; every branch
 * ends in doCbo. doCbo opens the optional ajax area and the select, writes an optional default
 * option and the collection options, then closes them in reverse order. The container is then
 * asked to buffer the tag body, which doAfterBody copies once to the enclosing writer.
 */
package com.jalrolix.tcttaglib.newtag;

import com.jalrolix.tcttaglib.tagex.OptionTagEx;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.ajaxtags.tags.AjaxAreaTag;
import org.apache.struts.taglib.html.FormTag;
import org.apache.struts.taglib.html.OptionsCollectionTag;
import org.apache.struts.taglib.html.SelectTag;
import org.apache.struts.taglib.logic.NotEmptyTag;
import org.apache.struts.taglib.logic.PresentTag;

public class TctCbxSubmit extends BodyTagSupport {

    private String property;
    private String styleId;
    private String style;
    private String defaultValue;
    /**
     * Bean name used both as the options collection in doCbo and as the presence test in
     * otherDoStartTagOperations; blank skips the collection.
     */
    private String colName;
    private String colValue;
    private String colLabel;
    private String defaultLabel;
    private String size;
    private String target;
    private String actionPath;
    /**
     * Used as the styleId of the wrapping form and as the argument to getFormAsString in the
     * onchange script.
     */
    private String formId;
    private String formAction;
    private String source; //TH dieu kien load du lieu combobox day = null;
    /**
     * Only the exact string "true" counts; null or any other value leads to the form-wrapped
     * branch when data is present.
     */
    private String isAvaiableData;
    private String onclick;

    /**
     * Renders the select box, wrapped in an ajax area when source is set.
     */
    private void doCbo() throws JspException {

        AjaxAreaTag areaTag = null;
        // The ajax area exists only for a non-blank source, whose value becomes the area id.
        if (source != null && source.length() > 0) {
            areaTag = new AjaxAreaTag();
            areaTag.setPageContext(this.pageContext);
            areaTag.setBodyContent(this.bodyContent);
            areaTag.setAjaxFlag("cbxAjax");
            areaTag.setId(source);
            // Started before the select so the area markup encloses it; doEndTag runs only after
            // the select is closed.
            areaTag.doStartTag();
        }

        //Mo select
        SelectTag selectTag = new SelectTag();
        selectTag.setPageContext(this.pageContext);
        selectTag.setBodyContent(this.bodyContent);
        selectTag.setProperty(property);
        if (styleId != null && styleId.length() > 0) {
            selectTag.setStyleId(styleId);
        }
        if (style != null && style.length() > 0) {
            selectTag.setStyle(style);
        }
        if (size != null && size.length() > 0) {
            selectTag.setSize(size);
        }

        // The onchange script is set only when both target and actionPath are non-blank; formId is
        // optional.
        if (getTarget() != null && getTarget().length() > 0 && getActionPath() != null && getActionPath().length() > 0) {

            // Appends cbxAjax=true to the path: "list.do" becomes "list.do?cbxAjax=true",
            // "list.do?" becomes "list.do?cbxAjax=true", and "list.do?a=1" becomes
            // "list.do?a=1&cbxAjax=true". The field is restored afterwards, so each call of doCbo
            // adds the parameter once.
            String oldActionPath = getActionPath();
            if (getActionPath().indexOf('&') > 0) {
                setActionPath(getActionPath() + "&cbxAjax=true");
            } else {
                if (getActionPath().indexOf('?') == getActionPath().length() - 1) {
                    setActionPath(getActionPath() + "cbxAjax=true");
                } else if (getActionPath().indexOf('?') > 0) {
                    setActionPath(getActionPath() + "&cbxAjax=true");
                } else {
                    setActionPath(getActionPath() + "?cbxAjax=true");
                }
            }
            // Example: target "res", path "list.do", formId "f" give the onchange new
            // Ajax.Updater('res', 'list.do?cbxAjax=true' + getFormAsString('f')); return false; so
            // the form fields are joined onto the URL in the browser.
            String funcContent = "new Ajax.Updater('" + getTarget() + "', '" + getActionPath() + "'";

            if (getFormId() != null && getFormId().length() > 0) {
                funcContent += " + getFormAsString('" + getFormId() + "')";
            }
            funcContent += "); return false;";
            selectTag.setOnchange(funcContent);
            setActionPath(oldActionPath);

        }

        if  (onclick != null && onclick.length() > 0) {
            selectTag.setOnclick(onclick);
        }

        // The loop calls SelectTag.doAfterBody until it returns SKIP_BODY, doing the container's
        // body cycle by hand so the select has finished its body step before options are written.
        selectTag.doStartTag();
        int selectTagAfterBody = 0;
        do {
            selectTagAfterBody = selectTag.doAfterBody();
        } while (selectTagAfterBody != SKIP_BODY);

        //Thuoc tinh defaultValue
        if (defaultValue != null && defaultValue.length() > 0) {
            // The default option is written before the collection, so it comes first in the list;
            // its label is set between doStartTag and doEndTag.
            OptionTagEx optionTag = new OptionTagEx();
            optionTag.setPageContext(this.pageContext);
            optionTag.setValue(defaultValue);
            optionTag.doStartTag();
            optionTag.setLabel(defaultLabel);
            optionTag.doEndTag();
        }

        if (colName != null && colName.length() > 0) {
            // Options come from the bean colName, each element read through the colValue and
            // colLabel properties.
            OptionsCollectionTag optionsCollectionTag = new OptionsCollectionTag();
            optionsCollectionTag.setName(colName);
            optionsCollectionTag.setLabel(colLabel);
            optionsCollectionTag.setValue(colValue);
            optionsCollectionTag.setPageContext(this.pageContext);
            optionsCollectionTag.doStartTag();
            optionsCollectionTag.doEndTag();
        }

        // Closed only after all options are written, so they land inside the select element.
        selectTag.doEndTag();
        // The area is always closed. Before the body is read (doStartTag) there is no body buffer,
        // so the area gets an empty one to write.
        if (source != null && source.length() > 0 && areaTag != null) {
            if (bodyContent == null) {
                areaTag.setBodyContent(pageContext.pushBody());
                pageContext.popBody();
            }
            areaTag.doEndTag();
        }
    }

    private void otherDoStartTagOperations() throws JspException, IOException {

        JspWriter out = pageContext.getOut();


        // With a blank source there is no presence check and no form: doCbo is called directly in
        // the last else.
        if (source != null && source.length() > 0) {
            PresentTag presentTag = new PresentTag();
            presentTag.setPageContext(this.pageContext);
            presentTag.setName(colName);
            int beanPresent = presentTag.doStartTag();
            // EVAL_BODY_INCLUDE is returned when the bean is found (and, in the inner test, when it
            // is not empty).
            if (beanPresent == EVAL_BODY_INCLUDE) { //Name Tag
                NotEmptyTag notEmptyTag = new NotEmptyTag();
                notEmptyTag.setPageContext(this.pageContext);
                notEmptyTag.setName(colName);
                if (notEmptyTag.doStartTag() == EVAL_BODY_INCLUDE) { //Name Tag
                    // Bean present and not empty: "true" renders the select without a form;
                    // otherwise it is wrapped in a form posting to formAction.
                    if (isAvaiableData != null && isAvaiableData.equals("true")) {
                        doCbo();
                    } else {
                        FormTag formTag = new FormTag();
                        formTag.setPageContext(this.pageContext);
                        formTag.setAction(formAction);
                        formTag.setStyleId(formId);

                        formTag.doStartTag();
                        doCbo();
                        formTag.doEndTag();
                    }
                } else {
                    // Bean present but empty: no form, and colName is still passed to the
                    // collection tag.
                    doCbo();
                }
            } else {
                // Bean absent: the select goes inside a form, and colName is cleared for the doCbo
                // call so no collection tag reads a missing bean; it is restored afterwards so the
                // field keeps its value.
                FormTag formTag = new FormTag();
                formTag.setPageContext(this.pageContext);
                formTag.setAction(formAction);
                formTag.setStyleId(formId);

                formTag.doStartTag();
                String oldColName = colName;
                colName = null;
                doCbo();
                colName = oldColName;
                formTag.doEndTag();
            }
        } else {
            doCbo();
        }


    }

    private void otherDoEndTagOperations() {
    }

    private void writeTagBodyContent(JspWriter out, BodyContent body) throws IOException {
        //in ra
        body.writeOut(out);
        // cho body rong
        body.clearBody();
    }

    /**
     * All markup is written here, before the body; EVAL_BODY_BUFFERED is returned every time
     * because theBodyShouldBeEvaluated returns true. An IOException is logged and rethrown as a
     * JspException.
     */
    public int doStartTag() throws JspException {
        try {
            otherDoStartTagOperations();
            if (theBodyShouldBeEvaluated()) {
                return EVAL_BODY_BUFFERED;
            } else {
                return SKIP_BODY;
            }
        } catch (IOException ex) {
            Logger.getLogger(TctCbxSubmit.class.getName()).log(Level.SEVERE, null, ex);
             throw new JspException(ex);
        }
    }

    /**
     * Returns EVAL_PAGE every time, since shouldEvaluateRestOfPageAfterEndTag returns true.
     */
    public int doEndTag() throws JspException {
        otherDoEndTagOperations();

        if (shouldEvaluateRestOfPageAfterEndTag()) {
            return EVAL_PAGE;
        } else {
            return SKIP_PAGE;
        }
    }

    /**
     * Copies the buffered body to the enclosing writer and clears the buffer; returning SKIP_BODY
     * means the body is evaluated only once.
     */
    public int doAfterBody() throws JspException {
        try {
            BodyContent bdContent = getBodyContent();
            JspWriter out = bdContent.getEnclosingWriter();
            writeTagBodyContent(out, bdContent);
        } catch (Exception ex) {
            handleBodyContentException(ex);
        }

        if (theBodyShouldBeEvaluatedAgain()) {
            return EVAL_BODY_AGAIN;
        } else {
            return SKIP_BODY;
        }
    }

    /**
     * Always throws; the message carries the exception's text but the exception is not attached as
     * the cause.
     */
    private void handleBodyContentException(Exception ex) throws JspException {
        throw new JspException("error in NewTag: " + ex);
    }

    // Need to look into JSP spec to see when you want to tell container to do this
    private boolean shouldEvaluateRestOfPageAfterEndTag() {
        return true;
    }

    // You need to look into JSP spec to see when having body again or skipping body
    private boolean theBodyShouldBeEvaluatedAgain() {
        return false;
    }

    // You need to look into JSP spec to see when having body evaluated or not
    private boolean theBodyShouldBeEvaluated() {
        return true;
    }

    // Other methods like in BodyTagSupport or whatever class you're extending
    public void setProperty(String property) {
        this.property = property;
    }

    public void setStyleId(String styleId) {
        this.styleId = styleId;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setColName(String colName) {
        this.colName = colName;
    }

    public void setColValue(String colValue) {
        this.colValue = colValue;
    }

    public void setColLabel(String colLabel) {
        this.colLabel = colLabel;
    }

    public String getDefaultLabel() {
        return defaultLabel;
    }

    public void setDefaultLabel(String defaultLabel) {
        this.defaultLabel = defaultLabel;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getActionPath() {
        return actionPath;
    }

    /**
     * doCbo also calls this, setting a changed path while it builds the script and then setting
     * the saved value back, so the field differs from the attribute during rendering.
     */
    public void setActionPath(String actionPath) {
        this.actionPath = actionPath;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getFormAction() {
        return formAction;
    }

    public void setFormAction(String formAction) {
        this.formAction = formAction;
    }

    public String getIsAvaiableData() {
        return isAvaiableData;
    }

    public void setIsAvaiableData(String isAvaiableData) {
        this.isAvaiableData = isAvaiableData;
    }

    public String getOnclick() {
        return onclick;
    }

    public void setOnclick(String onclick) {
        this.onclick = onclick;
    }


}
