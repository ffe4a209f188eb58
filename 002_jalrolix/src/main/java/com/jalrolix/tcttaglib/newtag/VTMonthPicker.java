/*
 * Renders a month input as a text field with dojoType vt.dateTextBox.MonthTextBox, either alone or
 * as a label-and-input pair of floated wrappers. doStartTag writes a dojo.require script, builds
 * the attribute, constraint and event clauses, and picks the layout from the result of the label
 * lookup; the body is never evaluated. doEndTag can then add a script that sets monthNames on the
 * widget, found by id, from a message. The value comes from the value attribute or the inherited
 * findString lookup, and of all attributes only it is escaped.
 */
package com.jalrolix.tcttaglib.newtag;

import com.jalrolix.common.util.VTTagUtil;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;

public class VTMonthPicker extends VTTagSupport {

    private String key;
    private String name;
    private String value;
    private String readonly;
    private String disabled;
    private String maxlength;

    private String cssClass;
    private String fullMonth;
    private String cssStyle;
    /**
     * Widths of the label and input wrappers; the defaults add up to 99% of the row.
     */
    private String labelWidth="30%";
    private String inputWidth="69%";
    private String required;
    private String format;

    private String onclick;
    private String onchange;
    private String onfocus;
    private String onblur;
    
    private int tagForward;

    /**
     * Message key whose text becomes the widget's monthNames in doEndTag.
     */
    final static String MONTH_NAMES = "datePicker.monthNames";
    
    @Override
    public int doStartTag() throws JspException  {
        // The require script comes first, so the MonthTextBox module is requested before the
        // element that uses it.
        String html = "" +
                "<script type='text/javascript'>" +
                "dojo.require(\"vt.dateTextBox.MonthTextBox\");" +
                "</script>";
        String callbackClause = "";
        String attrClause = "";
        String constraintClause = "";
        String labelRequired = "";

        // The third argument is null here, and a null result selects the placeholder branch below.
        String label = VTTagUtil.getMessageByKey( this.pageContext, key, null );
        
        String valueFromClientForm = findString( name );

        // A non-empty value attribute wins; otherwise the value found for name is used. The field
        // keeps the attribute as given.
        String value = this.value != null && !"".equals( this.value ) ? this.value : valueFromClientForm;

        attrClause += id != null ? " id=\""+ id +"\" " : "";
        attrClause += name != null && !"".equalsIgnoreCase( name ) ? " name=\""+ name +"\" " : "";
        // Example: a value of Q1 & Q2 is written as value="Q1 &amp; Q2".
        attrClause += value != null && !"".equalsIgnoreCase( value ) ? " value=\""+ escapeAttribute( value ) +"\" " : "";
        // readonly and disabled are added only for the text "true" in any case; other values leave
        // them out.
        attrClause += readonly != null && "true".equalsIgnoreCase( readonly ) ? " readonly=\"readonly\" " : "";
        attrClause += disabled != null && "true".equalsIgnoreCase( disabled ) ? " disabled=\"disabled\" " : "";
        attrClause += maxlength != null && !"".equalsIgnoreCase( maxlength ) ? " maxlength=\""+ maxlength +"\" " : "";

        // Example: format "MM/yyyy" gives constraints = "{ datePattern:'MM/yyyy' }"; without a
        // format the empty braces are still written.
        if( format != null && !"".equalsIgnoreCase( format ) )
        {
            constraintClause += " datePattern:\'"+ format +"\' ";
        }

        constraintClause = " constraints = \"{"+ constraintClause +"}\" ";

        attrClause += cssClass != null && !"".equalsIgnoreCase( cssClass ) ? " class=\""+ cssClass +"\" " : "";
        attrClause += cssStyle != null && !"".equalsIgnoreCase( cssStyle ) ? " style=\""+ cssStyle +"\" " : "";

        // Handlers are copied into the markup as given, so each must be JavaScript that fits
        // inside a double-quoted HTML attribute.
        callbackClause += onclick != null && !"".equalsIgnoreCase( onclick ) ? " onclick=\""+ onclick +"\" " : "";
        callbackClause += onchange != null && !"".equalsIgnoreCase( onchange ) ? " onchange=\""+ onchange +"\" " : "";
        callbackClause += onfocus != null && !"".equalsIgnoreCase( onfocus ) ? " onfocus=\""+ onfocus +"\" " : "";
        callbackClause += onblur != null && !"".equalsIgnoreCase( onblur ) ? " onblur=\""+ onblur +"\" " : "";

        // Three cases: a null label writes a fixed marker text and no control, an empty label
        // writes the bare input, and any other label writes label and input in two floated divs.
        if( label != null )
        {
            String control = "<input type = \"text\" dojoType=\"vt.dateTextBox.MonthTextBox\" "+ attrClause +" "+ constraintClause +" "+ callbackClause +" />";

            if( !"".equalsIgnoreCase( label ) )
            {
                // Only required equal to "true" makes the label red; otherwise it is blue.
                labelRequired = required != null && "true".equalsIgnoreCase( required ) ? "label-red" : "label-blue";

                // Wrapper ids are built from the tag id, e.g. id "m1" gives autoLabelWrapper-m1
                // and autoInputWrapper-m1.
                html += "<div id=\"autoLabelWrapper-"+ id +"\" class=\"no-border no-space float-left\" style=\"width:"+ labelWidth +";\">";
                html += "<label for=\""+ id +"\" class=\""+ labelRequired +"\">";
                html += label;
                html += "</label>";
                html += "</div>";

                html += "<div id=\"autoInputWrapper-"+ id +"\" class=\"no-border no-space float-left\" style=\"width:"+ inputWidth +";\">";
                html += control;
                html += "</div>";
            }
            else
            {
                html += control;
            }
        }
        else
        {
            html += "<<Chua config key>>";
        }

        // SKIP_BODY: the tag writes all its markup itself and ignores any body.
        tagForward = BodyTag.SKIP_BODY;

        // The markup is also echoed to standard output before it is written to the page.
        System.out.println( html );
        
        try {
            pageContext.getOut().print( html );
        } catch (IOException ex) {
            Logger.getLogger(VTDatePicker.class.getName()).log(Level.SEVERE, null, ex);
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
        
        // Looked up on every end tag, even when fullMonth is unset.
        String monthNames = VTTagUtil.getMessageByKey( pageContext, MONTH_NAMES, null );
       
        // full tháng 
        if( fullMonth!=null && monthNames!=null && !"".equals(monthNames) ) {
            html += "<script type=\"text/javascript\">";
            // The widget is found by id, so this needs the same id as the input written in
            // doStartTag.
            html += "dijit.byId(\""+ id +"\").monthNames = "+ monthNames +";";
            html += "</script>";
        }
          
        try {
            pageContext.getOut().print(html);
        } catch (IOException ex) {
            Logger.getLogger(VTDatePicker.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        tagForward = BodyTag.EVAL_PAGE;
        return tagForward;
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

    public String getDisabled() {
        return disabled;
    }

    public void setDisabled(String disabled) {
        this.disabled = disabled;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getMaxlength() {
        return maxlength;
    }

    public void setMaxlength(String maxlength) {
        this.maxlength = maxlength;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOnblur() {
        return onblur;
    }

    public void setOnblur(String onblur) {
        this.onblur = onblur;
    }

    public String getOnchange() {
        return onchange;
    }

    public void setOnchange(String onchange) {
        this.onchange = onchange;
    }

    public String getOnclick() {
        return onclick;
    }

    public void setOnclick(String onclick) {
        this.onclick = onclick;
    }

    public String getOnfocus() {
        return onfocus;
    }

    public void setOnfocus(String onfocus) {
        this.onfocus = onfocus;
    }

    public String getReadonly() {
        return readonly;
    }

    public void setReadonly(String readonly) {
        this.readonly = readonly;
    }

    public String getRequired() {
        return required;
    }

    public void setRequired(String required) {
        this.required = required;
    }

    public int getTagForward() {
        return tagForward;
    }

    public void setTagForward(int tagForward) {
        this.tagForward = tagForward;
    }

    public String getValue() {
        return value;
    }

    public void setValue( String value ) {
        this.value = value;
    }

    /**
     * Overrides the inherited accessors; the setter stores into this class's own labelWidth, which
     * doStartTag reads.
     */
    @Override
    public String getLabelWidth() {
        return labelWidth;
    }

    @Override
    public void setLabelWidth(String labelWidth) {
        this.labelWidth = labelWidth;
    }

    public String getFullMonth() {
        return fullMonth;
    }

    /**
     * Replaces the five HTML-special characters with entities; for example, a"b<c becomes
     * a&quot;b&lt;c. It works one character at a time, so an entity's own & is never escaped
     * again. The caller passes only non-null text.
     */
    private static String escapeAttribute( String text ) {
        // Capacity starts at the input length and grows as entities add characters.
        StringBuilder sb = new StringBuilder( text.length() );
        for( int i = 0; i < text.length(); i++ ) {
            char c = text.charAt( i );
            switch( c ) {
                case '&': sb.append( "&amp;" ); break;
                case '<': sb.append( "&lt;" ); break;
                case '>': sb.append( "&gt;" ); break;
                case '"': sb.append( "&quot;" ); break;
                case '\'': sb.append( "&#39;" ); break;
                default: sb.append( c );
            }
        }
        return sb.toString();
    }

    /**
     * fullMonth is only tested for null, so any value, including "false", turns on the monthNames
     * script.
     */
    public void setFullMonth(String fullMonth) {
        this.fullMonth = fullMonth;
    }
    
}
