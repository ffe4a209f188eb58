/*
 * Wraps its tag body in a dojo TitlePane: doStartTag prints an outer pane div titled from a
 * message key plus an inner div, then includes the body. doEndTag prints the two closing divs.
 */
package com.jalrolix.tcttaglib.newtag;

import com.jalrolix.common.util.VTTagUtil;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class VTTitlePane extends BodyTagSupport
{

    /**
     * Message key for the pane title; it is also passed as the third argument to the lookup.
     */
    private String key = "";
    private String width;
    private String style;

    private int tagForward;

    public int doStartTag() throws JspException
    {
        String html = "";

        String attrClause = "";
        String styleClause = "";

        // The title is inserted into the title attribute without escaping.
        String title = VTTagUtil.getMessageByKey( pageContext, key, key );

        if( width != null && !"".equalsIgnoreCase( width ) )
        {
            styleClause = " style=\"";
            styleClause += !"".equalsIgnoreCase( width ) ? "width:" + width + ";" : "";
            styleClause += "\" ";
        }

        // A non-empty style replaces the width clause instead of adding to it: width "200px" with
        // style "color:red" gives style="color:red;".
        if( style != null && !"".equalsIgnoreCase( style ) )
        {
            styleClause = " style=\"";
            styleClause += !"".equalsIgnoreCase( style ) ? style + ";" : "";
            styleClause += "\" ";
        }

        // The inner div id is the pane id plus "-TitlePaneInner"; both divs stay open until
        // doEndTag.
        html += "<div id=\"" + id + "\" dojoType=\"dijit.TitlePane\" title=\"" + title + "\" " + styleClause + ">";
        html += "<div id=\"" + id + "-TitlePaneInner\" class=\"wFull\">";

        // EVAL_BODY_INCLUDE writes the body straight into the inner div.
        tagForward = EVAL_BODY_INCLUDE;

        try
        {
            pageContext.getOut().print( html );
        }
        catch( IOException ex )
        {
            Logger.getLogger( VTTitlePane.class.getName() ).log( Level.SEVERE, null, ex );
        }

        return tagForward;
    }

    public int doAfterBody() throws JspException
    {
        tagForward = SKIP_BODY;
        return tagForward;
    }

    /**
     * Closes the inner div and then the pane div opened in doStartTag.
     */
    public int doEndTag() throws JspException
    {
        String html = "";

        html += "</div>";
        html += "</div>";

        try
        {
            pageContext.getOut().print( html );
        }
        catch( IOException ex )
        {
            Logger.getLogger( VTTitlePane.class.getName() ).log( Level.SEVERE, null, ex );
        }

        tagForward = EVAL_PAGE;

        return tagForward;
    }

    public String getKey()
    {
        return key;
    }

    public void setKey( String key )
    {
        this.key = key;
    }

    public String getWidth()
    {
        return width;
    }

    public void setWidth( String width )
    {
        this.width = width;
    }

    public String getStyle()
    {
        return style;
    }

    public void setStyle( String style )
    {
        this.style = style;
    }

    public int getTagForward()
    {
        return tagForward;
    }

    /**
     * Only stores the field; each lifecycle method overwrites it with its own return code.
     */
    public void setTagForward( int tagForward )
    {
        this.tagForward = tagForward;
    }
}
