/*
 * Emits a dojo Tooltip span whose text comes from a message key and which targets an element via
 * connectId. doStartTag prints nothing and includes the body, so any body content comes out before
 * the span. doEndTag then builds and prints the span.
 */
package com.jalrolix.tcttaglib.newtag;

import com.jalrolix.common.util.VTTagUtil;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class VTToolTip extends BodyTagSupport
{

    private String key = "";
    private String connectId;

    private int tagForward;

    public int doStartTag() throws JspException
    {
        String html = "";

        // The body is written directly to the page, not inside the tooltip span, which is built
        // only in doEndTag.
        tagForward = EVAL_BODY_INCLUDE;

        try
        {
            pageContext.getOut().print( html );
        }
        catch( IOException ex )
        {
            Logger.getLogger( VTDialog.class.getName() ).log( Level.SEVERE, null, ex );
        }

        return tagForward;
    }

    public int doAfterBody() throws JspException
    {
        tagForward = SKIP_BODY;
        return tagForward;
    }

    public int doEndTag() throws JspException
    {
        String html = "";

        String content = "";
        // The key is passed as the third lookup argument; the resolved text goes into the span
        // unescaped.
        content = VTTagUtil.getMessageByKey( pageContext, key, key );

        String attrClause = "";

        // id and connectId are added only when non-null, and an empty string still produces the
        // attribute.
        if( id != null )
        {
            attrClause += " id=\"" + id + "\" ";
        }

        if( connectId != null )
        {
            attrClause += " connectId=\"" + connectId + "\" ";
        }

        html += "<span dojoType=\"dijit.Tooltip\" ";
        html += attrClause;
        html += ">";
        html += content;
        html += "</span>";

        try
        {
            pageContext.getOut().print( html );
        }
        catch( IOException ex )
        {
            Logger.getLogger( VTDialog.class.getName() ).log( Level.SEVERE, null, ex );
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

    public String getConnectId()
    {
        return connectId;
    }

    public void setConnectId( String connectId )
    {
        this.connectId = connectId;
    }
}
