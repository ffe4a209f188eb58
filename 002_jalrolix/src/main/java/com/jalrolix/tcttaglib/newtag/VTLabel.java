/*
 * Renders an HTML label that takes its text either from a message lookup or from the tag body.
 * When a key is set, doStartTag writes the whole label and skips the body; otherwise it writes
 * only the opening tag, includes the body, and doEndTag writes the closing tag. The
 * needToIncludeBody flag carries that choice from start to end.
 */
package com.jalrolix.tcttaglib.newtag;

import com.jalrolix.common.util.VTTagUtil;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class VTLabel extends BodyTagSupport {

    private String key = "";
    private String bind = "";
    private String required;
    private String cssClass;
    private String cssStyle;
    
    private int tagForward;
    /**
     * Set by doStartTag and read by doEndTag to decide whether the closing tag is still owed.
     */
    private boolean needToIncludeBody = true;
    
    
    public int doStartTag() throws JspException 
    {
        String html = "";
        String attrClause = "";
        String label = "";
        // Reset on each start tag, since a reused handler instance would otherwise carry the
        // previous choice.
        needToIncludeBody = true;

        
        if( !"".equalsIgnoreCase( key ) )
        {
            label = VTTagUtil.getMessageByKey( pageContext, key, key );
            needToIncludeBody = false;
        }

        // Only required equal to "true", in any case, gives label-red; null or anything else gives
        // label-blue.
        String asterisk = required != null && "true".equalsIgnoreCase( required ) ? " label-red " : " label-blue ";

        // Example: required "true" and cssClass "big" give class=" label-red big".
        attrClause += cssClass != null && !"".equalsIgnoreCase( cssClass ) 
                ? " class=\""+ asterisk + cssClass +"\" " 
                : " class=\""+ asterisk +"\" ";
        attrClause += cssStyle != null && !"".equalsIgnoreCase( cssStyle ) ? " style=\""+ cssStyle +"\" " : "";
        // A non-empty bind becomes the for attribute, pointing the label at the control with that
        // id.
        attrClause += bind != null && !"".equalsIgnoreCase( bind ) ? " for=\""+ bind +"\" " : "";

        html += "<label "+ attrClause +">";

        if( !needToIncludeBody )
        {
            // The label text is written complete here and SKIP_BODY stops the body, so doEndTag
            // prints an empty string.
            html += label + "</label>";
            tagForward = BodyTag.SKIP_BODY;
        }
        else
        {
            tagForward = BodyTag.EVAL_BODY_INCLUDE;
        }

        
        try {
            pageContext.getOut().print( html );
        } catch (IOException ex) {
            Logger.getLogger( VTLabel.class.getName() ).log(Level.SEVERE, null, ex );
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

        if( needToIncludeBody )
        {
            html += "</label>";
        }

        try {
            pageContext.getOut().print( html );
        } catch (IOException ex) {
            Logger.getLogger(VTLabel.class.getName()).log(Level.SEVERE, null, ex);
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

    public String getBind() {
        return bind;
    }

    public void setBind(String bind) {
        this.bind = bind;
    }

    public String getCssClass() {
        return cssClass;
    }

    public void setCssClass(String cssClass) {
        this.cssClass = cssClass;
    }

    public String getCssStyle() {
        return cssStyle;
    }

    public void setCssStyle(String cssStyle) {
        this.cssStyle = cssStyle;
    }

    public String getRequired() {
        return required;
    }

    public void setRequired(String required) {
        this.required = required;
    }    

}
