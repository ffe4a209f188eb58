/*
 * Wraps the tag body in a div, a fieldset with a clickable legend, an inner div and an open table,
 * so the body is expected to supply table rows. doStartTag writes the openings and doEndTag closes
 * the four elements in reverse order; both read only the tag's own attributes. The legend icon
 * calls sd.layout.toggleDisplayFS in the browser.
 */
package com.jalrolix.tcttaglib.newtag;

import com.jalrolix.common.util.VTTagUtil;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.BodyTagSupport;

// Wraps the tag body in a themed fieldset containing a full-width table.
public class VTFormLayoutFieldSet extends BodyTagSupport {
    
    private String title;
    private String width;
    private String theme;
    
    /**
     * Message key for the legend text; it defaults to empty and is passed both as the key and as
     * the third argument.
     */
    private String key = "";
    
    public int doStartTag() throws JspException 
    {
        String html = "";
        String titleText = VTTagUtil.getMessageByKey( pageContext, key, key );

        // Each clause is empty when its attribute is null, so the opening tags may then carry only
        // spaces.
        String widthClause = ( width != null ? "style=\"width:"+ width +";\"" : "" );
        String idClause = ( id != null ? "id=\""+ id +"\" name=\""+ id +"\"" : "" );
        // With id "addr", the container div gets id "addrContainer" while the fieldset gets id and
        // name "addr".
        String idContainerClause = ( id != null ? "id=\""+ id +"Container\"" : "" );
        
        String fsClassName;
        String fsInnerClassName;

        // Without a theme the transparent classes are used; theme "blue" gives "fs fs-blue" and
        // "innerFS fs-blue-innerFS".
        if( theme != null )
        {
          fsClassName = "class=\"fs fs-"+ theme +"\"";
          fsInnerClassName = "class=\"innerFS fs-"+ theme +"-innerFS\"";
        }
        else
        {
          fsClassName = "class=\"fs fs-transparent\"";
          fsInnerClassName = "class=\"innerFS fs-transparent-innerFS\"";
        }

        html += "<div "+ idContainerClause +" "+ widthClause +">";
        html += "<fieldset "+ idClause +" "+ fsClassName +">";
        html += "<legend class=\"fs-legend\"><span class=\"iconFS\" onclick=\"sd.layout.toggleDisplayFS( this );\"></span><span class=\"titleFS\">"+ titleText +"</span></legend>";
        html += "<div "+ fsInnerClassName +">";
        html += "<table width=\"100%\" cellspacing=\"0\" cellpadding=\"0\">";

        try {
            pageContext.getOut().print( html );
        } catch (IOException ex) {
            Logger.getLogger(VTFormLayoutFieldSet.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        // The body is included once without buffering; doAfterBody then returns SKIP_BODY.
        return BodyTag.EVAL_BODY_INCLUDE;
    }
    
   
    @Override
    public int doAfterBody()
    throws JspException {
        System.out.print( "\ndoAfterBody" );
        return BodyTag.SKIP_BODY;    
    }
    @Override
    public int doEndTag()
    throws JspException {
        System.out.print( "\ndoEndTag" );
        String html = "";
        // Closing order mirrors the openings so that table, inner div, fieldset and container nest
        // correctly.
        html += "</table>";
        html += "</div>";
        html += "</fieldset>";
        html += "</div>";

        try {
            pageContext.getOut().print( html );
        } catch (IOException ex) {
            Logger.getLogger(VTFormLayoutFieldSet.class.getName()).log(Level.SEVERE, null, ex);
        }

        return BodyTag.EVAL_PAGE;
    }


    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

}
