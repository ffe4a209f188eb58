/*
 * Renders a client-side data grid from a JSP body tag. doStartTag writes an empty placeholder div
 * and a script that asks sd.widget.loader to initialise the grid, then lets the tag body render.
 * doEndTag writes a second script that passes every tag attribute and four localized labels to
 * loadGrid. doStartTag2 and doEndTag2 are a paired alternative that builds a Dojo grid inline;
 * doEndTag2 continues the script element doStartTag2 leaves open and uses the structure variable
 * it declares.
 */
package com.jalrolix.tcttaglib.newtag;

import com.jalrolix.common.util.VTTagUtil;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class VTDataGrid extends BodyTagSupport {

    /**
     * Tag attributes filled through the setters before doStartTag runs; most are emitted as
     * quoted, escaped JavaScript strings, but some are written raw as JavaScript expressions.
     */
    private String getDataUrl;
    private String style;
    private String clientSort;    
    private String query;
    private String rowSelector;
    private String container;
    private Boolean autoWidth;
    private String rowsPerPage;
    private String serverPaging;
    /**
     * Holds the lifecycle code each callback sets just before returning it.
     */
    private int tagForward;
    private Boolean selectable;
    /**
     * Resource keys resolved through VTTagUtil.getMessageByKey at end-tag time to give the grid's
     * localized paging labels and empty-grid text.
     */
    private static final String PAGE = "grid.page";
    private static final String ROW_COUNT = "grid.rowcount";
    private static final String ROW_PER_PAGE = "grid.rowperpage";
    private static final String NO_DATA_MESSAGE = "grid.noDataMessage";

    public String getServerPaging() {
        return serverPaging;
    }

    public void setServerPaging(String serverPaging) {
        this.serverPaging = serverPaging;
    }

    public String getRowsPerPage() {
        return rowsPerPage;
    }

    public void setRowsPerPage(String rowsPerPage) {
        this.rowsPerPage = rowsPerPage;
    }

    public Boolean getAutoWidth() {
        return autoWidth;
    }

    public void setAutoWidth(Boolean autoWidth) {
        this.autoWidth = autoWidth;
    }

    public String getContainer() {
        return container;
    }

    public void setContainer(String container) {
        this.container = container;
    }

    public String getRowSelector() {
        return rowSelector;
    }

    public void setRowSelector(String rowSelector) {
        this.rowSelector = rowSelector;
    }

    public String getClientSort() {
        return clientSort;
    }

    public void setClientSort(String clientSort) {
        this.clientSort = clientSort;
    }
    
    public String getGetDataUrl() {
        return getDataUrl;
    }

    public void setGetDataUrl(String getDataUrl) {
        this.getDataUrl = getDataUrl;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setSelectable(Boolean selectable) {
        this.selectable = selectable;
    }

    public Boolean getSelectable() {
        return selectable;
    }

    // Encodes a value for use inside a quoted JavaScript string literal.
    private static String escapeJs(String s) {
        // A null value returns null, so a quoted argument built from it becomes the string "null"
        // in the output.
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '"': sb.append("\\\""); break;
                case '\'': sb.append("\\'"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                // These three become unicode escapes so that a value containing "</script>" or
                // markup cannot end the surrounding script element.
                case '<': sb.append("\\u003C"); break;
                case '>': sb.append("\\u003E"); break;
                case '&': sb.append("\\u0026"); break;
                default:
                    if (c < 0x20 || c == 0x2028 || c == 0x2029) {
                        sb.append(String.format("\\u%04X", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }
        
    /**
     * The placeholder id is the tag id plus "Div"; for id "orders" this gives "ordersDiv", which
     * doEndTag later passes to loadGrid. EVAL_BODY_INCLUDE writes the body straight to the output
     * between the two scripts.
     */
    public int doStartTag() throws JspException {
        String html = "";

        html += "<div id = \"" + this.id + "Div\">";
        html += "</div>";
        html += "<script>";
        html += "sd.widget.loader.initGrid(\"" + escapeJs(this.id) + "\");";
        html += "</script>";

        this.tagForward = EVAL_BODY_INCLUDE;
        try {
            pageContext.getOut().print(html);
        } catch (IOException ex) {
            // A write failure is only logged, and the tag still returns normally.
            Logger.getLogger(VTDataGrid.class.getName()).log(Level.SEVERE, null, ex);
        }
        return this.tagForward;
    }

    /**
     * Leaves its script element open: it declares structure as a frozen (noscroll) view followed
     * by a scrolling view, and defines a date formatter named after the tag id.
     */
    public int doStartTag2() throws JspException {
        String html = "";

        html += "<div id = \"" + this.id + "Div\">";
        html += "</div>";

        html += "<script>";
        html += "dojo.require(\"vt.dataGrid.cells._base\");";
        html += " var structure = [];";
        html += " var structure_noScroll = {noscroll: true,cells:[]};";
        html += " var structure_scroll = [];";
        html += "structure.push(structure_noScroll);";
        html += "structure.push(structure_scroll);";
        // A value matching digit-T-digit is split at "T", its dash-separated date part is
        // reordered to month/day/year, and the time is appended before formatting with
        // this.constraint; null or a single space yields an empty string.
        html += this.id + "_formatDate = function(inDatum){" +
            " if((/[0-9]T[0-9]+/).test(inDatum)){" +
            "var temp = inDatum.split(\"T\"); " +
            "var inDatum_1 = temp[0];" +
            "if(inDatum_1.indexOf('-')!=-1){" +
            "var tmp = inDatum_1.split('-');" +
            "inDatum = tmp[1]+'/'+tmp[2]+'/'+ tmp[0];"+
            "inDatum += ' ' + temp[1];"+
            "}" +
            "}else{}"+
            "if (inDatum != null) {" +
            "     if (inDatum != \" \")return dojo.date.locale.format(new Date(inDatum), this.constraint);" +
            "     else return '';}" +
            "else {return '';}" +
            "};";
                                
        this.tagForward = EVAL_BODY_INCLUDE;
        try {
            pageContext.getOut().print(html);
        } catch (IOException ex) {
            Logger.getLogger(VTDataGrid.class.getName()).log(Level.SEVERE, null, ex);
        }
        return this.tagForward;
    }

    /**
     * Returning SKIP_BODY ends body processing after one pass.
     */
    public int doAfterBody() throws JspException {
        this.tagForward = SKIP_BODY;
        return this.tagForward;
    }

    /**
     * Arguments to loadGrid are positional, so their order here must match that function's
     * parameter list.
     */
    public int doEndTag() throws JspException {
        String html = "";
        String page = VTTagUtil.getMessageByKey(pageContext, PAGE, null);
        String rowcount = VTTagUtil.getMessageByKey(pageContext, ROW_COUNT, null);
        String rowperpage = VTTagUtil.getMessageByKey(pageContext, ROW_PER_PAGE, null);
        String noDataMessage = VTTagUtil.getMessageByKey(pageContext, NO_DATA_MESSAGE, null);
        html += "<script>";
        html += "sd.widget.loader.loadGrid(\"" + escapeJs(this.id) + "\","
                + "\"" + escapeJs(this.getDataUrl) + "\","
                + "\"" + escapeJs(this.style) + "\","
                + this.clientSort + ","                                
                + "\"" + escapeJs(this.query) + "\","
                + "\"" + escapeJs(this.rowSelector) + "\","
                + "\"" + escapeJs(this.container) + "\","
                + this.autoWidth + "," + this.rowsPerPage + ",\"" + escapeJs(this.serverPaging) + "\","
                + this.selectable + ","
                + "\"" + escapeJs(page) + "\","
                + "\"" + escapeJs(rowcount) + "\","
                + "\"" + escapeJs(rowperpage) + "\","
                + "\"" + escapeJs(noDataMessage) + "\","
                + "\"" + escapeJs(this.id + "_VTGrid") + "\","
                + "\"" + escapeJs(this.id + "Div") + "\");";
        html += "</script>";

        try {
            pageContext.getOut().print(html);
        } catch (IOException ex) {
            Logger.getLogger(VTDataGrid.class.getName()).log(Level.SEVERE, null, ex);
        }

        // EVAL_PAGE lets the rest of the JSP page continue rendering.
        this.tagForward = EVAL_PAGE;
        return this.tagForward;
    }

    /**
     * Builds the gridAttr object literal only from attributes that are set, each entry followed by
     * a comma, with the id entry last.
     */
    public int doEndTag2() throws JspException {
        String html = "";
        String page = VTTagUtil.getMessageByKey(pageContext, PAGE, null);
        String rowcount = VTTagUtil.getMessageByKey(pageContext, ROW_COUNT, null);
        String rowperpage = VTTagUtil.getMessageByKey(pageContext, ROW_PER_PAGE, null);
        String noDataMessage = VTTagUtil.getMessageByKey(pageContext, NO_DATA_MESSAGE, null);
        String attr = "";

        if (this.style != null) {
            attr += "style:\"" + escapeJs(this.style) + "\",";
        }
        if (this.clientSort != null) {
            attr += "clientSort:" + this.clientSort + ",";
        }
        if (this.rowSelector != null) {
            attr += "rowSelector:\"" + escapeJs(this.rowSelector) + "\",";
        }
        if (this.query != null) {
            // query and serverPaging are inserted unquoted here, unlike in doEndTag.
            attr += "query:" + this.query + ",";
        }
        if (this.rowsPerPage != null) {
            // rowsPerPage is reused as the autoHeight value.
            attr += "rowsPerPage:" + this.rowsPerPage + ",";
            attr += "autoHeight:" + this.rowsPerPage + ",";
        }
        if (this.autoWidth != null) {
            attr += "autoWidth:" + this.autoWidth + ",";
        }
        if (this.serverPaging != null) {
            attr += "serverPaging:" + this.serverPaging + ",";
        }
        if (this.selectable != null) {
            attr += "selectable:" + this.selectable + ",";
        }
        attr += "noDataMessage:\"" + escapeJs(noDataMessage) + "\",";
        if (this.id != null) {
            attr += "id:\"" + escapeJs(this.id) + "\"";
        }

        // No opening script tag is written, so this output only works after doStartTag2's open
        // script and its structure variable.
        html += "dojo.require(\"vt.dataGrid.vtDataGrid\");";
        html += "var vtGrid = new vt.dataGrid.vtDataGrid({gridAttr:{";
        html += attr;
        html += "},";
        html += "structure: structure,";
        html += "getDataUrl:\"" + escapeJs(this.getDataUrl) + "\",";
        if (this.container != null) {
            html += "container:\"" + escapeJs(this.container) + "\",";
}
        html += "id:\"" + escapeJs(this.id + "_VTGrid") + "\"";
        html += "});";
        // The grid node is attached to the named container element if one is given, otherwise to
        // the placeholder div.
        if (this.container == null) {
            html += "dojo.byId(\"" + escapeJs(this.id + "Div") + "\").appendChild(vtGrid.domNode);";
        } else {
            html += "dojo.byId(\"" + escapeJs(this.container) + "\").appendChild(vtGrid.domNode);";
        }
        
        // The paging title labels are set only when a non-empty data URL is configured.
        if (this.getDataUrl != null && !this.getDataUrl.equals("")) {
            html += "dijit.byId(\"" + escapeJs(this.id + "_VTGrid") + "\").titleRowCount.innerHTML = \"" + escapeJs(rowcount) + "\";";
            html += "dijit.byId(\"" + escapeJs(this.id + "_VTGrid") + "\").titlePageSelector.innerHTML = \"" + escapeJs(page) + "\";";
            html += "dijit.byId(\"" + escapeJs(this.id + "_VTGrid") + "\").titleRpp.innerHTML = \"" + escapeJs(rowperpage) + "\";";
        }
        // startup runs after the node has been placed in the document.
        html += "dijit.byId(\"" + escapeJs(this.id + "_VTGrid") + "\").startup();";
        html += "</script>";

        try {
            pageContext.getOut().print(html);
        } catch (IOException ex) {
            Logger.getLogger(VTDataGrid.class.getName()).log(Level.SEVERE, null, ex);
        }

        this.tagForward = EVAL_PAGE;
        return this.tagForward;
    }
}
