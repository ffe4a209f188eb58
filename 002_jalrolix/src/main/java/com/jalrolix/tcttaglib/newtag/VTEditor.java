/*
 * Writes a textarea for a rich-text editor, with the tag body as its content, split across the
 * tag's calls. doStartTag opens the textarea, wrapped in label and input divs when the key
 * resolves to a non-empty label. doEndTag closes the textarea, adds a hidden span holding the id,
 * then a script that loads the editor for that id.
 */
package com.jalrolix.tcttaglib.newtag;

import com.jalrolix.common.util.VTTagUtil;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;

public class VTEditor extends VTTagSupport {

    /**
     * Set by doStartTag when it opens the input wrapper div; doEndTag reads it to close that div.
     */
    private boolean needToIncludeDiv = false;
    private int tagForward; //0: SKIP_BODY, 1: EVAL_BODY_INCLUDE
    public VTEditor() {
        key = "";
    }

    public int doStartTag() throws JspException {
        String html = "";
        String control = "";
        String labelRequired = "";

        String label = VTTagUtil.getMessageByKey(pageContext, this.key, null);

        // Left open on purpose: the body becomes its text and doEndTag writes the closing tag. The
        // id is used as both id and name.
        control += "<textarea id=\"" + this.id + "\" name=\"" + this.id + "\">";

        if (label != null && !"".equalsIgnoreCase(label)) {
            // "true" in any case gives the red label; anything else, null included, gives blue.
            labelRequired = (this.required != null && "true".equalsIgnoreCase(this.required)) ? "label-red" : "label-blue";
            html += "<div id=\"autoLabelWrapper-" + this.id + "\" class=\"no-border no-space float-left\" style=\"width:" + this.labelWidth + ";\">"
                    + "<label for=\"" + this.id + "\" class=\"" + labelRequired + "\">" + label + "</label></div>";
            html += "<div id=\"autoInputWrapper-" + this.id + "\" class=\"no-border no-space float-left\" style=\"width:" + this.inputWidth + ";\">";
            html += control;

            this.needToIncludeDiv = true;
        } else {
            html += control;
            needToIncludeDiv = false;
        }

        tagForward = EVAL_BODY_INCLUDE;
        try {
            pageContext.getOut().print(html);
        } catch (IOException ex) {
            Logger.getLogger(VTTextarea.class.getName()).log(Level.SEVERE, null, ex);
        }
        return tagForward;
    }

    public int doAfterBody() throws JspException {
        tagForward = SKIP_BODY;
        return tagForward;
    }

    public int doEndTag() throws JspException {
        String html = "";
        html += "</textarea>";
        html += "<span";
        html += " editorWidgetId=\"" + id + "\"";
        html += " class=\"display-none\"";
        html += "></span>";
        // Closes the autoInputWrapper div that doStartTag opened.
        if (this.needToIncludeDiv) {
            html += "</div>";
        }
        
        // Written after the textarea, so the loader can find it by id.
        html += "<script>";
        html += "sd.widget.loader.loadCKEditor(\"" + this.id + "\");";
        html += "</script>";
        try {
            pageContext.getOut().print(html);
        } catch (IOException ex) {
            Logger.getLogger(VTEditor.class.getName()).log(Level.SEVERE, null, ex);
        }
        tagForward = EVAL_PAGE;
        return tagForward;
    }
}
