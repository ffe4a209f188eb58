package com.jalrolix.tcttaglib.newtag;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * Writes one self-closing form control whose chosen event reloads a target element through
 * Ajax.Updater, with optional extra script and attributes.
 */
public class TctSubmit extends BodyTagSupport {
    /*
     * Ex:
     * <submit controlType="button" id="actionButton" type="submit" value="Normal"
     * functionType="onclick" actionPath="searchAction.do" formId="searchForm"
     * target="searchResultDiv"/>
     * <other onclick = "dojo.byId('segme').style.display = 'none';"/>
     */

    private String controlType;
    private String type;
    private String value;
    private String functionType; //onclick, onfocus...
    private String actionPath;
    private String formId;
    private String target;
    private String other;
    private String onclick;


    /**
     * Attributes are written in a fixed order: type, value, the event handler, other, then id.
     */
    private void otherDoStartTagOperations() throws IOException {
        JspWriter out = pageContext.getOut();
        out.print("<" + controlType);

        if (type != null && type.length() > 0) {
            out.print(" type=\"" + type + "\"");
        }

        if (value != null && value.length() > 0) {
            out.print(" value=\"" + value + "\"");
        }

        // The event handler is written only when functionType, target and actionPath are all
        // non-empty.
        if (functionType != null && functionType.length() > 0
                && target != null && target.length() > 0
                && actionPath != null && actionPath.length() > 0) {
            // Appends displayAjax=true: "search.do" becomes "search.do?displayAjax=true" and
            // "search.do?a=1" becomes "search.do?a=1&displayAjax=true". The field itself is left
            // as set, so a reused tag does not add the parameter again.
            String actionPath = this.actionPath;
            if (actionPath.indexOf('&') > 0) {
                actionPath += "&displayAjax=true";
            } else {
                if (actionPath.indexOf('?') == actionPath.length() - 1) {
                    actionPath += "displayAjax=true";
                } else if (actionPath.indexOf('?') > 0) {
                    actionPath += "&displayAjax=true";
                } else {
                    actionPath += "?displayAjax=true";
                }
            }

            String function = " " + functionType + "=\"new Ajax.Updater('" + target + "', '" + actionPath + "'";

            // The onclick text is placed directly before the Ajax call with nothing between them,
            // so it must end with its own ';', as in "check();new Ajax.Updater(...".
            if (functionType.equals("onclick") && onclick != null && onclick.length() > 0){
                function = " " + functionType + "=\"" + onclick+ "new Ajax.Updater('" + target + "', '" + actionPath + "'";
            }

             out.print(function);

            if (formId != null && formId.length() > 0) {
               out.print(" + getFormAsString('"
                        + formId + "')");
            }

               out.print("); return false;\"");

        }

        // other is printed verbatim with no space added, so it must start with one, as in '
        // onfocus="f()"'.
        if (other != null && other.length() > 0) {
            //other cung lay lay onclick kieu nay: onclick = "return performOnclick();" (fault)
            out.print(other); 
        }

        // id is the attribute inherited from TagSupport.
        if (id != null && id.length() > 0) {
            out.print(" id=\"" + id + "\"");
        }

        // The element is always self-closed, so the buffered body is written after it by
        // doAfterBody, not inside it.
        out.print("/>"); //Tag phai duoc dong lai
    }
    //End otherDoStartTagOperations()-----------------------------------------------

    private void otherDoEndTagOperations() {
    }

    private void writeTagBodyContent(JspWriter out, BodyContent body) throws IOException {

        //in ra
        body.writeOut(out);
        // cho body rong
        body.clearBody();
    }

    //------------------------------------------------------------------- boilerplate stuff
    public int doStartTag() throws JspException {
        try {
            otherDoStartTagOperations();
            if (theBodyShouldBeEvaluated()) {
                return EVAL_BODY_BUFFERED;
            } else {
                return SKIP_BODY;
            }
        } catch (IOException ex) {
            Logger.getLogger(TctSubmit.class.getName()).log(Level.SEVERE, null, ex);
            
             throw new JspException(ex);
        }
    }

    public int doEndTag() throws JspException {
        otherDoEndTagOperations();

        if (shouldEvaluateRestOfPageAfterEndTag()) {
            return EVAL_PAGE;
        } else {
            return SKIP_PAGE;
        }
    }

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
    public void setControlType(String controlType) {
        this.controlType = controlType;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setFunctionType(String functionType) {
        this.functionType = functionType;
    }

    public void setActionPath(String actionPath) {
        this.actionPath = actionPath;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public String getOnclick() {
        return onclick;
    }

    public void setOnclick(String onclick) {
        this.onclick = onclick;
    }




}
//end_class-------------------------------------------------------------------------------
