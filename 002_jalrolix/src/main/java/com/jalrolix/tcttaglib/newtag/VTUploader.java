/*
 * Renders a file input and attaches the jQuery uploadify plugin to it. doStartTag prints the input
 * with the tag id. doEndTag builds an options object from whichever attributes are set, then
 * writes a script that calls uploadify on '#' + id once the document is ready. The body, if any,
 * is included once between the two.
 */
package com.jalrolix.tcttaglib.newtag;

import com.jalrolix.common.util.VTTagUtil;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class VTUploader extends BodyTagSupport {

    private int tagForward;
    private String key = "";
    /**
     * Passed to the plugin under the 'script' key.
     */
    private String url;
    /**
     * auto and multi, like the three callbacks below, are copied into the script unquoted, so they
     * must be JavaScript literals or function references. url, fileDataName and fileExt are
     * written inside single quotes as strings.
     */
    private String auto;
    private String multi;
    private String iconClass;
    private String fileDataName;
    private String fileExt;
    private String onSelect;
    private String onComplete;
    private String onAllComplete;

    /**
     * Only the input is written here; the script comes in doEndTag, after the body.
     */
    @Override
    public int doStartTag() throws JspException {
        String html = "";
        VTTagUtil.getMessageByKey(pageContext, key, key);
        // The end tag's script finds this input through its id, using the selector '#' + id.
        html += "<input type='file'id='" + id + "'/>";

        tagForward = EVAL_BODY_INCLUDE;
        try {
            pageContext.getOut().print(html);
        } catch (IOException ex) {
            Logger.getLogger(VTUploader.class.getName()).log(Level.SEVERE, null, ex);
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
        String html = "";
        String props = "";
        // Each option that is set adds one entry ending in a comma. For example, url "/up" and
        // auto "true" give " 'script' : '/up', 'auto' : true," before the trim below.
        props += url != null ? " 'script' : '" + url + "'," : "";
        props += auto != null ? " 'auto' : " + auto + "," : "";
        props += multi != null ? " 'multi' : " + multi + "," : "";
        props += fileDataName != null ? " 'fileDataName' : '" + fileDataName + "'," : "";
        props += fileExt != null ? " 'fileExt' : '" + fileExt + "'," : "";
        props += onSelect != null ? " 'onSelect' : " + onSelect + "," : "";
        props += onComplete != null ? " 'onComplete' : " + onComplete + "," : "";
        props += onAllComplete != null ? " 'onAllComplete' : " + onAllComplete + "," : "";
        // drop the trailing comma
        if (props.length() > 0) {
            props = props.substring(0, props.length() - 1);
        }
        // When no option is set, props is empty and uploadify is called with {}. The ready wrapper
        // delays the call until the document is loaded.
        html += "<script>" //
                + "  jQuery(document).ready(function() {" //
                + "   jQuery('#" + id + "').uploadify({ " //
                + props
                + "   });" //
                + "});"//
                + "</script>";
        // A write failure is only logged, and the tag still returns EVAL_PAGE.
        try {
            pageContext.getOut().print(html);
        } catch (IOException ex) {
            Logger.getLogger(VTUploader.class.getName()).log(Level.SEVERE, null, ex);
        }
        tagForward = EVAL_PAGE;
        return tagForward;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getAuto() {
        return auto;
    }

    public void setAuto(String auto) {
        this.auto = auto;
    }

    public String getFileDataName() {
        return fileDataName;
    }

    public void setFileDataName(String fileDataName) {
        this.fileDataName = fileDataName;
    }

    public String getIconClass() {
        return iconClass;
    }

    public void setIconClass(String iconClass) {
        this.iconClass = iconClass;
    }

    public String getMulti() {
        return multi;
    }

    public void setMulti(String multi) {
        this.multi = multi;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileExt() {
        return fileExt;
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    public String getOnAllComplete() {
        return onAllComplete;
    }

    public void setOnAllComplete(String onAllComplete) {
        this.onAllComplete = onAllComplete;
    }

    public String getOnComplete() {
        return onComplete;
    }

    public void setOnComplete(String onComplete) {
        this.onComplete = onComplete;
    }

    public String getOnSelect() {
        return onSelect;
    }

    public void setOnSelect(String onSelect) {
        this.onSelect = onSelect;
    }
}
