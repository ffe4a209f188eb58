package com.jalrolix.tcttaglib.newtag;

import com.jalrolix.common.util.VTTagUtil;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;

/**
 * Class to build a dojo date picker
 */
public class VTDatePicker extends VTTagSupport {

    private String key = "";
    private String name = "";
    private String value = "";
    private String readonly;
    private String disabled = "";
    private String maxlength = "";
    private String cssClass;
    private String cssStyle;
    private String required;
    private String invalidMessageKey;
    private String labelWidth = "30%";
    private String inputWidth = "69%";
    private String format; //pattern
    private String display;
    private String onclick = "";
    private String onchange = "";
    private String onfocus = "";
    private String onblur = "";
    private int tagForward; //0: SKIP_BODY, 1: EVAL_BODY_INCLUDE
    private String includingTime = "false";
    private String formatTime;

    static final String MONTH_NAMES = "datePicker.monthNames";
    static final String DAY_NAMES = "datePicker.dayNames";

    public VTDatePicker() {
        invalidMessageKey = "validate.invalidMessage";

    }

    /**
     * Writes one Dojo date input, with an optional label wrapper, and returns SKIP_BODY, so any
     * body is ignored. An IOException on write is logged and the tag still returns.
     */
    public int doStartTag() throws JspException {
        String html = "";
        String callbackClause = "";
        String attrClause = "";
        String constraintClause = "";
        String labelRequired = "";
        Boolean isFirstConstraintProp = true;
        String label = VTTagUtil.getMessageByKey(pageContext, key, null);
        String invalidMessage = VTTagUtil.getMessageByKey(pageContext, invalidMessageKey, null);

        String valueFromClientForm = findString(name);

        // A non-null value from findString(name) replaces the value attribute, including an empty
        // one, so the redisplayed form shows that value.
        String value = (valueFromClientForm != null) ? valueFromClientForm : this.value;

        //attrClause
        attrClause += (id != null) ? (" id=\"" + id + "\" ") : "";
        attrClause += ((name != null && !"".equalsIgnoreCase(name)) ? (" name=\"" + name + "\" ") : "");
        // Only the value is HTML-escaped, because it can come from findString. Empty or null
        // values omit the attribute.
        attrClause += ((value != null && !"".equalsIgnoreCase(value)) ? (" value=\"" + escapeHtml(value) + "\" ") : "");
        attrClause += ((readonly != null && "true".equalsIgnoreCase(readonly)) ? (" readonly=\"readonly\" ") : "");
        attrClause += ((disabled != null && "true".equalsIgnoreCase(disabled)) ? (" disabled=\"disabled\" ") : "");
        attrClause += ((maxlength != null && !"".equalsIgnoreCase(maxlength)) ? (" maxlength=\"" + maxlength + "\" ") : "");
        attrClause += ((invalidMessage != null && !"".equalsIgnoreCase(invalidMessage)) ? (" invalidMessage=\"" + invalidMessage + "\" ") : "");
        //constraintClause
        if ((format != null && !"".equalsIgnoreCase(format))) {
            // The constraints are built as an object literal with single-quoted strings inside the
            // double-quoted constraints attribute. isFirstConstraintProp decides whether a " , "
            // separator is needed. Example: format "dd/MM/yyyy", includingTime "true", formatTime
            // "HH:mm" and display "short" give {datePattern:'dd/MM/yyyy', timePattern:'HH:mm',
            // formatLength:'short'}, leaving spacing aside.
            constraintClause += (" datePattern:'" + format + "' ");
            isFirstConstraintProp = false;
        }

        // Unlike readonly, disabled and required, this comparison is case-sensitive: only exactly
        // "true" adds the time pattern.
        if (includingTime != null && includingTime.equals("true")) {
            if ((formatTime != null) && (!"".equalsIgnoreCase(formatTime))) {
                if(isFirstConstraintProp != true){
                    constraintClause +=" , ";
                }
                constraintClause += (" timePattern:'" + formatTime + "'");
                isFirstConstraintProp = false;
            }
        }

        if ((display != null && !"".equalsIgnoreCase(display))) {
            if(isFirstConstraintProp != true){
                constraintClause +=" , ";
            }
            // formatLength is always the last property, so the flag is not updated here.
            constraintClause += (" formatLength: '" + display + "' ");
        }

        // An empty clause still produces constraints = "{}".
        constraintClause = " constraints = \"{" + constraintClause + "}\" ";
        //----------------------------------------

        //cssClass
        attrClause += ((cssClass != null && !"".equalsIgnoreCase(cssClass)) ? (" class=\"" + cssClass + "\" ") : "");
        //cssStyle
        attrClause += ((cssStyle != null && !"".equalsIgnoreCase(cssStyle)) ? (" style=\"" + cssStyle + "\" ") : "");
        //callback
        callbackClause += ((onclick != null && !"".equalsIgnoreCase(onclick)) ? (" onclick=\"" + onclick + "\" ") : "");
        callbackClause += ((onchange != null && !"".equalsIgnoreCase(onchange)) ? (" onchange=\"" + onchange + "\" ") : "");
        callbackClause += ((onfocus != null && !"".equalsIgnoreCase(onfocus)) ? (" onfocus=\"" + onfocus + "\" ") : "");
        callbackClause += ((onblur != null && !"".equalsIgnoreCase(onblur)) ? (" onblur=\"" + onblur + "\" ") : "");

        // A null label writes a marker text instead of the input. An empty label writes the bare
        // input with no wrappers.
        if (label != null) {
            // vt_required is always written, as "false" unless required equals "true" in any case.
            String requiredWidget = " vt_required=\"false\" ";
            if (required != null && "true".equalsIgnoreCase(required)) {
                requiredWidget = " vt_required=\"true\" ";
            }

            attrClause += requiredWidget;
            
            String control = "";
            
            // "true" chooses the date-and-time widget DTTextBox, and any other value the date-only
            // DateTextBox.
            if (includingTime.equals("true")) {
                control += "<input dojoType=\"vt.dateTextBox.DTTextBox\" " + attrClause + " " + constraintClause + " " + callbackClause + " />";
            }else{
                control += "<input dojoType=\"vt.dateTextBox.DateTextBox\" " + attrClause + " " + constraintClause + " " + callbackClause + " />";
            }
            
            if (!"".equalsIgnoreCase(label)) {
                labelRequired = (this.required != null && "true".equalsIgnoreCase(this.required)) ? "label-red" : "label-blue";
                html += "<div id=\"autoLabelWrapper-" + this.id + "\" class=\"no-border no-space float-left\" style=\"width:" + this.labelWidth + ";\">"
                        + "<label for=\"" + this.id + "\" class=\"" + labelRequired + "\">" + label + "</label></div>";
                html += "<div id=\"autoInputWrapper-" + this.id + "\" class=\"no-border no-space float-left\" style=\"width:" + this.inputWidth + ";\">";
                html += control;
                // Closes only the input wrapper; the label wrapper was closed with the label.
                html += "</div>";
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
            Logger.getLogger(VTDatePicker.class.getName()).log(Level.SEVERE, null, ex);
        }
        return tagForward;
    }

    /**
     * Replaces the five characters that matter in HTML text and attributes, so a"b becomes
     * a&quot;b. The argument must not be null; the caller checks before calling.
     */
    private static String escapeHtml(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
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

    /**
     * SKIP_BODY ends body processing after at most one pass.
     */
    public int doAfterBody() throws JspException {
        tagForward = SKIP_BODY;
        return tagForward;
    }

    /**
     * Runs after the input has been written, so dijit.byId(id) can find the widget. The message
     * texts are inserted as JavaScript expressions, so they must be array literals. An empty
     * message falls back to the English arrays.
     */
    public int doEndTag() throws JspException {
        String monthNames = VTTagUtil.getMessageByKey(pageContext, MONTH_NAMES, null);
        if (monthNames.equals("")) {
            monthNames = "['January','February','March'," + "'April','May','June'," + "'July','August','September'," + "'October','November','December']";
        }
        String dayNames = VTTagUtil.getMessageByKey(pageContext, DAY_NAMES, null);
        if (dayNames.equals("")) {
            // Seven entries, starting with Sunday.
            dayNames = "['S','M','T'," + "'W','T','F'," + "'S']";
        }
        String html = "";
        // Without an id the widget cannot be looked up, so no script is written.
        if (this.id != null) {
            html += "<script type=\"text/javascript\">";
            html += "dijit.byId(\"" + this.id + "\").monthNames = " + monthNames + ";dijit.byId(\"" + this.id + "\").dayNames = " + dayNames + ";";
            html += "</script>";
        }
        try {
            pageContext.getOut().print(html);
        } catch (IOException ex) {
            Logger.getLogger(VTDatePicker.class.getName()).log(Level.SEVERE, null, ex);
        }
        tagForward = EVAL_PAGE;
        return tagForward;
    }

    /**
     * @return the disabled
     */
    @Override
    public String getDisabled() {
        return disabled;
    }

    /**
     * @param disabled the disabled to set
     */
    @Override
    public void setDisabled(String disabled) {
        this.disabled = disabled;
    }

    /**
     * @return the display
     */
    public String getDisplay() {
        return display;
    }

    /**
     * @param display the display to set
     */
    public void setDisplay(String display) {
        this.display = display;
    }

    /**
     * @return the format
     */
    public String getFormat() {
        return format;
    }

    /**
     * @param format the format to set
     */
    public void setFormat(String format) {
        this.format = format;
    }



    /**
     * @return the inputWidth
     */
    @Override
    public String getInputWidth() {
        return inputWidth;
    }

    /**
     * @param inputWidth the inputWidth to set
     */
    @Override
    public void setInputWidth(String inputWidth) {
        this.inputWidth = inputWidth;
    }

    /**
     * @return the key
     */
    @Override
    public String getKey() {
        return key;
    }

    /**
     * @param key the key to set
     */
    @Override
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * @return the labelWidth
     */
    @Override
    public String getLabelWidth() {
        return labelWidth;
    }

    /**
     * @param labelWidth the labelWidth to set
     */
    @Override
    public void setLabelWidth(String labelWidth) {
        this.labelWidth = labelWidth;
    }

    /**
     * @return the maxlength
     */
    public String getMaxlength() {
        return maxlength;
    }

    /**
     * @param maxlength the maxlength to set
     */
    public void setMaxlength(String maxlength) {
        this.maxlength = maxlength;
    }

    /**
     * @return the name
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    @Override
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
     * @return the readonly
     */
    @Override
    public String getReadonly() {
        return readonly;
    }

    /**
     * @param readonly the readonly to set
     */
    @Override
    public void setReadonly(String readonly) {
        this.readonly = readonly;
    }

    /**
     * @return the value
     */
    @Override
    public String getValue() {
        return value;
    }

    /**
     * @param value the value to set
     */
    @Override
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * @return the cssClass
     */
    @Override
    public String getCssClass() {
        return cssClass;
    }

    /**
     * @param cssClass the cssClass to set
     */
    @Override
    public void setCssClass(String cssClass) {
        this.cssClass = cssClass;
    }

    /**
     * @return the cssStyle
     */
    @Override
    public String getCssStyle() {
        return cssStyle;
    }

    /**
     * @param cssStyle the cssStyle to set
     */
    @Override
    public void setCssStyle(String cssStyle) {
        this.cssStyle = cssStyle;
    }

    /**
     * @return the required
     */
    @Override
    public String getRequired() {
        return required;
    }

    /**
     * @param required the required to set
     */
    @Override
    public void setRequired(String required) {
        this.required = required;
    }

    /**
     * @return the formatTime
     */
    public String getFormatTime() {
        return formatTime;
    }

    /**
     * @param formatTime the formatTime to set
     */
    public void setFormatTime(String formatTime) {
        this.formatTime = formatTime;
    }

    /**
     * @return the includingTime
     */
    public String getIncludingTime() {
        return includingTime;
    }

    /**
     * @param includingTime the includingTime to set
     */
    public void setIncludingTime(String includingTime) {
        this.includingTime = includingTime;
    }
}
