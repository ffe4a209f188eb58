/*
 * Renders a Dojo checkbox tree into the JSP output from the tag's attributes. doStartTag writes
 * everything at once: an empty container div, then a script that builds a data store loading from
 * getDataUrl, a store model over that store, and the tree widget. After that it writes one
 * optional script for each callback attribute, wrapping the named JavaScript function. The tag
 * body is included once after this output, and doEndTag writes nothing.
 */
package com.jalrolix.tcttaglib.newtag;

import com.jalrolix.common.util.VTTagUtil;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class VTTree extends BodyTagSupport {

    /**
     * Passed to the data store as its url, so the tree's items are whatever that address returns.
     */
    private String getDataUrl;

    public String getGetDataUrl() {
        return getDataUrl;
    }

    public void setGetDataUrl(String getDataUrl) {
        this.getDataUrl = getDataUrl;
    }

    public Boolean getCheckboxStrict() {
        return checkboxStrict;
    }

    public void setCheckboxStrict(Boolean checkboxStrict) {
        this.checkboxStrict = checkboxStrict;
    }

    public String getOnClick() {
        return onClick;
    }

    public void setOnClick(String onClick) {
        this.onClick = onClick;
    }

    public String getOnNodeChecked() {
        return onNodeChecked;
    }

    public void setOnNodeChecked(String onNodeChecked) {
        this.onNodeChecked = onNodeChecked;
    }

    public String getOnNodeUnchecked() {
        return onNodeUnchecked;
    }

    public void setOnNodeUnchecked(String onNodeUnchecked) {
        this.onNodeUnchecked = onNodeUnchecked;
    }

    public String getRootLabel() {
        return rootLabel;
    }

    public void setRootLabel(String rootLabel) {
        this.rootLabel = rootLabel;
    }
    private String rootLabel;
    private Boolean checkboxStrict;
    private String onClick;
    private String onNodeChecked;
    private String onNodeUnchecked;
    /**
     * Records only the value last returned by a lifecycle method; nothing reads it back.
     */
    private int tagForward;

    public VTTree() {
    }

    @Override
    public int doStartTag() throws JspException {
        // The store and model become script variables named from the id. For example, id "org"
        // gives orgDataStoreId and orgTreeModelId, and the container div gets the id orgContainer.
        String dataStoreId = id + "DataStoreId";
        String treeModelId = id + "TreeModelId";
        String treeContainer = id + "Container";
        String html = "";
        // The attribute is treated as a message key, and the field is overwritten with the
        // resolved text that goes into the model's rootLabel.
        rootLabel = VTTagUtil.getMessageByKey(pageContext, rootLabel, null);
        html += "<div id=\"" + treeContainer + "\" ></div>";
        html += "<script>";
        html += "dojo.require(\"dojo.data.ItemFileWriteStore\");"//
                + "dojo.require(\"vt.tree.checkboxTree.CheckBoxStoreModel\");"//
                + "dojo.require(\"vt.tree.checkboxTree.CheckBoxTree\");";

        html += dataStoreId + "= new dojo.data.ItemFileWriteStore({"//
                + "url:\"" + getDataUrl + "\""//
                + "});";

        html += treeModelId + "= new vt.tree.checkboxTree.CheckBoxStoreModel({"//
                + "store:" + dataStoreId + ","//
                + "rootLabel:\"" + rootLabel + "\"";

        // When checkboxStrict is unset, the option is left out and the model's own default
        // applies; otherwise the Boolean prints as true or false.
        if (checkboxStrict != null) {
            html += ",checkboxStrict:" + checkboxStrict;
        }
        html += "});";
        // The widget gets the tag id itself, which is what dijit.byId(id) looks up in the handler
        // scripts below.
        html += "myTree=new vt.tree.checkboxTree.CheckBoxTree({ id: \""//
                + id + "\", model:" + treeModelId + "});";

        html += "dojo.byId(\"" + treeContainer + "\").appendChild(myTree.domNode);";
        html += "</script>";

        // The handler scripts come after the tree script because dijit.byId only finds the widget
        // once it exists. A null or empty attribute writes no script. The attribute is called with
        // the node arguments, and any error it throws is rethrown with a prefix naming the event.
        if (onClick != null && !onClick.equalsIgnoreCase("")) {
            html += "<script>dijit.byId(\"" + id + "\").onClick=function(item,node,domElement){"//
                    + "try {" //
                    + onClick + "(item, node,domElement);}"
                    + "catch(e){" //
                    + "throw new Error(\"VTTree,onNodeClick:\" +  e.message); } };"//
                    + "</script>\n";
        }

        if (onNodeChecked != null && !onNodeChecked.equalsIgnoreCase("")) {
            html += "<script>dijit.byId(\"" + id + "\").onNodeChecked=function(item,node){"//
                    + "try {" //
                    + onNodeChecked + "(item, node);}"
                    + "catch(e){" //
                    + "throw new Error(\"VTTree,onNodeChecked:\" +  e.message); } };"//
                    + "</script>\n";
        }

        if (onNodeUnchecked != null && !onNodeUnchecked.equalsIgnoreCase("")) {
            html += "<script>dijit.byId(\"" + id + "\").onNodeUnchecked=function(item,node){"//
                    + "try {" //
                    + onNodeUnchecked + "(item, node);}"
                    + "catch(e){" //
                    + "throw new Error(\"VTTree,onNodeUnchecked:\" +  e.message); } };"//
                    + "</script>\n";
        }
        // EVAL_BODY_INCLUDE prints the body straight after this markup, and doAfterBody's
        // SKIP_BODY keeps it from repeating.
        tagForward = EVAL_BODY_INCLUDE;
        try {
            // A write failure is only logged, and the tag still returns normally.
            pageContext.getOut().print(html);
        } catch (IOException ex) {
            Logger.getLogger(VTTree.class.getName()).log(Level.SEVERE, null, ex);
        }
        return tagForward;
    }

    @Override
    public int doAfterBody() throws JspException {
        tagForward = SKIP_BODY;
        return tagForward;
    }

    @Override
    public int doEndTag() throws JspException {
        tagForward = EVAL_PAGE;
        return tagForward;
    }
}
