package com.jalrolix.tcttaglib.newtag;

import com.guhesan.querycrypt.QueryCrypt;

import java.io.IOException;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.struts.taglib.bean.DefineTag;
import org.apache.struts.taglib.bean.WriteTag;
import org.apache.struts.taglib.html.LinkTag;
import org.apache.struts.taglib.logic.IterateTag;
import org.apache.struts.taglib.logic.NotEmptyTag;

/**
 * Renders a dropdown menu bar with one table cell and anchor per permitted module, followed by a
 * div holding links to that module's child functions. Every attribute and property name it uses is
 * read from the resource bundle named by paramFileName.
 */
public class TctMenu extends BodyTagSupport {

//stand for event keyword
    private static final String EVENT = "event";
//stand for filter keyword
    private static final String PERMISSION = "permission";
//stand for menu token keyword
    private static final String MENU_TOKEN_ALL = "menuTokenAll";
//stand for menu id keyword
    private static final String MODULE_ID = "moduleId";
//stand for menu name keyword
    private static final String MODULE_NAME = "moduleName";
//stand for css class keyword
    private static final String CSS_CLASS = "cssClass";
//stand for child modules keyword
    private static final String CHILD_MODULES = "childModules";
//stand for child function keyword
    private static final String CHILD_FUNCTION = "childFunction";
//stand for module url keyword
    private static final String MODULE_URL = "moduleUrl";
//stand for font color keyword
    private static final String FONT_COLOR = "fontColor";
    private String jspTemplateFileName;
    private String paramFileName;

    // resource bundle loaded from paramFileName, holds the menu keys
    private ResourceBundle rb = null;

    /**
     * Constructor
     */
    public TctMenu() {
        super();
    }

    /**
     * Renders the menu: one dropdown per permitted module with links to its child functions.
     *
     * @throws javax.servlet.jsp.JspException
     */
    private void otherDoStartTagOperations() throws JspException {
        try {

            JspWriter out = pageContext.getOut();

            WriteTag writeTag = null;
            String strRequest = null;
            String actionPage = null;
            String encryptedS = null;
            String url = null;

            int iQuestionCharPos = 0;

            //gen loop tao ra danh sach module
            IterateTag iterateTag = new IterateTag();
            iterateTag.setBodyContent(bodyContent);
            iterateTag.setPageContext(pageContext);

            iterateTag.setId(rb.getString(PERMISSION));
            iterateTag.setName(rb.getString(MENU_TOKEN_ALL));

            // The tags are driven by hand. doStartTag returns SKIP_BODY for an empty collection,
            // so no cells are written, and doAfterBody moves to the next element.
            int afterBody = iterateTag.doStartTag();

            while (afterBody != SKIP_BODY) {
                out.println("<td>");

                // The event value is inserted into the anchor as raw attribute text. The module id
                // passed to dropdownmenu must match the div id written below, which ties the
                // anchor to its dropdown.
                out.print("<a class=\"a1\" " + rb.getString(EVENT) + " onMouseover=\"dropdownmenu(this, event, '");

                // A fresh WriteTag is used per value, and each writes the bean property straight
                // to the page output.
                writeTag = new WriteTag();
                writeTag.setPageContext(pageContext);
                writeTag.setName(rb.getString(PERMISSION));
                writeTag.setProperty(rb.getString(MODULE_ID));
                writeTag.doStartTag();

                out.println("')\">");

                writeTag = new WriteTag();
                writeTag.setPageContext(pageContext);
                writeTag.setName(rb.getString(PERMISSION));
                writeTag.setProperty(rb.getString(MODULE_NAME));
                writeTag.doStartTag();
                out.println("</a> <font color=\"" + rb.getString(FONT_COLOR) + "\"> | </font>");

                out.println("</td>");

                //START <You can customize it anyhow>
                out.print("<div id=\"");

                writeTag = new WriteTag();
                writeTag.setPageContext(pageContext);
                writeTag.setName(rb.getString(PERMISSION));
                writeTag.setProperty(rb.getString(MODULE_ID));
                writeTag.doStartTag();
                out.println("\" class=\"" + rb.getString(CSS_CLASS) + "\">");

                // Iterates the childModules property of the current module, exposing each child
                // under the name held by the childFunction key.
                IterateTag iterateTagChild = new IterateTag();
                iterateTagChild.setBodyContent(bodyContent);
                iterateTagChild.setPageContext(pageContext);
                iterateTagChild.setId(rb.getString(CHILD_FUNCTION));
                iterateTagChild.setName(rb.getString(PERMISSION));
                iterateTagChild.setProperty(rb.getString(CHILD_MODULES));

                int afterBodyChild = iterateTagChild.doStartTag();

                while (afterBodyChild != SKIP_BODY) {
                    // Children with an empty or missing moduleUrl produce no link.
                    NotEmptyTag notEmptyTag = new NotEmptyTag();
                    notEmptyTag.setPageContext(pageContext);
                    notEmptyTag.setName(rb.getString(CHILD_FUNCTION));
                    notEmptyTag.setProperty(rb.getString(MODULE_URL));

                    if (notEmptyTag.doStartTag() == EVAL_BODY_INCLUDE) {
                        // Stores the child's moduleUrl in page scope as "url", which is read back
                        // after doEndTag.
                        DefineTag urlDefineTag = new DefineTag();
                        urlDefineTag.setId("url");

                        urlDefineTag.setName(rb.getString(CHILD_FUNCTION));
                        urlDefineTag.setProperty(rb.getString(MODULE_URL));
                        urlDefineTag.setType(String.class.getSimpleName());
                        urlDefineTag.setPageContext(pageContext);
                        urlDefineTag.setBodyContent(bodyContent);

                        urlDefineTag.doStartTag();
                        int afterBodyDefine = 0;
                        do {
                            afterBodyDefine = urlDefineTag.doAfterBody();
                        } while (afterBodyDefine != SKIP_BODY);

                        urlDefineTag.doEndTag();
                        url = (String) pageContext.getAttribute("url");

                        // encrypt the query string of the module url
                        actionPage = url;
                        // Only the part after the first '?' is encrypted, and the '?' is kept:
                        // "list.do?a=1&b=2" becomes "list.do?" followed by the encrypted
                        // "a=1&b=2". A url without '?' is used as is.
                        iQuestionCharPos = url.indexOf("?");
                        if (iQuestionCharPos >= 0) {
                            strRequest = url.substring(iQuestionCharPos + 1);
                            encryptedS = QueryCrypt.encrypt((HttpServletRequest) pageContext.getRequest(), strRequest);
                            actionPage = url.substring(0, iQuestionCharPos + 1) + encryptedS;
                        }

                        // The child's module name is written between the link's start and end, so
                        // it becomes the link text.
                        LinkTag linkTag = new LinkTag();
                        linkTag.setPageContext(pageContext);
                        linkTag.setBodyContent(bodyContent);

                        linkTag.setPage(actionPage);
                        linkTag.doStartTag();

                        writeTag = new WriteTag();
                        writeTag.setPageContext(pageContext);
                        writeTag.setName(rb.getString(CHILD_FUNCTION));
                        writeTag.setProperty(rb.getString(MODULE_NAME));
                        writeTag.doStartTag();

                        linkTag.doEndTag();
                    }

                    notEmptyTag.doEndTag();

                    afterBodyChild = iterateTagChild.doAfterBody();
                }

                iterateTagChild.doEndTag();
                out.println("</div>");
                //END </You can customize it anyhow>

                afterBody = iterateTag.doAfterBody();
            }

            iterateTag.doEndTag();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //End otherDoStartTagOperations()-----------------------------------------------

    private void otherDoEndTagOperations() {
    }

    /**
     * Write body content out and clear it
     *
     * @param out
     * @param body
     */
    private void writeTagBodyContent(JspWriter out, BodyContent body) throws IOException {
        //in ra
        body.writeOut(out);
        // cho body rong
        body.clearBody();
    }

    //------------------------------------------------------------------- boilerplate stuff

    public int doStartTag() throws JspException {

        otherDoStartTagOperations();

        if (theBodyShouldBeEvaluated()) {
            return EVAL_BODY_BUFFERED;
        } else {
            return SKIP_BODY;
        }

    }

    public int doEndTag() throws JspException {
        otherDoEndTagOperations();

        if (shouldEvaluateRestOfPageAfterEndTag()) {
            return EVAL_PAGE;
        } else {
            return SKIP_PAGE;
        }
    }

    /**
     * Flushes the buffered body to the enclosing writer once and always returns SKIP_BODY, so the
     * body is not evaluated again.
     */
    public int doAfterBody() throws JspException {

        try {
            BodyContent bdContent = getBodyContent();
            JspWriter out = bdContent.getEnclosingWriter();
            writeTagBodyContent(out, bdContent);
        } catch (Exception ex) {
            handleBodyContentException(ex);
        }

        if (theBodyShouldBeEvaluatedAgain()) {
            return EVAL_BODY_AGAIN;
        } else {
            return SKIP_BODY;
        }

    }

    private void handleBodyContentException(Exception ex) throws JspException {
        throw new JspException("error in NewTag: " + ex);
    }

    // Need to look into JSP spec to see when you want to tell container to do this
    private boolean shouldEvaluateRestOfPageAfterEndTag() {
        return true;
    }

    // You need to look into JSP spec to see when having body again or skipping body
    private boolean theBodyShouldBeEvaluatedAgain() {
        return false;
    }

    // You need to look into JSP spec to see when having body evaluated or not
    private boolean theBodyShouldBeEvaluated() {
        return true;
    }

    ///*******************************SET METHODS*********************************
    // Other methods like in BodyTagSupport or whatever class you're extending
    public void setJspTemplateFileName(String jspTemplateFileName) {
        this.jspTemplateFileName = jspTemplateFileName;
    }

    //------------------------------------------------------------------------------------
    public void setParamFileName(String paramFileName) {
        // The bundle is loaded when the attribute is set. ResourceBundle.getBundle throws
        // MissingResourceException if no bundle has that name.
        this.paramFileName = paramFileName;
        // Load the resource bundle holding the menu keys
        rb = ResourceBundle.getBundle(paramFileName);
    }

    //------------------------------------------------------------------------------------
    @Override
    public void release() {
        super.release();
    }
}
//end_class-------------------------------------------------------------------------------
