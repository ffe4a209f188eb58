/*
 * Renders a single-line text input as a dojo TextBox widget, with an optional label laid out in
 * two floated divs, and can attach an input-mask script. doStartTag works out the value, assembles
 * the attribute and event-handler strings, picks one of three layouts from the resolved label, and
 * prints the result. The tag body is never evaluated. doEndTag prints any closing div and the mask
 * script, then clears value. Clearing value is required because doStartTag stores the resolved
 * value in that field, and a reused instance would otherwise treat it as explicit.
 */
package com.jalrolix.tcttaglib.newtag;

import com.jalrolix.common.util.VTTagUtil;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;

public class VTTextBox extends VTTagSupport
{

	/**
	 * Message key for the label; doStartTag resolves it through VTTagUtil.getMessageByKey, and the
	 * result picks the layout.
	 */
	private String key = "";
	private String name = "";
	/**
	 * Null means no value was given on the tag, so doStartTag falls back to the stack lookup;
	 * doEndTag sets it back to null.
	 */
	private String value = null;
	/**
	 * Stays null unless set; only a case-insensitive "true" adds the readonly attribute, so null
	 * and any other text leave it off.
	 */
	private String readonly; // khong dung dat default value o day
	private String disabled = "";
	private String maxlength = "";
	private String type = "text";
	private String required;
	/**
	 * CSS widths for the label and input wrapper divs, written as given into their style
	 * attributes; they are used only when the label is non-empty.
	 */
	private String labelWidth = "30%";
	private String inputWidth = "69%";
	/**
	 * The case flags and trim are written into the markup as literal attribute values, so "false"
	 * still appears, e.g. trim="false".
	 */
	private String autocomplete = "true";
	private String trim = "false";
	private String uppercase = "false";
	private String lowercase = "false";
	private String propercase = "false";
	private String onclick = "";
	private String onchange = "";
	private String onfocus = "";
	private String onblur = "";
	private VTHBox parentHBox;
	private VTVBox parentVBox;
	/**
	 * Null or empty means no mask script; "string", "alphabet" and "digit" pick built-in patterns,
	 * and any other text is used as a regular expression.
	 */
	private String mask;
	private String cssClass;
	private String cssStyle;
	/**
	 * Raw attribute text appended to the input as it stands, with no escaping.
	 */
	private String htmlAttributes;

	/**
	 * Holds the last return code from the lifecycle methods.
	 */
	private int tagForward;

	public int doStartTag() throws JspException
	{
		String html = "";

		String callbackClause = "";
		String attrClause = "";
		String labelRequired = "";

		// The label decides the output: null prints a fixed placeholder instead of the control,
		// empty prints the bare input, and any other text adds the label and wrapper divs.
		String label = VTTagUtil.getMessageByKey( pageContext, key, null );

		String valueFromStack = findString( name );

		// An explicit value wins over the stack. With value "abc": stack "x" or null gives "abc".
		// With no value, the stack value is used, and "" when the stack has none.
		value = value != null ? value : ( valueFromStack == null ? "" : valueFromStack );

		// Only the value is escaped here; id, name, class, style and the handlers are inserted as
		// given.
		attrClause += " value=\"" + escapeHtml( value ) + "\" ";

		// id is added whenever it is non-null, even if empty; the other attributes below need
		// non-null and non-empty text.
		attrClause += id != null ? " id=\"" + id + "\" " : "";
		attrClause += name != null && !"".equalsIgnoreCase( name ) ? " name=\"" + name + "\" " : "";
		attrClause += ( readonly != null && "true".equalsIgnoreCase( readonly ) ) ? " readonly=\"readonly\" " : "";
		attrClause += disabled != null && "true".equalsIgnoreCase( disabled ) ? " disabled=\"disabled\" " : "";
		attrClause += maxlength != null && !"".equalsIgnoreCase( maxlength ) ? " maxlength=\"" + maxlength + "\" " : "";
		attrClause += cssClass != null && !"".equalsIgnoreCase( cssClass ) ? " class=\"" + cssClass + "\" " : "";
		attrClause += cssStyle != null && !"".equalsIgnoreCase( cssStyle ) ? " style=\"" + cssStyle + "\" " : "";

        // A non-empty htmlAttributes string is inserted whole between the other attributes.
        attrClause += htmlAttributes != null && !"".equalsIgnoreCase( htmlAttributes ) ? " " + htmlAttributes + " " : "";

        // Any value other than a case-insensitive "true" turns autocomplete off: "TRUE" gives on,
        // while null or "yes" gives off.
        attrClause += autocomplete != null && "true".equalsIgnoreCase(autocomplete) ? " autocomplete=\"on\" "
                : " autocomplete=\"off\" ";
        attrClause += " trim=\"" + trim + "\" ";
		attrClause += " uppercase=\"" + uppercase + "\" ";
		attrClause += " lowercase=\"" + lowercase + "\" ";
		attrClause += " propercase=\"" + propercase + "\" ";

        // vt_required is always written, as "true" only when required is a case-insensitive "true"
        // and as "false" otherwise, including null.
        String requiredWidget = " vt_required=\"false\" ";
        if( required != null && "true".equalsIgnoreCase( required ) )
        {
            requiredWidget = " vt_required=\"true\" ";
        }

		attrClause += requiredWidget;

		// Each handler is written only when non-null and non-empty, and it goes inside double
		// quotes without escaping.
		callbackClause += onclick != null && !"".equalsIgnoreCase( onclick ) ? " onclick=\"" + onclick + "\" " : "";
		callbackClause += onchange != null && !"".equalsIgnoreCase( onchange ) ? " onchange=\"" + onchange + "\" " : "";
		callbackClause += onfocus != null && !"".equalsIgnoreCase( onfocus ) ? " onfocus=\"" + onfocus + "\" " : "";
		callbackClause += onblur != null && !"".equalsIgnoreCase( onblur ) ? " onblur=\"" + onblur + "\" " : "";

		// The control markup is built only when a label resolved, because the placeholder branch
		// below does not use it.
		if( label != null )
		{
			String control = "<input type=\"" + type + "\" dojoType=\"dijit.form.TextBox\" ";
			control += attrClause + " " + callbackClause + " />";

			if( !"".equalsIgnoreCase( label ) )
			{
				// The same required test that set vt_required picks the label class: required
				// gives label-red, anything else label-blue.
				labelRequired = ( required != null && "true".equalsIgnoreCase( required ) ) ? "label-red" : "label-blue";

				html += "<div id=\"autoLabelWrapper-" + id;
				html += "\" class=\"no-border no-space float-left\" style=\"width:" + labelWidth;
				html += ";\"><label for=\"" + id + "\" class=\"" + labelRequired + "\">" + label + "</label></div>";
				html += "<div id=\"autoInputWrapper-" + id;
				html += "\" class=\"no-border no-space float-left\" style=\"width:" + inputWidth + ";\">";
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

		// SKIP_BODY: the tag body is never evaluated, so the control is produced only from
		// attributes.
		tagForward = SKIP_BODY;

		try
		{
			pageContext.getOut().print( html );
		}
		catch( IOException ex )
		{
			// A write failure is logged and swallowed, and the tag still returns its code.
			Logger.getLogger( VTTextBox.class.getName() ).log( Level.SEVERE, null, ex );
		}

		return tagForward;
	}

	/**
	 * Never reached while doStartTag returns SKIP_BODY, but it would also stop body evaluation.
	 */
	public int doAfterBody() throws JspException
	{
		tagForward = SKIP_BODY;
		return tagForward;
	}

	/**
	 * Replaces & < > " and ' with entity references so the value can sit inside a double-quoted
	 * attribute; null gives null. Example: a"b<c becomes a&quot;b&lt;c.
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
		String js = "";

		if( parentHBox != null )
		{
			html += "</div>";
		}
		else if( parentVBox != null )
		{
			html += "</div>";
		}

		// custom cho masking o day
		if( mask != null && !"".equalsIgnoreCase( mask ) )
		{
			// The script defines a keyup handler that checks the whole value against re and, on
			// failure, removes every character matched by re2.
			html += "<script>";
			html += "var __func = function( e ) { ";

			html += "var isDigit = false;";

			if( "string".equalsIgnoreCase( mask ) )
			{
				// Allows letters, digits, underscore, hyphen, whitespace and parentheses; re2
				// matches any other character.
				html += "var re = /^[a-zA-Z0-9_\\-\\s\\(\\)]*$/;";
				html += "var re2 = /[^a-zA-Z0-9_\\-\\s\\(\\)]/g;";
			}
			// alphabet (no space)
			else if( "alphabet".equalsIgnoreCase( mask ) )
			{
				html += "var re = /^[a-zA-Z]*$/;";
				html += "var re2 = /[^a-zA-Z]/g;";
			}
			else if( "digit".equalsIgnoreCase( mask ) )
			{
				// re accepts an optional leading minus, but re2 removes every non-digit, so the
				// keyup handler restores the leading minus itself.
				html += "var re = /^\\-?[\\d]*$/;";
				html += "var re2 = /[^\\d]/g;";

				html += "isDigit = true;";
			}
			else
			{
				// The custom mask text is used both as the whole test pattern and inside a negated
				// character class for removal, so it has to work in both places.
				html += "var re = /" + mask + "/;";
				html += "var re2 = /[^" + mask + "]/g;";
			}

			// Digit example: "-12a3" fails re, starts with '-', and becomes "-" + "12a3" with
			// non-digits removed, giving "-123"; "1-2" has no leading minus and becomes "12".
			html += "if( !re.test( e.target.value ) ) {";
			html += "if( isDigit && e.target.value.charAt( 0 ) == '-' ) {";
			html += "e.target.value = '-' + e.target.value.substring( 1 ).replace( re2, \"\" );";
			html += "}";
			html += "else {";
			html += "e.target.value = e.target.value.replace( re2, \"\" );";
			html += "}";
			html += "}";
			html += "};";

			// The script looks up the element by id, so id must match the input's id attribute for
			// the handlers to attach.
			html += "var __node = sd.$( '" + id + "' );";

			html += "__node.__sd_masking_onkeyup = __func;";
			html += "sd.event.bind( __node, 'onkeyup', __node.__sd_masking_onkeyup );";

			// Reassigning __func does not affect the keyup handler, which is already stored on the
			// node; this second function selects all text on focus.
			html += "__func = function( e ) {e.target.select();};";

			html += "__node.__sd_selecting_onfocus = __func;";
			html += "sd.event.bind( __node, 'onfocus', __node.__sd_selecting_onfocus );";

			html += "</script>";
		}

		// Clears value so that a reused handler instance does not treat the last value as explicit
		// in doStartTag.
		value = null;// xoa de lan sau dung lai.

		try
		{
			pageContext.getOut().print( html );
		}
		catch( IOException ex )
		{
			Logger.getLogger( VTTextBox.class.getName() ).log( Level.SEVERE, null, ex );
		}

		// EVAL_PAGE lets the rest of the page render after the tag.
		tagForward = EVAL_PAGE;

		return tagForward;
	}

	@Override
	public String getKey()
	{
		return key;
	}

	@Override
	public void setKey( String key )
	{
		this.key = key;
	}

	public String getOnclick()
	{
		return onclick;
	}

	public void setOnclick( String onclick )
	{
		this.onclick = onclick;
	}

	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public void setName( String name )
	{
		this.name = name;
	}

	public String getOnchange()
	{
		return onchange;
	}

	public void setOnchange( String onchange )
	{
		this.onchange = onchange;
	}

	@Override
	public String getValue()
	{
		return value;
	}

	/**
	 * A value set here wins over the stack lookup on the next doStartTag, and doEndTag clears it
	 * again.
	 */
	@Override
	public void setValue( String value )
	{
		this.value = value;
	}

	@Override
	public String getDisabled()
	{
		return disabled;
	}

	@Override
	public void setDisabled( String disabled )
	{
		this.disabled = disabled;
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

	public String getMaxlength()
	{
		return maxlength;
	}

	public void setMaxlength( String maxlength )
	{
		this.maxlength = maxlength;
	}

	@Override
	public String getReadonly()
	{
		return readonly;
	}

	@Override
	public void setReadonly( String readonly )
	{
		this.readonly = readonly;
	}

	@Override
	public String getInputWidth()
	{
		return inputWidth;
	}

	@Override
	public void setInputWidth( String inputWidth )
	{
		this.inputWidth = inputWidth;
	}

	@Override
	public String getLabelWidth()
	{
		return labelWidth;
	}

	@Override
	public void setLabelWidth( String labelWidth )
	{
		this.labelWidth = labelWidth;
	}

	@Override
	public String getCssClass()
	{
		return cssClass;
	}

	@Override
	public void setCssClass( String cssClass )
	{
		this.cssClass = cssClass;
	}

	@Override
	public String getCssStyle()
	{
		return cssStyle;
	}

	@Override
	public void setCssStyle( String cssStyle )
	{
		this.cssStyle = cssStyle;
	}

	public String getType()
	{
		return type;
	}

	public void setType( String type )
	{
		this.type = type;
	}

	public String getHtmlAttributes()
	{
		return htmlAttributes;
	}

	public void setHtmlAttributes( String htmlAttributes )
	{
		this.htmlAttributes = htmlAttributes;
	}

	public String getMask()
	{
		return mask;
	}

	public void setMask( String mask )
	{
		this.mask = mask;
	}

	@Override
	public String getRequired()
	{
		return required;
	}

	@Override
	public void setRequired( String required )
	{
		this.required = required;
	}
}
