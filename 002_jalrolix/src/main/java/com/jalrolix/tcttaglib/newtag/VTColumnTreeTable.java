/*
 * Adds one column to a tree table's script. doStartTag translates key into a title, reads the id
 * of the enclosing VTTreeTable and prints a statement pushing an object with title, field and
 * width onto the array named by that id followed by columns. The body is included once, and
 * doEndTag writes nothing and continues the page.
 */
package com.jalrolix.tcttaglib.newtag;

import com.jalrolix.common.util.VTTagUtil;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;

public class VTColumnTreeTable extends VTTagSupport {

    private int tagForward;
    //Attribute tag
    private String key;
    private String field;
    private String width;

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

    @Override
    public int doStartTag() throws JspException {
        String html = "";
        String parentId = "";
        String attr = "";
        String title = VTTagUtil.getMessageByKey(pageContext, key, null);
        if (title.equals("")) {
            title = "null";
        }
        // The direct parent must be a VTTreeTable. No search up the tag tree is done, so any other
        // parent makes this cast throw.
        VTTreeTable treeTable = (VTTreeTable) getParent();
        parentId = treeTable.getId();

        // With tree table id tt1, the output starts tt1columns.push({, so the page script must
        // define that variable.
        html += parentId + "columns.push({";

        if (title != null) {
            attr += "title:\"" + title + "\",";
        }
        // An empty field or width is handled like a missing one and left out.
        if (field != null && !field.equals("")) {
            attr += "field:\"" + field + "\",";
        }
        if (width != null && !width.equals("")) {
            attr += "width:\"" + width + "\"";
        }
        html += attr;
        html += "});";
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
        try {
            pageContext.getOut().print(html);
        } catch (IOException ex) {
            Logger.getLogger(VTButton.class.getName()).log(Level.SEVERE, null, ex);
        }
        tagForward = EVAL_PAGE;
        return tagForward;


    }

}
