/*
 * Renders a JSP custom tag as a Dojo simple select box. It produces a select with option elements
 * or, when richText is true, a div with span children. The name attribute chooses where options
 * come from. A name containing # refers to a SelectBox object in the request, whose items and
 * current value are used with fixed field names. Any other name reads a request String for the
 * current value and a request List, named by data, for the items. doStartTag prints the optional
 * label column, the opening wrapper, the control tag and its options, and doEndTag prints the
 * matching closing tags after recomputing the label from the same key.
 */
package com.jalrolix.tcttaglib.newtag;

import com.jalrolix.common.util.VTTagUtil;
import com.jalrolix.dojoTag.SelectBox;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class VTSimpleSelectBox extends BodyTagSupport {

    /**
     * Unset attributes default to empty strings, except required, cssClass and cssStyle, which
     * start null. richText stays off unless it is set to true in any letter case.
     */
    private String key = "",
            name = "",
            value = "",
            readonly = "",
            disabled = "",
            required,
            labelWidth = "30%",
            inputWidth = "69%",
            valueField = "",
            labelField = "",
            data = "",
            onclick = "",
            onchange = "",
            onfocus = "",
            onblur = "",
            cssClass,
            cssStyle,
            maxHeight = "",
            richText="false";
    /**
     * Lifecycle return code, reset by each of doStartTag, doAfterBody and doEndTag.
     */
    private int tagForward;
    private static Logger log = Logger.getLogger(VTSimpleSelectBox.class);

    @Override
    public int doStartTag() throws JspException {
        log.debug(String.format("[----------------------------------------doStartTag. Control id: '%s'", id));

        StringBuffer controlHTML = new StringBuffer();
        List items = null;
        // Locals shadow the attributes so the # branch can substitute its own value and field
        // names without overwriting the configured fields.
        String value = this.value, valueField = this.valueField, labelField = this.labelField;
        //Xac dinh gia tri phuc vu hien thi:
        if (name.contains("#")) {
            String sbName = name.substring(1);
            SelectBox sbObj = (SelectBox) pageContext.getRequest().getAttribute(sbName);
            if(sbObj != null){
            items = sbObj.getItems();
            valueField = "value";
            labelField = "label";
            value = sbObj.getValue();
            }
            
        } else {
            // Otherwise, a request String stored under the control's name overrides the value
            // attribute. Any other type stored there makes the cast throw.
            String settedValue = (String) pageContext.getRequest().getAttribute(name);
            value = (settedValue == null) ? value : settedValue;
        }

        // richText switches the control to a div with span options, and doEndTag must close that
        // same element.
        boolean isRichText = isTrue(richText);
        //Xay dung cau truc phuc vu label
        String label = VTTagUtil.getMessageByKey(pageContext, key, null);
        // An unknown key yields an empty label, so no label column or input wrapper is printed.
        label = (label == null) ? "" : label;
        //Tinh chat required
        String requiredWidget = " vt_required=\"false\" ";
        if (required != null && "true".equalsIgnoreCase(required)) {
            requiredWidget = " vt_required=\"true\" ";
        }

        // The label column uses labelWidth and the input wrapper uses inputWidth. The wrapper div
        // is left open here for doEndTag to close; required turns the label class red.
        if (StringUtils.isNotEmpty(label)) {
            String labelRequired = isTrue(required) ? "label-red" : "label-blue";

            //Append phan label cho control
            controlHTML.append("<div id=\"autoLabelWrapper-" + id + "\" class=\"no-border no-space float-left\" style=\"width:" + labelWidth + ";\"><label for=\"" + id + "\" class=\"" + labelRequired + "\">" + label + "</label></div>");

            //Tiep tuc append dinh nghia wrapper cua the input
            controlHTML.append("<div id=\"autoInputWrapper-" + id + "\" class=\"no-border no-space float-left\" style=\"width:" + inputWidth + ";\">");

        }
        //Dinh nghia dojoType
        controlHTML.append((isRichText) ? "<div" : "<select"); //dong mo the input
        // Only the value and the option contents pass through escapeHtml; name, class, style,
        // maxHeight and the handlers are copied as given.
        controlHTML.append(" id=\"" + id + "\" dojoType=\"vt.simpleSelectBox.vtSimpleSelectBox\"");
        controlHTML.append(StringUtils.isNotEmpty(name) ? (" name=\"" + name + "\"") : "");
        controlHTML.append(StringUtils.isNotEmpty(value) ? (" value=\"" + escapeHtml(value) + "\"") : "");
        controlHTML.append(isTrue(readonly) ? " readonly=\"readonly\"" : "");
        controlHTML.append(isTrue(disabled) ? " disabled=\"disabled\"" : "");
        //Hard code class crss cho tag
        String cssClass = (this.cssClass == null ? "" : this.cssClass) + " vtSimpleSelectBox";
        controlHTML.append(StringUtils.isNotEmpty(cssClass) ? " class=\"" + cssClass + "\"" : "");
        controlHTML.append(StringUtils.isNotEmpty(cssStyle) ? " style=\"" + cssStyle + "\"" : "");
        // valueField and labelField are written even when empty; in the # branch they are value
        // and label.
        controlHTML.append(" valueField=\"" + valueField + "\"");
        controlHTML.append(" labelField=\"" + labelField + "\"");
        controlHTML.append(StringUtils.isNotEmpty(maxHeight) ? " maxHeight=\"" + maxHeight + "\"" : "");
        controlHTML.append(requiredWidget);
        controlHTML.append(StringUtils.isNotEmpty(onclick) ? " onclick=\"" + onclick + "\"" : "");
        controlHTML.append(StringUtils.isNotEmpty(onchange) ? " onchange=\"" + onchange + "\"" : "");
        controlHTML.append(StringUtils.isNotEmpty(onfocus) ? " onfocus=\"" + onfocus + "\"" : "");
        controlHTML.append(StringUtils.isNotEmpty(onblur) ? " onblur=\"" + onblur + "\"" : "");
        // The opening tag ends here so the options that follow become its children; doEndTag
        // writes the matching end tag.
        controlHTML.append(">");

        //Tao phan the <options> cho control
        if (name.contains("#"))//Neu tham chieu toi doi tuong
        {
            // Option values sit in single quotes, and escapeHtml turns apostrophes into &#39;, so
            // a value cannot end the attribute early.
            if (items != null) {
                String optionTagTemplate = (isRichText) ? "<span value='%s' %s >%s</span>" : "<option value='%s' %s >%s</option>";
                // The try covers the whole loop, so one element with a missing field stops the
                // remaining options. Options already appended stay in the output, and the body is
                // still skipped.
                try {
                    for (int i = 0; i < items.size(); i++) {
                        Field f = items.get(i).getClass().getDeclaredField(labelField);
                        f.setAccessible(true);
                        // String.valueOf turns a null field into the text null instead of
                        // throwing.
                        String myLabel = String.valueOf(f.get(items.get(i)));
                        f = items.get(i).getClass().getDeclaredField(valueField);
                        f.setAccessible(true);
                        String myValue = String.valueOf(f.get(items.get(i)));
                        // Exact string comparison, so the SelectBox value must match the option
                        // value character for character.
                        String selectedClause = (value != null && value.equals(myValue)) ? " selected=\"selected\" " : "";
                        controlHTML.append(String.format(optionTagTemplate, escapeHtml(myValue), selectedClause, escapeHtml(myLabel)));
                    }
                } catch (Exception ex) {
                    log.error(String.format("Lỗi khi lấy dữ liệu từ thuộc tính items của control.Control id:'%s'", id), ex);
                }
                //Bo qua the body
                tagForward = SKIP_BODY;
            } else {
                // Without a SelectBox in the request, the tag body is included so the JSP can
                // write its own options.
                tagForward = EVAL_BODY_INCLUDE;
            }

        } else//Neu ko phai tham chieu toi doi tuong
        {

            // The data attribute names a request attribute holding a List, whose element fields
            // are read by reflection as in the # branch.
            List model = (List) pageContext.getRequest().getAttribute(data);
            if (model != null) {
                String optionTagTemplate = (isRichText) ? "<span value='%s' %s >%s</span>" : "<option value='%s' %s >%s</option>";
                try {
                    for (int i = 0; i < model.size(); i++) {
                        Field f = model.get(i).getClass().getDeclaredField(labelField);
                        f.setAccessible(true);
                        String myLabel = String.valueOf(f.get(model.get(i)));

                        f = model.get(i).getClass().getDeclaredField(valueField);
                        f.setAccessible(true);
                        String myValue = String.valueOf(f.get(model.get(i)));
                        String selectedClause = (value != null && value.equals(myValue)) ? " selected=\"selected\" " : "";
                        // In rich-text mode the label from data is written unescaped, so markup in
                        // it renders as HTML inside the span; values are escaped in both modes.
                        controlHTML.append(String.format(optionTagTemplate, escapeHtml(myValue), selectedClause,
                                isRichText ? myLabel : escapeHtml(myLabel)));
                    }
                } catch (Exception ex) {
                    log.error(String.format("Lỗi khi lấy dữ liệu từ thuộc tính data của control.Control id:'%s'", id), ex);
                }
                //Bo qua the body
                tagForward = SKIP_BODY;
            } else {
                // No list found: the body is included in place of generated options.
                tagForward = EVAL_BODY_INCLUDE;

            }
        }
        //Print html code ra trinh duyet
        try {
            // Output errors are logged and swallowed, so the body decision is still returned.
            pageContext.getOut().print(controlHTML.toString());
            log.debug(String.format("Control HTML code: %s ]", controlHTML.toString()));
        } catch (IOException ex) {
            log.error(ex);
        }
        return tagForward;
    }

    @Override
    public int doAfterBody() throws JspException {

        // SKIP_BODY stops the included body from being processed again.
        this.tagForward = SKIP_BODY;
        return tagForward;

    }

    @Override
    public int doEndTag() throws JspException {
        // Closes the element that richText selected in doStartTag, then the input wrapper if a
        // label was printed. richText and key must not change between the two calls, or the tags
        // will not match.
        StringBuffer html = new StringBuffer();
        boolean isRichText = isTrue(richText);
        // As in doStartTag, a missing message counts as no label, so the control is still closed.
        String label = VTTagUtil.getMessageByKey(pageContext, key, "");

        if (label != null) {
            if (!"".equalsIgnoreCase(label)) {//Neu event dang xay ra voi 1 control cu the 
                html.append((isRichText) ? "</div>" : "</select>");
                html.append("</div>");//dong wrapper cua cai div input

            } else {//Neu ko thuoc 1 control cu the (tag input ko co label)
                html.append((isRichText) ? "</div>" : "</select>");
            }
        } else {
            html.append("");
        }
        //Day thong tin ra browser
        try {
            pageContext.getOut().print(html.toString());
        } catch (IOException ex) {
            log.error(ex);
        }

        // EVAL_PAGE lets the rest of the page render.
        this.tagForward = EVAL_PAGE;
        return tagForward;
    }

    private boolean isTrue(String inputToCheck) {
        return (inputToCheck != null && "true".equalsIgnoreCase(inputToCheck));
    }

    /**
     * Null becomes empty. Apostrophes are replaced after the commons-lang escape because it leaves
     * them alone; for example a'b<c becomes a&#39;b&lt;c.
     */
    private String escapeHtml(String text) {
        return text == null ? "" : StringEscapeUtils.escapeHtml(text).replace("'", "&#39;");
    }

    // ***********************************************************GETTER AND
    // SETTER HERE*****************************************************************************//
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

    /**
     * Exposes the lifecycle return code as a bean property. doStartTag, doAfterBody and doEndTag
     * each overwrite it, so a value set here never reaches the container.
     */
    public int getTagForward() {
        return tagForward;
    }

    public void setTagForward(int tagForward) {
        this.tagForward = tagForward;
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

    public String getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight(String maxHeight) {
        this.maxHeight = maxHeight;
    }

    public String getRichText() {
        return richText;
    }

    public void setRichText(String richText) {
        this.richText = richText;
    }
}
