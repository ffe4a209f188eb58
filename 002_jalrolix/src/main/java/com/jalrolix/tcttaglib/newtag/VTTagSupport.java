package com.jalrolix.tcttaglib.newtag;

import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.struts2.views.jsp.TagUtils;

/**
 * Base of the form tags: the attributes they share and the helpers that write them.
 */
public class VTTagSupport extends BodyTagSupport {

    protected String key;
    protected String name;
    protected String value;
    protected String required;
    protected String disabled;
    protected String readonly;
    protected String labelWidth = "30%";
    protected String inputWidth = "69%";
    protected String cssClass = "";
    protected String cssStyle;

    /**
     * Value of the expression on the Struts value stack as a String; null when name is null or
     * nothing is found, "" for an empty name.
     */
    protected String findString(String expr) {
        if (expr == null || "".equals(expr)) {
            return expr;
        }
        return TagUtils.getStack(pageContext).findString(expr);
    }

    /**
     * " name='value' ", or "" when the value is null or empty.
     */
    protected String getAttrClause(String attrName, String attrValue) {
        return (attrValue == null || "".equals(attrValue)) ? "" : " " + attrName + "='" + attrValue + "' ";
    }

    /**
     * " name='name' " when the value is "true" in any case, else "".
     */
    protected String getBoolAttrClause(String attrName, String attrValue) {
        return isTrue(attrValue) ? " " + attrName + "='" + attrName + "' " : "";
    }

    protected boolean isTrue(String inputToCheck) {
        return "true".equalsIgnoreCase(inputToCheck);
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getRequired() {
        return required;
    }

    public void setRequired(String required) {
        this.required = required;
    }

    public String getDisabled() {
        return disabled;
    }

    public void setDisabled(String disabled) {
        this.disabled = disabled;
    }

    public String getReadonly() {
        return readonly;
    }

    public void setReadonly(String readonly) {
        this.readonly = readonly;
    }

    public String getLabelWidth() {
        return labelWidth;
    }

    public void setLabelWidth(String labelWidth) {
        this.labelWidth = labelWidth;
    }

    public String getInputWidth() {
        return inputWidth;
    }

    public void setInputWidth(String inputWidth) {
        this.inputWidth = inputWidth;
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
}
