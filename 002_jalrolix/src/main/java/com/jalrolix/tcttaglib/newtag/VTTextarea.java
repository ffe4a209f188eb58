/*
 * Renders a multi-line text area as a dojo SimpleTextarea with an optional label, split across
 * start and end tags. doStartTag prints the label wrappers and an unclosed textarea. It then fills
 * the content from a request attribute named after the field, or else lets the tag body supply it.
 * doEndTag looks up the label again to decide whether to close the input wrapper div as well as
 * the textarea. Both methods write straight to the page output, so the markup is correct only when
 * they run in that order.
 */
package com.jalrolix.tcttaglib.newtag;

import com.jalrolix.common.util.VTTagUtil;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;

public class VTTextarea extends VTTagSupport
{

	/**
	 * Tag attributes stored as strings; their defaults are set in the constructor and not here.
	 */
	private String maxlength;
	private String cols;
	private String rows;
	private String autocomplete;
	private String trim;
	private String uppercase;
	private String lowercase;
	private String propercase;
	private String onclick;
	private String onchange;
	private String onfocus;
	private String onblur;

	private int tagForward;

	/**
	 * Sets defaults, including several inherited fields: empty key, name and handlers, 30% and 69%
	 * widths, autocomplete "true" and the case flags "false".
	 */
	public VTTextarea()
	{
		key = "";
		name = "";
		disabled = "";
		maxlength = "";
		cols = "";
		rows = "";
		labelWidth = "30%";
		inputWidth = "69%";
		autocomplete = "true";
		trim = "false";
		uppercase = "false";
		lowercase = "false";
		propercase = "false";
		onclick = "";
		onchange = "";
		onfocus = "";
		onblur = "";
	}

	public int doStartTag() throws JspException
	{
		String html = "";

		String callbackClause = "";
		String attrClause = "";
		String labelRequired = "";

		String label = VTTagUtil.getMessageByKey( pageContext, key, null );

		// The request attribute named after the field, if present, overrides the body content; it
		// must be a String or absent, or the cast throws ClassCastException.
		String valueFromClientForm = (String) pageContext.getRequest().getAttribute( name );

		attrClause += id != null ? " id=\"" + id + "\" " : "";
		attrClause += ( name != null && !"".equalsIgnoreCase( name ) ) ? " name=\"" + name + "\" " : "";
		attrClause += ( readonly != null && "true".equalsIgnoreCase( readonly ) ) ? " readonly=\"readonly\" " : "";
		attrClause += disabled != null && "true".equalsIgnoreCase( disabled ) ? " disabled=\"disabled\" " : "";
		attrClause += maxlength != null && !"".equalsIgnoreCase( maxlength ) ? " maxlength=\"" + maxlength + "\" " : "";
		attrClause += cols != null && !"".equalsIgnoreCase( cols ) ? " cols=\"" + cols + "\" " : "";
		attrClause += rows != null && !"".equalsIgnoreCase( rows ) ? " rows=\"" + rows + "\" " : "";
		attrClause += cssClass != null && !"".equalsIgnoreCase( cssClass ) ? " class=\"" + cssClass + "\" " : "";
		attrClause += cssStyle != null && !"".equalsIgnoreCase( cssStyle ) ? " style=\"" + cssStyle + "\" " : "";

		// Because the literal is the receiver, a null autocomplete causes no exception and simply
		// gives autocomplete off.
		attrClause += "true".equalsIgnoreCase( autocomplete ) ? " autocomplete=\"on\" " : " autocomplete=\"off\" ";
		attrClause += " trim=\"" + trim + "\" ";
		attrClause += " uppercase=\"" + uppercase + "\" ";
		attrClause += " lowercase=\"" + lowercase + "\" ";
		attrClause += " propercase=\"" + propercase + "\" ";

        String requiredWidget = " vt_required=\"false\" ";
        if( required != null && "true".equalsIgnoreCase( required ) )
        {
            requiredWidget = " vt_required=\"true\" ";
        }

		attrClause += requiredWidget;

		callbackClause += onclick != null && !"".equalsIgnoreCase( onclick ) ? " onclick=\"" + onclick + "\" " : "";
		callbackClause += onchange != null && !"".equalsIgnoreCase( onchange ) ? " onchange=\"" + onchange + "\" " : "";
		callbackClause += onfocus != null && !"".equalsIgnoreCase( onfocus ) ? " onfocus=\"" + onfocus + "\" " : "";
		callbackClause += onblur != null && !"".equalsIgnoreCase( onblur ) ? " onblur=\"" + onblur + "\" " : "";

		if( label != null )
		{
			// The opening textarea tag is left open so the request value or the tag body becomes
			// its content; doEndTag closes it.
			String control = "<textarea dojoType=\"dijit.form.SimpleTextarea\" ";
			control += attrClause + " " + callbackClause + ">";

			if( !"".equalsIgnoreCase( label ) )
			{
				labelRequired = ( required != null && "true".equalsIgnoreCase( required ) ) ? "label-red" : "label-blue";

				html += "<div id=\"autoLabelWrapper-" + id;
				html += "\" class=\"no-border no-space float-left\" style=\"width:" + labelWidth;
				html += ";\"><label for=\"" + id + "\" class=\"" + labelRequired + "\">" + label + "</label></div>";
				html += "<div id=\"autoInputWrapper-" + id;
				html += "\" class=\"no-border no-space float-left\" style=\"width:" + inputWidth + ";\">";
				// The input wrapper div stays open here and is closed in doEndTag after the
				// textarea.
				html += control;
			}
			else
			{
				html += control;
			}
		}
		else
		{
			// With no label resolved, only a fixed placeholder is printed and no textarea is
			// opened.
			html += "<<Chua config key>>";
		}

		// xem xet truong hop co data day len form ko ????
		if( valueFromClientForm != null )
		{
			// A request value is escaped, written as the text content, and replaces the tag body,
			// which is then skipped.
			html += escapeHtml( valueFromClientForm );
			tagForward = SKIP_BODY;
		}
		else
		{
			// With no request value, the body is written straight into the textarea as its
			// content.
			tagForward = EVAL_BODY_INCLUDE;
		}

		try
		{
			pageContext.getOut().print( html );
		}
		catch( IOException ex )
		{
			// Write failures are logged and swallowed; the return code still applies.
			Logger.getLogger( VTTextarea.class.getName() ).log( Level.SEVERE, null, ex );
		}

		return tagForward;
	}

	/**
	 * Stops after a single pass, so the body is included at most once.
	 */
	public int doAfterBody() throws JspException
	{
		tagForward = SKIP_BODY;
		return tagForward;
	}

	/**
	 * Escapes & < > " and ' as entities; null gives null. Example: x<y&z becomes x&lt;y&amp;z.
	 */
	private static String escapeHtml( String text )
	{
		if( text == null )
		{
			return null;
		}
		StringBuilder sb = new StringBuilder( text.length() );
		for( int i = 0; i < text.length(); i++ )
		{
			char c = text.charAt( i );
			switch( c )
			{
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

	public int doEndTag() throws JspException
	{
		String html = "";

		// The label is looked up again here: a non-empty label also closes the input wrapper div,
		// and otherwise only the textarea is closed.
		String label = VTTagUtil.getMessageByKey( pageContext, key, null );

		if( label != null )
		{
			if( !"".equalsIgnoreCase( label ) )
			{
				html += "</textarea>";
				html += "</div>";
			}
			else
			{
				html += "</textarea>";
			}
		}
		else
		{
			html += "</textarea>";
		}

		try
		{
			pageContext.getOut().print( html );
		}
		catch( IOException ex )
		{
			Logger.getLogger( VTTextarea.class.getName() ).log( Level.SEVERE, null, ex );
		}

		// EVAL_PAGE continues rendering the rest of the page.
		tagForward = EVAL_PAGE;

		return tagForward;
	}

	public String getOnclick()
	{
		return onclick;
	}

	public void setOnclick( String onclick )
	{
		this.onclick = onclick;
	}

	public String getOnchange()
	{
		return onchange;
	}

	public void setOnchange( String onchange )
	{
		this.onchange = onchange;
	}

	public String getLowercase()
	{
		return lowercase;
	}

	public void setLowercase( String lowercase )
	{
		this.lowercase = lowercase;
	}

	public String getOnblur()
	{
		return onblur;
	}

	public void setOnblur( String onblur )
	{
		this.onblur = onblur;
	}

	public String getOnfocus()
	{
		return onfocus;
	}

	public void setOnfocus( String onfocus )
	{
		this.onfocus = onfocus;
	}

	public String getPropercase()
	{
		return propercase;
	}

	public void setPropercase( String propercase )
	{
		this.propercase = propercase;
	}

	public String getTrim()
	{
		return trim;
	}

	public void setTrim( String trim )
	{
		this.trim = trim;
	}

	public String getUppercase()
	{
		return uppercase;
	}

	public void setUppercase( String uppercase )
	{
		this.uppercase = uppercase;
	}

	public String getAutocomplete()
	{
		return autocomplete;
	}

	public void setAutocomplete( String autocomplete )
	{
		this.autocomplete = autocomplete;
	}

	public String getCols()
	{
		return cols;
	}

	public void setCols( String cols )
	{
		this.cols = cols;
	}

	public String getMaxlength()
	{
		return maxlength;
	}

	public void setMaxlength( String maxlength )
	{
		this.maxlength = maxlength;
	}

	public String getRows()
	{
		return rows;
	}

	public void setRows( String rows )
	{
		this.rows = rows;
	}
}
