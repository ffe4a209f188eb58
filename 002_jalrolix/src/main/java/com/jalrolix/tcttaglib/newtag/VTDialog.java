/*
 * Writes the opening markup of a dialog widget in doStartTag, lets the container include the tag
 * body once, and writes the closing markup plus a registration script in doEndTag. The inherited
 * id attribute ties the pieces together: it names the outer div, prefixes the inner content div,
 * and is the id the closing script uses to find the widget. Output errors are logged and do not
 * stop the tag.
 */
package com.jalrolix.tcttaglib.newtag;

import com.jalrolix.common.util.VTTagUtil;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 *
 * Renders a vt.dialog.vtDialog container around the tag body.
 *
 */
public class VTDialog extends BodyTagSupport {
    
    /**
     * Message key for the dialog title; it is passed both as the key and as the third argument of
     * the lookup.
     */
    private String key = "";
    
    /**
     * Width defaults to 50%, so a style attribute is written even when no size is given.
     */
    private String width  = "50%";
    private String height = "";
    private String showCloseButton;
    private String showFullscreenButton;

    /**
     * declare variable to navigate
     */
    private int tagForward;
    
    public int doStartTag() throws JspException 
    {
        String html = "";
        String attrClause = "";
        String styleClause = "";

        String title = VTTagUtil.getMessageByKey( pageContext, key, key );

        // Example: width "50%" and height "" give style="width:50%;"; when both are empty no style
        // clause is written at all.
        if( !"".equalsIgnoreCase( width ) || !"".equalsIgnoreCase( height ) )
        {
            styleClause = " style=\"";
            styleClause += !"".equalsIgnoreCase( width ) ? "width:" + width + ";" : "";
            styleClause += !"".equalsIgnoreCase( height ) ? "height:" + height + ";" : "";
            styleClause += "\" ";
        }
        
        attrClause += id != null ? " id=\""+ id +"\" " : "";
        // Only the text "false", in any case, hides a button; null or any other value shows it.
        attrClause += "false".equalsIgnoreCase( showCloseButton ) ? " vt_showCloseNode=\"false\" " : " vt_showCloseNode=\"true\" ";
        attrClause += "false".equalsIgnoreCase( showFullscreenButton ) ? " vt_showToggleSizeNode=\"false\" " : " vt_showToggleSizeNode=\"true\" ";
        html += "<div dojoType=\"vt.dialog.vtDialog\" title=\""+ title +"\" "+ attrClause +"  "+ styleClause +">";
        // The inner div id is the dialog id plus "-content", e.g. "dlg" gives "dlg-content".
        html += "<div id=\""+ id +"-content\" class=\"vt-dijit-dialog no-space\" >";

        // The body is written straight to the page, not buffered, and doAfterBody then ends it
        // after one pass.
        tagForward = BodyTag.EVAL_BODY_INCLUDE;
        
        try {
            pageContext.getOut().print( html );
        } catch (IOException ex) {
            Logger.getLogger(VTDialog.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        return tagForward;
    }
    @Override
    public int doAfterBody() 
        throws JspException 
    {
        tagForward = BodyTag.SKIP_BODY;
        return tagForward;
    }
    @Override
    public int doEndTag()
        throws JspException 
    {
        String html = "";
        html += "</div>";
        html += "</div>";
        // An empty div carrying the dialog id, then a script that passes the widget found by that
        // id to vt.operator.collectWildWidget, both written after the two divs are closed.
        html += "<div dialogWidgetId=\""+ id +"\">";
        html += "</div>";
        html += "<script type=\"text/javascript\">";
        html += "vt.operator.collectWildWidget( dijit.byId( \""+ id +"\" ) );";
        html += "</script>";

        try {
            pageContext.getOut().print( html );
        } catch (IOException ex) {
            Logger.getLogger(VTDialog.class.getName()).log(Level.SEVERE, null, ex);
        }
        tagForward = BodyTag.EVAL_PAGE;
        return tagForward;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getShowCloseButton() {
        return showCloseButton;
    }

    public void setShowCloseButton(String showCloseButton) {
        this.showCloseButton = showCloseButton;
    }

    public String getShowFullscreenButton() {
        return showFullscreenButton;
    }

    public void setShowFullscreenButton(String showFullscreenButton) {
        this.showFullscreenButton = showFullscreenButton;
    }      

}
