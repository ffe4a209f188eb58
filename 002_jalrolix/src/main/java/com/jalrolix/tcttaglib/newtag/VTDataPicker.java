/*
 * Renders a JSP tag for a data picker widget as HTML plus inline JavaScript. doStartTag writes an
 * optional label, an empty container div whose id is the tag id plus "Div", and a script that
 * initializes the widget. doEndTag writes a second script that passes the tag attributes and the
 * currently selected item to sd.widget.loader.loadDataPicker. The selected item is built by
 * createJSObjectItem from arrFields, which createArrFields fills at start, so the start method
 * must run before the end method on the same instance. doStartTag2 and doEndTag2 are an
 * alternative pair: the first opens a script and a function that only the second closes.
 */
package com.jalrolix.tcttaglib.newtag;

import com.jalrolix.common.util.VTTagUtil;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;

/**
 * The fields id and pageContext and the method findString are not declared here, so they come from
 * VTTagSupport.
 */
public class VTDataPicker extends VTTagSupport {

    /**
     * Starts as 20 null entries. createArrFields replaces it on every render.
     */
    private final static int MAX_FIELD = 20;
    private String[] arrFields = new String[MAX_FIELD];
    /**
     * Written unquoted into the generated scripts, so it must hold JavaScript source such as an
     * object literal; a null value prints as the literal null.
     */
    private String searchParams;
    private String searchUrl;
    /**
     * Like searchParams, bServerSearch and searchNumCol are inserted bare, so their text becomes
     * JavaScript literals such as true or 5.
     */
    private String bServerSearch;
    private String searchNumCol;
    private String gridUrl;
    /**
     * getField and setField read and write this same field, so either attribute sets it;
     * createArrFields puts it last in arrFields.
     */
    private String valueField;
    /**
     * Comma-separated list, split without trimming both in createArrFields and in
     * createHiddenFields.
     */
    private String hiddenFields;
    /**
     * When null, doEndTag passes the literal null to the loader, and doEndTag2 leaves the useCache
     * key out.
     */
    private Boolean useCache;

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

    /**
     * @return the hiddenFields
     */
    public String getHiddenFields() {
        return hiddenFields;
    }

    /**
     * @param hiddenFields the hiddenFields to set
     */
    public void setHiddenFields(String hiddenFields) {
        this.hiddenFields = hiddenFields;
    }

    /**
     * @return the bServerSearch
     */
    public String getbServerSearch() {
        return bServerSearch;
    }

    /**
     * @param bServerSearch the bServerSearch to set
     */
    public void setbServerSearch(String bServerSearch) {
        this.bServerSearch = bServerSearch;
    }

    /**
     * @return the btnSearchLabel
     */
    public String getBtnSearchLabel() {
        return btnSearchLabel;
    }

    /**
     * @param btnSearchLabel the btnSearchLabel to set
     */
    public void setBtnSearchLabel(String btnSearchLabel) {
        this.btnSearchLabel = btnSearchLabel;
    }

    /**
     * @return the searchUrl
     */
    public String getSearchUrl() {
        return searchUrl;
    }

    /**
     * @param searchUrl the searchUrl to set
     */
    public void setSearchUrl(String searchUrl) {
        this.searchUrl = searchUrl;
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
     * @return the useCache
     */
    public Boolean getUseCache() {
        return useCache;
    }

    /**
     * @param useCache the useCache to set
     */
    public void setUseCache(Boolean useCache) {
        this.useCache = useCache;
    }

    /**
     * @param required the required to set
     */
    @Override
    public void setRequired(String required) {
        this.required = required;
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
     * @return the field
     */
    public String getField() {
        return valueField;
    }

    /**
     * @param field the field to set
     */
    public void setField(String field) {
        this.valueField = field;
    }

    /**
     * @return the gridUrl
     */
    public String getGridUrl() {
        return gridUrl;
    }

    /**
     * @param gridUrl the gridUrl to set
     */
    public void setGridUrl(String gridUrl) {
        this.gridUrl = gridUrl;
    }

    /**
     * @return the searchNumCol
     */
    public String getSearchNumCol() {
        return searchNumCol;
    }

    /**
     * @param searchNumCol the searchNumCol to set
     */
    public void setSearchNumCol(String searchNumCol) {
        this.searchNumCol = searchNumCol;
    }

    /**
     * @return the searchParams
     */
    public String getSearchParams() {
        return searchParams;
    }

    /**
     * @param searchParams the searchParams to set
     */
    public void setSearchParams(String searchParams) {
        this.searchParams = searchParams;
    }

    /**
     * @return the maxLength
     */
    public String getMaxLength() {
        return maxLength;
    }

    /**
     * @param maxLength the maxLength to set
     */
    public void setMaxLength(String maxLength) {
        this.maxLength = maxLength;
    }

    /**
     * @return the arrFields
     */
    public String[] getArrFields() {
        return arrFields;
    }

    /**
     * @param arrFields the arrFields to set
     */
    public void setArrFields(String[] arrFields) {
        // An array set here is replaced as soon as doStartTag or doStartTag2 calls
        // createArrFields.
        this.arrFields = arrFields;
    }
    private String key = ""; //key lay gia tri name label
    private String name = "";
    /**
     * Default CSS widths for the label wrapper and the input wrapper, used only when a label is
     * rendered.
     */
    private String labelWidth = "30%";
    private String inputWidth = "69%";
    private String required; //dung kiem tra dung sai
    private String cssStyle;
    private String maxLength;
    private String btnSearchLabel;
    /**
     * Holds the value that each lifecycle method returns; every method overwrites it before
     * returning it.
     */
    private int tagForward;

    // builds the field list from hiddenFields followed by valueField
    private void createArrFields() {
        // The order is hidden fields first and the value field last. For example, "code,name" with
        // "id" gives [code, name, id], and no hidden fields give [id]. A null valueField appends
        // the text "null".
        String s = this.hiddenFields != null ? this.hiddenFields + "," + this.valueField : "" + this.valueField;
        arrFields = s.split(",");
    }

    private String createHiddenFields() {
        // Spaces are kept, so "a, b" gives ['a',' b']; a null hiddenFields would fail here, and
        // doEndTag2 checks for null before calling.
        String[] arr = this.hiddenFields.split(",");
        String html = "[";
        for (int i = 0; i < arr.length; i++) {
            html += "'" + arr[i] + "'";
            if (i != arr.length - 1) {
                html += ",";
            }
        }
        html += "]";
        return html;
    }

    private String createJSObjectItem() {
        String html = "";
        html += "{";
        // When the lookup for name is empty, the result is just "{}". For example, with name "emp"
        // and arrFields [code, id], the output is {code:"<emp.code>",id:"<emp.id>"}.
        if (!this.findString(name).equals("")) {
            for (int i = 0; i < arrFields.length; i++) {
                String field = this.findString(name + "." + this.arrFields[i]);
                // Only the looked-up value is escaped; the field name is written as-is as an
                // object key.
                html += this.arrFields[i] + ":\"" + escapeJsString(field) + "\"";
                if (i != arrFields.length - 1) {
                    html += ",";
                }
            }
        }
        html += "}";
        return html;
    }

    // encodes a value for use inside a double-quoted JavaScript string in a script block
    private static String escapeJsString(String s) {
        // A null value comes back as null, and the caller's concatenation then writes the text
        // null between the quotes.
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '"':
                    sb.append("\\\"");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                default:
                    if (c < 0x20 || c == '<' || c == '>' || c == '&' || c == 0x2028 || c == 0x2029) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    public int doStartTag() throws JspException {
        createArrFields();
        String labelRequired = "";
        String html = "";
        // The label text is resolved from the message key; a non-empty result selects the
        // two-column layout below.
        String label = VTTagUtil.getMessageByKey(pageContext, this.key, null);
        if (!"".equalsIgnoreCase(label)) {
            // Only the text "true", ignoring case, gives the label-red class; null or any other
            // value gives label-blue.
            labelRequired = (this.required != null && "true".equalsIgnoreCase(this.required)) ? "label-red" : "label-blue";
            html += "<div id=\"autoLabelWrapper-" + this.id + "\" class=\"no-border no-space float-left\" style=\"width:" + this.labelWidth + ";\"><label for=\"" + this.id + "\" class=\"" + labelRequired + "\">" + label + "</label></div>";
            html += "<div id=\"autoInputWrapper-" + this.id + "\" class=\"no-border no-space float-left\" style=\"width:" + this.inputWidth + ";\">";
            html += "<div id = \"" + this.id + "Div\"";
            html += ">";
            html += "</div>";
            html += "</div>";
        }else{
        	// Without a label, only the container div is written, with no width wrappers.
        	html += "<div id = \"" + this.id + "Div\"";
            html += ">";
            html += "</div>";
        }
        html += "<script>";
        // Only the id is passed here; the widget's configuration arrives later in the script
        // written by doEndTag.
        html += "sd.widget.loader.initDataPicker(\"" + this.id + "\");";
        html += "</script>";
        // EVAL_BODY_INCLUDE writes the tag body straight into the page output between the two
        // scripts.
        tagForward = EVAL_BODY_INCLUDE;
        try {
            this.pageContext.getOut().print(html);
        } catch (IOException ex) {
            // The write failure is logged and swallowed, so the method still returns normally and
            // the page continues without this markup.
            Logger.getLogger(VTDataPicker.class.getName()).log(Level.SEVERE, null, ex);
        }
        return tagForward;
    }

    public int doStartTag2() throws JspException {
        // Needed here as well, because doEndTag2 calls createJSObjectItem, which reads arrFields.
        createArrFields();
        String labelRequired = "";
        String html = "";
        String label = VTTagUtil.getMessageByKey(pageContext, this.key, null);
        if (!"".equalsIgnoreCase(label)) {
            labelRequired = (this.required != null && "true".equalsIgnoreCase(this.required)) ? "label-red" : "label-blue";

            html += "<div id=\"autoLabelWrapper-" + this.id + "\" class=\"no-border no-space float-left\" style=\"width:" + this.labelWidth + ";\"><label for=\"" + this.id + "\" class=\"" + labelRequired + "\">" + label + "</label></div>";
            html += "<div id=\"autoInputWrapper-" + this.id + "\" class=\"no-border no-space float-left\" style=\"width:" + this.inputWidth + ";\">";
            html += "<div id = \"" + this.id + "Div\"";
            html += ">";
            html += "</div>";
            html += "</div>";
        }else{
        	html += "<div id = \"" + this.id + "Div\"";
            html += ">";
            html += "</div>";
        }
        html += "<script>";
        // The script tag and this function body are left open; doEndTag2 appends the rest and
        // closes both, so its output must directly follow.
        html += "sd.page." + this.id + "Create = function(){";
        html += "dojo.require(\"vt.dataPicker.dataPicker\");";
        // structure holds a fixed no-scroll view with empty cells and a scrolling list. doEndTag2
        // refers to this variable by name as gridStructure.
        html += " var structure = [];";
        html += " var structure_noScroll = {noscroll: true,cells:[]};";
        html += " var structure_scroll = [];";
        html += "structure.push(structure_noScroll);";
        html += "structure.push(structure_scroll);";

        tagForward = EVAL_BODY_INCLUDE;
        try {
            this.pageContext.getOut().print(html);
        } catch (IOException ex) {
            Logger.getLogger(VTDataPicker.class.getName()).log(Level.SEVERE, null, ex);
        }
        return tagForward;
    }

    public int doAfterBody() throws JspException {
        // SKIP_BODY stops the body after a single pass if the container calls this method.
        tagForward = SKIP_BODY;
        return tagForward;
    }

    public int doEndTag() throws JspException {
        String html = "";
        html += "<script>";
        // Arguments are positional and must keep this order. Quoted values turn null into the
        // string "null", while unquoted ones give the literal null. The button label is resolved
        // as a message only when a key is set. The last argument is the selected-item object built
        // from arrFields.
        html += "sd.widget.loader.loadDataPicker(\"" + this.id + "\"," + this.searchParams + ",\"" + this.searchUrl + "\"," + this.bServerSearch + "," + this.searchNumCol + ",\"" + this.gridUrl + "\",\"" + this.valueField + "\",\"" + this.hiddenFields + "\"," + this.useCache + ",\"" + this.name + "\"," + this.required + ",\"" + this.cssStyle + "\",\"" + this.maxLength + "\",\"" + ((btnSearchLabel != null) ? VTTagUtil.getMessageByKey(pageContext, btnSearchLabel, null) : "null") + "\",\"" + this.id + "Div\"," + this.createJSObjectItem() + ");";
        html += "</script>";
        try {
            this.pageContext.getOut().print(html);
        } catch (IOException ex) {
            Logger.getLogger(VTDataPicker.class.getName()).log(Level.SEVERE, null, ex);
        }
        // EVAL_PAGE lets the rest of the JSP continue after the tag.
        tagForward = EVAL_PAGE;
        return tagForward;
    }

    public int doEndTag2() throws JspException {
        String html = "";

        // This continues inside the function that doStartTag2 opened, and no script tag is written
        // before it.
        html += "var dataPopup = new vt.dataPicker.dataPicker({";
        html += "id: \"" + this.id + "\",";
        html += "name: \"" + this.name + "\",";
        html += "selectedItem: " + createJSObjectItem() + ",";
        // Optional keys are added only when their attribute is non-null, so the widget's own
        // defaults apply otherwise; each ends with a comma because gridStructure always follows.
        if (this.cssStyle != null) {
            html += "style: \"" + this.cssStyle + "\",";
        }
        html += "searchParams : " + this.searchParams + ",";
        if (this.searchNumCol != null) {
            html += "searchNumCol: " + this.searchNumCol + ",";
        }
        if (this.useCache != null) {
            html += "useCache: " + this.useCache + ",";
        }
        if (this.bServerSearch != null) {
            html += "bServerSearch: " + this.bServerSearch + ",";
        }

        if (this.btnSearchLabel != null) {
            html += "btnSearchLabel: \"" + VTTagUtil.getMessageByKey(pageContext, this.btnSearchLabel, null) + "\",";
        }
        if (this.searchUrl != null) {
            html += "searchUrl: \"" + this.searchUrl + "\",";
        }


        // gridUrl and valueField are always emitted and quoted, so a null value becomes the string
        // "null".
        html += "gridUrl: \"" + this.gridUrl + "\",";
        html += "valueField: \"" + this.valueField + "\",";
        if( this.hiddenFields != null){
            html +="hiddenFields:" + this.createHiddenFields() +",";
        }
        // gridStructure is the last fixed property, so it has no trailing comma, and vt_required
        // is appended with a leading comma.
        html += "gridStructure:structure";
        if(this.required != null && "true".equalsIgnoreCase(this.required)){
            html +=", vt_required: true";
        }
        html += " });";

        //them modalpopup vao DIV
        html += "dojo.byId(\"" + this.id + "Div\").appendChild(dataPopup.domNode);";
        // Closes the function from doStartTag2 and then calls it at once, so the widget is built
        // while the page is parsed.
        html += "};";
        html += "sd.page." + this.id + "Create();";

        if (this.maxLength != null) {
            // This runs after the Create call so that the element exists; maxLength is inserted
            // unquoted and must be numeric text.
            html += "dojo.byId(\"" + this.id + "\").maxLength = " + this.maxLength + ";";
        }

        html += "</script>";

        //noi dung in ra mo ta tren final view
        try {
            this.pageContext.getOut().print(html);
        } catch (IOException ex) {
            Logger.getLogger(VTButton.class.getName()).log(Level.SEVERE, null, ex);
        }
        tagForward = EVAL_PAGE;
        return tagForward;
    }
}
