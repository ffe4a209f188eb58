package com.jalrolix.tcttaglib.newtag;

import com.jalrolix.common.util.VTTagUtil;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * Tag that writes a Dojo dijit.form.CheckBox input, with an optional label after it. All output is
 * written in doStartTag, and the tag body is never rendered.
 */
public class VTCheckBox extends BodyTagSupport {

    private String key = "";
    private String innerKey = "";

    private String name = "";
    private String value = "";
    private String labelWidth;//mac dinh la 30%
    private String inputWidth;//mac dinh la 69%
    private String checked;
    private String readonly;
    private String disabled = "";
    private String onclick;
    private String onchange;

    private VTHBox parentHBox;
    private VTVBox parentVBox;

    private String cssClass;
    private String cssStyle;
    private String required;
    private int tagForward;

    /**
     * These defaults are empty, so checked, onclick and onchange add no attribute unless they are
     * set. The widths default to 30% and 69%.
     */
    public VTCheckBox() {

        checked = "";
        onclick = "";
        onchange = "";
        labelWidth = "30%";
        inputWidth = "69%";

    }

    @Override
    public int doStartTag() throws JspException {
        String html = "";

        String callbackClause = "";
        String attrClause = "";
        String label = VTTagUtil.getMessageByKey(this.pageContext, key, null);
        // A request attribute with the same name as the control overrides the checked attribute.
        // The box is checked only when that attribute equals value, and unchecked otherwise. With
        // no such attribute, the checked value from the tag is used.
        String valueFromClientForm = (String)this.pageContext.getRequest().getAttribute(name);
        String checked = this.checked;
        if(valueFromClientForm!=null){
            if(valueFromClientForm.equals(value)){
                checked ="true";
            }else{
                checked ="false";
            }
        }

        // A null or empty name or value is left out rather than written as an empty attribute.
        // Both are escaped because they go inside double quotes.
        attrClause += (name != null && !"".equalsIgnoreCase(name) ? " name=\"" + escapeHtmlAttr(name) + "\" " : "");
        attrClause += (value != null && !"".equalsIgnoreCase(value) ? " value=\"" + escapeHtmlAttr(value) + "\" " : "");
        // These boolean attributes are written only for a case-insensitive "true". Any other text,
        // including "false" or "yes", leaves them out.
        attrClause += (checked != null && "true".equalsIgnoreCase(checked) ? " checked=\"checked\" " : "");

        attrClause += (readonly != null && "true".equalsIgnoreCase(readonly) ? " readonly=\"readonly\" " : "");
        attrClause += (disabled != null && "true".equalsIgnoreCase(disabled) ? " disabled=\"disabled\" " : "");
        attrClause += (cssClass != null && !"".equalsIgnoreCase(cssClass) ? " class=\"" + cssClass + "\" " : "");
        attrClause += (cssStyle != null && !"".equalsIgnoreCase(cssStyle) ? " style=\"" + cssStyle + "\" " : "");

        callbackClause += (onclick != null && !"".equalsIgnoreCase(onclick) ? " onclick=\"" + onclick + "\" " : "");
        callbackClause += (onchange != null && !"".equalsIgnoreCase(onchange) ? " onchange=\"" + onchange + "\" " : "");

        // A null label means the key has no message, so a visible placeholder is written in place
        // of the control. An empty label writes the control with no label element.
        if (label != null) {
            // id is the tag id inherited from TagSupport, and the label's for attribute points at
            // it.
            String control = "<input id=\"" + id + "\" dojoType=\"dijit.form.CheckBox\" " + attrClause + " " + callbackClause + " />";

            if (!"".equalsIgnoreCase(label)) {
                control += "<label for=\"" + id + "\">&nbsp;" + label + "</label>";
                html += control;
                } else {
                html += control;
            }
        } else {
            html += "<<Chua config key>>";
        }
        // SKIP_BODY means anything placed between the start and end tags is not rendered.
        tagForward = SKIP_BODY;
        try {
            pageContext.getOut().print(html);
        } catch (IOException ex) {
            Logger.getLogger(VTCheckBox.class.getName()).log(Level.SEVERE, null, ex);
        }
        return tagForward;
    }

    /**
     * Escapes the five characters that matter in a quoted HTML attribute, e.g. a"b becomes
     * a&quot;b. s must not be null, because s.length() is called on it.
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
        tagForward = SKIP_BODY;

        return tagForward;
    }

    /**
     * Writes nothing and lets the rest of the page be evaluated.
     */
    @Override
    public int doEndTag() throws JspException {
        String html = "";
        try {
            pageContext.getOut().print(html);
        } catch (IOException ex) {
            Logger.getLogger(VTCheckBox.class.getName()).log(Level.SEVERE, null, ex);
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
     * @return the onclick
     */
    public String getOnclick() {
        return onclick;
    }

    /**
     * @param onclick the onclick to set
     */
    public void setOnclick(String onclick) {
        this.onclick = onclick;
    }

    /**
     * @return the checked
     */
    public String getChecked() {
        return checked;
    }

    /**
     * @param checked the checked to set
     */
    public void setChecked(String checked) {
        this.checked = checked;

    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the onchange
     */
    public String getOnchange() {
        return onchange;
    }

    /**
     * @param onchange the onchange to set
     */
    public void setOnchange(String onchange) {
        this.onchange = onchange;
    }

    /**
     * @return the value
     */
    public String getValue() {
        return value;
    }

    /**
     * @param value the value to set
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * @return the disabled
     */
    public String getDisabled() {
        return disabled;
    }

    /**
     * Thiet lap disable
     * @param disabled the disabled to set
     */
    public void setDisabled(String disabled) {
        this.disabled = disabled;
    }

    /**
     * @return the readonly
     */
    public String getReadonly() {
        return readonly;
    }

    /**
     * @param readonly the readonly to set
     */
    public void setReadonly(String readonly) {
        this.readonly = readonly;
    }

    /**
     * @return the innerKey
     */
    public String getInnerKey() {
        return innerKey;
    }

    /**
     * @param innerKey the innerKey to set
     */
    public void setInnerKey(String innerKey) {
        this.innerKey = innerKey;
    }

    /**
     * @return the inputWidth
     */
    public String getInputWidth() {
        return inputWidth;
    }

    /**
     * @param inputWidth the inputWidth to set
     */
    public void setInputWidth(String inputWidth) {
        this.inputWidth = inputWidth;
    }

    /**
     * @return the labelWidth
     */
    public String getLabelWidth() {
        return labelWidth;
    }

    /**
     * @param labelWidth the labelWidth to set
     */
    public void setLabelWidth(String labelWidth) {
        this.labelWidth = labelWidth;
    }

    /**
     * @return the cssClass
     */
    public String getCssClass() {
        return cssClass;
    }

    /**
     * @param cssClass the cssClass to set
     */
    public void setCssClass(String cssClass) {
        this.cssClass = cssClass;
    }

    /**
     * @return the cssStyle
     */
    public String getCssStyle() {
        return cssStyle;
    }

    /**
     * @param cssStyle the cssStyle to set
     */
    public void setCssStyle(String cssStyle) {
        this.cssStyle = cssStyle;
    }

    /**
     * @return the required
     */
    public String getRequired() {
        return required;
    }

    /**
     * @param required the required to set
     */
    public void setRequired(String required) {
        this.required = required;
    }
}
