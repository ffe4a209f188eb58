/*
 * Renders a JSP custom tag as a labelled select element carrying a Dojo widget type, writing its
 * markup to the page in two halves. doStartTag prints an optional label column and input wrapper,
 * then the select with its attributes, then one option for each element of a request-scoped list,
 * and reports whether the tag body should be written instead. doEndTag prints the closing select
 * and, when a label was printed, the closing wrapper div. Both halves look up the same message
 * key, so the wrapper that one opens the other closes. The rendered markup is also gathered in
 * fullHTML across the two calls.
 */
package com.jalrolix.tcttaglib.newtag;

import com.jalrolix.common.util.VTTagUtil;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;

public class VTSelectBox extends BodyTagSupport {

    /**
     * Every tag attribute is held as a string, including flags and widths. A flag counts as set
     * only when it equals true ignoring case. Other attributes are printed only when non-null and
     * non-empty, except the widget options that doStartTag writes unconditionally.
     */
    private String key,
            name,
            value,
            readonly,
            disabled,
            maxLength,
            required,
            invalidMessageKey,
            labelWidth,
            inputWidth,
            autocomplete,
            trim,
            uppercase,
            lowercase,
            propercase,
            size,
            valueField,
            labelField,
            data,
            onclick,
            onchange,
            onfocus,
            onblur,
            cssClass,
            cssStyle;
    /**
     * Return code of the latest lifecycle call: SKIP_BODY or EVAL_BODY_INCLUDE from doStartTag,
     * depending on whether option data was found, then EVAL_PAGE from doEndTag.
     */
    private int tagForward;
    /**
     * Markup printed so far for this tag. doStartTag replaces it and doEndTag appends the closing
     * tags; inside this class it is only read for the debug log.
     */
    private String fullHTML = "";
    private static Logger log = Logger.getLogger(VTSelectBox.class);

    /**
     * Defaults used when the JSP omits an attribute: label 30% and input 69% of the row, the
     * widget options off except autocomplete, and a page size of Infinity. cssClass, cssStyle and
     * required stay null, which the null-tolerant checks in doStartTag treat as absent.
     */
    public VTSelectBox() {
        super();
        key = "";
        name = "";
        value = "";
        readonly = "";
        disabled = "";
        maxLength = "";
        invalidMessageKey = "validate.invalidMessage";
        labelWidth = "30%";
        inputWidth = "69%";
        autocomplete = "true";
        trim = "false";
        uppercase = "false";
        lowercase = "false";
        propercase = "false";
        size = "Infinity";
        valueField = "";
        labelField = "";
        data = "";
        onclick = "";
        onchange = "";
        onfocus = "";
        onblur = "";
    }

    public int doStartTag() throws JspException {
        log.debug(String.format("[----------------------------------------doStartTag. Control id: '%s'", id));
        StringBuffer html = new StringBuffer();
        StringBuffer control = new StringBuffer();
        StringBuffer attrClause = new StringBuffer();
        StringBuffer callBackClause = new StringBuffer();

        //Xay dung cau truc phuc vu label
        String label = VTTagUtil.getMessageByKey(pageContext, key, null);
        // The label is looked up with a null default and then turned into an empty string, so an
        // unknown key gives a control with no label column. The invalid message comes from
        // validate.invalidMessage unless another key is set.
        String invalidMessage = VTTagUtil.getMessageByKey(pageContext, invalidMessageKey, null);
        label = label == null ? "" : label;

        //Xac dinh gia tri phuc vu hien thi:
        String valueFromClientForm = (String) pageContext.getRequest().getAttribute(name);
        // A request attribute named after the control takes precedence over the value attribute,
        // so a redisplayed form keeps its submitted choice. For example, with name status, value 1
        // and request attribute status set to 2, the value is 2 and the option whose value field
        // reads 2 is selected. The attribute must be a String or the cast throws.
        String value = (valueFromClientForm == null) ? this.value : valueFromClientForm;

        //lay cac attribute
        attrClause.append(isHasValue(name) ? (" name=\"" + name + "\"") : "");
        // Only the value is HTML-escaped here; name, maxLength, the invalid message, class and
        // style are copied into the markup exactly as given.
        attrClause.append(isHasValue(value) ? (" value=\"" + escapeHtml(value) + "\"") : "");
        attrClause.append(isTrue(readonly) ? " readonly=\"readonly\"" : "");
        attrClause.append(isTrue(disabled) ? " disabled=\"disabled\"" : "");
        attrClause.append(isHasValue(maxLength) ? " maxLength=\"" + maxLength + "\"" : "");
        attrClause.append(isHasValue(invalidMessage) ? " invalidMessage=\"" + invalidMessage + "\"" : "");
        attrClause.append(isHasValue(cssClass) ? " class=\"" + cssClass + "\"" : "");
        attrClause.append(isHasValue(cssStyle) ? " style=\"" + cssStyle + "\"" : "");
        // These widget options are emitted even when empty, so the client widget always receives
        // them. size is sent as pageSize.
        attrClause.append(" valueField=\"" + valueField + "\"");
        attrClause.append(" labelField=\"" + labelField + "\"");
        attrClause.append(" autocomplete=\"" + autocomplete + "\"");
        attrClause.append(" trim=\"" + trim + "\"");
        attrClause.append(" uppercase=\"" + uppercase + "\"");
        attrClause.append(" lowercase=\"" + lowercase + "\"");
        attrClause.append(" propercase=\"" + propercase + "\"");
        attrClause.append(" pageSize=\"" + size + "\"");
        callBackClause.append(isHasValue(onclick) ? " onclick=\"" + onclick + "\"" : "");
        callBackClause.append(isHasValue(onchange) ? " onchange=\"" + onchange + "\"" : "");
        callBackClause.append(isHasValue(onfocus) ? " onfocus=\"" + onfocus + "\"" : "");
        callBackClause.append(isHasValue(onblur) ? " onblur=\"" + onblur + "\"" : "");
        //Tinh chat required
        String requiredWidget = " vt_required=\"false\" ";
        // Any case of true marks the widget required, for example TRUE; any other text, or null,
        // leaves it false.
        if (required != null && "true".equalsIgnoreCase(required)) {
            requiredWidget = " vt_required=\"true\" ";
        }
        attrClause.append(requiredWidget);

        //Dinh nghia dojoType
        control.append("<select id=\"" + id + "\" dojoType=\"vt.selectBox.vtFilteringSelect\""
                + attrClause.toString() + callBackClause.toString() + " />");
        //noi tiep them phan option cho control
        List model = (List) pageContext.getRequest().getAttribute(data);
        // The data attribute names a request attribute that holds a List. For each element, the
        // fields named by labelField and valueField are read by reflection. getDeclaredField sees
        // only fields declared on the element's own class, not inherited ones.
        if (model != null) {
            for (int i = 0; i < model.size(); i++) {
                // A missing field, a null field value (toString then throws) or a failed read is
                // logged and drops only that element's option; later elements are still rendered.
                try {
                    Field f = model.get(i).getClass().getDeclaredField(labelField);
                    f.setAccessible(true);
                    String myLabel = f.get(model.get(i)).toString();

                    f = model.get(i).getClass().getDeclaredField(valueField);
                    f.setAccessible(true);
                    String myValue = f.get(model.get(i)).toString();
                    // Selection compares the field's string form with the resolved value exactly,
                    // so 01 does not match 1.
                    String selectedClause = (value != null && value.equals(myValue)) ? " selected=\"selected\" " : "";
                    control.append("<option value=\"" + escapeHtml(myValue) + "\" " + selectedClause + " >"
                            + escapeHtml(myLabel) + "</option>");
                } catch (Exception ex) {
                    log.error("Loi lay du lieu tu thuoc tinh data", ex);
                }
            }
            // When data is present the tag body is skipped. Without data the body is included, so
            // the JSP can supply its own options.
            tagForward = SKIP_BODY;
        } else {
            tagForward = EVAL_BODY_INCLUDE;
        }

        if (label != null) {
            // A non-empty label adds a left label column sized by labelWidth and opens an input
            // wrapper sized by inputWidth, which doEndTag closes. When required is true the label
            // class is label-red, otherwise label-blue.
            if (!"".equalsIgnoreCase(label)) {
                String labelRequired = isTrue(required) ? "label-red" : "label-blue";
                html.append("<div id=\"autoLabelWrapper-" + id + "\" class=\"no-border no-space float-left\" style=\"width:" + labelWidth + ";\"><label for=\"" + id + "\" class=\"" + labelRequired + "\">" + label + "</label></div>");
                html.append("<div id=\"autoInputWrapper-" + id + "\" class=\"no-border no-space float-left\" style=\"width:" + inputWidth + ";\">");
                html.append(control.toString());
            } else {
                html.append(control.toString());
            }
        } else {
            html.append("<<Chua config key>>");
        }
        //Print html code ra trinh duyet
        try {
            // A write failure is logged and swallowed, so the tag still returns its body decision.
            pageContext.getOut().print(html.toString());
            fullHTML = html.toString();
            log.debug(String.format("Control HTML code: %s ]", fullHTML));
        } catch (IOException ex) {
            log.error(ex);
        }
        return tagForward;
    }

    /**
     * Returning SKIP_BODY means an included body is processed only once.
     */
    public int doAfterBody() throws JspException {

        this.tagForward = SKIP_BODY;
        return tagForward;

    }

    /**
     * Closes what doStartTag opened. It recomputes the label from the same key instead of keeping
     * it in a field, so both calls must see the same message resources.
     */
    public int doEndTag() throws JspException {
        String html = "";
        StringBuffer control = new StringBuffer();
        // As in doStartTag, a missing message counts as no label, so the select is still closed.
        String label = VTTagUtil.getMessageByKey(pageContext, key, "");

        if (label != null) {
            if (!"".equalsIgnoreCase(label)) {
                html += "</select>";
                html += "</div>";
            } else {
                html += "</select>";
            }
        } else {
            html += "";
        }
        try {
            fullHTML += html;
            pageContext.getOut().print(html);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // EVAL_PAGE lets the rest of the JSP render after this tag.
        this.tagForward = EVAL_PAGE;
        return tagForward;
    }

    /**
     * True for any non-null, non-empty string; whitespace alone still counts as a value.
     */
    private boolean isHasValue(String inputToCheck) {
        return (inputToCheck != null && !"".equals(inputToCheck));
    }

    /**
     * Case-insensitive, so True and TRUE qualify, while yes, 1 and null do not.
     */
    private boolean isTrue(String inputToCheck) {
        return (inputToCheck != null && "true".equalsIgnoreCase(inputToCheck));
    }

    /**
     * Null becomes an empty string. The commons-lang escape handles ampersands, angle brackets and
     * double quotes but leaves the apostrophe, so that is replaced afterwards; for example it's a
     * & b becomes it&#39;s a &amp; b.
     */
    private String escapeHtml(String text) {
        return text == null ? "" : StringEscapeUtils.escapeHtml(text).replace("'", "&#39;");
    }

    private String format(String stringNeedToFomat, Object[] values) {
        return String.format(stringNeedToFomat, values);
    }

    // ***********************************************************GETTER AND
    // SETTER HERE*****************************************************************************//
    public String getAutocomplete() {
        return autocomplete;
    }

    public void setAutocomplete(String autocomplete) {
        this.autocomplete = autocomplete;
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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getDisabled() {
        return disabled;
    }

    public void setDisabled(String disabled) {
        this.disabled = disabled;
    }

    public String getInputWidth() {
        return inputWidth;
    }

    public void setInputWidth(String inputWidth) {
        this.inputWidth = inputWidth;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getLabelField() {
        return labelField;
    }

    public void setLabelField(String labelField) {
        this.labelField = labelField;
    }

    public String getLabelWidth() {
        return labelWidth;
    }

    public void setLabelWidth(String labelWidth) {
        this.labelWidth = labelWidth;
    }

    public String getLowercase() {
        return lowercase;
    }

    public void setLowercase(String lowercase) {
        this.lowercase = lowercase;
    }

    public String getMaxlength() {
        return maxLength;
    }

    /**
     * The bean property is spelled maxlength in lower case, so the JSP attribute maxlength reaches
     * this setter and fills the maxLength field.
     */
    public void setMaxlength(String maxlength) {
        this.maxLength = maxlength;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOnblur() {
        return onblur;
    }

    public void setOnblur(String onblur) {
        this.onblur = onblur;
    }

    public String getOnchange() {
        return onchange;
    }

    public void setOnchange(String onchange) {
        this.onchange = onchange;
    }

    public String getOnclick() {
        return onclick;
    }

    public void setOnclick(String onclick) {
        this.onclick = onclick;
    }

    public String getOnfocus() {
        return onfocus;
    }

    public void setOnfocus(String onfocus) {
        this.onfocus = onfocus;
    }

    public String getPropercase() {
        return propercase;
    }

    public void setPropercase(String propercase) {
        this.propercase = propercase;
    }

    public String getReadonly() {
        return readonly;
    }

    public void setReadonly(String readonly) {
        this.readonly = readonly;
    }

    public String getRequired() {
        return required;
    }

    public void setRequired(String required) {
        this.required = required;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getTrim() {
        return trim;
    }

    public void setTrim(String trim) {
        this.trim = trim;
    }

    public String getUppercase() {
        return uppercase;
    }

    public void setUppercase(String uppercase) {
        this.uppercase = uppercase;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValueField() {
        return valueField;
    }

    public void setValueField(String valueField) {
        this.valueField = valueField;
    }
}
