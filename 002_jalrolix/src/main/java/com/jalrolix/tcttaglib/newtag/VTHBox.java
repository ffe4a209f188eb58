/*
 * Renders a floating div around the tag body, with optional width and height. Nesting matters:
 * doStartTag looks for the nearest enclosing VTHBox and, if one exists, floats in that box's
 * direction; otherwise it floats in its own direction and clears earlier floats. doEndTag closes
 * the div.
 */
package com.jalrolix.tcttaglib.newtag;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.BodyTagSupport;

// Floating box; nested boxes float in the direction of their enclosing box.
public class VTHBox extends BodyTagSupport {

    /**
     * Direction defaults to left, and its setter lowercases it before it becomes part of a class
     * name.
     */
    private String direction="left";
    private String width;
    private String height;
    private String hspace;

    /**
     * declare variable to navigate
     */
    private int tagForward;
    /**
     * Nearest enclosing box, looked up again on every doStartTag call.
     */
    private VTHBox parentHBox;
    
    public int doStartTag() throws JspException 
    {
        String html = "";
        String styleClause = "";

        // The style attribute is always written, and is just style="" when neither size is set.
        styleClause += "style=\"";
        styleClause += width != null && !"".equalsIgnoreCase( width ) ? "width:"+ width +";" : "";
        styleClause += height != null && !"".equalsIgnoreCase( height ) ? "height:"+ height +";" : "";
        styleClause += "\"";

        parentHBox = (VTHBox) BodyTagSupport.findAncestorWithClass(this, VTHBox.class);
        if (parentHBox != null)
        {
            // Example: an outer box with direction right gives float-right to each box nested
            // directly inside it, whatever their own direction.
            html += "<div class=\"no-border no-space float-"+ parentHBox.getDirection() +"\" "+ styleClause +">";
        }
        else
        {
            // Only a top-level box adds clear-both, so it starts below earlier floated content.
            html += "<div class=\"no-border no-space clear-both float-";
            html += getDirection()+"\" "+ styleClause +">";
        }
        
        tagForward = BodyTag.EVAL_BODY_INCLUDE;
        
        try {
            pageContext.getOut().print( html );
        } catch (IOException ex) {
            Logger.getLogger(VTHBox.class.getName()).log(Level.SEVERE, null, ex);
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

        try {
            pageContext.getOut().print( html );
        } catch (IOException ex) {
            Logger.getLogger( VTHBox.class.getName() ).log(Level.SEVERE, null, ex);
        }
        tagForward = BodyTag.EVAL_PAGE;
        return tagForward;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        // A null direction makes toLowerCase throw a NullPointerException.
        this.direction = direction.toLowerCase();
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getHspace() {
        // An unset hspace reads as "0".
        return hspace != null ? hspace : "0";
    }

    public void setHspace(String hspace) {
        this.hspace = hspace;
    }
    
}
