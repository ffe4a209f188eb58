/*
 * Renders a Dojo tree table whose columns come from the tag body. doStartTag writes a container
 * div, opens a script and declares an empty array <id>columns. The body is printed inside that
 * open script, so it must be JavaScript. doEndTag builds the TreeTable from the attributes and
 * that array, starts it, attaches it to the container and closes the script.
 */
package com.jalrolix.tcttaglib.newtag;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;

public class VTTreeTable extends VTTagSupport {

    private int tagForward;
    private String getDataUrl;
    private String width;
    private String ggap;

    public String getGetDataUrl() {
        return getDataUrl;
    }

    public void setGetDataUrl(String getDataUrl) {
        this.getDataUrl = getDataUrl;
    }

    public String getGgap() {
        return ggap;
    }

    public void setGgap(String ggap) {
        this.ggap = ggap;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    @Override
    public int doStartTag() throws JspException {
        String html = "";
        html += "<div id = \"" + id + "Container\">";
        html += "</div>";
        html += "<script>";
        // Whatever the body's script puts into this array before doEndTag runs becomes the table's
        // columns.
        html += " var " + id + "columns = [];";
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
        String attr = "";
        // Each optional entry ends with a comma, and the unconditional columns entry closes the
        // list, so there is no trailing comma. For example, with only id "t" set, attr is
        // id:"t",columns:tcolumns.
        if (id != null) {
            attr += "id:\"" + id + "\",";
        }
        if (getDataUrl != null) {
            attr += "getDataUrl:\"" + getDataUrl + "\",";
        }

        if (width != null) {
            attr += "width:\"" + width + "\",";
        }
        if (ggap != null) {
            attr += "ggap:\"" + ggap + "\",";
        }
        attr += "columns:" + id + "columns";

        html += "dojo.require(\"vt.tree.treeTable.TreeTable\");";
        html += "var TreeTable = new vt.tree.treeTable.TreeTable({";
        html += attr;
        html += "});";
        html += "TreeTable.startup();";
        html += "dojo.byId(\"" + id + "Container\").appendChild(TreeTable.domNode);";
        html += "</script>";
        try {
            pageContext.getOut().print(html);
        } catch (IOException ex) {
            Logger.getLogger(VTButton.class.getName()).log(Level.SEVERE, null, ex);
        }
        tagForward = EVAL_PAGE;
        return tagForward;
    }
}
