/*
 * Renders a multiple-selection <select> carrying a dojoType, optionally preceded by a label, with
 * its options built from a list held in a request attribute or left to the tag body. doStartTag
 * works out the selected values, writes the opening markup and, when a list is named, the option
 * tags. doEndTag writes </select> and, when a label was shown, the </div> left open around the
 * select. Both methods decide whether a label is shown from the same key lookup, so they must keep
 * agreeing or the markup will not balance. The resolved selection lives in the inherited value
 * field between the two calls and is cleared at the end.
 */
package com.jalrolix.tcttaglib.newtag;

import com.jalrolix.common.util.VTTagUtil;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class MultiSelect extends VTTagSupport {

    private String size;
    /**
     * Name of the field read by reflection from each list element to get the option value; it is
     * also written out as the valueField attribute.
     */
    private String valueField;
    /**
     * Name of the field read by reflection from each list element to get the option text; it is
     * also written out as the labelField attribute.
     */
    private String labelField;
    /**
     * Name of a request attribute holding a List of elements; when empty, no options are generated
     * and the body is evaluated instead.
     */
    private String data;
    private String onclick;
    private String onchange;
    private String onfocus;
    private String onblur;
    /**
     * Return code of the most recent lifecycle method.
     */
    private int tagForward;
    private static Logger log = Logger.getLogger(VTSelectBox.class);

    public MultiSelect() {
        // A null value marks that no value attribute was given, so doStartTag falls back to the
        // stack. The widths split the row between the label and the select when a label is shown.
        value = null;
        labelWidth = "30%";
        inputWidth = "69%";
    }

    public int doStartTag() throws JspException {
        log.debug(String.format("[-doStartTag. Control id: '%s'", id));
        StringBuilder htmlCode = new StringBuilder();
        StringBuilder selectTagCode = new StringBuilder();
        StringBuilder optionTagCode = new StringBuilder();
        StringBuilder attrClause = new StringBuilder();

        // The label text is looked up from the key; a null result becomes an empty string, which
        // means no label markup.
        String label = VTTagUtil.getMessageByKey(pageContext, key, null);
        label = (label == null) ? "" : label;
        String valueFromStack = findString(name);
        // A value attribute wins over the stack. With none, the stack value is used, and "" when
        // the stack has none.
        value = value != null ? value : (valueFromStack == null ? "" : valueFromStack);
        // A set is used only for the membership test on each option, so duplicate entries
        // collapse.
        HashSet values = new HashSet();
        // Brackets are removed everywhere, then the text is split on commas. Each piece is trimmed
        // before its quotes are stripped. Example: "[1,'2', '3']" gives 1, 2 and 3.
        String[] tempValues = value.replace("[", "").replace("]", "").split(",");
        // An empty value still splits into one piece, "", so any element whose trimmed value is
        // blank is marked selected.
        for (String temp : tempValues) {
            temp = temp.trim();
            // Quotes are stripped only when the same kind sits at both ends, so "'a" is kept as it
            // is.
            if ((temp.startsWith("'") && temp.endsWith("'")) || (temp.startsWith("\"") && temp.endsWith("\""))) {
                values.add(temp.substring(1, temp.length() - 1).trim());
            } else {
                values.add(temp.trim());
            }

        }

        // The select is marked multiple in every case, whatever the attributes.
        attrClause.append(getBoolAttrClause("multiple", "true"));
        attrClause.append(getAttrClause("dojoType", "vt.form.MultiSelect"));
        attrClause.append(getAttrClause("id", id));
        attrClause.append(getAttrClause("name", name));
        attrClause.append(getBoolAttrClause("disabled", disabled));
        attrClause.append(getBoolAttrClause("readonly", readonly));
        // The fixed class is appended after the caller's classes so the control can always be
        // styled by it.
        String cssClass = this.cssClass + " vtMultiSelect";
        attrClause.append(getAttrClause("class", cssClass));
        attrClause.append(getAttrClause("style", cssStyle));
        attrClause.append(getAttrClause("valueField", valueField));
        attrClause.append(getAttrClause("labelField", labelField));
        attrClause.append(getAttrClause("onclick", onclick));
        attrClause.append(getAttrClause("onchange", onchange));
        attrClause.append(getAttrClause("onblur", onblur));
        attrClause.append(getAttrClause("onfocus", onfocus));

        //Đọc dữ liệu ở thuộc tính data
        if (StringUtils.isNotEmpty(data)) {
            // If the attribute is missing, the null list fails inside the try below, the error is
            // logged and no options are written.
            List model = (List) pageContext.getRequest().getAttribute(data);
            String optionTagTemplate = "<option value='%s' %s >%s</option>";
            try {
                for (int i = 0; i < model.size(); i++) {
                    // getDeclaredField sees only fields declared on the element's own class, not
                    // inherited ones; setAccessible lets private fields be read.
                    Field f = model.get(i).getClass().getDeclaredField(labelField);
                    f.setAccessible(true);
                    String myLabel = String.valueOf(f.get(model.get(i)));
                    f = model.get(i).getClass().getDeclaredField(valueField);
                    f.setAccessible(true);
                    // The value is trimmed so it matches the trimmed set entries: with value
                    // "['a','b']", an element whose field holds " a " gives "a" and is selected.
                    String myValue = String.valueOf(f.get(model.get(i))).trim();
                    String selectedClause = values.contains(myValue) ? " selected='true' " : "";
                    optionTagCode.append(String.format(optionTagTemplate, escapeHtml(myValue), selectedClause, escapeHtml(myLabel)));
                }
            } catch (Exception ex) {
                log.error(String.format("Loi lay du lieu tu thuoc tinh data cua control.Control id:'%s'", id), ex);
            }
            //Bỏ qua body của tag
            tagForward = Tag.SKIP_BODY;
        } else {//Tự xử lý code của tag
            // The body is evaluated once, inside the open select, so nested option markup becomes
            // part of it.
            tagForward = Tag.EVAL_BODY_INCLUDE;
        }
        selectTagCode.append("<select ");
        selectTagCode.append(attrClause);
        selectTagCode.append(">");
        // The select is deliberately left open here; doEndTag closes it after any body content.
        selectTagCode.append(optionTagCode.toString());


        if (StringUtils.isNotEmpty(label)) {
            String labelRequired = isTrue(required) ? "label-red" : "label-blue";
            String labelWrapper = "<div id='autoLabelWrapper-" + id + "' class='no-border no-space float-left' style='width:" + labelWidth + ";'><label for='" + id + "' class='" + labelRequired + "'>" + label + "</label></div>";
            // This div is not closed here; doEndTag writes its </div> after </select>.
            String inputWrapper = "<div id='autoInputWrapper-" + id + "' class='no-border no-space float-left' style='width:" + inputWidth + ";'>";
            htmlCode.append(labelWrapper);
            htmlCode.append(inputWrapper);
            htmlCode.append(selectTagCode.toString());
        } else {
            htmlCode.append(selectTagCode.toString());
        }
        try {
            pageContext.getOut().print(htmlCode.toString());
            log.debug(String.format("Control HTML code: %s ]", htmlCode.toString()));
        } catch (IOException ex) {
            log.error(ex);
        }

        return this.tagForward;
    }

    public int doAfterBody() throws JspException {
        // Skipping after the first pass means the body is written exactly once.
        tagForward = Tag.SKIP_BODY;
        return tagForward;
    }

    /**
     * Apostrophes are replaced as well because option values are quoted with single quotes:
     * "O'Neil" becomes "O&#39;Neil".
     */
    private static String escapeHtml(String text) {
        return StringEscapeUtils.escapeHtml(text).replace("'", "&#39;");
    }

    /**
     * Close </select> and, when a label is shown, </div>
     *
     * @return Ket qua
     * @throws JspException ngoai le
     */
    public int doEndTag() throws JspException {
        // doStartTag overwrote value with the resolved selection; clearing it makes a reused
        // handler fall back to the stack again instead of keeping the old selection.
        setValue(null);
        StringBuilder html = new StringBuilder();
        // The label is looked up the same way as in doStartTag, so the extra </div> is written
        // exactly when the wrapper was opened.
        String label = VTTagUtil.getMessageByKey(pageContext, key, null);
        if (StringUtils.isNotEmpty(label)) {
            html.append("</select>");
            html.append("</div>");
        } else {
            html.append("</select>");
        }
        try {
            pageContext.getOut().print(html.toString());
        } catch (IOException ex) {
            log.error(ex);
        }
        this.tagForward = Tag.EVAL_PAGE;
        return tagForward;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getLabelField() {
        return labelField;
    }

    public void setLabelField(String labelField) {
        this.labelField = labelField;
    }

    public static Logger getLog() {
        return log;
    }

    public static void setLog(Logger aLog) {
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

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public int getTagForward() {
        return tagForward;
    }

    public void setTagForward(int tagForward) {
        this.tagForward = tagForward;
    }

    public String getValueField() {
        return valueField;
    }

    public void setValueField(String valueField) {
        this.valueField = valueField;
    }
}
