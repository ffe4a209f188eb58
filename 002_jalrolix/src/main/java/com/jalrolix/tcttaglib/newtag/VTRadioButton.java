package com.jalrolix.tcttaglib.newtag;

import com.jalrolix.common.util.VTTagUtil;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * <p>Radio button tag rendered as a dojo RadioButton with an optional label</p>
 *
 */
public class VTRadioButton extends BodyTagSupport {

    private String required;
    private String key = "";
    private String innerKey = "";
    private String name = "";
    private String value = "";
    private String checked = "";
    private String readonly;
    private String disabled = "";
    private String labelWidth = "30%";
    private String inputWidth = "69%";
    private String onclick = "";
    private String onchange = "";
    private String cssClass;
    private String cssStyle;
    //Parent tag: <vt:hBox>, <vt:vBox>
    private VTHBox parentHBox;
    private VTVBox parentVBox;
    private int tagForward;

    @Override
    public int doStartTag() throws JspException {

        String html = "";
        String callbackClause = "";
        String attrClause = "";
        String label = VTTagUtil.getMessageByKey(pageContext, key, null);

        String valueFromClientForm = (String) pageContext.getRequest().getAttribute(name);
        String checked = this.checked;
        if (valueFromClientForm != null) {
            if (valueFromClientForm.equals(value)) {
                checked = "true";
            } else {
                checked = "false";
            }
        }

        attrClause += (name != null && !"".equalsIgnoreCase(name)) ? " name=\"" + name + "\" " : "";
        attrClause += (value != null && !"".equalsIgnoreCase(value)) ? " value=\"" + value + "\" " : "";
        attrClause += (checked != null && "true".equalsIgnoreCase(checked)) ? " checked=\"checked\" " : "";
        attrClause += (readonly != null && "true".equalsIgnoreCase(readonly)) ? " readonly=\"readonly\" " : "";
        attrClause += (disabled != null && "true".equalsIgnoreCase(disabled)) ? " disabled=\"disabled\" " : "";

        attrClause += (cssClass != null && !"".equalsIgnoreCase(cssClass)) ? " class=\"" + cssClass + "\" " : "";
        attrClause += (cssStyle != null && !"".equalsIgnoreCase(cssStyle)) ? " style=\"" + cssStyle + "\" " : "";
        //Buid onclick callback clause
        callbackClause += (onclick != null && !"".equalsIgnoreCase(onclick)) ? " onclick=\"" + onclick + "\" " : "";

        //Buid onchange callback clause
        callbackClause += (onchange != null && !"".equalsIgnoreCase(onchange)) ? " onchange=\"" + onchange + "\" " : "";

        if (label != null) {
            String control = "<input id=\"" + id + "\" dojoType=\"dijit.form.RadioButton\" " + attrClause + " ";
            control = control + callbackClause + " />";
            //nếu có config lable
            if (!"".equalsIgnoreCase(label)) {
                control += "<label id=\"" + id + "-label\" for=\"" + id + "\">&nbsp;" + label + "</label>";
                html += control;

                //neu khong co config label
            } else {
                html += control;
            }
        } else {
            html += "<<Chua config key>>";
        }
        tagForward = SKIP_BODY;
        try {
            pageContext.getOut().print(html);
        } catch (IOException ex) {
            Logger.getLogger(VTRadioButton.class.getName()).log(Level.SEVERE, null, ex);
        }
        return tagForward;
    }

    @Override
    public int doAfterBody() throws JspException {
        tagForward = SKIP_BODY;
        return tagForward;
    }

    @Override
    public int doEndTag() throws JspException {
        String html = "";
        try {
            pageContext.getOut().print(html);
        } catch (IOException ex) {
            Logger.getLogger(VTRadioButton.class.getName()).log(Level.SEVERE, null, ex);
        }
        tagForward = EVAL_PAGE;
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
