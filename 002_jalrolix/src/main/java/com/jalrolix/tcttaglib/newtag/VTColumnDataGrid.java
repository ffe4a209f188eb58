/*
 * Emits one column definition for a Dojo data grid as a line of JavaScript. doStartTag looks up
 * the column header text through VTTagUtil, finds the nearest enclosing VTDataGrid or VTDataPicker
 * to get its id, builds the inside of an object literal from the attributes and prints a statement
 * pushing that object onto structure_noScroll.cells or structure_scroll. Only attributes that are
 * non-null (and for some, non-empty) are written, so the object carries just what the JSP set. The
 * grid id links checkbox, radio and date columns back to their grid. The body is included once,
 * and doEndTag prints nothing and lets the page continue.
 */
package com.jalrolix.tcttaglib.newtag;

import com.jalrolix.common.util.VTTagUtil;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

/**
 * Values are stored as given and go into the script in two ways: options, values, formatter, get,
 * alwaysEditing, headerCheckbox and unknown types are spliced in bare as JavaScript, while field,
 * value, styles, cellStyles, headerStyles, width, onclick, sortType and the header name are quoted
 * and passed through escapeJs.
 */
public class VTColumnDataGrid extends BodyTagSupport {

    /**
     * Return code of the latest lifecycle callback; doStartTag, doAfterBody and doEndTag each set
     * it just before returning it.
     */
    private int tagForward;
    //Attribute tag
    private Boolean editable;
    private String field;
    private String key;
    private String width;
    private String type;
    private String arrOption;
    private String arrValue;
    private String formatter;
    private String styles;
    private String cellStyles;
    private String headerStyles;
    private String get;
    private String value;
    private String alwaysEditing;
    private String format;
    private String onclick;
    private String setDisabled;
    private String setChecked;
    private String headerCheckbox;
    private String wrapping;
    private String sortType;
    /**
     * When true the column is pushed onto structure_noScroll.cells instead of structure_scroll;
     * null counts as false.
     */
    private Boolean noScroll;

    public Boolean getNoScroll() {
        return noScroll;
    }

    public void setNoScroll(Boolean noScroll) {
        this.noScroll = noScroll;
    }

    /**
     * @return the sortType
     */
    public String getSortType() {
        return sortType;
    }

    /**
     * @param sortType the sortType to set
     */
    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    /**
     * @return the headerCheckbox
     */
    public String getHeaderCheckbox() {
        return headerCheckbox;
    }

    /**
     * @param headerCheckbox the headerCheckbox to set
     */
    public void setHeaderCheckbox(String headerCheckbox) {
        this.headerCheckbox = headerCheckbox;
    }

    /**
     * @return the setChecked
     */
    public String getSetChecked() {
        return setChecked;
    }

    /**
     * @param setChecked the setChecked to set
     */
    public void setSetChecked(String setChecked) {
        this.setChecked = setChecked;
    }

    /**
     * @return the setDisabled
     */
    public String getSetDisabled() {
        return setDisabled;
    }

    /**
     * @param setDisabled the setDisabled to set
     */
    public void setSetDisabled(String setDisabled) {
        this.setDisabled = setDisabled;
    }

    /**
     * @return the wrapping
     */
    public String getWrapping() {
        return wrapping;
    }

    /**
     * @param wrapping the wrapping to set
     */
    public void setWrapping(String wrapping) {
        this.wrapping = wrapping;
    }

    /**
     * @return the alwaysEditing
     */
    public String getAlwaysEditing() {
        return alwaysEditing;
    }

    /**
     * @param alwaysEditing the alwaysEditing to set
     */
    public void setAlwaysEditing(String alwaysEditing) {
        this.alwaysEditing = alwaysEditing;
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
     * @return the get
     */
    public String getGet() {
        return get;
    }

    /**
     * @param get the get to set
     */
    public void setGet(String get) {
        this.get = get;
    }

    /**
     * @return the cellStyles
     */
    public String getCellStyles() {
        return cellStyles;
    }

    /**
     * @param cellStyles the cellStyles to set
     */
    public void setCellStyles(String cellStyles) {
        this.cellStyles = cellStyles;
    }

    /**
     * @return the headerStyles
     */
    public String getHeaderStyles() {
        return headerStyles;
    }

    /**
     * @param headerStyles the headerStyles to set
     */
    public void setHeaderStyles(String headerStyles) {
        this.headerStyles = headerStyles;
    }

    /**
     * @return the styles
     */
    public String getStyles() {
        return styles;
    }

    /**
     * @param styles the styles to set
     */
    public void setStyles(String styles) {
        this.styles = styles;
    }

    /**
     * @return the formatter
     */
    public String getFormatter() {
        return formatter;
    }

    /**
     * @param formatter the formatter to set
     */
    public void setFormatter(String formatter) {
        this.formatter = formatter;
    }

    /**
     * @return the arrOption
     */
    public String getArrOption() {
        return arrOption;
    }

    /**
     * @param arrOption the arrOption to set
     */
    public void setArrOption(String arrOption) {
        this.arrOption = arrOption;
    }

    /**
     * @return the arrValue
     */
    public String getArrValue() {
        return arrValue;
    }

    /**
     * @param arrValue the arrValue to set
     */
    public void setArrValue(String arrValue) {
        this.arrValue = arrValue;
    }

    /**
     * @return the field
     */
    public String getField() {
        return field;
    }

    /**
     * @param field the field to set
     */
    public void setField(String field) {
        this.field = field;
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
     * @return the type
     */
    public String getType() {
        return type;
    }

    /**
     * @param type the type to set
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * @return the width
     */
    public String getWidth() {
        return width;
    }

    /**
     * @param width the width to set
     */
    public void setWidth(String width) {
        this.width = width;
    }

    /**
     * @return the editable
     */
    public Boolean getEditable() {
        return editable;
    }

    /**
     * @param editable the editable to set
     */
    public void setEditable(Boolean editable) {
        this.editable = editable;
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
     * Walks up the parent chain and returns the first ancestor that casts to VTDataGrid or,
     * failing that, to VTDataPicker. A failed cast throws, and the catch blocks move on to the
     * next parent. Returns null once the chain runs out.
     */
    private BodyTagSupport getGridTag(Tag tag) {
        while (tag != null) {
            try {
                VTDataGrid vtdg = (VTDataGrid)tag;
                return vtdg ;
            } catch (Exception ex) {
                try{
                    VTDataPicker vtdg = (VTDataPicker)tag;
                    return vtdg ;
                }catch (Exception ex1){
                    tag = tag.getParent();
                }
            }
        }
        return null;
    }

    @Override
    public int doStartTag() throws JspException {
        String html = "";
        String parentId = "";
        String attr = "";
        String colName = VTTagUtil.getMessageByKey(pageContext, key, null);
        // An empty translation becomes the text null, so the header name is never blank.
        if (colName.equals("")) {
            colName = "null";
        }
        // When no grid ancestor exists, grid is null. The casts pass, but getId throws, the
        // exception is caught and logged, and parentId stays "". In that case gridId is written as
        // "" and the date formatter name is just _formatDate.
        BodyTagSupport grid = getGridTag(getParent());
        try{
            VTDataGrid vtdg = (VTDataGrid)grid ;
            parentId = vtdg.getId();
        }catch (Exception ex){
            try{
                VTDataPicker vtdg = (VTDataPicker)grid ;
                parentId = vtdg.getId();
            }catch (Exception ex1){
                Logger.getLogger(VTColumnDataGrid.class.getName()).log(Level.SEVERE, null, ex1);
            }
        }
        
        // These four values are inserted without quotes, so they must already be valid JavaScript,
        // such as an array literal or a function name.
        if (arrOption != null) {
            attr += "options:" + arrOption + ",";
        }
        if (arrValue != null) {
            attr += "values:" + arrValue + ",";
        }
        if (formatter != null) {
            attr += "formatter:" + formatter + ",";
        }
        // The value is wrapped in double quotes and escaped, e.g. a"b is written as field:"a\"b".
        if (field != null) {
            attr += "field:\"" + escapeJs(field) + "\",";
        }
        if (alwaysEditing != null) {
            attr += "alwaysEditing:" + alwaysEditing + ",";
        }
        if (value != null) {
            attr += "value:\"" + escapeJs(value) + "\",";
        }
        if (get != null) {
            attr += "get:" + get + ",";
        }
        if (styles != null) {
            attr += "styles:\"" + escapeJs(styles) + "\",";
        }
        if (cellStyles != null) {
            attr += "cellStyles:\"" + escapeJs(cellStyles) + "\",";
        }
        if (headerStyles != null) {
            attr += "headerStyles:\"" + escapeJs(headerStyles) + "\",";
        }
        if (width != null) {
            attr += "width:\"" + escapeJs(width) + "\",";
        }
        // type is matched ignoring case. checkBox and radio columns also get the grid id and fall
        // back to field _R_D_ when no field was set. checkBox, select and radio all force
        // editable:true.
        if (type != null) {
            if (type.equalsIgnoreCase("checkBox")) {
                attr += "type:dojox.grid.cells.vtBool,";
                attr += "editable:true,";
                attr += "gridId:\"" + parentId + "\",";
                if (field == null) {
                    attr += "field:\"_R_D_\",";
                }
                // Clearing the field stops the editable clause further down from writing a second
                // editable key. The field then stays null on this handler instance.
                editable = null;
            } else if (type.equalsIgnoreCase("select")) {
                attr += "type:dojox.grid.cells.Select,";
                attr += "editable:true,";
                editable = null;
            } else if (type.equalsIgnoreCase("radio")) {
                attr += "type:dojox.grid.cells.Radio,";
                attr += "editable:true,";
                attr += "gridId:\"" + parentId + "\",";
                if (field == null) {
                    attr += "field:\"_R_D_\",";
                }
                editable = null;
            } else if (type.equalsIgnoreCase("date")) {
                attr += "type:dojox.grid.cells.vtDateTextBox,";
                // The formatter name is built from the grid id, e.g. grid id dg1 gives
                // dg1_formatDate.
                attr += "formatter:" + parentId + "_formatDate,";
                attr += "constraint: {formatLength: 'full',";
                if (format!=null && !"".equals(format)) {
                    attr += "datePattern:'" + escapeJs(format) + "'";
                    // The test ignores case, so dd/MM/yyyy HH:mm:ss keeps the time part, while
                    // dd/MM/yyyy adds selector:'date'. With no format, the pattern dd/MM/yyyy is
                    // used and no selector is written.
                    if(!format.toLowerCase().contains("ss")){
                        attr += ",selector:'date'";
                    }
                } else {
                    attr += "datePattern:'dd/MM/yyyy'";
                }
                attr += "},";
            } else {
                // Any other type is written unquoted, so it must name a cell class that the page
                // script can reach.
                attr += "type:" + type + ",";
            }
        }
        // This is only a substring test: any value containing true turns wrapping on; any other
        // value leaves it out.
        if (wrapping != null && !"".equals(wrapping) && wrapping.contains("true")) {
            attr += "wrapping:true,";
        }
        if (onclick != null && !"".equals(onclick)) {
            attr += "onclick:\"" + escapeJs(onclick) + "\",";
        }

        if (setDisabled != null && !"".equals(setDisabled)) {
            // The pattern must match the whole value: zero or more '(' then any number of commas
            // then one ')', e.g. () or (,). Such a value is written as a quoted string. Anything
            // else, e.g. isLocked, is written bare as a JavaScript expression.
            Pattern reg = Pattern.compile("\\(*(,?)*\\)");
            Matcher fit = reg.matcher(setDisabled);
            if (fit.matches()) {
                attr += "setDisabled:\"" + setDisabled + "\",";
            } else {
                attr += "setDisabled:" + setDisabled + ",";
            }
        }

        if (setChecked != null && !"".equals(setChecked)) {
            Pattern reg = Pattern.compile("\\(*(,?)*\\)");
            // Same rule as setDisabled: a value like () is quoted, and any other value is inserted
            // as an expression.
            Matcher fit = reg.matcher(setChecked);
            if (fit.matches()) {
                attr += "setChecked:\"" + setChecked + "\",";
            } else {
                attr += "setChecked:" + setChecked + ",";
            }
        }

        if (headerCheckbox != null && !"".equals(headerCheckbox)) {
            attr += "headerCheckbox:" + headerCheckbox + ",";
        }
        // Still null here for checkBox, select and radio columns, because those branches cleared
        // it.
        if (editable != null) {
            attr += "editable:" + editable + ",";
        }

        if (sortType != null) {
            attr += "sortType:\"" + escapeJs(sortType) + "\",";
        }

        // name is always added last and has no comma after it. This lets every earlier clause end
        // with a comma and still leaves a valid object literal.
        attr += "name:\"" + escapeJs(colName) + "\"";

        // The statement only works if the page script has already defined the chosen structure
        // variable.
        if(noScroll!=null && noScroll){
            html += "structure_noScroll.cells.push({";
            html += attr;
            html += "});";
        }else{
            html += "structure_scroll.push({";
            html += attr;
            html += "});";
        }

        tagForward = EVAL_BODY_INCLUDE;
        try {
            pageContext.getOut().print(html);
        } catch (IOException ex) {
            Logger.getLogger(VTColumnDataGrid.class.getName()).log(Level.SEVERE, null, ex);
        }
        return tagForward;
    }

    private static String escapeJs(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '"': sb.append("\\\""); break;
                case '\'': sb.append("\\'"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '<': sb.append("\\u003c"); break;
                case '>': sb.append("\\u003e"); break;
                case '&': sb.append("\\u0026"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    @Override
    public int doAfterBody() throws JspException {
        // Returning SKIP_BODY after the first pass means the body, included by EVAL_BODY_INCLUDE,
        // is evaluated only once.
        tagForward = SKIP_BODY;

        return tagForward;
    }

    @Override
    public int doEndTag() throws JspException {
        // Nothing is written at the end; the whole column statement was printed in doStartTag.
        String html = "";
        try {
            pageContext.getOut().print(html);
        } catch (IOException ex) {
            Logger.getLogger(VTButton.class.getName()).log(Level.SEVERE, null, ex);
        }
        tagForward = EVAL_PAGE;
        return tagForward;
    }
}
