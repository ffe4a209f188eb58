/*
 * Renders a labelled tree picker widget, splitting its script between the start and the end of the
 * tag. doStartTag resolves the label and root label, then writes either label and input wrappers
 * or just a bare placeholder div. It then opens a script and a function vt.page.<id>Create,
 * leaving the function's body open. The tag body is printed inside that open function, so it must
 * be JavaScript. doEndTag constructs the picker from the attributes, attaches it to the
 * placeholder, closes the function and calls it, so both methods must run for the script to be
 * complete.
 */
package com.jalrolix.tcttaglib.newtag;

import com.jalrolix.common.util.VTTagUtil;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class VTTreePicker extends BodyTagSupport {

    public String getGetChildrenNodeUrl() {
        return getChildrenNodeUrl;
    }

    public void setGetChildrenNodeUrl(String getChildrenNodeUrl) {
        this.getChildrenNodeUrl = getChildrenNodeUrl;
    }

    public String getGetTopNodeUrl() {
        return getTopNodeUrl;
    }

    public void setGetTopNodeUrl(String getTopNodeUrl) {
        this.getTopNodeUrl = getTopNodeUrl;
    }

    public String getRootLabel() {
        return rootLabel;
    }

    public void setRootLabel(String rootLabel) {
        this.rootLabel = rootLabel;
    }

    public String getPopupStyle() {
        return popupStyle;
    }

    public void setPopupStyle(String popupStyle) {
        this.popupStyle = popupStyle;
    }

    public String getCssStyle() {
        return cssStyle;
    }

    public void setCssStyle(String cssStyle) {
        this.cssStyle = cssStyle;
    }

    public String getRequired() {
        return required;
    }

    public Boolean getUseCache() {
        return useCache;
    }

    public void setUseCache(Boolean useCache) {
        this.useCache = useCache;
    }

    public void setRequired(String required) {
        this.required = required;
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

    public Boolean getDisabled() {
        return disabled;
    }

    public void setDisabled(Boolean disabled) {
        this.disabled = disabled;
    }

    public Boolean getReadOnly() {
        return readOnly;
    }

    public void setReadOnly(Boolean readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * Optional Booleans stay null unless set, and doEndTag emits an option only for a non-null
     * value.
     */
    private Boolean useCache;
    /**
     * key and name default to empty rather than null, so an unset name is sent to the widget as an
     * empty string.
     */
    private String key = "";
    private String name = "";
    /**
     * Default split of the row between label and input, leaving 1% of the width spare.
     */
    private String labelWidth = "30%";
    private String inputWidth = "69%";
    private String required;
    private String cssStyle;
    private String popupStyle;
    private String getTopNodeUrl;
    private String getChildrenNodeUrl;
    private String rootLabel;
    private Boolean readOnly;
    private Boolean disabled;
    private int tagForward;

    public VTTreePicker() {
    }

    @Override
    public int doStartTag() throws JspException {
        String labelRequired = "";
        String html = "";
        // rootLabel is taken as a message key, as in VTTree, and the field is replaced by the
        // resolved text that doEndTag writes.
        rootLabel = VTTagUtil.getMessageByKey(pageContext, rootLabel, null);
        String label = VTTagUtil.getMessageByKey(pageContext, key, null);
        // An empty message means no label: only the placeholder div is written, without wrappers
        // or the width split.
        if (!"".equalsIgnoreCase(label)) {
            // For example, required "TRUE" gives the class label-red, while null or any other
            // value gives label-blue.
            labelRequired = required != null && "true".equalsIgnoreCase(required) ? "label-red" : "label-blue";
            html += "<div id=\"autoLabelWrapper-" + id + "\" class=\"no-border no-space float-left\" style=\"width:" + labelWidth + ";\">" //
                    + "<label for=\"" + id + "\" class=\"" + labelRequired + "\">"//
                    + label + "</label>" //
                    + "</div>";

            html += "<div id=\"autoInputWrapper-" + id + "\" class=\"no-border no-space float-left\" style=\"width:" + inputWidth + ";\">";
            // Both branches write the same placeholder div, id + "Div", which doEndTag attaches
            // the widget to.
            html += "<div id = \"" + id + "Div\"";
            html += ">";
            html += "</div>";
            html += "</div>";
        } else {
            html += "<div id = \"" + id + "Div\"";
            html += ">";
            html += "</div>";
        }
        html += "<script>";
        // The function is stored as a property of vt.page, so that object must already exist when
        // this script runs.
        html += "vt.page." + id + "Create = function(){";
        // Require Requirements
        html += "dojo.require(\"vt.tree.treePicker.treePicker\");";
        tagForward = EVAL_BODY_INCLUDE;
        try {
            pageContext.getOut().print(html);
        } catch (IOException ex) {
            Logger.getLogger(VTColumnDataGrid.class.getName()).log(Level.SEVERE, null, ex);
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
        // treePopup is declared inside the Create function, so it stays local to that function.
        html += "var treePopup = new vt.tree.treePicker.treePicker({";
        html += "id: \"" + id + "\",";
        html += "name: \"" + name + "\",";

        // Each optional entry ends with a comma, and the fixed entries that follow always close
        // the list.
        if (cssStyle != null) {
            html += "style: \"" + cssStyle + "\",";
        }
        if (useCache != null) {
            html += "useCache: " + useCache + ",";
        }
        if (readOnly != null) {
            html += "readOnly: " + readOnly + ",";
        }
        if (disabled != null) {
            html += "disabled: " + disabled + ",";
        }
        if (popupStyle != null) {
            html += "popupStyle: \"" + popupStyle + "\",";
        }
        html += "rootLabel: \"" + rootLabel + "\","; //khai bao root node .
        html += "getTopNodeUrl:\"" + getTopNodeUrl + "\",";
        // This is the only fixed entry without a comma, which is why vt_required starts with its
        // own comma. As a result the object literal never ends in a trailing comma.
        html += "getChildrenNodeUrl:\"" + getChildrenNodeUrl + "\"";
        if (required != null && "true".equalsIgnoreCase(required)) {
            html += ", vt_required: true";
        }
        html += " });";

        html += "dojo.byId(\"" + id + "Div\").appendChild(treePopup.domNode);";
        html += "};";
        // The function is called right after its definition, inside the same script.
        html += "vt.page." + id + "Create();";
        html += "</script>";

        try {
            pageContext.getOut().print(html);
        } catch (IOException ex) {
            // A write failure is only logged, and the tag still returns EVAL_PAGE.
            Logger.getLogger(VTButton.class.getName()).log(Level.SEVERE, null, ex);
        }
        tagForward = EVAL_PAGE;
        return tagForward;
    }
}
