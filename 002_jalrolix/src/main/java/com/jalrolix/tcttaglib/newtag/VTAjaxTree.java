/*
 * Emits a container div plus scripts that build an asynchronously loaded tree: a data store fed by
 * two URLs, a tree model over that store, and a tree widget appended into the container. All three
 * script names derive from the tag id, and the tree is created under that id. The handler scripts
 * for clicking, checking and unchecking nodes follow the creation script, which lets them find the
 * widget by id. doEndTag adds nothing, so the body is written after the scripts.
 */
package com.jalrolix.tcttaglib.newtag;

import com.jalrolix.common.util.VTTagUtil;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

public class VTAjaxTree extends BodyTagSupport {

    private String getTopLevelUrl;
    private String getChildrenUrl;
    private String rootLabel;
    /**
     * Left null unless set, in which case the option is omitted from the model.
     */
    private Boolean checkboxStrict;
    private String onClick;
    private String onNodeChecked;
    private String onNodeUnchecked;
    private int tagForward;

    public String getGetChildrenUrl() {
        return getChildrenUrl;
    }

    public void setGetChildrenUrl(String getChildrenUrl) {
        this.getChildrenUrl = getChildrenUrl;
    }

    public String getGetTopLevelUrl() {
        return getTopLevelUrl;
    }

    public void setGetTopLevelUrl(String getTopLevelUrl) {
        this.getTopLevelUrl = getTopLevelUrl;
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
    

    public int doStartTag() throws JspException {
     
        // The id is suffixed to name the generated objects: id "org" gives orgDataStoreId,
        // orgTreeModelId and the div orgContainer.
        String dataStoreId = id+"DataStoreId";
        String treeModelId = id+"TreeModelId";
        String treeContainer = id+"Container";
        String html = "";
        // The attribute holds a message key; it is replaced in place by the looked-up text before
        // being written into the model.
        rootLabel = VTTagUtil.getMessageByKey(pageContext, rootLabel, null);
        html +="<div id=\""+treeContainer+"\" ></div>";
        html +="<script>";
        html +="dojo.require(\"vt.tree.ajaxTree.dataStore\");";
        html +="dojo.require(\"vt.tree.ajaxTree.treeModel\");";
        html +="dojo.require(\"vt.tree.ajaxTree.tree\");";
        //Tao datastore
        html +=  dataStoreId+"= new vt.tree.ajaxTree.dataStore({"
                +   "url:\" "+getTopLevelUrl+"\","
                + "getChildrenUrl:\""+ getChildrenUrl+"\" "
                + "});";
        // The model takes the store by its script name, so the store line must come first.
        html +=  treeModelId+"= new vt.tree.ajaxTree.treeModel({"
                     + "store:"+dataStoreId+","
                     + "rootLabel:\""+rootLabel+"\"";
        // Boolean.toString gives the script literal true or false.
        if(checkboxStrict!=null){
        html +=            ",checkboxStrict:"+checkboxStrict;
        }
        html +=            "});";
        //Khoi tao tree
        html += "myTree=new vt.tree.ajaxTree.tree({ id: \""+id+"\","
                    +   " model:"+treeModelId+"});";
        //Hien thi cay
        html +="dojo.byId(\""+treeContainer+"\").appendChild(myTree.domNode);";
        // The creation script closes before the callback scripts because each callback looks the
        // tree up by its id.
        html +="</script>";
        //Gan callbacks
        if(!(onClick==null||onClick.equalsIgnoreCase("")))
        {
            // The named function is called from a wrapper that rethrows any error with a prefix
            // naming the event, so failures show which handler broke.
            html += "<script>dijit.byId(\""+id+"\").onClick=function(item,node,domElement){"
                        +"try {"+onClick+"(item, node,domElement);}"
                        +"catch(e){throw new Error(\"VTTree,onNodeClick:\" +  e.message); } };"
                    +"</script>";
        }
        
        // Emitted only when a function name is given; an empty string counts as absent.
        if(!(onNodeChecked==null||onNodeChecked.equalsIgnoreCase("")))
        {
            html += "<script>dijit.byId(\""+id+"\").onNodeChecked=function(item,node){"
                        +"try {"+onNodeChecked+"(item, node);}"
                        +"catch(e){throw new Error(\"VTTree,onNodeChecked:\" +  e.message); } };"
                    +"</script>";
        }
        
        if(!(onNodeUnchecked==null||onNodeUnchecked.equalsIgnoreCase("")))
        {
            html += "<script>dijit.byId(\""+id+"\").onNodeUnchecked=function(item,node){"
                        +"try {"+onNodeUnchecked+"(item, node);}"
                        +"catch(e){throw new Error(\"VTTree,onNodeUnchecked:\" +  e.message); } };"
                    +"</script>";
        }
        // The body is included once after the tree markup.
        tagForward = EVAL_BODY_INCLUDE;
        try {
            pageContext.getOut().print(html);
        } catch (IOException ex) {
            Logger.getLogger(VTTree.class.getName()).log(Level.SEVERE, null, ex);
        }
        return tagForward;
    }

    public int doAfterBody() throws JspException {
        tagForward = SKIP_BODY;
        return tagForward;
    }

    public int doEndTag() throws JspException {

        // No closing markup is needed since all the output was written by doStartTag.
        tagForward = Tag.EVAL_PAGE;
        return tagForward;
    }
}
