package com.jalrolix.tcttaglib.newtag;

import com.jalrolix.common.util.VTTagUtil;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;

/**
 * <p>Select box tag rendered as a dojo filtering select, with options built
 * from a list stored in the request</p>
 *
 */
public class VTMultiSelect extends BodyTagSupport {

    // attributes
    private String key;
    private String name;
    private String value;
    private String readonly;
    private String disabled;
    private String maxLength;
    private String required;
    private String invalidMessageKey;
    private String labelWidth;
    private String inputWidth;
    private String autocomplete;
    private String trim;
    private String uppercase;
    private String lowercase;
    private String propercase;
    private String size;
    private String valueField;
    private String labelField;
    private String data;
    private String onclick;
    private String onchange;
    private String onfocus;
    private String onblur;
    private String cssClass;
    private String cssStyle;
    private int tagForward;
    private String fullHTML = "";
    private static Logger log = Logger.getLogger(VTSelectBox.class);

    public VTMultiSelect() {
        this.key = "";
        this.name = "";
        this.value = "";
        this.readonly = "";
        this.disabled = "";
        this.maxLength = "";
        this.invalidMessageKey = "validate.invalidMessage";
        this.labelWidth = "30%";
        this.inputWidth = "69%";
        this.autocomplete = "true";
        this.trim = "false";
        this.uppercase = "false";
        this.lowercase = "false";
        this.propercase = "false";
        this.size = "Infinity";
        this.valueField = "";
        this.labelField = "";
        this.data = "";
        this.onclick = "";
        this.onchange = "";
        this.onfocus = "";
        this.onblur = "";
    }

    @Override
    @SuppressWarnings("unchecked")
    public int doStartTag() throws JspException {
        log.debug(String.format("[----------------------------------------doStartTag. Control id: '%s'", id));
        StringBuffer html = new StringBuffer();
        StringBuffer control = new StringBuffer();
        StringBuffer attrClause = new StringBuffer();
        StringBuffer callBackClause = new StringBuffer();

        String label = VTTagUtil.getMessageByKey(pageContext, key, null);
        String invalidMessage = VTTagUtil.getMessageByKey(pageContext, invalidMessageKey, null);

        label = label == null ? "" : label;
        //process attribute
        String valueFromClientForm = (String) pageContext.getRequest().getAttribute(name);
        String value = valueFromClientForm == null ? this.value : valueFromClientForm;

        attrClause.append(isHasValue(name) ? " name=\"" + name + "\"" : "");
        attrClause.append(isHasValue(value) ? " value=\"" + StringEscapeUtils.escapeHtml(value) + "\"" : "");
        attrClause.append(isTrue(readonly) ? " readonly=\"readonly\"" : "");
        attrClause.append(isTrue(disabled) ? " disabled=\"disabled\"" : "");
        attrClause.append(isHasValue(maxLength) ? " maxLength=\"" + maxLength + "\"" : "");
        attrClause.append(isHasValue(invalidMessage) ? " invalidMessage=\"" + invalidMessage + "\"" : "");

        //process control class, style
        attrClause.append(isHasValue(cssClass) ? " class=\"" + cssClass + "\"" : "");
        attrClause.append(isHasValue(cssStyle) ? " style=\"" + cssStyle + "\"" : "");

        attrClause.append(" valueField=\"" + valueField + "\"");
        attrClause.append(" labelField=\"" + labelField + "\"");
        attrClause.append(" autocomplete=\"" + autocomplete + "\"");
        attrClause.append(" trim=\"" + trim + "\"");
        attrClause.append(" uppercase=\"" + uppercase + "\"");
        attrClause.append(" lowercase=\"" + lowercase + "\"");
        attrClause.append(" propercase=\"" + propercase + "\"");
        attrClause.append(" pageSize=\"" + size + "\"");

        //process control callback
        callBackClause.append(isHasValue(onclick) ? " onclick=\"" + onclick + "\"" : "");
        callBackClause.append(isHasValue(onchange) ? " onchange=\"" + onchange + "\"" : "");
        callBackClause.append(isHasValue(onfocus) ? " onfocus=\"" + onfocus + "\"" : "");
        callBackClause.append(isHasValue(onblur) ? " onblur=\"" + onblur + "\"" : "");

        //process required
        String requiredWidget = " vt_required=\"false\" ";
        if (required != null) {
            if ("true".equalsIgnoreCase(required)) {
                requiredWidget = " vt_required=\"true\" ";
            }
        }

        attrClause.append(requiredWidget);

        control.append("<select id=\"" + id + "\" dojoType=\"vt.selectBox.vtFilteringSelect\""
                + attrClause.toString() + callBackClause.toString() + " />");

        List model = (List) pageContext.getRequest().getAttribute(data);

        if (model != null) {
            // options are read by reflection from the labelField and valueField of each item
            for (int i = 0; i < model.size(); i++) {
                try {
                    Field f;
                    f = model.get(i).getClass().getDeclaredField(labelField);
                    f.setAccessible(true);
                    String label1 = f.get(model.get(i)).toString();
                    f = model.get(i).getClass().getDeclaredField(valueField);
                    f.setAccessible(true);
                    String value1 = f.get(model.get(i)).toString();
                    String selectedClause = ((value != null) && value.equals(value1)) ? " selected=\"selected\" " : "";
                    control.append("<option value=\"" + value1 + "\" " + selectedClause + " >" + label1 + "</option>");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            tagForward = SKIP_BODY;
        } else {
            tagForward = EVAL_BODY_INCLUDE;
        }

        //Process autoLabel
        if (label != null) {
            if (!"".equalsIgnoreCase(label)) {
                String labelRequired = isTrue(required) ? "label-red" : "label-blue";

                html.append("<div id=\"autoLabelWrapper-" + id + "\" class=\"no-border no-space float-left\" "
                        + "style=\"width:" + labelWidth + ";\">"
                        + "<label for=\"" + id + "\" class=\"" + labelRequired + "\">"
                        + label
                        + "</label></div>");

                // for div chứa dojo control
                html.append("<div id=\"autoInputWrapper-" + id + "\" class=\"no-border no-space float-left\" "
                        + "style=\"width:" + inputWidth + ";\">");

                html.append(control.toString());
            } else {
                html.append(control.toString());
            }
        } else {
            html.append("<<Chua config key>>");
        }

        try {
            pageContext.getOut().print(html.toString());
            fullHTML = html.toString();
            log.debug(String.format("Control HTML code: %s ]", fullHTML));
        } catch (IOException ex) {
            ex.printStackTrace();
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
        StringBuffer control = new StringBuffer();
        // As in doStartTag, a missing message counts as no label, so the select is still closed.
        String label = VTTagUtil.getMessageByKey(pageContext, key, "");
        //Process autoLabel
        if (label != null) {
            if (!"".equalsIgnoreCase(label)) {
                //close div input wrapper
                html += "</select>";
                html += "</div>";
            } else {
                html += "</select>";
            }
        } else {
            html += "";
        }

        try {
            fullHTML = fullHTML + html;
            pageContext.getOut().print(html);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        tagForward = EVAL_PAGE;
        return tagForward;
    }

    //functions to support
    private boolean isHasValue(String inputToCheck) {
        return (null != inputToCheck && !"".equals(inputToCheck));
    }

    private boolean isTrue(String inputToCheck) {
        return (null != inputToCheck && "true".equalsIgnoreCase(inputToCheck));
    }

    private String format(String stringNeedToFomat, Object[] values) {
        return String.format(stringNeedToFomat, values);
    }

    /**
     * @return the autocomplete
     */
    public String getAutocomplete() {
        return autocomplete;
    }

    /**
     * @param autocomplete the autocomplete to set
     */
    public void setAutocomplete(String autocomplete) {
        this.autocomplete = autocomplete;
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
     * @return the data
     */
    public String getData() {
        return data;
    }

    /**
     * @param data the data to set
     */
    public void setData(String data) {
        this.data = data;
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
     * @return the labelField
     */
    public String getLabelField() {
        return labelField;
    }

    /**
     * @param labelField the labelField to set
     */
    public void setLabelField(String labelField) {
        this.labelField = labelField;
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
     * @return the lowercase
     */
    public String getLowercase() {
        return lowercase;
    }

    /**
     * @param lowercase the lowercase to set
     */
    public void setLowercase(String lowercase) {
        this.lowercase = lowercase;
    }

    /**
     * @return the maxlength
     */
    public String getMaxlength() {
        return maxLength;
    }

    /**
     * @param maxlength the maxlength to set
     */
    public void setMaxlength(String maxlength) {
        this.maxLength = maxlength;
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
     * @return the onblur
     */
    public String getOnblur() {
        return onblur;
    }

    /**
     * @param onblur the onblur to set
     */
    public void setOnblur(String onblur) {
        this.onblur = onblur;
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
     * @return the onfocus
     */
    public String getOnfocus() {
        return onfocus;
    }

    /**
     * @param onfocus the onfocus to set
     */
    public void setOnfocus(String onfocus) {
        this.onfocus = onfocus;
    }

    /**
     * @return the propercase
     */
    public String getPropercase() {
        return propercase;
    }

    /**
     * @param propercase the propercase to set
     */
    public void setPropercase(String propercase) {
        this.propercase = propercase;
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

    /**
     * @return the size
     */
    public String getSize() {
        return size;
    }

    /**
     * @param size the size to set
     */
    public void setSize(String size) {
        this.size = size;
    }

    /**
     * @return the trim
     */
    public String getTrim() {
        return trim;
    }

    /**
     * @param trim the trim to set
     */
    public void setTrim(String trim) {
        this.trim = trim;
    }

    /**
     * @return the uppercase
     */
    public String getUppercase() {
        return uppercase;
    }

    /**
     * @param uppercase the uppercase to set
     */
    public void setUppercase(String uppercase) {
        this.uppercase = uppercase;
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
     * @return the valueField
     */
    public String getValueField() {
        return valueField;
    }

    /**
     * @param valueField the valueField to set
     */
    public void setValueField(String valueField) {
        this.valueField = valueField;
    }
}
